package com.sysalor.okcut.google;

import android.app.Activity;
import android.content.Intent;

import com.sysalor.okcut.application.App;
import com.sysalor.okcut.util.MainThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appstore.BillingStore;

/**
 * The app's access to the store's billing service. It answers on the main thread, after the
 * call that asked, so the caller may use the field it assigns the helper to. What the store says
 * the user owns is what sets App's paid state: a subscription makes the user paid (VIP), the
 * in-app product unlocks the extra material slots.
 */
public class BillingHelper {

    private static final String[] INAPP_SKUS = {"semi_finished_vacancy"};
    private static final String[] SUBS_SKUS = {"okcut_month_vip", "okcut_12month_vip", "okcut_6month_vip"};

    /**
     * Told once whether the billing service can be used.
     */
    public interface PayListener {
        void onFinished(boolean succeed);
    }

    /**
     * Told the products asked for, by sku; the map is empty when no details were asked for.
     */
    public interface QueryCallback {
        void onFinished(Map<String, ProductDetails> details);
    }

    public interface PayCallback {
        void onPaySuccess(String sku, String orderId);

        void onPayFailed();
    }

    private Activity activity;
    private boolean released;
    private boolean paid;
    private boolean unlocked;

    public BillingHelper(Activity activity, PayListener listener) {
        this.activity = activity;
        MainThreadUtils.post(() -> {
            if (!released && listener != null) {
                listener.onFinished(BillingStore.isBillingSupported());
            }
        });
    }

    /**
     * Asks the store what the user owns, and sets App's paid state from it. With inAppDetails
     * and subsDetails the prices of the in-app product and of the subscriptions come along in
     * the callback's map.
     */
    public void queryInventory(boolean inAppDetails, boolean subsDetails, QueryCallback callback) {
        MainThreadUtils.post(() -> {
            if (released) {
                return;
            }
            setPurchases(ownsAny(BillingStore.TYPE_SUBS, SUBS_SKUS), ownsAny(BillingStore.TYPE_INAPP, INAPP_SKUS));
            Map<String, ProductDetails> details = new HashMap<>();
            if (inAppDetails) {
                for (String sku : INAPP_SKUS) {
                    String price = BillingStore.getPrice(sku, BillingStore.TYPE_INAPP);
                    if (price != null) {
                        details.put(sku, new ProductDetails(price));
                    }
                }
            }
            if (subsDetails) {
                for (String sku : SUBS_SKUS) {
                    String price = BillingStore.getPrice(sku, BillingStore.TYPE_SUBS);
                    if (price != null) {
                        details.put(sku, new SubscriptionInfo(price));
                    }
                }
            }
            if (callback != null) {
                callback.onFinished(details);
            }
        });
    }

    /**
     * Buys a product of the given type ("inapp" or "subs"). A purchase that goes through sets
     * App's paid state like a query that finds it.
     */
    public void purchase(String sku, String itemType, PayCallback callback) {
        MainThreadUtils.post(() -> {
            if (released) {
                return;
            }
            String orderId = BillingStore.purchase(activity, sku, itemType);
            if (orderId == null) {
                if (callback != null) {
                    callback.onPayFailed();
                }
                return;
            }
            if (BillingStore.TYPE_SUBS.equals(itemType)) {
                setPurchases(true, unlocked);
            } else {
                setPurchases(paid, true);
            }
            if (callback != null) {
                callback.onPaySuccess(sku, orderId);
            }
        });
    }

    /**
     * Whether the last query or purchase found anything bought.
     */
    public boolean isPurchased() {
        return paid || unlocked;
    }

    /**
     * The store here answers in the app's own process and starts no screen of its own, so no
     * activity result belongs to it: every result is left to the caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * No callback is delivered after this.
     */
    public void release() {
        released = true;
        activity = null;
    }

    private static boolean ownsAny(String type, String[] skus) {
        List<String> owned = BillingStore.getPurchases(type);
        for (String sku : skus) {
            if (owned.contains(sku)) {
                return true;
            }
        }
        return false;
    }

    private void setPurchases(boolean paid, boolean unlocked) {
        this.paid = paid;
        this.unlocked = unlocked;
        App.getInstance().setPaid(paid);
        App.getInstance().setUnlocked(unlocked);
    }
}
