/*
 * Connects Certification3Activity's annotated fields to its views, wires two click handlers, and
 * undoes all of it on unbind. The constructor looks up each view by id in source through the
 * Finder, casts it to the field's type and assigns it to target. lay_papers and btn_commit_message
 * also get a debouncing listener that calls onViewClicked. unbind may run at most once, after
 * construction.
 */
package com.hk1949.jkhydoc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class Certification3Activity_ViewBinding<T extends Certification3Activity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listeners after the target's fields are nulled.
   */
  private View layPapersView;

  private View btnCommitMessageView;

  public Certification3Activity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and, for clickable views, the method bound to that
    // view.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.ivPapers = finder.findRequiredViewAsType(source, R.id.iv_papers, "field 'ivPapers'", ImageView.class);
    view = finder.findRequiredView(source, R.id.lay_papers, "field 'layPapers' and method 'onViewClicked'");
    target.layPapers = finder.castView(view, R.id.lay_papers, "field 'layPapers'", LinearLayout.class);
    layPapersView = view;
    // Clicks on lay_papers and on the commit button both go to the same onViewClicked, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_commit_message, "field 'btnCommitMessage' and method 'onViewClicked'");
    target.btnCommitMessage = finder.castView(view, R.id.btn_commit_message, "field 'btnCommitMessage'", Button.class);
    btnCommitMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSeftIntroduction = finder.findRequiredViewAsType(source, R.id.et_seft_introduction, "field 'etSeftIntroduction'", EditText.class);
    target.layoutZhengjian1 = finder.findRequiredViewAsType(source, R.id.layout_zhengjian_1, "field 'layoutZhengjian1'", RelativeLayout.class);
    target.ivZhengjian = finder.findRequiredViewAsType(source, R.id.iv_zhengjian, "field 'ivZhengjian'", ImageView.class);
    target.ivDeleteZhengjian = finder.findRequiredViewAsType(source, R.id.iv_delete_zhengjian, "field 'ivDeleteZhengjian'", ImageView.class);
    target.layoutZhengjian2 = finder.findRequiredViewAsType(source, R.id.layout_zhengjian_2, "field 'layoutZhengjian2'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.ivPapers = null;
    target.layPapers = null;
    target.btnCommitMessage = null;
    target.etSeftIntroduction = null;
    target.layoutZhengjian1 = null;
    target.ivZhengjian = null;
    target.ivDeleteZhengjian = null;
    target.layoutZhengjian2 = null;

    // The anonymous listeners reference target, so clearing them and the saved views ends every
    // link this binding keeps to it.
    layPapersView.setOnClickListener(null);
    layPapersView = null;
    btnCommitMessageView.setOnClickListener(null);
    btnCommitMessageView = null;

    this.target = null;
  }
}
