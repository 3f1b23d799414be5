/*
 * Wires NewMyTeamActivity to its layout. The constructor finds each required view, casts it into
 * the matching field of the target, and connects both buttons to onViewClicked through debouncing
 * listeners. unbind undoes this by setting the fields to null and detaching the two listeners, and
 * it can be called only once.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class NewMyTeamActivity_ViewBinding<T extends NewMyTeamActivity>
        implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener from the exit button.
     */
    private View view2131755807;

    /**
     * Kept so that unbind can remove the click listener from the add button.
     */
    private View view2131755808;

    public NewMyTeamActivity_ViewBinding(final T target, Finder finder,
                                         Object source) {
        this.target = target;

        target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title,
                "field 'ctTitle'", CommonTitle.class);
        target.listview = finder.findRequiredViewAsType(source,
                R.id.listview, "field 'listview'",
                PullToRefreshListView.class);
        View view;
        // The exit button is first looked up as a plain view, so the same reference can be cast
        // into the field and also given a click listener.
        view = finder.findRequiredView(source, R.id.btn_exit_team,
                "field 'btnExitTeam' and method 'onViewClicked'");
        target.btnExitTeam = finder.castView(view,
                R.id.btn_exit_team, "field 'btnExitTeam'",
                Button.class);
        view2131755807 = view;
        // The debouncing listener filters rapid repeated clicks before passing them on to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layMyTeam = finder.findRequiredViewAsType(source,
                R.id.lay_my_team, "field 'layMyTeam'",
                LinearLayout.class);
        view = finder.findRequiredView(source, R.id.btn_add,
                "field 'btnAdd' and method 'onViewClicked'");
        target.btnAdd = finder.castView(view,
                R.id.btn_add, "field 'btnAdd'",
                Button.class);
        view2131755808 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layoutEmpty = finder.findRequiredViewAsType(source,
                R.id.layout_empty, "field 'layoutEmpty'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first call already cleared target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.ctTitle = null;
        target.listview = null;
        target.btnExitTeam = null;
        target.layMyTeam = null;
        target.btnAdd = null;
        target.layoutEmpty = null;

        // The listeners are removed so that the views no longer hold a reference back to the
        // activity.
        view2131755807.setOnClickListener(null);
        view2131755807 = null;
        view2131755808.setOnClickListener(null);
        view2131755808 = null;

        this.target = null;
    }
}
