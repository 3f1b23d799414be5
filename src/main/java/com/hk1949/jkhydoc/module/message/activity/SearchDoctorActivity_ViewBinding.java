/*
 * Binds SearchDoctorActivity's six view fields to views found in the given source, and clears them
 * again on unbind. The constructor does every lookup at once, so binding fails as soon as any
 * required view is missing.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class SearchDoctorActivity_ViewBinding<T extends SearchDoctorActivity> implements Unbinder {
  protected T target;

  public SearchDoctorActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is not in the layout or the view is not of the requested class,
    // so the layout and the field types must match.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.etSearchContent = finder.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
    target.ivSearch = finder.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.rlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.lvSearchDoctor = finder.findRequiredViewAsType(source, R.id.lv_search_doctor, "field 'lvSearchDoctor'", SwipeMenuListView.class);
    target.laySearchNobody = finder.findRequiredViewAsType(source, R.id.lay_search_nobody, "field 'laySearchNobody'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end of the first unbind, so a second call throws here instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.etSearchContent = null;
    target.ivSearch = null;
    target.rlSearch = null;
    target.lvSearchDoctor = null;
    target.laySearchNobody = null;

    this.target = null;
  }
}
