package com.sysalor.okcut.google;

/**
 * A subscription product. A price query returns subscriptions in this form.
 */
public class SubscriptionInfo extends ProductDetails {

    public SubscriptionInfo(String price) {
        super(price);
    }
}
