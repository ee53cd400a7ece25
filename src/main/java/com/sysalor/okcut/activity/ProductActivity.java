/*
 * Shows a subscription screen with three VIP plan cards, a looping header video and a list of
 * seven benefit rows, and runs purchases through BillingHelper. onCreate binds the views and logs
 * a screen event chosen by fromAction. It then lays out the paid or unpaid state and creates the
 * billing helper. Once the helper reports ready, a price query fills the cards through
 * skuCallback. Card clicks start a purchase only after billingReady is set, and purchaseListener
 * logs the outcome and switches the layout. finishWithResult hands the purchase state back to the
 * caller, and onDestroy releases the helper, the bindings and the list.
 */
package com.sysalor.okcut.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.EquityAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.EquityBean;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.google.ProductDetails;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.SmileyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 产品页
 */
public class ProductActivity extends BaseActivity {


    @BindView(R.id.ic_back)
    MaskImageView icBack;
    @BindView(R.id.rv_vip_equity)
    RecyclerView rvVipEquity;

    @BindView(R.id.tv_center_product_des)
    AppCompatTextView tvCenterProductDes;
    @BindView(R.id.tv_center_product_name)
    AppCompatTextView tvCenterProductName;
    @BindView(R.id.tv_center_product_price)
    AppCompatTextView tvCenterProductPrice;
    @BindView(R.id.cl_center_product)
    ConstraintLayout clCenterProduct;

    @BindView(R.id.tv_left_product_des)
    AppCompatTextView tvLeftProductDes;
    @BindView(R.id.tv_left_product_name)
    AppCompatTextView tvLeftProductName;
    @BindView(R.id.tv_left_product_price)
    AppCompatTextView tvLeftProductPrice;
    @BindView(R.id.cl_left_product)
    ConstraintLayout clLeftProduct;

    @BindView(R.id.tv_right_product_des)
    AppCompatTextView tvRightProductDes;
    @BindView(R.id.tv_right_product_name)
    AppCompatTextView tvRightProductName;
    @BindView(R.id.tv_right_product_price)
    AppCompatTextView tvRightProductPrice;
    @BindView(R.id.cl_right_product)
    ConstraintLayout clRightProduct;

    @BindView(R.id.img_has_quity)
    AppCompatImageView imgHasQuity;

    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLayoutLoading;
    @BindView(R.id.cl_loading)
    ConstraintLayout clLayoutLoading;

    /**
     * Handle returned by ButterKnife.bind; onDestroy unbinds it once and nulls it, since a second
     * unbind throws.
     */
    private Unbinder unbinder;

    /**
     * Gets one EquityBean per icon in setupViews and is handed to the adapter; onDestroy clears
     * and nulls it.
     */
    private ArrayList<EquityBean> equityList = new ArrayList<>();
    private EquityAdapter equityAdapter;

