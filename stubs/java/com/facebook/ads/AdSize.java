// Stand-in for Facebook Audience Network's com.facebook.ads.AdSize: a banner size in dp (width -1 fills the parent).
package com.facebook.ads;

public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
