/*
 * Binds a SignatureCheckDialog to its layout: the tips text and the Google Play text are each
 * looked up once in source, cast to AppCompatTextView for the dialog's fields, and given a
 * debounced click listener that calls the dialog's onViewClicked with the clicked view. unbind
 * nulls both fields, removes both listeners and drops target, so it can run only once; a second
 * call throws IllegalStateException.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class SignatureCheckDialog_ViewBinding implements Unbinder {
  private SignatureCheckDialog target;

  private View viewTvTips;

  private View viewTvGooglePlay;

  @UiThread
  public SignatureCheckDialog_ViewBinding(final SignatureCheckDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field and method in its
    // message.
    view = Utils.findRequiredView(source, R.id.tv_tips, "field 'tvTips' and method 'onViewClicked'");
    target.tvTips = Utils.castView(view, R.id.tv_tips, "field 'tvTips'", AppCompatTextView.class);
    viewTvTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_google_play, "field 'tvGooglePlay' and method 'onViewClicked'");
    target.tvGooglePlay = Utils.castView(view, R.id.tv_google_play, "field 'tvGooglePlay'", AppCompatTextView.class);
    viewTvGooglePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignatureCheckDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.tvGooglePlay = null;

    // Listeners are removed so the text views no longer refer back to the dialog.
    viewTvTips.setOnClickListener(null);
    viewTvTips = null;
    viewTvGooglePlay.setOnClickListener(null);
    viewTvGooglePlay = null;
  }
}
