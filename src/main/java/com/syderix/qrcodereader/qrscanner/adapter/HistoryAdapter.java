/*
 * Lists history entries in a RecyclerView, each with a type icon and label, its hour, and a date
 * header closing each day's run of entries. In normal mode, tapping a row posts an open-detail
 * event on the default EventBus. In selection mode, taps toggle each entry's selected flag, and
 * the running selectedCount is posted after every change. Row state lives in the entities and in
 * adapter fields, which the inner view holder reads and writes directly. Delete requests from a
 * row's option panel are posted as the row's position, not the entity, so receivers index into the
 * same list.
 */
package com.syderix.qrcodereader.qrscanner.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.FadeAnimations;

import app.util.DateTimeUtils;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryGenerateEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private Context context;
    /**
     * Held by reference; the adapter changes each entity's selected flag, and positions posted on
     * the event bus index into this list.
     */
    private ArrayList<HistoryGenerateEntity> items;
    private boolean selectionMode; //toggle selection mode
    private int selectedCount = 0; //Number of selected items

    public HistoryAdapter(Context context, ArrayList<HistoryGenerateEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_scan, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        HistoryGenerateEntity item = items.get(position);
        holder.name.setText(getTypeLabel(item.getType()));
        // getTimer supplies the timestamp used both for the hour text here and for the day
        // comparison below.
        holder.hourTime.setText(DateTimeUtils.formatHour(item.getTimer()));
        holder.typeIcon.setImageResource(getIconResource(item.getType()));

        // The date header is shown on the last item of each day group
        if (items.size() == 1) {
            // A lone entry always gets the header; the next branch would also show it, since
            // position 0 is then the last.
            holder.dateTimeContainer.setVisibility(View.VISIBLE);
            holder.dateTime.setText(DateTimeUtils.formatDate(context, item.getTimer()));
        } else if ((position + 1 < items.size()
                && DateTimeUtils.isDifferentDay(item.getTimer(), items.get(position + 1).getTimer())) || position == items.size() - 1) {
            // With entries 0 and 1 on one day and entry 2 on the next, position 1 shows a header
            // because its day differs from position 2's, position 2 shows one as the last item,
            // and position 0 hides it. Grouping is only correct when entries that share a day sit
            // next to each other in the list.
            holder.dateTimeContainer.setVisibility(View.VISIBLE);
            holder.dateTime.setText(DateTimeUtils.formatDate(context, item.getTimer()));
        } else {
            holder.dateTimeContainer.setVisibility(View.GONE);
        }

        // Selection mode swaps the option button for a check mark. It also closes any option panel
        // this recycled holder still has open, by simulating a tap on its close control.
        if (selectionMode) {
            holder.check.setVisibility(View.VISIBLE);
            holder.option.setVisibility(View.GONE);
            if (holder.optionContainer.getVisibility() == View.VISIBLE) {
                holder.closeOption.performClick();
            }
        } else {
            holder.check.setVisibility(View.GONE);
            holder.option.setVisibility(View.VISIBLE);
        }

        // The check icon and the row background both mirror the entity's flag, so a selected row
        // stays marked when scrolling rebinds it.
        holder.check.setSelected(item.isSelected());
        holder.itemContainer.setSelected(item.isSelected());
    }

    /**
     * Leaving selection mode clears every entity's flag and the count, while entering it keeps
     * existing flags. The full rebind is needed so every visible row switches between the check
     * and option icons.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        if (!this.selectionMode) {
            this.selectedCount = 0;

            for (HistoryGenerateEntity item : items) {
                item.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Only rows whose flag changes are refreshed. The count is then set to the list size and
     * posted under the same event key as single taps.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSelected()) {
                items.get(i).setSelected(true);
                notifyItemChanged(i);
            }
        }

        selectedCount = items.size();
        EventBus.getDefault().post(new EventBusEntity("on_update_number_item_selected", selectedCount));
    }

    /**
     * Mirror of selectAll: it refreshes only rows that were selected, resets the count to 0 and
     * posts it.
     */
    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                items.get(i).setSelected(false);
                notifyItemChanged(i);
            }
        }

        selectedCount = 0;
        EventBus.getDefault().post(new EventBusEntity("on_update_number_item_selected", selectedCount));
    }

    /**
     * Maps a type name to an icon: the linear and stacked barcode formats share one icon, AZTEC
     * and DATA_MATRIX get their own, and unknown names fall back to the text icon. A null type
     * throws NullPointerException, as switching on a null String does.
     */
    private int getIconResource(String type) {
        switch (type) {
            case "URI":
                return R.drawable.ic_result_url;
            case "TEL":
                return R.drawable.ic_result_phone;
            case "SMS":
                return R.drawable.ic_result_sms;
            case "ADDRESSBOOK":
                return R.drawable.ic_result_contact;
            case "GEO":
                return R.drawable.ic_result_location;
            case "CALENDAR":
                return R.drawable.ic_result_calendar;
            case "EMAIL_ADDRESS":
                return R.drawable.ic_result_email;
            case "WIFI":
                return R.drawable.ic_result_wifi;
            case "AZTEC":
                return R.drawable.ic_result_aztec;
            case "CODE_39":
            case "CODE_93":
            case "CODE_128":
            case "PDF_417":
            case "CODABAR":
            case "EAN_8":
            case "EAN_13":
            case "UPC_A":
            case "UPC_E":
            case "ITF":
                return R.drawable.ic_result_barcode;
            case "DATA_MATRIX":
                return R.drawable.ic_result_datamatrix;
            default:
                return R.drawable.ic_result_text;
        }
    }

    /**
     * Only the eight content types have their own label; every barcode format, TEXT and any
     * unknown name resolve to the text label. A null type throws NullPointerException here too.
     */
    private String getTypeLabel(String type) {
        switch (type) {
            case "URI":
                return context.getResources().getString(R.string.link);
            case "TEL":
                return context.getResources().getString(R.string.phone);
            case "SMS":
                return context.getResources().getString(R.string.message);
            case "ADDRESSBOOK":
                return context.getResources().getString(R.string.contact);
            case "GEO":
                return context.getResources().getString(R.string.location);
            case "CALENDAR":
                return context.getResources().getString(R.string.event);
            case "EMAIL_ADDRESS":
                return context.getResources().getString(R.string.email);
            case "WIFI":
                return context.getResources().getString(R.string.wifi);
            case "AZTEC":
            case "CODE_39":
            case "CODE_93":
            case "CODE_128":
            case "PDF_417":
            case "CODABAR":
            case "EAN_8":
            case "EAN_13":
            case "UPC_A":
            case "UPC_E":
            case "ITF":
            case "DATA_MATRIX":
            case "TEXT":
            default:
                return context.getResources().getString(R.string.text);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout dateTimeContainer;
        private TextView dateTime;
        private ImageView check;
        private ImageView typeIcon;
        private RelativeLayout itemContainer;
        private TextView name;
        private TextView hourTime;
        private ImageView option;
        private LinearLayout optionContainer;
        private RelativeLayout closeOption;
        private TextView share;
        private TextView delete;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateTimeContainer = (LinearLayout) itemView.findViewById(R.id.lnl_item_history_scan__dateTimeContainer);
            dateTime = (TextView) itemView.findViewById(R.id.txv_item_history_scan__dateTime);
            check = (ImageView) itemView.findViewById(R.id.imv_item_history_scan__check);
            typeIcon = (ImageView) itemView.findViewById(R.id.imv_item_history_scan__imageType);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.rll_item_history_scan__itemContainer);
            name = (TextView) itemView.findViewById(R.id.txv_item_history_scan__name);
            hourTime = (TextView) itemView.findViewById(R.id.txv_item_history_scan__hourTime);
            option = (ImageView) itemView.findViewById(R.id.imv_item_history_scan__option);
            optionContainer = (LinearLayout) itemView.findViewById(R.id.rll_item_history_scan__itemOptionContainer);
            closeOption = (RelativeLayout) itemView.findViewById(R.id.rll_item_history_scan__closeOption);
            share = (TextView) itemView.findViewById(R.id.txv_item_history_scan__share);
            delete = (TextView) itemView.findViewById(R.id.txv_item_history_scan__delete);

            // The caption and the hidden share button are set once per holder, not per binding, so
            // every row shows the same caption and no share action.
            TextView historyType = (TextView) itemView.findViewById(R.id.txv_item_history_scan__historyType);
            historyType.setText(R.string.created_in);

            share.setVisibility(View.GONE);

            // In normal mode a tap posts the tapped entity so its detail can open; in selection
            // mode it flips the entity's flag and moves selectedCount up or down by one.
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectionMode) {
                        EventBus.getDefault().post(new EventBusEntity("on_open_detail_history_generate", items.get(getLayoutPosition())));
                    } else {
                        if (items.get(getLayoutPosition()).isSelected()) {
                            items.get(getLayoutPosition()).setSelected(false);
                            selectedCount--;
                        } else {
                            items.get(getLayoutPosition()).setSelected(true);
                            selectedCount++;
                        }

                        notifyItemChanged(getLayoutPosition());

                        // Clamps the count into the range 0 to items.size() before it is posted.
                        if (selectedCount < 0) {
                            selectedCount = 0;
                        } else if (selectedCount > items.size()) {
                            selectedCount = items.size();
                        }

                        EventBus.getDefault().post(new EventBusEntity("on_update_number_item_selected", selectedCount));
                    }
                }
            });

            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is made visible as soon as the fade-in starts, so it is on screen
                    // while its opacity rises.
                    FadeAnimations.fadeIn(optionContainer, 200L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            optionContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            closeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GONE is set only when the fade-out ends; hiding the panel earlier would cut
                    // the animation off.
                    FadeAnimations.fadeOut(optionContainer, 200L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            optionContainer.setVisibility(View.GONE);
                        }
                    });
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is closed first, then the row's position rather than the entity is
                    // posted, and the receiver must look it up in this same list before the list
                    // changes.
                    closeOption.performClick();
                    EventBus.getDefault().post(new EventBusEntity("on_history_generate_delete_item", getLayoutPosition()));
                }
            });
        }
    }
}
