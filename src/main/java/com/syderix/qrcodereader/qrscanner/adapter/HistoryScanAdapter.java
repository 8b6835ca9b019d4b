/*
 * Lists stored scan results as rows showing a type icon, a label, a time and a source, grouped
 * under date headers. It also supports a multi-select mode and a per-row share/delete panel.
 * Binding reads each HistoryScanEntity and derives labels and icons from its ZXing
 * ParsedResultType and its source string. Selection state lives in two places that have to move
 * together: the isSelected flag on each entity and selectedCount on the adapter. Each count change
 * in the click handler and in selectAll/deselectAll is announced as
 * "on_update_number_item_selected" on the default EventBus. Opening a detail view and deleting an
 * item are only posted as events, and the adapter never removes entries itself.
 */
package com.syderix.qrcodereader.qrscanner.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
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
import com.syderix.qrcodereader.qrscanner.entity.HistoryScanEntity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class HistoryScanAdapter extends RecyclerView.Adapter<HistoryScanAdapter.HistoryScanViewHolder> {

    private Context context;
    private ArrayList<HistoryScanEntity> entities;
    /**
     * When true, tapping a row toggles its selection instead of opening it, and rows show a check
     * mark in place of the option button.
     */
    private boolean selectionMode;
    /**
     * Running count of selected entities, kept in step with the entity flags by the click handler,
     * selectAll, deselectAll and leaving selection mode. Other screens learn its value only
     * through the posted count events.
     */
    private int selectedCount = 0;

    public HistoryScanAdapter(Context context, ArrayList<HistoryScanEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public void onBindViewHolder(HistoryScanViewHolder holder, int position) {
        HistoryScanEntity entity = entities.get(position);
        holder.nameView.setText(getTypeLabel(entity.getType()));
        // The subtitle reads as the formatted hour, then " - ", then the source label. For
        // example, an entity whose from is "scan_from_camera" ends with the camera string.
        holder.hourTimeView.setText(DateTimeUtils.formatHour(entity.getTimer()) + " - "+ getSourceLabel(entity.getFrom()));
        holder.typeImageView.setImageResource(getTypeIcon(entity.getType()));

        // A single entry always shows its header with its own date.
        if (entities.size() == 1) {
            // Header visibility is set in every branch because a recycled holder still carries the
            // previous row's visibility.
            holder.dateTimeContainer.setVisibility(View.VISIBLE);
            holder.dateTimeView.setText(DateTimeUtils.formatDate(context, entity.getTimer()));
        } else {
            // The date header stays on the last item and where the helper reports a day change to the next item
            if ((position + 1 >= entities.size()
                    || !DateTimeUtils.isDifferentDay(entity.getTimer(), entities.get(position + 1).getTimer()))
                    && position != entities.size() - 1) {
                // Example with entries on days A, A, B: position 0 matches its neighbour and is
                // hidden here. Position 1 differs from position 2, and position 2 is last, so both
                // reach the else branch and show a header. Each day's header therefore lands on
                // its final row in list order.
                holder.dateTimeContainer.setVisibility(View.GONE);
            } else {
                holder.dateTimeContainer.setVisibility(View.VISIBLE);
                holder.dateTimeView.setText(DateTimeUtils.formatDate(context, entity.getTimer()));
            }
        }

        // In selection mode the option button is hidden. A panel left open on a rebound row is
        // closed through its close button, so the fade-out listener also sets it GONE.
        if (selectionMode) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.optionView.setVisibility(View.GONE);
            if (holder.optionContainer.getVisibility() == View.VISIBLE) {
                holder.closeOptionView.performClick();
            }
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.optionView.setVisibility(View.VISIBLE);
        }
        // The check icon and the row container both take the entity's selected state on every
        // bind, so any state-based drawables on them follow the flag.
        holder.checkView.setSelected(entity.isSelected());
        holder.itemContainer.setSelected(entity.isSelected());
    }

    /**
     * Entering selection mode keeps the existing flags and count. Leaving it clears every entity
     * flag and resets the count to 0 without posting a count event. notifyDataSetChanged then
     * rebinds every row so the checks and option buttons swap.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!this.selectionMode) {
            selectedCount = 0;
            for (HistoryScanEntity entity : entities) {
                entity.setSelected(false);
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
     * Only rows that were unselected are flagged and refreshed, and then the count is set straight
     * to the list size. For example, 5 entries with 2 already selected give 3 row refreshes and a
     * posted count of 5.
     */
    public void selectAll() {
        for (int i = 0; i < entities.size(); i++) {
            if (!entities.get(i).isSelected()) {
                entities.get(i).setSelected(true);
                notifyItemChanged(i);
            }
        }
        selectedCount = entities.size();
        EventBus.getDefault().post(new EventBusEntity("on_update_number_item_selected", selectedCount));
    }

    /**
     * Works like selectAll in reverse: it refreshes only the rows that were selected, then sets
     * the count to 0 and posts it.
     */
    public void deselectAll() {
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).isSelected()) {
                entities.get(i).setSelected(false);
                notifyItemChanged(i);
            }
        }
        selectedCount = 0;
        EventBus.getDefault().post(new EventBusEntity("on_update_number_item_selected", selectedCount));
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public HistoryScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryScanViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_scan, parent ,false));
    }

    /**
     * Each holder wires its listeners once, in the constructor. The handlers look up the entity by
     * getLayoutPosition at click time, so they act on whatever entity the row currently shows.
     */
    class HistoryScanViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout dateTimeContainer;
        private TextView dateTimeView;
        private ImageView checkView;
        private ImageView typeImageView;
        private TextView nameView;
        private TextView hourTimeView;
        private ImageView optionView;

        /**
         * Overlay panel with close, share and delete actions, opened by optionView.
         */
        private LinearLayout optionContainer;
        private RelativeLayout closeOptionView;
        private TextView shareView;
        private TextView deleteView;

        private RelativeLayout itemContainer;

        public HistoryScanViewHolder(View itemView) {
            super(itemView);
            dateTimeContainer = itemView.findViewById(R.id.lnl_item_history_scan__dateTimeContainer);
            dateTimeView = itemView.findViewById(R.id.txv_item_history_scan__dateTime);
            checkView = itemView.findViewById(R.id.imv_item_history_scan__check);
            typeImageView = itemView.findViewById(R.id.imv_item_history_scan__imageType);
            itemContainer = itemView.findViewById(R.id.rll_item_history_scan__itemContainer);
            RelativeLayout infoContainer = itemView.findViewById(R.id.rll_item_history_scan__infoContainer);
            nameView = itemView.findViewById(R.id.txv_item_history_scan__name);
            hourTimeView = itemView.findViewById(R.id.txv_item_history_scan__hourTime);
            optionView = itemView.findViewById(R.id.imv_item_history_scan__option);

            optionContainer = itemView.findViewById(R.id.rll_item_history_scan__itemOptionContainer);
            closeOptionView = itemView.findViewById(R.id.rll_item_history_scan__closeOption);
            shareView = itemView.findViewById(R.id.txv_item_history_scan__share);
            deleteView = itemView.findViewById(R.id.txv_item_history_scan__delete);

            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside selection mode a tap only posts the entity's stored result as
                    // "on_open_detail_history_scan"; opening the detail is left to the event's
                    // receiver.
                    if (!selectionMode) {
                        EventBus.getDefault().post(
                                new EventBusEntity(
                                        "on_open_detail_history_scan",
                                        entities.get(getLayoutPosition()).getResult()));
                    } else {
                        // Toggling flips the entity flag and moves the count by one in the same
                        // step. For example, tapping an unselected row while 2 are selected gives
                        // 3.
                        if (entities.get(getLayoutPosition()).isSelected()) {
                            entities.get(getLayoutPosition()).setSelected(false);
                            selectedCount--;
                        } else
                        {
                            entities.get(getLayoutPosition()).setSelected(true);
                            selectedCount++;
                        }

                        // Redraws only this row, so its check and container reflect the new flag.
                        notifyItemChanged(getLayoutPosition());

                        // Keep the counter within [0, size]
                        if (selectedCount < 0) {
                            // The clamp matters when a flag and the count disagree. For example,
                            // an entity already flagged when selection mode starts with a count of
                            // 0: deselecting it gives -1, which is raised back to 0 here.
                            selectedCount = 0;
                        } else if (selectedCount > entities.size()) {
                            selectedCount = entities.size();
                        }

                        // The count is posted after every toggle, using the clamped value.
                        EventBus.getDefault().post(new EventBusEntity("on_update_number_item_selected", selectedCount));
                    }
                }
            });

            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the share/delete panel with a 200 ms fade-in. The listener makes the
                    // panel VISIBLE when the animation starts, so it is on screen for the whole
                    // fade.
                    FadeAnimations.fadeIn(optionContainer, 200L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            optionContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            closeOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes with a 200 ms fade-out and sets GONE only when the animation ends, so
                    // the fade plays before the panel leaves the layout. Until then, the VISIBLE
                    // check in onBindViewHolder still treats the panel as open.
                    FadeAnimations.fadeOut(optionContainer, 200L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            optionContainer.setVisibility(View.GONE);
                        }
                    });

                }
            });
            
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the panel before handing off to the share sheet.
                    closeOptionView.performClick();
                    // Re-parses the stored ZXing Result so the shared text is getDisplayResult's
                    // readable form of the parsed content.
                    ParsedResult result = ResultParser.parseResult(entities.get(getLayoutPosition()).getResult());
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Barcode Scan Result");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, result.getDisplayResult());
                    // createChooser shows the system share picker titled "Share via" each time
                    // instead of going straight to a default app.
                    context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeOptionView.performClick();
                    // Posts the row's position, not the entity. The receiver has to remove the
                    // entry at that index and notify the adapter, because this handler leaves the
                    // list unchanged.
                    EventBus.getDefault().post(new EventBusEntity("on_history_scan_delete_item", getLayoutPosition()));
                }
            });
        }
    }

    /**
     * Only the exact string "scan_from_camera" gives the camera label, and any other value gives
     * the gallery label. from must not be null, because equals is called on it.
     */
    private String getSourceLabel(String from) {
        String result;
        if (from.equals("scan_from_camera")) {
            result = context.getString(R.string.from_camera);
        } else {
            result = context.getString(R.string.from_gallery);
        }

        return result;
    }

    /**
     * Types not listed, such as TEXT, fall back to the text icon. type must not be null, because a
     * switch on a null enum throws NullPointerException.
     */
    private int getTypeIcon(ParsedResultType type) {
        int result;
        switch (type) {
            case VIN:
                result = R.drawable.ic_result_vin;
                break;
            case PRODUCT:
                result = R.drawable.ic_result_product;
                break;
            case URI:
                result = R.drawable.ic_result_url;
                break;
            case WIFI:
                result = R.drawable.ic_result_wifi;
                break;
            case TEL:
                result = R.drawable.ic_result_phone;
                break;
            case SMS:
                result = R.drawable.ic_result_sms;
                break;
            case GEO:
                result = R.drawable.ic_result_location;
                break;
            case ISBN:
                result = R.drawable.ic_result_isbn;
                break;
            case EMAIL_ADDRESS:
                result = R.drawable.ic_result_email;
                break;
            case ADDRESSBOOK:
                result = R.drawable.ic_result_contact;
                break;
            case CALENDAR:
                result = R.drawable.ic_result_calendar;
                break;
            default:
                result = R.drawable.ic_result_text;
                break;
        }

        return result;
    }

    /**
     * Unlisted types fall back to the text label, as in getTypeIcon. ISBN uses a fixed string, so
     * it reads the same in every locale; the other labels come from string resources.
     */
    private String getTypeLabel(ParsedResultType type) {
        String result;
        switch (type) {
            case EMAIL_ADDRESS:
                result = context.getResources().getString(R.string.email_address);
                break;

            case PRODUCT:
                result = context.getResources().getString(R.string.product);
                break;

            case URI:
                result = context.getResources().getString(R.string.url);
                break;

            case ADDRESSBOOK:
                result = context.getResources().getString(R.string.contact);
                break;

            case GEO:
                result = context.getResources().getString(R.string.location);
                break;

            case TEL:
                result = context.getResources().getString(R.string.telephone);
                break;

            case SMS:
                result = context.getResources().getString(R.string.message);
                break;

            case CALENDAR:
                result = context.getResources().getString(R.string.event);
                break;

            case WIFI:
                result = context.getResources().getString(R.string.wifi_network);
                break;

            case ISBN:
                result = "ISBN";
                break;

            case VIN:
                result = context.getResources().getString(R.string.vehicle_identification);
                break;

            default:
                result = context.getResources().getString(R.string.text);
                break;
        }

        return result;
    }
}
