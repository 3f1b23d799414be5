/*
 * Fills the @BindView fields of a HospitalReportActivity from its layout and wires its four
 * clickable views to the activity's onClick, then undoes both in unbind. The constructor resolves
 * every view by id through the Finder. unbind nulls the same fields and removes the listeners, and
 * it can succeed only once per instance.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class HospitalReportActivity_ViewBinding<T extends HospitalReportActivity> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View laySummaryView;

  private View ivShowOrHideScrollViewView;

  private View layItemsView;

  private View ivMenuView;

  public HospitalReportActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view is not of
    // the requested type; the quoted text names the field in that error.
    target.commonTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'commonTitle'", CommonTitle.class);
    target.tvSex = finder.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.ivHead = finder.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivGender = finder.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
    target.tvHospitalName = finder.findRequiredViewAsType(source, R.id.tvHospitalName, "field 'tvHospitalName'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSummary = finder.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
    // Each clickable view is found once, cast for its field, kept for unbind, and given a listener
    // that forwards to target.onClick, which switches on the view id.
    view = finder.findRequiredView(source, R.id.laySummary, "field 'laySummary' and method 'onClick'");
    target.laySummary = finder.castView(view, R.id.laySummary, "field 'laySummary'", LinearLayout.class);
    laySummaryView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable it posts after the first
    // click has run, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivShowOrHideScrollView, "field 'ivShowOrHideScrollView' and method 'onClick'");
    target.ivShowOrHideScrollView = finder.castView(view, R.id.ivShowOrHideScrollView, "field 'ivShowOrHideScrollView'", ImageView.class);
    ivShowOrHideScrollViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layItems, "field 'layItems' and method 'onClick'");
    target.layItems = finder.castView(view, R.id.layItems, "field 'layItems'", LinearLayout.class);
    layItemsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivMenu, "field 'ivMenu' and method 'onClick'");
    target.ivMenu = finder.castView(view, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // laySummaryBottom and layItemBottom stay plain Views, since setTab only sets their background
    // colour.
    target.laySummaryBottom = finder.findRequiredView(source, R.id.laySummaryBottom, "field 'laySummaryBottom'");
    // The field tvItems is bound to the id tvItem, so a rename on either side must keep this
    // pairing.
    target.tvItems = finder.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItems'", TextView.class);
    target.layItemBottom = finder.findRequiredView(source, R.id.layItemBottom, "field 'layItemBottom'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the last step of the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonTitle = null;
    target.tvSex = null;
    target.tvAge = null;
    target.ivHead = null;
    target.tvName = null;
    target.ivGender = null;
    target.tvHospitalName = null;
    target.tvDate = null;
    target.tvSummary = null;
    target.laySummary = null;
    target.ivShowOrHideScrollView = null;
    target.layItems = null;
    target.ivMenu = null;
    target.laySummaryBottom = null;
    target.tvItems = null;
    target.layItemBottom = null;

    // Removing the listeners drops the reference to the activity that each listener holds through
    // target.
    laySummaryView.setOnClickListener(null);
    laySummaryView = null;
    ivShowOrHideScrollViewView.setOnClickListener(null);
    ivShowOrHideScrollViewView = null;
    layItemsView.setOnClickListener(null);
    layItemsView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;

    // Cleared last; this is what makes a repeated call hit the check above.
    this.target = null;
  }
}
