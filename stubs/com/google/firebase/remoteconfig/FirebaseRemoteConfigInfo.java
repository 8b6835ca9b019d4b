// Stand-in for Firebase Remote Config's state of an instance: the settings in use.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** The settings in use. */
    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
