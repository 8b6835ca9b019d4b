/*
 * Binds the settings screen to HistoryStorage. initViews finds the views and registers the two
 * text rows for clicks, and loadData shows the stored switch values before attaching the change
 * listener. onCheckedChanged writes each toggle straight back to storage. Picking a different
 * language stores it and recreates the host activity. The premium row only posts an event on the
 * default EventBus.
 */
package app.ui.generate;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.base.BaseFragment;
import app.util.HistoryStorage;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.view.dialog.ChangeLanguageDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings page: the beep, vibrate and save-to-history switches, the language row and the premium
 * row. Each switch writes its value to HistoryStorage as soon as it changes.
 */
public class GenerateSettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Assigned in initViews, so loadData and both handlers depend on initViews having run first.
     */
    private SwitchCompat beepSwitch, vibrateSwitch, historySwitch;
    private TextView languageText, premiumText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_layout;
    }

    @Override
    protected void initViews(View view) {
        beepSwitch = view.findViewById(R.id.swc_fragment_settings__beep);
        vibrateSwitch = view.findViewById(R.id.swc_fragment_settings__vibrate);
        historySwitch = view.findViewById(R.id.swc_fragment_settings__history);
        languageText = view.findViewById(R.id.txv_fragment_settings__language);
        premiumText = view.findViewById(R.id.txv_fragment_settings__premium);

        languageText.setOnClickListener(this);
        premiumText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The stored values are set before the listeners, so showing them writes nothing back.
        beepSwitch.setChecked(HistoryStorage.isBeepEnabled(context));
        vibrateSwitch.setChecked(HistoryStorage.isVibrate(context));
        historySwitch.setChecked(HistoryStorage.isHistoryEnabled(context));

        beepSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        historySwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All three switches share one listener, so the sender is matched by identity to choose
        // the preference key.
        if (buttonView == beepSwitch) {
            HistoryStorage.setBeepEnabled(context, isChecked);
        } else if (buttonView == vibrateSwitch) {
            HistoryStorage.setVibrate(context, isChecked);
        } else if (buttonView == historySwitch) {
            HistoryStorage.setHistoryEnabled(context, isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        // Both text rows send their clicks here because the fragment is their click listener.
        if (view == languageText) {
            // The dialog calls back only when a language other than the stored one is chosen.
            new ChangeLanguageDialog(context, new ChangeLanguageDialog.OnLanguageSelectedListener() {
                @Override
                public void onLanguageSelected(String language) {
                    HistoryStorage.setLanguage(context, language);
                    // BaseActivity applies the stored language as the activity is created again.
                    getActivity().recreate();
                }
            }).show();
        } else if (view == premiumText) {
            // No premium screen is opened here; any subscriber to "on_open_premium" on the default
            // EventBus handles it.
            EventBus.getDefault().post(new EventBusEntity("on_open_premium"));
        }
    }
}
