package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

// Generated code from Butter Knife. Do not modify!
public class BFDataAnalysisActivity_ViewBinding<T extends BFDataAnalysisActivity> implements Unbinder {
  protected T target;

  private View viewTvLog;

  private View viewTvChart;

  private View viewTvReport;

  public BFDataAnalysisActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.commonTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'commonTitle'", CommonTitle.class);
    view = finder.findRequiredView(source, R.id.tv_log, "field 'tvLog' and method 'onClick'");
    target.tvLog = finder.castView(view, R.id.tv_log, "field 'tvLog'", TextView.class);
    viewTvLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_chart, "field 'tvChart' and method 'onClick'");
    target.tvChart = finder.castView(view, R.id.tv_chart, "field 'tvChart'", TextView.class);
    viewTvChart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_report, "field 'tvReport' and method 'onClick'");
    target.tvReport = finder.castView(view, R.id.tv_report, "field 'tvReport'", TextView.class);
    viewTvReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabframe = finder.findRequiredViewAsType(source, R.id.tabframe, "field 'tabframe'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonTitle = null;
    target.tvLog = null;
    target.tvChart = null;
    target.tvReport = null;
    target.tabframe = null;

    viewTvLog.setOnClickListener(null);
    viewTvLog = null;
    viewTvChart.setOnClickListener(null);
    viewTvChart = null;
    viewTvReport.setOnClickListener(null);
    viewTvReport = null;

    this.target = null;
  }
}
