/*
 * Shows a list of color strings as tappable swatches in a RecyclerView and tracks one selected
 * position, which is marked with a tick. Tapping a swatch moves the selection, refreshes the old
 * and new rows, and then notifies the listener. The listener gets no arguments, so it must call
 * getSelectedPosition to learn the choice. clearSelection moves the selection back to the first
 * swatch.
 */
package com.syderix.qrcodereader.qrscanner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syderix.qrcodereader.qrscanner.R;

import java.util.ArrayList;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {
    private OnColorSelectListener listener;
    private ArrayList<String> colors;
    /**
     * Starts at 0, so the first swatch is ticked before any tap; clearSelection also returns to
     * this value.
     */
    private int selectedPosition = 0;

    public ColorPickerAdapter(Context context, ArrayList<String> colors, OnColorSelectListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Each entry must be a string Color.parseColor accepts, or binding throws
        // IllegalArgumentException.
        holder.colorBg.setBackgroundColor(Color.parseColor(colors.get(position)));

        holder.tick.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        int lastPosition = selectedPosition;
        // Both rows are refreshed so the tick moves; if the old selection was already 0, the same
        // row is simply rebound twice.
        selectedPosition = 0;
        notifyItemChanged(lastPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        private View colorBg;
        private ImageView tick;
        private CardView container;

        public ColorViewHolder(View itemView) {
            super(itemView);
            container = (CardView) itemView.findViewById(R.id.card_item_color__colorContainer);
            colorBg = itemView.findViewById(R.id.item_color_colorBg);
            tick = (ImageView) itemView.findViewById(R.id.imv_item_color__tick);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int lastPosition = selectedPosition;
                    selectedPosition = getLayoutPosition();

                    // Notifying both rows hides the tick on the previous swatch and shows it on
                    // the tapped one; tapping the already ticked swatch refreshes that row twice.
                    notifyItemChanged(lastPosition);
                    notifyItemChanged(selectedPosition);

                    if (listener != null) {
                        listener.onColorSelected();
                    }
                }
            });
        }
    }

    public interface OnColorSelectListener {
        void onColorSelected();
    }
}
