/*
 * Looks up the activity's three annotated views by id, assigns them to its fields and routes
 * clicks on the add-group layout to onViewClicked; unbind clears those fields and that listener.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

@SuppressWarnings("unchecked")
public class PatientManageActivity_ViewBinding<T extends PatientManageActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still remove the click listener after the activity's field is cleared.
   */
  private View view2131755845;

  public PatientManageActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    view = finder.findRequiredView(source, R.id.layout_add_group, "field 'layoutAddGroup' and method 'onViewClicked'");
    target.layoutAddGroup = finder.castView(view, R.id.layout_add_group, "field 'layoutAddGroup'", RelativeLayout.class);
    view2131755845 = view;
    // ButterKnife's debouncing listener ignores a click that arrives while a previous one is still
    // being handled, so one tap cannot open the add screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.layoutAddGroup = null;
    target.listview = null;

    view2131755845.setOnClickListener(null);
    view2131755845 = null;

    this.target = null;
  }
}
