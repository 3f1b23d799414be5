/*
 * Wires the six annotated view fields of MedicineDictionaryActivity. The constructor looks up each
 * id in source through the Finder and assigns the typed view to the target; unbind later sets them
 * all to null and drops the target. findRequiredViewAsType throws an exception naming the field,
 * taken from the description string, when a view is missing or has the wrong type. A second call
 * to unbind throws IllegalStateException because target is already null.
 */
package com.hk1949.jkhydoc.home.prescription.medicine.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class MedicineDictionaryActivity_ViewBinding<T extends MedicineDictionaryActivity> implements Unbinder {
  protected T target;

  public MedicineDictionaryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.tabIndicator = finder.findRequiredViewAsType(source, R.id.tab_indicator, "field 'tabIndicator'", TabLayout.class);
    target.foodListPager = finder.findRequiredViewAsType(source, R.id.foodListPager, "field 'foodListPager'", ViewPager.class);
    target.etSearchContent = finder.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
    target.ivSearch = finder.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.rlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.tabIndicator = null;
    target.foodListPager = null;
    target.etSearchContent = null;
    target.ivSearch = null;
    target.rlSearch = null;

    // Clearing target releases the activity reference and makes the repeated-call check above fire
    // on any later unbind.
    this.target = null;
  }
}
