/*
 * Connects WorksInfoActivity's annotated view fields to the views in a given hierarchy and routes
 * clicks on the back icon to its onViewClicked. The constructor looks up every id with the
 * findRequired helpers, which fail when an id is absent or the view has a different type. unbind
 * reverses all of this exactly once: it nulls the fields and detaches the click listener.
 */
package com.sysalor.okcut.activity.works;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;

public class WorksInfoActivity_ViewBinding implements Unbinder {
  private WorksInfoActivity target;

  /**
   * Kept so that unbind can detach the listener even after target.ivBack has been cleared.
   */
  private View ivBackClickView;

  @UiThread
  public WorksInfoActivity_ViewBinding(final WorksInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
    ivBackClickView = view;
    // The debouncing listener keeps rapid repeated taps from each reaching onViewClicked, which
    // would otherwise call finish more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name_activity_works_info, "field 'tvName'", AppCompatTextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type_activity_works_info, "field 'tvType'", AppCompatTextView.class);
    target.tvFolder = Utils.findRequiredViewAsType(source, R.id.tv_folder_activity_works_info, "field 'tvFolder'", AppCompatTextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date_activity_works_info, "field 'tvDate'", AppCompatTextView.class);
    target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution_activity_works_info, "field 'tvResolution'", AppCompatTextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size_activity_works_info, "field 'tvSize'", AppCompatTextView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path_activity_works_info, "field 'tvPath'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksInfoActivity target = this.target;
    // unbind may be called only once; clearing target first makes any second call throw instead of
    // touching a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.tvName = null;
    target.tvType = null;
    target.tvFolder = null;
    target.tvDate = null;
    target.tvResolution = null;
    target.tvSize = null;
    target.tvPath = null;

    // This step runs after the fields are nulled and goes through the saved view reference, since
    // target.ivBack no longer points at it.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
  }
}
