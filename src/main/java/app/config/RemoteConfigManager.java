/*
 * Wraps the Firebase Remote Config instance in a lazily created singleton of its own, set up with
 * XML defaults and a one-hour minimum fetch interval. The getters read ad settings by key, and
 * each one falls back to a fixed value if reading throws. fetchConfig fetches new values and
 * activates them only when the fetch succeeds, so the getters see fetched values only after a
 * successful fetch has completed.
 */
package app.config;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    private FirebaseRemoteConfig remoteConfig;
    private static RemoteConfigManager instance;

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSetting = new FirebaseRemoteConfigSettings.Builder();
        // 60 * 60 = 3600 seconds; a fetch within that time of the last successful one is answered
        // from cached values instead of the network.
        configSetting.setMinimumFetchIntervalInSeconds(60 * 60);

        remoteConfig.setConfigSettings(configSetting.build());
        // The getters return these XML defaults until fetched values are activated.
        remoteConfig.setDefaults(R.xml.remote_config_basic_value);
    }

    public static RemoteConfigManager getInstance() {
        // Created on the first call and reused afterwards, so the settings and defaults above are
        // applied once.
        if (instance == null) instance = new RemoteConfigManager();
        return instance;
    }

    public boolean isAdsEnabled() {
        try {
            return remoteConfig.getBoolean("adsvertising_enable");
        } catch (Exception exception) {
            return false;
        }
    }

    public int getInterstitialInterval() {
        try {
            // The value is stored as a string; text that is not a whole number makes parseInt
            // throw, and the caller gets 30 instead.
            return Integer.parseInt(remoteConfig.getString("interstitial_ad_interval_time"));
        } catch (Exception exception) {
            return 30;
        }
    }

    public boolean isSplashAdEnabled() {
        try {
            return remoteConfig.getBoolean("interstitial_ad_splash_enable");
        } catch (Exception exception) {
            return false;
        }
    }

    public String getAdsSource() {
        try {
            return remoteConfig.getString("adsvertising_source");
        } catch (Exception exception) {
            // This fallback is the source that loadNativeAd serves with admob alone.
            return "admob";
        }
    }

    public void fetchConfig(Activity activity) {
        // Passes the interval configured in the constructor as this fetch's own minimum, so the
        // one-hour rule also applies here.
        remoteConfig.fetch(remoteConfig.getInfo().getConfigSettings().getMinimumFetchIntervalInSeconds())
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()) {
                            // Fetched values stay inactive until activate, so the getters return
                            // the older values before this point.
                            remoteConfig.activate();
                        } else {
                            try {
                                // getException can return null, and the inner catch then covers
                                // the resulting NullPointerException.
                                task.getException().printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                });
    }
}