    /**
     * setupViews loops over this array's length and reads equityNameResIds at the same index, so
     * both arrays must keep the same length; for example index 5 pairs ic_equity_7 with
     * remove_brush_vip_3.
     */
    private int[] equityIconResIds = {
            R.drawable.ic_equity_1,
            R.drawable.ic_equity_2,
            R.drawable.ic_equity_3,
            R.drawable.ic_equity_4,
            R.drawable.ic_equity_5,
            R.drawable.ic_equity_7,
            R.drawable.ic_equity_6};
    private int[] equityNameResIds = {
            R.string.product_equity_1,
            R.string.product_equity_2,
            R.string.product_equity_3,
            R.string.product_equity_4,
            R.string.product_equity_5,
            R.string.remove_brush_vip_3,
            R.string.product_equity_6};
    private BillingHelper billingHelper;
    /**
     * Set only when BillingHelper reports ready; until then every product click shows the
     * no-service toast instead of purchasing.
     */
    private boolean billingReady = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // Binding must come first, since updateVipView and setupViews use the bound view fields
        // and would hit null without it.
        unbinder = ButterKnife.bind(this);
        initTypePrefix();
        initBilling();
        showVipCardImage();
        setupViews();
    }

    /**
     * Logs at most one screen event chosen by fromAction; for 0 the paid flag is appended, so a
     * paid user logs "H_VIPyse" and an unpaid one "H_VIPno". Any other value logs nothing.
     */
    private void initTypePrefix() {
        switch (fromAction) {
            case 0:
                AnalyticsTracker.trackEvent("H_VIP" + (App.getInstance().isPaid() ? "yse" : "no"));
                break;
            case 5008:
                AnalyticsTracker.trackEvent("C_VIP_show");
                break;
            case 5009:
                AnalyticsTracker.trackEvent("oo_VIP_show");
                break;
            case 5010:
                AnalyticsTracker.trackEvent("of_VIP_show");
                break;
        }
    }

    private void initBilling() {
        // The layout follows the stored paid flag at once, before billing connects; the helper
        // later reports its readiness through onBillingReady.
        updateVipView(App.getInstance().isPaid());
        billingHelper = new BillingHelper(activity, ready -> {
            this.onBillingReady(ready);
        });
    }

    private void onBillingReady(boolean ready) {
        // A false result leaves billingReady false, so purchases stay blocked and the card prices
        // keep their layout text; true enables purchases and starts the product query, whose
        // result reaches showPrices through skuCallback.
        if (ready) {
            billingReady = true;
            billingHelper.queryInventory(false, true, skuCallback);
        }
    }

    private void showVipCardImage() {
        imgHasQuity.setImageResource(R.drawable.bg_vip_card);
    }

    /**
     * Initialised during construction, before onCreate runs, so it is non-null when the query
     * starts; onDestroy sets it to null.
     */
    private BillingHelper.QueryCallback skuCallback = this::showPrices;

    /**
     * The yearly (left), monthly (center) and six-month (right) prices are filled in. A null or
     * empty map, or a missing SKU, leaves the existing text unchanged.
     */
    private void showPrices(Map<String, ProductDetails> skuPrice) {
        if (skuPrice == null || skuPrice.size() <= 0) {
            return;
        }

        // Each SKU updates only its own card: a map holding just okcut_month_vip changes only the
        // center price.
        ProductDetails vipYear = skuPrice.get("okcut_12month_vip");
        if (vipYear != null) {
            tvLeftProductPrice.setText(vipYear.getPrice());
        }
        ProductDetails vipMonth = skuPrice.get("okcut_month_vip");
        if (vipMonth != null) {
            tvCenterProductPrice.setText(vipMonth.getPrice());
        }
        ProductDetails vipHalfYear = skuPrice.get("okcut_6month_vip");
        if (vipHalfYear != null) {
            tvRightProductPrice.setText(vipHalfYear.getPrice());
        }
    }

    private void updateVipView(boolean payed) {
        // Paid hides the three cards with GONE and the normal header with INVISIBLE, which keeps
        // its space, shows the VIP header and pauses the video; unpaid reverses this and resumes
        // the video only if it is not already playing.
        if (payed) {
            clLeftProduct.setVisibility(View.GONE);
            clCenterProduct.setVisibility(View.GONE);
            clRightProduct.setVisibility(View.GONE);
            mClNormalHeadView.setVisibility(View.INVISIBLE);
            mClVipHeadView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        } else {
            clLeftProduct.setVisibility(View.VISIBLE);
            clCenterProduct.setVisibility(View.VISIBLE);
            clRightProduct.setVisibility(View.VISIBLE);
            mClNormalHeadView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            mClVipHeadView.setVisibility(View.GONE);
            if (!videoView.isPlaying()) {
                videoView.resume();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the video only when it is not playing, re-applying z-order, the error listener
        // and the URI before start; any exception is printed and the screen carries on without
        // video.
        if (!videoView.isPlaying()) {
            videoView.resume();
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            videoView.setOnErrorListener(ProductActivity::onVideoErrorHandled);
            try {
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/2131689486");
                videoView.setVideoURI(uri);
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer shows no error dialog and does not
     * go on to call the completion listener.
     */
    private static boolean onVideoErrorHandled(MediaPlayer player, int arg1, int arg2) {
        return true;
    }

    @BindView(R.id.cl_normal_head)
    ConstraintLayout mClNormalHeadView;
    @BindView(R.id.cl_vip_head)
    ConstraintLayout mClVipHeadView;
    @BindView(R.id.video_view)
    VideoView videoView;

    private void setupViews() {
        // The completion listener restarts the clip and turns on looping, so after the first
        // play-through it repeats without further completion callbacks.
        videoView.setOnCompletionListener(ProductActivity::onVideoCompletion);
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        videoView.setOnErrorListener(ProductActivity::onVideoError);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/2131689486");
        videoView.setVideoURI(uri);
        videoView.start();

        RecyclerViewUtils.setupRecyclerView(new CustomLinearLayoutManager(context), rvVipEquity);
        // The adapter starts with null data; the benefit list is built below and given to it
        // through setNewData after it is attached to the RecyclerView.
        equityAdapter = new EquityAdapter(R.layout.item_product_icon_name, null);
        // 初始化权益数据
        for (int index = 0; index < equityIconResIds.length; index++) {
            EquityBean equityBean = new EquityBean();
            equityBean.setName(equityNameResIds[index]);
            equityBean.setIcon(equityIconResIds[index]);
            equityList.add(equityBean);
        }
        // 展示权益
        rvVipEquity.setAdapter(equityAdapter);
        equityAdapter.setNewData(equityList);
    }

    private static void onVideoCompletion(MediaPlayer mp) {
        mp.start();
        mp.setLooping(true);
    }

    private static boolean onVideoError(MediaPlayer mediaPlayer, int i, int i1) {
        return true;
    }

    /**
     * Back and close share one exit path; each card maps to one SKU (center okcut_month_vip, left
     * okcut_12month_vip, right okcut_6month_vip) and starts a "subs" purchase only when the helper
     * exists and billingReady is true.
     */
    @OnClick({
            R.id.ic_back,
            R.id.iv_close,
            R.id.cl_center_product,
            R.id.cl_left_product,
            R.id.cl_right_product})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
            case R.id.iv_close:
                finishWithResult();
                break;
            case R.id.cl_center_product:
                if (billingHelper != null && billingReady) {
                    billingHelper.purchase("okcut_month_vip", "subs", purchaseListener);
                    Map<String, String> params = new HashMap<>();//内购VIP
                    params.put("vipType", "okcut_month_vip"); //按月
                } else {
                    ToastUtils.showToastRes(R.string.no_gpservice_or_net);
                }
                break;
            case R.id.cl_left_product:
                if (billingHelper != null && billingReady) {
                    billingHelper.purchase("okcut_12month_vip", "subs", purchaseListener);
                    Map<String, String> params = new HashMap<>();//内购VIP
                    params.put("vipType", "okcut_12month_vip"); //按年
                } else {
                    ToastUtils.showToastRes(R.string.no_gpservice_or_net);
                }
                break;
            case R.id.cl_right_product:
                if (billingHelper != null && billingReady) {
                    billingHelper.purchase("okcut_6month_vip", "subs", purchaseListener);
                    Map<String, String> params = new HashMap<>();//内购VIP
                    params.put("vipType", "okcut_6month_vip"); //按半年
                } else {
                    ToastUtils.showToastRes(R.string.no_gpservice_or_net);
                }
                break;
        }
    }

    /**
     * onPaySuccess acts only when billingHelper.isPurchased() is true. It logs one event chosen by SKU
     * and fromAction, then switches to the paid layout; an unknown SKU or fromAction logs nothing
     * but the layout still switches.
     */
    private BillingHelper.PayCallback purchaseListener = new BillingHelper.PayCallback() {
        @Override
        public void onPaySuccess(String sku, String orderId) {
            // isPurchased is checked again before anything is logged or shown, so a success
            // callback while that flag is false changes nothing.
            if (billingHelper.isPurchased()) {

                Map<String, String> params = new HashMap<>();
                params.put("vipType", sku);
                // sku must not be null here, since a switch on a null String throws
                // NullPointerException.
                switch (sku) {
                    case "okcut_month_vip": {
                        switch (fromAction) {
                            case 0:
                                AnalyticsTracker.trackEvent("V_month");
                                break;
                            case 5008:
                                AnalyticsTracker.trackEvent("C_month");
                                break;
                            case 5009:
                                AnalyticsTracker.trackEvent("oo_month");
                                break;
                            case 5010:
                                AnalyticsTracker.trackEvent("of_month");
                                break;
                        }
                    }
                    break;
                    case "okcut_6month_vip": {
                        switch (fromAction) {
                            case 0:
                                AnalyticsTracker.trackEvent("V_halfyear");
                                break;
                            case 5008:
                                AnalyticsTracker.trackEvent("C_halfyear");
                                break;
                            case 5009:
                                AnalyticsTracker.trackEvent("oo_halfyear");
                                break;
                            case 5010:
                                AnalyticsTracker.trackEvent("of_halfyear");
                                break;
                        }
                    }
                    break;
                    case "okcut_12month_vip": {
                        switch (fromAction) {
                            case 0:
                                AnalyticsTracker.trackEvent("V_year");
                                break;
                            case 5008:
                                AnalyticsTracker.trackEvent("C_year");
                                break;
                            case 5009:
                                AnalyticsTracker.trackEvent("oo_year");
                                break;
                            case 5010:
                                AnalyticsTracker.trackEvent("of_year");
                                break;
                        }
                    }
                    break;
                }
                // Runs for any SKU inside the isPurchased check, including one that no case
                // matches.
                updateVipView(true);
            }
        }

        @Override
        public void onPayFailed() {
            // A failed purchase restores the unpaid layout and resumes the video.
            updateVipView(false);
        }

    };

    @Override
    protected void onDestroy() {
        // Releasing and nulling the helper makes later onActivityResult calls return early and
        // makes finishWithResult omit the "payed" extra.
        if (billingHelper != null) {
            billingHelper.release();
            billingHelper = null;
        }
        if (unbinder != null) {
            // unbind sets every @BindView field to null and removes the click listeners on the
            // bound views.
            unbinder.unbind();
            unbinder = null;
        }
        if (equityList != null) {
            equityList.clear();
            equityList = null;
        }
        if (rvVipEquity != null) {
            rvVipEquity.setLayoutManager(null);
            rvVipEquity.setAdapter(null);
            rvVipEquity = null;
        }
        if (equityAdapter != null) {
            equityAdapter.setNewData(null);
            equityAdapter = null;
        }
        purchaseListener = null;
        skuCallback = null;
        clLayoutLoading = null;
        slvLayoutLoading = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no helper the result is dropped without reaching super; otherwise super sees it
        // only when handleActivityResult returns false.
        if (billingHelper == null) {
            return;
        }
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult instead of super, so the caller gets the same result
        // as with the close buttons.
        finishWithResult();
    }

    private void finishWithResult() {
        // A result is set only when the launching intent carries a "type" extra; then RESULT_OK
        // carries "payed" from isPurchased, or no "payed" extra if the helper is already gone.
        // Without "type" the activity finishes with no result set.
        if (getIntent().getStringExtra("type") != null) {
            Intent intent = new Intent();
            if (billingHelper != null) {
                intent.putExtra("payed", billingHelper.isPurchased());
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
