/*
 * Hands a DiscomfortActivity to a new DiscomfortActivity_ViewBinding, which looks up its views and
 * returns the unbinder.
 */
package com.hk1949.jkhydoc.home.discomfort;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscomfortActivity_ViewBinder implements ViewBinder<DiscomfortActivity> {
    @Override
    public Unbinder bind(Finder finder, DiscomfortActivity target, Object source) {
        return new DiscomfortActivity_ViewBinding<>(target, finder, source);
    }
}
