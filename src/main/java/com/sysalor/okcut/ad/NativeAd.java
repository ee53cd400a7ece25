/*
 * Represents an ad served from a DsAdBean's image URL and link, with no network request. load
 * checks the bean and reports through OnCustomAdListener before it returns. registerView turns a
 * view into a click target that opens the link. setAdListener must be called first, since load and
 * registerView both do nothing without a listener.
 */
package com.sysalor.okcut.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysalor.okcut.util.BrowserUtils;
import com.sysalor.okcut.util.DeviceUtils;

public class NativeAd {
    private OnCustomAdListener adListener;
    /**
     * Copied from the bean by a successful load. imageLink is read when a registered view is
     * tapped, so it reflects the latest load.
     */
    private String imageUrl;
    private String imageLink;
    private int imageId;

    private DsAdBean bean;
    private Context context;

    public NativeAd(Context context, DsAdBean bean) {
        this.context = context;
        this.bean = bean;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setAdListener(OnCustomAdListener adListener) {
        this.adListener = adListener;
    }

    public void load() {
        if (adListener == null) {
            return;
        }

        if (bean == null) {
            // Both failure cases pass an empty message.
            adListener.onAdvError("");

        } else if (TextUtils.isEmpty(bean.getImg()) || TextUtils.isEmpty(bean.getLink())) {
            adListener.onAdvError("");

        } else {
            imageUrl = bean.getImg();
            imageLink = bean.getLink();
            // Passes itself, so the listener's loaded object is this NativeAd.
            adListener.onAdvLoaded(this);
        }
    }

    public void registerView(View view) {
        if (adListener == null || view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the link is opened.
                adListener.onAdvClicked();
                // A link to an app-details page opens through the store app when the package
                // com.android.vending is installed. Otherwise the link goes to the browser.
                if (hasGooglePlayApp() && imageLink.contains("play.google.com/store/apps/details?id")) {
                    if (context != null) {
                        BrowserUtils.openGooglePlay(context, imageLink);
                    }
                } else {
                    try {
                        if (context != null) {
                            BrowserUtils.openBrowser(context, imageLink);
                        }
                    } catch (Exception e) {
                        // If opening the browser throws, the link is retried with
                        // BrowserUtils.openLink.
                        e.printStackTrace();
                        if (context != null) {
                            BrowserUtils.openLink(context, imageLink);
                        }
                    }
                }
            }
        });
    }

    private boolean hasGooglePlayApp() {
        if (context == null) {
            return false;
        }

        return DeviceUtils.isPackageInstalled(context, "com.android.vending");
    }
}
