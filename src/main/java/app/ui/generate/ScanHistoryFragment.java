/*
 * Shows the stored scan history as a list, with an empty-state view when it has no entries, and
 * lets the user select, delete and share entries. loadData rereads HistoryStorage into
 * historyEntries, which the HistoryScanAdapter is built over, so in-place edits to that list are
 * what the adapter shows once notified. Selection mode, deletion and sharing are driven by
 * EventBus commands, several of them posted by this fragment's own clicks, and these are handled
 * only between onStart and onStop. A native ad card is shown when entries exist and AdManager is
 * initialized.
 */
package app.ui.generate;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.RemoteConfigManager;
import app.ui.base.BaseFragment;
import app.util.HistoryStorage;
import app.util.NetworkUtils;
import app.util.ToastHelper;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.adapter.HistoryScanAdapter;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryScanEntity;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;
import com.syderix.qrcodereader.qrscanner.view.ads.AdmobNativeBannerAdView;
import com.syderix.qrcodereader.qrscanner.view.ads.FacebookNativeBannerAdView;
import com.syderix.qrcodereader.qrscanner.view.dialog.DeleteHistoryDialog;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.zxing.client.result.ResultParser;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class ScanHistoryFragment extends BaseFragment implements View.OnClickListener, AdManager.AdStateListener {
    private RecyclerView historyList;
    private LinearLayout emptyView;
    private TextView selectAllText;
    private NestedScrollView scrollView;
    private CardView adContainer;
    private ImageButton addButton, editButton;
    private UnifiedNativeAdView admobAdView;
    private NativeAdLayout fbAdLayout;
    private Button scanNowButton;

    private HistoryScanAdapter historyAdapter;
    /**
     * Cleared and refilled by loadData rather than replaced, so the adapter and the delete
     * handlers keep working on the same list object. Storage writes pass this list after each
     * delete.
     */
    private ArrayList<HistoryScanEntity> historyEntries = new ArrayList<>();
    /**
     * Set by loadData; loadNativeAd returns early until it is true.
     */
    private boolean dataLoaded = false;

    @Override
    public void onReady() {
        // Called when AdManager reports it is ready. The card opens for the entries loadData found
        // only if it is still hidden, and loadNativeAd returns early until loadData has set dataLoaded.
        if (historyEntries != null && historyEntries.size() > 0 && adContainer.getVisibility() == View.GONE) {
            adContainer.setVisibility(View.VISIBLE);
            loadNativeAd();
        }

    }

    @Override
    protected void initViews(View view) {
        addButton = view.findViewById(R.id.imb_fragment_scan_history__add);
        editButton = view.findViewById(R.id.imb_fragment_scan_history__edit);
        historyList = view.findViewById(R.id.rcv_fragment_scan_history__list);
        emptyView = view.findViewById(R.id.lnl_fragment_scan_history__noScanned);
        selectAllText = view.findViewById(R.id.txv_fragment_scan_history__selectAll);
        scanNowButton = view.findViewById(R.id.btn_fragment_scan_history__scanNow);
        scrollView = view.findViewById(R.id.scv_fragment_scan_history__scrollView);
        adContainer = view.findViewById(R.id.card_fragment_scan_history__adContainer);
        fbAdLayout = view.findViewById(R.id.fragment_scan_history_fb_native_ad_layout);
        admobAdView = view.findViewById(R.id.fragment_scan_history_unifiedNativeAdView);

        // reverseLayout true draws the entries in reverse order, so the last element of
        // historyEntries appears at the top. Nested scrolling is off so the surrounding
        // NestedScrollView does all the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(false);
        historyList.setLayoutManager(layoutManager);
        historyList.setHasFixedSize(false);
        historyList.setNestedScrollingEnabled(false);

        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        scanNowButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
    }

    @Override
    public void onPremiumChanged(boolean isPremium) {
        // Acts only when the card is showing: its child ad views are removed and the card is
        // hidden.
        if (isPremium && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_history_layout;
    }

    @Override
    protected void loadData() {
        if (historyEntries != null) {
            historyEntries.clear();
        } else {
            historyEntries = new ArrayList<>();
        }
        // Reread from storage each time, so a reload after a delete shows exactly what was
        // written.
        historyEntries.addAll(HistoryStorage.getScanHistory(context));
        dataLoaded = true;
        // Empty history: the empty view replaces the list, and the edit button becomes INVISIBLE,
        // keeping its space in the layout. No new adapter is set in this case.
        if (historyEntries.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            editButton.setVisibility(View.INVISIBLE);

        } else {
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            // A new adapter is built on every non-empty load over the same historyEntries list.
            historyAdapter = new HistoryScanAdapter(context, historyEntries);
            historyList.setAdapter(historyAdapter);
            // An ad is requested only when the card is hidden, so a reload with the card already
            // visible does not load a second ad. Until AdManager is ready the card stays hidden and
            // onReady loads it.
            if (adContainer.getVisibility() == View.GONE && AdManager.getInstance().isInitialized()) {
                adContainer.setVisibility(View.VISIBLE);
                loadNativeAd();
            }
        }
    }

    /**
     * Uses the same source choice as ScanFragment.loadNativeAd, but a final failure hides this
     * card. It returns without loading until AdManager is initialized and loadData has run.
     */
    public void loadNativeAd() {
        if (!AdManager.getInstance().isInitialized() || !dataLoaded) {
            return;
        }
        String provide = RemoteConfigManager.getInstance().getAdsSource();

        switch (provide) {
            case "admob": {
                AdmobNativeBannerAdView admob = new AdmobNativeBannerAdView(context, admobAdView);
                admob.setListener(new AdmobNativeBannerAdView.AdmobNativeBannerListener() {
                    @Override
                    public void onAdLoaded() {
                        admobAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailed() {
                        adContainer.setVisibility(View.GONE);
                    }
                });
                break;
            }
            default:
                // Any other source tries Facebook when online and falls back to AdMob
                if (NetworkUtils.isNetworkAvailable(context)) {
                    FacebookNativeBannerAdView fb = new FacebookNativeBannerAdView(context, fbAdLayout);
                    fb.setListener(new FacebookNativeBannerAdView.FacebookNativeBannerListener() {
                        @Override
                        public void onAdLoaded() {
                            fbAdLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailed() {
                            // Fallback after a Facebook failure; if AdMob fails too, the card is
                            // hidden.
                            new AdmobNativeBannerAdView(context, admobAdView).setListener(new AdmobNativeBannerAdView.AdmobNativeBannerListener() {
                                @Override
                                public void onAdLoaded() {
                                    admobAdView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdFailed() {
                                    adContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    });

                } else {
                    AdmobNativeBannerAdView admob = new AdmobNativeBannerAdView(context, admobAdView);
                    admob.setListener(new AdmobNativeBannerAdView.AdmobNativeBannerListener() {
                        @Override
                        public void onAdLoaded() {
                            admobAdView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailed() {
                            adContainer.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    @Subscribe
    public void getEventBus(EventBusEntity event) {
        // Commands arrive only while registered; unknown ones are ignored.
        switch (event.getCommand()) {
            case "on_update_scan_history":
                // Another screen changed the stored history, so it is read again.
                loadData();
                break;
            case "on_update_number_item_selected":
                if (historyAdapter != null) {
                    // The label reads deselect all only when every entry is selected: with 4 of 4
                    // selected it shows deselect all, and with 3 of 4 it shows select all. onClick
                    // reads this label back to choose the action.
                    selectAllText.setText(historyAdapter.getSelectedCount() == historyEntries.size() ? context.getResources().getString(R.string.deselect_all) : context.getResources().getString(R.string.select_all));
                }
                break;
            case "on_history_scan_delete_item":
                // Dialog kind 1 is used for a single entry. The position comes from
                // event.getNumber and is read only after the user confirms.
                new DeleteHistoryDialog(context, 1, new DeleteHistoryDialog.OnDeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        int desPos = event.getNumber();
                        // Removes by index from the shared list, then writes the shortened list to
                        // storage.
                        historyEntries.remove(desPos);
                        HistoryStorage.setScanHistory(context, historyEntries);
                        // For a position above 0, the adapter is told the row is gone and the row
                        // before it is rebound. For example, deleting position 2 of 3 removes row
                        // 2 and refreshes row 1. Deleting position 0 reloads everything instead,
                        // which also shows the empty view when that was the last entry.
                        if (desPos > 0) {
                            historyAdapter.notifyItemRemoved(desPos);
                            historyAdapter.notifyItemChanged(desPos - 1);
                        } else {
                            loadData();
                        }
                        ToastHelper.show(context, context.getResources().getString(R.string.item_deleted));
                    }
                }).show();
                break;
            case "on_history_scan_delete_many":
                // Acts only in selection mode. The count picks dialog kind 3 when every entry is
                // selected, and 2 otherwise.
                if (historyAdapter.isSelectionMode()) {
                    int selectedNumber = 0;
                    for (HistoryScanEntity item : historyEntries) {
                        if (item.isSelected()) {
                            selectedNumber++;
                        }
                    }
                    new DeleteHistoryDialog(context, selectedNumber == historyEntries.size() ? 3 : 2, new DeleteHistoryDialog.OnDeleteConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The removal runs on the main thread, where the adapter reads the
                            // list, and the storage write off it. The adapter is refreshed
                            // afterwards in onPostExecute.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected void onPreExecute() {
                                    // Walks backwards so that removing one index does not shift
                                    // the indices still to be visited. With entries 1 and 3 of
                                    // five selected, 3 is removed first, then 1.
                                    for (int i = historyEntries.size() - 1; i >= 0; i--) {
                                        if (historyEntries.get(i).isSelected()) {
                                            historyEntries.remove(i);
                                        }
                                    }
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    HistoryStorage.setScanHistory(context, historyEntries);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void unused) {
                                    // A non-empty list only needs the adapter refreshed. An empty
                                    // one goes through loadData to show the empty state. The
                                    // posted on_history_edit_disable is handled by this same
                                    // fragment and leaves selection mode.
                                    if (historyEntries.size() > 0) {
                                        historyAdapter.notifyDataSetChanged();
                                    } else {
                                        loadData();
                                    }
                                    ToastHelper.show(context, context.getResources().getString(R.string.items_deleted));
                                    EventBus.getDefault().post(new EventBusEntity("on_history_edit_disable"));
                                }
                            }.execute();
                        }
                    }).show();
                }
                break;
            case "on_history_scan_share_many":
                // Only the selected entries are shared. Each display result is
                // followed by a separator line.
                StringBuilder scanResultString = new StringBuilder();
                for (HistoryScanEntity item : historyEntries) {
                    if (!item.isSelected()) continue;
                    // Each selected entry's stored result is parsed by ZXing's ResultParser to get
                    // readable text. With no entries selected, the shared text is empty.
                    scanResultString.append(ResultParser.parseResult(item.getResult()).getDisplayResult());
                    scanResultString.append("\n-------------***-------------\n");
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Barcodes Scan Result");
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        scanResultString.toString());
                // Starts the system chooser from the fragment's context, using a fixed subject and
                // chooser title.
                context.startActivity(Intent.createChooser(intent, "Share via"));
                break;
            case "on_history_edit_disable":
                // Leaving selection mode restores the edit icon and the add button and hides the
                // select-all label. The check makes a repeated command do nothing.
                if (historyAdapter.isSelectionMode()) {
                    editButton.setImageResource(R.drawable.ic_edit_history);
                    addButton.setVisibility(View.VISIBLE);
                    selectAllText.setVisibility(View.GONE);
                    historyAdapter.setSelectionMode(false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Same registration pattern as ScanFragment: commands posted while this fragment is
        // stopped are not received.
        AdManager.getInstance().addListener(this);
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Listener and bus registration are removed before super.onStop, mirroring onStart.
        AdManager.getInstance().removeListener(this);
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Both buttons post on_go_to_scan; this fragment does not handle that command itself.
        if (view == addButton || view == scanNowButton) {
            EventBus.getDefault().post(new EventBusEntity("on_go_to_scan"));
        } else if (view == editButton) {

            // No adapter exists until a load has found entries, so the edit button does nothing
            // before then.
            if (historyAdapter == null) return;

            // Entering selection mode is done here directly and announced with
            // on_history_edit_enable. Leaving goes through on_history_edit_disable, which
            // getEventBus handles, so the button and the delete flow leave the mode the same way.
            if (!historyAdapter.isSelectionMode()) {
                editButton.setImageResource(R.drawable.ic_close_white);
                addButton.setVisibility(View.GONE);
                selectAllText.setVisibility(View.VISIBLE);
                historyAdapter.setSelectionMode(true);
                EventBus.getDefault().post(new EventBusEntity("on_history_edit_enable", true));
            } else {
                EventBus.getDefault().post(new EventBusEntity("on_history_edit_disable"));
            }
        } else if (view == selectAllText && historyAdapter != null) {
            // The current label decides whether to select or deselect, so it must stay in step
            // with the count check in getEventBus.
            if (selectAllText.getText().equals(context.getResources().getString(R.string.select_all))) {
                historyAdapter.selectAll();
            } else {
                historyAdapter.deselectAll();
            }
        }
    }
}
