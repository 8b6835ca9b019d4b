// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings): the minimum fetch interval.
package com.google.firebase.remoteconfig;

public class l {
    private final long minimumFetchIntervalInSeconds;

    private l(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    /** The minimum fetch interval in seconds. */
    public long b() {
        return minimumFetchIntervalInSeconds;
    }

    /** The settings builder. */
    public static class b_2 {
        // 12 hours, the library's default.
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        /** Sets the minimum fetch interval in seconds. */
        public b_2 b(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        /** Builds the settings. */
        public l a() {
            return new l(minimumFetchIntervalInSeconds);
        }
    }
}
