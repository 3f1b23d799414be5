/*
 * Process-wide store of examination items held in one static set, shared by all callers until
 * clear is called. addAdd merges a list into it and getAll returns a new list built from it; both
 * log the current contents, one line per item, under the "O_O" tag.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.business.process;

import android.util.Log;

import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhysicalDataHolder {

    /**
     * Membership follows DictPhysicalItem equality on group code plus item code.
     */
    private static Set<DictPhysicalItem> dictPhysicalItems = new UpdateHashSet<>();

    public static void addAdd(List<DictPhysicalItem> items) {
        if (items != null) {
            dictPhysicalItems.addAll(items);
            print();
        }
    }

    public static List<DictPhysicalItem> getAll() {
        print();
        return new ArrayList<>(dictPhysicalItems);
    }

    public static void clear() {
        dictPhysicalItems.clear();
    }

    private static void print() {
        Log.i("O_O", "--------------------------------------------------");
        for (DictPhysicalItem d : dictPhysicalItems) {
            Log.i("O_O", "    " + d.toString());
        }
    }

}
