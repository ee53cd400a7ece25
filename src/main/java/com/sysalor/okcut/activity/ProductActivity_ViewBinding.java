/*
 * Connects ProductActivity to its layout. The constructor looks up each required view by id in the
 * source view, casts it to the field's type and stores it in the activity. For the five clickable
 * views it also installs a debouncing listener that forwards to onViewClicked, and keeps the view
 * so unbind can remove that listener. unbind nulls every field it filled and drops the target, so
 * it works once; a second call throws.
 */
package com.sysalor.okcut.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.SmileyLoadingView;

public class ProductActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first by unbind; a null value means the bindings were already released.
   */
  private ProductActivity target;

  /**
   * These five views are kept only so unbind can clear their click listeners after the activity's
   * fields have been nulled.
   */
  private View viewIcBack;

  private View viewClCenterProduct;

  private View viewClLeftProduct;

  private View viewClRightProduct;

  private View viewIvClose;

  @UiThread
  public ProductActivity_ViewBinding(final ProductActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field and method in
    // the message; castView throws when the view is not a MaskImageView.
    view = Utils.findRequiredView(source, R.id.ic_back, "field 'icBack' and method 'onViewClicked'");
    target.icBack = Utils.castView(view, R.id.ic_back, "field 'icBack'", MaskImageView.class);
    viewIcBack = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been reset,
    // then forwards the accepted click to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and cast in one call for fields that need no
    // listener.
    target.rvVipEquity = Utils.findRequiredViewAsType(source, R.id.rv_vip_equity, "field 'rvVipEquity'", RecyclerView.class);
    target.tvCenterProductDes = Utils.findRequiredViewAsType(source, R.id.tv_center_product_des, "field 'tvCenterProductDes'", AppCompatTextView.class);
    target.tvCenterProductName = Utils.findRequiredViewAsType(source, R.id.tv_center_product_name, "field 'tvCenterProductName'", AppCompatTextView.class);
    target.tvCenterProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_center_product_price, "field 'tvCenterProductPrice'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cl_center_product, "field 'clCenterProduct' and method 'onViewClicked'");
    target.clCenterProduct = Utils.castView(view, R.id.cl_center_product, "field 'clCenterProduct'", ConstraintLayout.class);
    viewClCenterProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLeftProductDes = Utils.findRequiredViewAsType(source, R.id.tv_left_product_des, "field 'tvLeftProductDes'", AppCompatTextView.class);
    target.tvLeftProductName = Utils.findRequiredViewAsType(source, R.id.tv_left_product_name, "field 'tvLeftProductName'", AppCompatTextView.class);
    target.tvLeftProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_left_product_price, "field 'tvLeftProductPrice'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cl_left_product, "field 'clLeftProduct' and method 'onViewClicked'");
    target.clLeftProduct = Utils.castView(view, R.id.cl_left_product, "field 'clLeftProduct'", ConstraintLayout.class);
    viewClLeftProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRightProductDes = Utils.findRequiredViewAsType(source, R.id.tv_right_product_des, "field 'tvRightProductDes'", AppCompatTextView.class);
    target.tvRightProductName = Utils.findRequiredViewAsType(source, R.id.tv_right_product_name, "field 'tvRightProductName'", AppCompatTextView.class);
    target.tvRightProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_right_product_price, "field 'tvRightProductPrice'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cl_right_product, "field 'clRightProduct' and method 'onViewClicked'");
    target.clRightProduct = Utils.castView(view, R.id.cl_right_product, "field 'clRightProduct'", ConstraintLayout.class);
    viewClRightProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgHasQuity = Utils.findRequiredViewAsType(source, R.id.img_has_quity, "field 'imgHasQuity'", AppCompatImageView.class);
    target.slvLayoutLoading = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'slvLayoutLoading'", SmileyLoadingView.class);
    target.clLayoutLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLayoutLoading'", ConstraintLayout.class);
    target.mClNormalHeadView = Utils.findRequiredViewAsType(source, R.id.cl_normal_head, "field 'mClNormalHeadView'", ConstraintLayout.class);
    target.mClVipHeadView = Utils.findRequiredViewAsType(source, R.id.cl_vip_head, "field 'mClVipHeadView'", ConstraintLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    // iv_close has no field in the activity; only its click is bound, and the view is kept in
    // viewIvClose for unbind.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductActivity target = this.target;
    // Nulling target before the fields are cleared makes a repeat call fail at once with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icBack = null;
    target.rvVipEquity = null;
    target.tvCenterProductDes = null;
    target.tvCenterProductName = null;
    target.tvCenterProductPrice = null;
    target.clCenterProduct = null;
    target.tvLeftProductDes = null;
    target.tvLeftProductName = null;
    target.tvLeftProductPrice = null;
    target.clLeftProduct = null;
    target.tvRightProductDes = null;
    target.tvRightProductName = null;
    target.tvRightProductPrice = null;
    target.clRightProduct = null;
    target.imgHasQuity = null;
    target.slvLayoutLoading = null;
    target.clLayoutLoading = null;
    target.mClNormalHeadView = null;
    target.mClVipHeadView = null;
    target.videoView = null;

    // Listeners are removed through the saved views rather than the target's fields, because those
    // fields were nulled just above and iv_close never had one.
    viewIcBack.setOnClickListener(null);
    viewIcBack = null;
    viewClCenterProduct.setOnClickListener(null);
    viewClCenterProduct = null;
    viewClLeftProduct.setOnClickListener(null);
    viewClLeftProduct = null;
    viewClRightProduct.setOnClickListener(null);
    viewClRightProduct = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
