/*
 * Wires DissolveSuccessActivity's three annotated views and its tv_back click handler, and undoes
 * all of it on unbind. The constructor looks up each view through the Finder as a required view.
 * unbind nulls the fields and detaches the listener.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class DissolveSuccessActivity_ViewBinding<T extends DissolveSuccessActivity>
  implements Unbinder
{
  protected T target;
  /**
   * Kept so that unbind can remove the click listener from the tv_back view.
   */
  private View view2131755492;

  public DissolveSuccessActivity_ViewBinding(final T target, Finder finder, Object source)
  {
    this.target = target;
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    View view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    this.view2131755492 = view;
    // The debouncing listener forwards a click to onViewClicked and drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onViewClicked();
      }
    });
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.ctTitle = null;
    target.tvBack = null;
    target.tvContent = null;
    this.view2131755492.setOnClickListener(null);
    this.view2131755492 = null;
    this.target = null;
  }
}
