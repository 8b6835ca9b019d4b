/*
 * Shows a list of content-type keys as rows with an icon and a label, and reports the tapped key
 * to the rest of the app. The owner passes in the key list. onCreateViewHolder inflates a row and
 * wires its click listener, and onBindViewHolder turns the key at a position into an icon and a
 * text. A tap posts an EventBusEntity tagged "on_open_fill_content_generate", carrying that key,
 * on the default EventBus. The row holder is an inner class, so its click handler reads the
 * adapter's current items list at tap time.
 */
package com.syderix.qrcodereader.qrscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Rows are driven only by string keys: a row view keeps no key of its own, and the key is looked
 * up again from items by position on every bind and every click.
 */
public class GenerateTypeAdapter extends RecyclerView.Adapter<GenerateTypeAdapter.GenerateTypeViewHolder> {

    /**
     * Used to resolve localized label strings while binding.
     */
    private Context context;
    /**
     * The caller's list is kept by reference, not copied. The row count and keys follow later
     * changes to it, and those show once a notify method is called.
     */
    private ArrayList<String> items;

    public GenerateTypeAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(GenerateTypeViewHolder holder, int position) {
        // The key must not be null, because a switch on a null String throws NullPointerException
        // instead of reaching the default branch.
        String type = items.get(position);
        // Matching is exact and case-sensitive. For example, "WIFI" gets the Wi-Fi icon and label,
        // but "wifi" falls through to the default text row.
        switch (type) {
            // Labels for this first group of keys come from string resources, so they follow the
            // device locale.
            case "ADDRESSBOOK":
                holder.iconView.setImageResource(R.drawable.ic_result_contact);
                holder.textView.setText(context.getResources().getString(R.string.contact));
                break;
            case "CALENDAR":
                holder.iconView.setImageResource(R.drawable.ic_result_calendar);
                holder.textView.setText(context.getResources().getString(R.string.event));
                break;
            case "EMAIL_ADDRESS":
                holder.iconView.setImageResource(R.drawable.ic_result_email);
                holder.textView.setText(context.getResources().getString(R.string.email));
                break;
            case "GEO":
                holder.iconView.setImageResource(R.drawable.ic_result_location);
                holder.textView.setText(context.getResources().getString(R.string.location));
                break;
            case "TEL":
                holder.iconView.setImageResource(R.drawable.ic_result_phone);
                holder.textView.setText(context.getResources().getString(R.string.phone));
                break;
            case "SMS":
                holder.iconView.setImageResource(R.drawable.ic_result_sms);
                holder.textView.setText(context.getResources().getString(R.string.message));
                break;
            case "URI":
                holder.iconView.setImageResource(R.drawable.ic_result_url);
                holder.textView.setText(context.getResources().getString(R.string.link));
                break;
            case "WIFI":
                holder.iconView.setImageResource(R.drawable.ic_result_wifi);
                holder.textView.setText(context.getResources().getString(R.string.wifi));
                break;
            case "DATA_MATRIX":
                holder.iconView.setImageResource(R.drawable.ic_result_datamatrix);
                holder.textView.setText(context.getResources().getString(R.string.data_matrix));
                break;
            // Aztec and every barcode format below use fixed literal labels instead of string
            // resources, so these texts stay the same in every locale.
            case "AZTEC":
                holder.iconView.setImageResource(R.drawable.ic_result_aztec);
                holder.textView.setText("Aztec");
                break;
            case "ITF":
                // Each barcode-format key from here down to CODE_39 shares the one barcode icon,
                // so only the text tells them apart.
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("ITF");
                break;
            case "UPC_E":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("UPC E");
                break;
            case "UPC_A":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("UPC A");
                break;
            case "EAN_13":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("EAN 13");
                break;
            case "EAN_8":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("EAN 8");
                break;
            case "CODABAR":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("Codabar");
                break;
            case "PDF_417":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("PDF 417");
                break;
            case "CODE_128":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("Code 128");
                break;
            case "CODE_93":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("Code 93");
                break;
            case "CODE_39":
                holder.iconView.setImageResource(R.drawable.ic_result_barcode);
                holder.textView.setText("Code 39");
                break;
            case "TEXT":
            // "TEXT" and any key not listed above share this row, so an unknown key still renders
            // as a text item instead of failing.
            default:
                holder.iconView.setImageResource(R.drawable.ic_result_text);
                holder.textView.setText(context.getResources().getString(R.string.text));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size at the moment RecyclerView asks. An empty list shows no
        // rows, and onBindViewHolder is then never called.
        return items.size();
    }

    @Override
    public GenerateTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. parent is still
        // passed so the layout params from the row XML are applied.
        return new GenerateTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_generate, parent ,false));
    }

    /**
     * Non-static so that the click listener can read the outer adapter's items list.
     */
    class GenerateTypeViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView textView;

        public GenerateTypeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imv_item_type_grenerate__image);
            textView = itemView.findViewById(R.id.txv_item_type_generate__text);

            // The listener is set once per holder at creation, not in onBindViewHolder. A recycled
            // holder therefore keeps a single listener, which resolves the key from its current
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition gives the row's position in the latest layout, so the
                    // posted key matches the row the user saw even while adapter updates are
                    // pending.
                    EventBus.getDefault().post(
                            new EventBusEntity(
                                    "on_open_fill_content_generate",
                                    items.get(getLayoutPosition())
                                    ));
                }
            });

        }
    }
}
