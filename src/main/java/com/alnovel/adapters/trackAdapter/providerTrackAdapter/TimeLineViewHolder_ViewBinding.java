/*
 * Fills a TimeLineViewHolder's view fields by looking up each id in the given row view, and clears
 * them again on unbind. The constructor does all lookups once, and unbind may be called only once
 * per instance.
 */
package com.alnovel.adapters.trackAdapter.providerTrackAdapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnovel.R;
import com.github.vipulasri.timelineview.TimelineView;

public class TimeLineViewHolder_ViewBinding implements Unbinder {
  private TimeLineViewHolder target;

  @UiThread
  public TimeLineViewHolder_ViewBinding(TimeLineViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not the requested class.
    // The quoted string names the field in that error.
    target.mservices = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'mDate'", TextView.class);
    target.order = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'order'", TextView.class);
    target.mMessagedetail = Utils.findRequiredViewAsType(source, R.id.tv_orderdetai, "field 'mMessage'", TextView.class);
    target.time_marker = Utils.findRequiredViewAsType(source, R.id.time_marker, "field 'mTimelineView'", TimelineView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeLineViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mservices = null;
    target.mMessagedetail = null;
    target.time_marker = null;
  }
}
