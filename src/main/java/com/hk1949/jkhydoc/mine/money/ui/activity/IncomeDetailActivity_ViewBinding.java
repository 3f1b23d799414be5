/*
 * Fills IncomeDetailActivity's three @BindView fields by id from the source, and
 * findRequiredViewAsType fails when a view is absent or of the wrong type. unbind later clears the
 * fields and drops the target reference.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class IncomeDetailActivity_ViewBinding<T extends IncomeDetailActivity> implements Unbinder {
    protected T target;

    public IncomeDetailActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
        target.tvTotalMoney = finder.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
        target.lvIncome = finder.findRequiredViewAsType(source, R.id.lv_income, "field 'lvIncome'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ctTitle = null;
        target.tvTotalMoney = null;
        target.lvIncome = null;

        this.target = null;
    }
}
