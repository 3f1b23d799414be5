/*
 * Empty support-library Fragment with no members or behaviour.
 */
package com.hk1949.jkhydoc.home.order.weight;

import android.support.v4.app.Fragment;

public class HeightCompareFragment extends Fragment {
}
