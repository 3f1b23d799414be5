/*
 * Looks up the questionnaire screen's views in a source through the Finder and stores them in the
 * target activity's fields. Clicks on the questionnaire layout and on the add text both go to the
 * activity's onViewClicked. unbind clears those fields and detaches both listeners, and it can run
 * only once, because a second call finds target null and throws IllegalStateException.
 */
package com.hk1949.jkhydoc.home.questionnaire.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NoScrollListView;

public class MyQuestionnaireActivity_ViewBinding<T extends MyQuestionnaireActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still reach the questionnaire layout to drop its listener after
   * target.layoutQuestionnaire has been set to null.
   */
  private View view2131755726;

  private View view2131755736;

  public MyQuestionnaireActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    // One lookup serves both the field and the click handler, so the same View is cast, stored and
    // given the listener.
    View view = finder.findRequiredView(source, R.id.layout_questionnaire, "field 'layoutQuestionnaire' and method 'onViewClicked'");
    target.layoutQuestionnaire = finder.castView(view, R.id.layout_questionnaire, "field 'layoutQuestionnaire'", RelativeLayout.class);
    view2131755726 = view;
    // DebouncingOnClickListener passes clicks on to doClick and filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvMyQuestion = finder.findRequiredViewAsType(source, R.id.lv_my_question, "field 'lvMyQuestion'", NoScrollListView.class);
    view = finder.findRequiredView(source, R.id.tv_add_questionnaire, "field 'tvAddQuestionnaire' and method 'onViewClicked'");
    target.tvAddQuestionnaire = finder.castView(view, R.id.tv_add_questionnaire, "field 'tvAddQuestionnaire'", TextView.class);
    view2131755736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layNoQuestionnaire = finder.findRequiredViewAsType(source, R.id.lay_no_questionnaire, "field 'layNoQuestionnaire'", LinearLayout.class);
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.layoutQuestionnaire = null;
    target.lvMyQuestion = null;
    target.tvAddQuestionnaire = null;
    target.layNoQuestionnaire = null;

    // The listener is removed through the saved view because the target's field was already nulled
    // above.
    view2131755726.setOnClickListener(null);
    view2131755726 = null;
    view2131755736.setOnClickListener(null);
    view2131755736 = null;

    this.target = null;
  }
}
