// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: the type every ad of the SDK has.
package com.facebook.ads;

public interface Ad {
}
