/*
 * A self-drawn banner view for the app's own ads. It sizes itself from an AdSize in dp, shows the
 * bean's image, and reports load, click and close through an OnCustomAdListener. loadAd does no
 * request of its own: it only checks for a network and reports loaded or error. Tapping the image
 * opens the bean's link, and tapping close removes the banner's container from the screen.
 */
package com.sysalor.okcut.ad;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.BrowserUtils;
import com.sysalor.okcut.util.NetworkUtil;

public class BannerAd extends RelativeLayout implements View.OnClickListener {

    private DsAdBean dsAdBean;
    private OnCustomAdListener advLoadListener;
    private AppCompatImageView iv_close;
    private AppCompatImageView iv_image;
    private AppCompatImageView bg;

    /**
     * The bean must be set before initView, which reads its image URL.
     */
    public BannerAd(Context context, DsAdBean dsAdBean, AdSize adSize) {
        super(context);
        this.dsAdBean = dsAdBean;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Positive sizes are dp turned into rounded pixels, e.g. 320 at density 1.5 gives 480.5,
        // truncated to 480; zero or negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2)
        // pass through unchanged.
        int pxWidth = adSize.getWidth() > 0 ? (int) (adSize.getWidth() * dm.density + 0.5) : adSize.getWidth();
        int pxHeight = adSize.getHeight() > 0 ? (int) (adSize.getHeight() * dm.density + 0.5) : adSize.getHeight();
        LayoutParams layoutParams = new LayoutParams(pxWidth, pxHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        initView();
    }

    public void setAdListener(OnCustomAdListener advLoadListener) {
        this.advLoadListener = advLoadListener;
    }

    /**
     * Reports the banner as loaded at once when a network is present, or an error with an empty
     * message when not; without a listener nothing happens.
     */
    public void loadAd() {
        if (advLoadListener != null) {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                advLoadListener.onAdvLoaded(BannerAd.this);
            } else {
                advLoadListener.onAdvError("");
            }
        }
    }


    private void initView() {
        // Inflating with this as root adds the layout's children directly to the banner.
        inflate(getContext(), R.layout.ad_custom_banner, this);
        iv_image = findViewById(R.id.iv_banner_image);
        iv_close = findViewById(R.id.iv_ad_close);
        GlideAccess
                .with(getContext())
                .load(dsAdBean.getImg())
                .into(iv_image);
        iv_close.setOnClickListener(this);
        iv_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both branches call the listener without a null check, so setAdListener must be called
        // before the banner can be clicked.
        switch (view.getId()) {
            case R.id.iv_ad_close:
                // Closing removes the whole container that holds the banner from its own parent,
                // falling back to hiding the container, or the banner itself when it has no
                // parent.
                ViewGroup viewGroup1 = (ViewGroup) getParent();
                if (viewGroup1 != null) {
                    ViewGroup viewGroup2 = (ViewGroup) viewGroup1.getParent();
                    if (viewGroup2 != null) {
                        viewGroup2.removeView(viewGroup1);
                    } else {
                        viewGroup1.setVisibility(View.GONE);
                    }
                } else {
                    setVisibility(View.GONE);
                }
                advLoadListener.onAdvClosed();
                break;
            case R.id.iv_banner_image:
                // The click is reported before the bean's link is handed to BrowserUtils.openUrl.
                advLoadListener.onAdvClicked();
                BrowserUtils.openUrl(getContext(), dsAdBean.getLink());
                break;
        }
    }


}
