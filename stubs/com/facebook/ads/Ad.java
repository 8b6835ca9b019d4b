// Stand-in for Audience Network's Ad: the ad an event is about.
package com.facebook.ads;

public interface Ad {
}
