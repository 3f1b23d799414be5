/*
 * Fills the activity's title bar and list fields from the source through the Finder, whose
 * required lookups fail when either view id is missing or has the wrong type. unbind clears both
 * fields again.
 */
package com.hk1949.jkhydoc.home.questionnaire.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NoScrollListView;

public class AllQuestionnaireActivity_ViewBinding<T extends AllQuestionnaireActivity> implements Unbinder {
  protected T target;

  public AllQuestionnaireActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvAllQuestion = finder.findRequiredViewAsType(source, R.id.lv_all_question, "field 'lvAllQuestion'", NoScrollListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvAllQuestion = null;

    this.target = null;
  }
}
