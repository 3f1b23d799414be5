/*
 * Fills the fragment's search box and search icon fields from the source by id and type, and sets
 * them back to null on unbind.
 */
package com.hk1949.jkhydoc.discovery.ui.fragment;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.EmojiEditText;

public class DiscoveryProjectRead01Fragment_ViewBinding<T extends DiscoveryProjectRead01Fragment> implements Unbinder {
  protected T target;

  public DiscoveryProjectRead01Fragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Both lookups are required; the quoted field name identifies which view was missing or of the
    // wrong type.
    target.etSearchContent = finder.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EmojiEditText.class);
    target.ivSearch = finder.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearchContent = null;
    target.ivSearch = null;

    this.target = null;
  }
}
