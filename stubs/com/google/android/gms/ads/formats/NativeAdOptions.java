// Stand-in for Google Mobile Ads' NativeAdOptions: native ad request options (unused, as no ad loads).
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;

    private NativeAdOptions() {
    }

    public static class Builder {
        /**
         * This setter is ignored in this stub, like the AdChoices placement below, while the
         * library carries both into the request.
         */
        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
