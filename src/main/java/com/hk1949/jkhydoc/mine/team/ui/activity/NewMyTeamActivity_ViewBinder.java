/*
 * Gives ButterKnife a binder for NewMyTeamActivity: bind creates a NewMyTeamActivity_ViewBinding,
 * which looks up the views and attaches the listeners at once, and returns it as the Unbinder.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewMyTeamActivity_ViewBinder
        implements ViewBinder<NewMyTeamActivity> {
    @Override
    public Unbinder bind(Finder finder, NewMyTeamActivity target,
                         Object source) {
        return new NewMyTeamActivity_ViewBinding<>(target, finder, source);
    }
}
