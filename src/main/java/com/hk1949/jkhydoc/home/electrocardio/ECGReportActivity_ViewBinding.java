/*
 * Butter Knife binding for ECGReportActivity. The constructor looks up each required view in
 * source and assigns it to the matching activity field, and unbind clears those same fields.
 * Binding must happen before the activity touches any of these fields, and unbind can succeed only
 * once.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGBackgroudView2;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGHeartRateView;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGRRView;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGStandardView2;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * Holds the bound activity until unbind, whose null check uses this reference to detect a second
 * call.
 */
public class ECGReportActivity_ViewBinding<T extends ECGReportActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails at bind time if an id is missing from the layout or the view is
   * not of the stated class; the quoted string names the field in that error. Some fields differ
   * from their ids: for example, rrView goes to mECGRRView and heartRateView to mECGHeartRateView.
   */
  public ECGReportActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.commonTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'commonTitle'", CommonTitle.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvAge = finder.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
    target.tvSex = finder.findRequiredViewAsType(source, R.id.tvSex, "field 'tvSex'", TextView.class);
    target.ecgStandardView1 = finder.findRequiredViewAsType(source, R.id.ecgStandardView1, "field 'ecgStandardView1'",ECGStandardView2.class);
    target.ecgStandardView2 = finder.findRequiredViewAsType(source, R.id.ecgStandardView2, "field 'ecgStandardView2'", ECGStandardView2.class);
    target.ecgStandardView3 = finder.findRequiredViewAsType(source, R.id.ecgStandardView3, "field 'ecgStandardView3'", ECGStandardView2.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ECGBackgroudView = finder.findRequiredViewAsType(source, R.id.ECGBackgroudView, "field 'ECGBackgroudView'", ECGBackgroudView2.class);
    target.layECGFrame = finder.findRequiredViewAsType(source, R.id.layECGFrame, "field 'layECGFrame'", FrameLayout.class);
    target.tvECGDes = finder.findRequiredViewAsType(source, R.id.tvECGDes, "field 'tvECGDes'", TextView.class);
    target.tvECGSituations = finder.findRequiredViewAsType(source, R.id.tvECGSituations, "field 'tvECGSituations'",
            TextView.class);
    target.mECGRRView = finder.findRequiredViewAsType(source, R.id.rrView, "field 'mECGRRView'", ECGRRView.class);
    target.mECGHeartRateView = finder.findRequiredViewAsType(source, R.id.heartRateView, "field 'mECGHeartRateView'", ECGHeartRateView.class);
    target.lineChartHeartRate = finder.findRequiredViewAsType(source, R.id.lineChartHeartRate, "field 'lineChartHeartRate'", LineChart.class);
    target.lineChartSTHeight = finder.findRequiredViewAsType(source, R.id.lineChartSTHeight, "field 'lineChartSTHeight'", LineChart.class);
    target.layShare = finder.findRequiredViewAsType(source, R.id.layShare, "field 'layShare'", LinearLayout.class);
    target.layPart1 = finder.findRequiredViewAsType(source, R.id.layPart1, "field 'layPart1'", ViewGroup.class);
    target.layLogo = finder.findRequiredViewAsType(source, R.id.layLogo, "field 'layLogo'", ViewGroup.class);
    target.tvECGType = finder.findRequiredViewAsType(source, R.id.tvECGType, "field 'tvECGType'", TextView.class);
  }

  /**
   * Sets every field bound in the constructor back to null, so the activity no longer references
   * its views. This list must stay in step with the constructor whenever a binding is added or
   * removed.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonTitle = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvAge = null;
    target.tvSex = null;
    target.ecgStandardView1 = null;
    target.ecgStandardView2 = null;
    target.ecgStandardView3 = null;
    target.recyclerView = null;
    target.ECGBackgroudView = null;
    target.layECGFrame = null;
    target.tvECGDes = null;
    target.tvECGSituations = null;
    target.mECGRRView = null;
    target.mECGHeartRateView = null;
    target.lineChartHeartRate = null;
    target.lineChartSTHeight = null;
    target.layShare = null;
    target.layPart1 = null;
    target.layLogo = null;
    target.tvECGType = null;

    // Dropping the target makes any later unbind call throw IllegalStateException.
    this.target = null;
  }
}
