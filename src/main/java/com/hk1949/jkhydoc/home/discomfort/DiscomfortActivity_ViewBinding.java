/*
 * Assigns the activity's three annotated view fields from the source through the Finder, and
 * clears them again on unbind. The target reference is kept so that unbind can tell whether it has
 * already run.
 */
package com.hk1949.jkhydoc.home.discomfort;

import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class DiscomfortActivity_ViewBinding <T extends DiscomfortActivity> implements Unbinder{
    protected T target;

    public DiscomfortActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The quoted field description labels the error that is raised when a required view is
        // missing or has another type.
        target.ctTitle = finder.findRequiredViewAsType(source,R.id.ct_title,"field 'ctTitle'", CommonTitle.class);
        target.listview = finder.findRequiredViewAsType(source,R.id.listview,"field 'listview'", ExpandableListView.class);
        target.layNoDiscomfort = finder.findRequiredViewAsType(source,R.id.lay_no_discomfort,"field 'layNoDiscomfort'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ctTitle = null;
        target.listview = null;
        target.layNoDiscomfort = null;

        this.target = null;
    }
}
