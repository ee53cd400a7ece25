/*
 * Binds GalleryActivity's views from its layout. Each required view found by id goes into the
 * matching activity field. The back and menu buttons get debouncing listeners that forward to
 * onViewClicked, which switches on the view id. unbind nulls those fields, detaches both listeners
 * and throws if it is run twice.
 */
package com.sysalor.okcut.activity.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.MaskImageView;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  private View backView;

  /**
   * The menu button has no field on the activity, so this reference is the only handle unbind has
   * for removing its listener.
   */
  private View menuView;

  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.iv_back, "field 'mBack'", MaskImageView.class);
    backView = view;
    // ButterKnife's debouncing listener ignores a click that lands before the previous click has
    // finished being handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mtvGallery = Utils.findRequiredViewAsType(source, R.id.tv_activity_gallery, "field 'mtvGallery'", AppCompatTextView.class);
    target.tvPhotoMsg = Utils.findRequiredViewAsType(source, R.id.tv_photo_msg, "field 'tvPhotoMsg'", AppCompatTextView.class);
    target.rvImageActivityGallery = Utils.findRequiredViewAsType(source, R.id.rv_image_activity_gallery, "field 'rvImageActivityGallery'", RecyclerView.class);
    target.rlAdBanner = Utils.findRequiredViewAsType(source, R.id.rl_ad_banner, "field 'rlAdBanner'", RelativeLayout.class);
    target.flFolderContent = Utils.findRequiredViewAsType(source, R.id.fl_folder_content, "field 'flFolderContent'", LinearLayout.class);
    // Looked up without a cast because only its click is bound, not a field.
    view = Utils.findRequiredView(source, R.id.iv_menu_gallery, "method 'onViewClicked'");
    menuView = view;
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
    GalleryActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.mBack = null;
    target.mtvGallery = null;
    target.tvPhotoMsg = null;
    target.rvImageActivityGallery = null;
    target.rlAdBanner = null;
    target.flFolderContent = null;

    backView.setOnClickListener(null);
    backView = null;
    menuView.setOnClickListener(null);
    menuView = null;
  }
}
