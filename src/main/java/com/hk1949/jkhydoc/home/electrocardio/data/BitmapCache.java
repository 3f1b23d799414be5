/*
 * Keeps at most six bitmaps keyed by integer and evicts the earliest-added key when full. indexs
 * keeps the insertion order and cachedMap holds the bitmaps, so every add or eviction must change
 * both together.
 */
package com.hk1949.jkhydoc.home.electrocardio.data;

import android.graphics.Bitmap;

import com.hk1949.jkhydoc.utils.Logger;

import java.util.HashMap;
import java.util.LinkedList;

public class BitmapCache {
    private static final int maxCount = 6;
    LinkedList<Integer> indexs = new LinkedList<>();
    HashMap<Integer, Bitmap> cachedMap = new HashMap<>(6);

    public void clear(){
        cachedMap.clear();
        indexs.clear();
    }

    public void put(Integer key, Bitmap value) {
        if (cachedMap.containsKey(key)) {
            cachedMap.put(key, value);
            return;
        }
        // Replacing an existing key returned above without touching indexs, so that key keeps its
        // old age; e.g. after keys 1 to 6 are added, putting 7 drops key 1.
        if (cachedMap.size() == maxCount) {
            cachedMap.remove(indexs.getFirst());
            indexs.removeFirst();
            Logger.e("key " + key + " 已移除缓存");
        }
        Logger.e("key " + key + " 已加入缓存中 内存:" + value.getRowBytes() * value.getHeight());
        indexs.add(key);
        cachedMap.put(key, value);
    }

    public Bitmap get(Integer key) {
        return cachedMap.get(key);
    }
}
