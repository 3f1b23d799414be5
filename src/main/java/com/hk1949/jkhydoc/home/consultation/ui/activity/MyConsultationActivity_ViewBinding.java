/*
 * Binds MyConsultationActivity's views through Butter Knife. The constructor looks up each
 * required view in source and stores it in the target's field. For six of these views it also
 * attaches a debouncing click listener that forwards to target.onViewClicked. unbind reverses all
 * of this: it clears the target's fields, detaches the listeners and drops the target. unbind may
 * be called only once.
 */
package com.hk1949.jkhydoc.home.consultation.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

// Generated code from Butter Knife. Do not modify!
public class MyConsultationActivity_ViewBinding<T extends MyConsultationActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind, which is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * The @OnClick ids 2131755726-2131755731 are those of lay_gonggao and the five tool rows in the R
   * build the activity was compiled against; they are bound here through their R.id names.
   */
  private View view2131755726;

  /**
   * Each of these fields keeps a clickable view so that unbind can remove its listener after the
   * target's field has been nulled.
   */
  private View view2131755727;

  private View view2131755728;

  private View view2131755729;

  private View view2131755730;

  private View view2131755731;

  public MyConsultationActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or is not of the given class, so the
    // layout and field types must match; the description string appears in that error.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    // A view that gets a click handler is first fetched as a plain View, kept in a field for
    // unbind, and only then cast for the target's field.
    view = finder.findRequiredView(source, R.id.lay_gonggao, "field 'layGonggao' and method 'onViewClicked'");
    target.layGonggao = finder.castView(view, R.id.lay_gonggao, "field 'layGonggao'", LinearLayout.class);
    view2131755726 = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a rapid
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six rows share one handler, which receives the clicked view p0 and can branch on its
        // id.
        target.onViewClicked(p0);
      }
    });
    target.tvGonggao = finder.findRequiredViewAsType(source, R.id.tv_gonggao, "field 'tvGonggao'", TextView.class);
    // tv_gonggao and lay_chat get fields only, with no click listener.
    target.layChat = finder.findRequiredViewAsType(source, R.id.lay_chat, "field 'layChat'", FrameLayout.class);
    view = finder.findRequiredView(source, R.id.layout_questionnaire, "field 'layoutQuestionnaire' and method 'onViewClicked'");
    target.layoutQuestionnaire = finder.castView(view, R.id.layout_questionnaire, "field 'layoutQuestionnaire'", LinearLayout.class);
    view2131755727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_group_sent, "field 'layoutGroupSent' and method 'onViewClicked'");
    target.layoutGroupSent = finder.castView(view, R.id.layout_group_sent, "field 'layoutGroupSent'", LinearLayout.class);
    view2131755728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_health_education, "field 'layoutHealthEducation' and method 'onViewClicked'");
    target.layoutHealthEducation = finder.castView(view, R.id.layout_health_education, "field 'layoutHealthEducation'", LinearLayout.class);
    view2131755729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_follow_plan, "field 'layoutFollowPlan' and method 'onViewClicked'");
    target.layoutFollowPlan = finder.castView(view, R.id.layout_follow_plan, "field 'layoutFollowPlan'", LinearLayout.class);
    view2131755730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_reminders, "field 'layoutReminders' and method 'onViewClicked'");
    target.layoutReminders = finder.castView(view, R.id.layout_reminders, "field 'layoutReminders'", LinearLayout.class);
    view2131755731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first unbind set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields means the activity no longer holds its views after unbinding.
    target.ctTitle = null;
    target.layGonggao = null;
    target.tvGonggao = null;
    target.layChat = null;
    target.layoutQuestionnaire = null;
    target.layoutGroupSent = null;
    target.layoutHealthEducation = null;
    target.layoutFollowPlan = null;
    target.layoutReminders = null;

    // Removing each listener breaks the link from the view back to the target that the anonymous
    // listener holds.
    view2131755726.setOnClickListener(null);
    view2131755726 = null;
    view2131755727.setOnClickListener(null);
    view2131755727 = null;
    view2131755728.setOnClickListener(null);
    view2131755728 = null;
    view2131755729.setOnClickListener(null);
    view2131755729 = null;
    view2131755730.setOnClickListener(null);
    view2131755730 = null;
    view2131755731.setOnClickListener(null);
    view2131755731 = null;

    // Set last, so that the guard above catches any repeated call.
    this.target = null;
  }
}
