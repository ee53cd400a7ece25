// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: an empty request built by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code the real SDK reports for a request without a usable ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
