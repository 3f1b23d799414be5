/*
 * Builds the screen in code rather than from XML. A vertical LinearLayout holds a 48dp CommonTitle
 * at the top and a FrameLayout that takes the rest of the height. On first creation, the fragment
 * from getBindFragment is added to the frame.
 */
package com.hk1949.jkhydoc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 标题栏（R.id.ct_title）下放一个 Fragment 的界面，Fragment 由 getBindFragment 提供
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    public abstract Fragment getBindFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CommonTitle title = new CommonTitle(this);
        // With the id R.id.ct_title, code that looks up the title by that id finds it here, just
        // as it does in XML layouts.
        title.setId(R.id.ct_title);
        // The title's own layout fills its parent: it gets the height and colour the XML screens give their titles.
        title.setBackgroundResource(R.color.public_bule_title);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonTitle.dip2px(this, 48)));
        FrameLayout content = new FrameLayout(this);
        // The fragment manager needs this id to find the container and to restore fragments into
        // it.
        content.setId(R.id.container);
        // Height 0 with weight 1 makes the frame take all of the height left below the title.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // After recreation the fragment manager restores the earlier fragment by itself; adding
        // again would stack a second copy. getBindFragment is therefore only called on first
        // creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), getBindFragment()).commit();
        }
    }
}
