// Stand-in for Audience Network's AdError: why an ad did not load (here always "no fill").
package com.facebook.ads;

public class AdError {
    /** Error 1001, "No Fill". */
    public static final AdError NO_FILL = new AdError();

    /**
     * This error has no code or message, unlike the library's AdError.
     */
    private AdError() {
    }
}
