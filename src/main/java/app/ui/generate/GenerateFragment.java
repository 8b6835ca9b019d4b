/*
 * Lists the history of generated entries read from HistoryStorage, switches between an empty
 * layout and the list, and hosts a native ad card. While the fragment is started, commands arrive
 * as EventBusEntity posts: they reload data, update the select-all label, delete one or many
 * entries after a confirm dialog, and leave selection mode. The edit button enters selection mode
 * directly and leaves it by posting a command that comes back here. The ad card is loaded once
 * entries exist and AdManager is initialized, from loadData or later from onReady, and cleared
 * when onPremiumChanged gets true.
 */
package app.ui.generate;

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
import com.syderix.qrcodereader.qrscanner.adapter.HistoryAdapter;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryGenerateEntity;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;
import com.syderix.qrcodereader.qrscanner.view.ads.AdmobNativeBannerAdView;
import com.syderix.qrcodereader.qrscanner.view.ads.FacebookNativeBannerAdView;
import com.syderix.qrcodereader.qrscanner.view.dialog.DeleteHistoryDialog;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class GenerateFragment extends BaseFragment
        implements AdManager.AdStateListener {

    /**
     * Holds the same list object that the adapter shows, so removals here only need a notify call
     * on the adapter.
     */
    private ArrayList<HistoryGenerateEntity> historyEntries = new ArrayList<>();
    private HistoryAdapter adapter;

    private LinearLayout emptyLayout;
    private NestedScrollView scrollView;

    private ImageButton addButton;
    private ImageButton editButton;
    private Button createNowButton;

    private RecyclerView recyclerView;
    private TextView selectAllText;

    /**
     * Its visibility doubles as ad state: loadData and onReady start a load only while it is GONE
     * and set it VISIBLE first, while a failed admob load or onPremiumChanged turns it GONE again.
     */
    private CardView adContainer;
    private NativeAdLayout fbAdLayout;
    private UnifiedNativeAdView admobAdView;

    /**
     * Set by loadData and never cleared here; loadNativeAd does nothing before it is set.
     */
    private boolean dataLoaded = false;


    /**
     * Loads the ad for entries that loadData found before AdManager was ready. The GONE check
     * stops a second load.
     */
    @Override
    public void onReady() {
        if (historyEntries != null) {
            if (historyEntries.size() > 0 && adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
                loadNativeAd();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        addButton = view.findViewById(R.id.imb_fragment_generate__add);
        selectAllText = view.findViewById(R.id.txv_fragment_generate__selectAll);
        editButton = view.findViewById(R.id.imb_fragment_generate__edit);
        scrollView = view.findViewById(R.id.scv_fragment_generate__scrollView);
        recyclerView = view.findViewById(R.id.rcv_fragment_generate__list);
        emptyLayout = view.findViewById(R.id.lnl_fragment_generate__noCreated);
        createNowButton = view.findViewById(R.id.btn_fragment_generate__createNow);

        adContainer = view.findViewById(R.id.card_fragment_generate__adContainer);
        fbAdLayout = view.findViewById(R.id.fragment_generate_fb_native_ad_layout);
        admobAdView = view.findViewById(R.id.fragment_generate_unifiedNativeAdView);

        // With reverseLayout true, the last entry in historyEntries is drawn at the top of the
        // list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        // All four views route to onClick, which tells them apart by reference.
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        createNowButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
    }

    @Override
    public void onPremiumChanged(boolean newResult) {
        // A visible card is emptied and hidden when newResult is true; a false value or an already
        // hidden card leaves everything unchanged.
        if (newResult && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_generate_layout;
    }

    @Override
    protected void loadData() {
        // The list is refilled in place, so an adapter made by an earlier call still points at the
        // current contents, even when the list ends up empty and no new adapter is made.
        if (historyEntries != null) {
            historyEntries.clear();
        } else {
            historyEntries = new ArrayList<>();
        }

        historyEntries.addAll(HistoryStorage.getGenerateHistory(context));
        // Set before the checks below, so the loadNativeAd call here or from onReady is allowed to
        // run.
        dataLoaded = true;

        if (historyEntries.size() == 0) {
            // INVISIBLE rather than GONE keeps the edit button's space in the layout.
            emptyLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            editButton.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);

            // A new adapter is made on every non-empty load; until the first one, adapter is null,
            // which onClick and the item-count command check for.
            adapter = new HistoryAdapter(context, historyEntries);
            recyclerView.setAdapter(adapter);

            // The GONE check stops a second ad load when loadData runs again after a delete or
            // update command. Until AdManager is ready the card stays GONE and onReady loads it.
            if (adContainer.getVisibility() == View.GONE && AdManager.getInstance().isInitialized()) {
                adContainer.setVisibility(View.VISIBLE);
                loadNativeAd();
            }
        }
    }

    /**
     * Both guards turn an early call into a no-op, with nothing queued; loadData and onReady call
     * it again once their conditions hold.
     */
    public void loadNativeAd() {
        if (AdManager.getInstance().isInitialized()) {
            if (dataLoaded) {
                // One listener is shared by every admob path: a failed admob load hides the whole
                // card, and a loaded one shows admobAdView inside it.
                AdmobNativeBannerAdView.AdmobNativeBannerListener admobNativeBannerListener
                        = new AdmobNativeBannerAdView.AdmobNativeBannerListener() {
                    @Override
                    public void onAdFailed() {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        admobAdView.setVisibility(View.VISIBLE);
                    }
                };

                final String adSource = RemoteConfigManager.getInstance().getAdsSource();
                switch (adSource) {
                    case "admob": {
                        AdmobNativeBannerAdView admobNativeBannerAdView
                                = new AdmobNativeBannerAdView(
                                context, admobAdView);
                        admobNativeBannerAdView.setListener(admobNativeBannerListener);
                        break;
                    }
                    // Any source other than admob is served like fb
                    case "fb":
                    default: {
                        // Without a network the facebook view is skipped and admob is tried at
                        // once. With a network, a facebook failure falls back to admob with the
                        // same listener, so the card is hidden only if admob also fails.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            FacebookNativeBannerAdView facebookNativeBannerAdView
                                    = new FacebookNativeBannerAdView(context, fbAdLayout);
                            facebookNativeBannerAdView.setListener(new FacebookNativeBannerAdView.FacebookNativeBannerListener() {
                                @Override
                                public void onAdFailed() {
                                    AdmobNativeBannerAdView admobNativeBannerAdView = new AdmobNativeBannerAdView(context, admobAdView);
                                    admobNativeBannerAdView.setListener(admobNativeBannerListener);
                                }

                                @Override
                                public void onAdLoaded() {
                                    fbAdLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            AdmobNativeBannerAdView admobNativeBannerAdView = new AdmobNativeBannerAdView(context, admobAdView);
                            admobNativeBannerAdView.setListener(admobNativeBannerListener);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs for every EventBusEntity posted while registered, from onStart to onStop, on the
     * posting thread in the default mode, and the command string selects the action. Commands that
     * match no case are ignored.
     */
    @Subscribe
    public void getEventBus(final EventBusEntity event) {
        switch (event.getCommand()) {
            case "on_update_generate_history":
                loadData();
                break;
            case "on_update_number_item_selected":
                if (adapter == null) return;
                // Shows deselect-all when every entry is selected, for example 3 of 3, and
                // select-all otherwise, for example 2 of 3; onClick reads this label to choose the
                // action.
                if (adapter.getSelectedCount() == historyEntries.size())
                    selectAllText.setText(context.getResources().getString(R.string.deselect_all));
                else
                    selectAllText.setText(context.getResources().getString(R.string.select_all));
                break;
            case "on_history_generate_delete_item":
                new DeleteHistoryDialog(context, 1,
                        new DeleteHistoryDialog.OnDeleteConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The event's number is taken as the index into historyEntries, which
                            // is also the adapter position.
                            int index = event.getNumber();
                            historyEntries.remove(index);
                            // Storage is rewritten from the whole list, here on the main thread.
                            HistoryStorage.saveGenerateHistory(context, historyEntries);

                            // Deleting index 4 notifies a removal at 4 and a change at 3; deleting
                            // index 0 reloads everything instead, which also switches to the empty
                            // layout if that was the last entry.
                            if (index > 0) {
                                adapter.notifyItemRemoved(index);
                                adapter.notifyItemChanged(index - 1);
                            } else {
                                loadData();
                            }

                            ToastHelper.show(context,
                                    context.getResources().getString(R.string.item_deleted));
                        }
                }).show();
                break;
            case "on_history_edit_disable":
                // Runs only in selection mode, so both the post from onClick and the one after a
                // many-delete restore the add button and hide the select-all label here.
                if (!adapter.isSelectionMode()) return;
                editButton.setImageResource(R.drawable.ic_edit_history);
                addButton.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.GONE);
                adapter.setSelectionMode(false);
                break;
            case "on_history_scan_delete_many":
                if (!adapter.isSelectionMode()) return;
                // The selected count picks the dialog variant: 5 selected of 5 passes 3, and 2
                // selected of 5 passes 2.
                int numberItemSelected = 0;
                for (HistoryGenerateEntity historyGenerateEntity : historyEntries) {
                    if (historyGenerateEntity.isSelected()) {
                        numberItemSelected++;
                    }
                }
                new DeleteHistoryDialog(context,
                        numberItemSelected == historyEntries.size()
                                ? 3
                                : 2,
                        new DeleteHistoryDialog.OnDeleteConfirmListener() {
                        @Override
                        public void onConfirm() {
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected void onPreExecute() {
                                    // The adapter's list is changed on the main thread only. Walks
                                    // from the end, so removing index i never shifts entries not
                                    // yet visited.
                                    for (int i = historyEntries.size() - 1; i >= 0; i--) {
                                        if (historyEntries.get(i).isSelected()) {
                                            historyEntries.remove(i);
                                        }
                                    }
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // Only the save runs off the main thread; the removals happen
                                    // before it and the notifications after it.
                                    HistoryStorage.saveGenerateHistory(context, historyEntries);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void param) {
                                    // If entries remain, one full refresh covers removals at any
                                    // positions; if none remain, loadData switches to the empty
                                    // layout. The post that follows leaves selection mode through
                                    // the handler above.
                                    if (historyEntries.size() > 0)
                                        adapter.notifyDataSetChanged();
                                    else
                                        loadData();
                                    ToastHelper.show(context,
                                            context.getResources().getString(R.string.items_deleted));
                                    EventBus.getDefault().post(new EventBusEntity("on_history_edit_disable"));
                                }
                            }.execute();
                        }
                }).show();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addButton || view == createNowButton) {
            // The fragment only posts the command; choosing a type happens in whichever subscriber
            // handles it.
            EventBus.getDefault().post(new EventBusEntity("on_choose_type_generate"));
        } else if (view == editButton) {
            if (adapter == null) return;
            // Selection mode is entered here directly, while leaving it goes through the
            // on_history_edit_disable command, so every way out resets the buttons in one place.
            if (!adapter.isSelectionMode()) {
                editButton.setImageResource(R.drawable.ic_close_white);
                addButton.setVisibility(View.GONE);
                selectAllText.setVisibility(View.VISIBLE);
                adapter.setSelectionMode(true);
                EventBus.getDefault().post(new EventBusEntity("on_history_edit_enable", false));
            } else {
                EventBus.getDefault().post(new EventBusEntity("on_history_edit_disable"));
            }
        } else if (view == selectAllText && adapter != null) {
            // The label text decides the action, and the item-count command keeps that label in
            // step with the selection.
            if (selectAllText.getText().equals(context.getResources().getString(R.string.select_all)))
                adapter.selectAll();
            else
                adapter.deselectAll();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener and subscriber are added here and removed in onStop, so ad callbacks and
        // commands reach the fragment only while it is started; commands posted while it is
        // stopped are not delivered to it.
        AdManager.getInstance().addListener(this);
        try {
            // The isRegistered check prevents a second registration, and a register failure is
            // only logged, which leaves the fragment without commands.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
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
}
