package com.hk1949.jkhydoc.home.order.loadingfollowup.business.process;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 可更新的集合：加入与已有元素相等（equals）的元素时，用新元素替换旧元素（位置不变），
 * 而不是像 HashSet 那样保留旧元素。按首次加入的顺序遍历。
 */
public class UpdateHashSet<E> extends AbstractSet<E> {
    private final LinkedHashMap<E, E> map = new LinkedHashMap<>();

    public UpdateHashSet() {
    }

    public UpdateHashSet(Collection<? extends E> c) {
        addAll(c);
    }

    /**
     * @return 集合中原来没有相等的元素时为 true
     */
    @Override
    public boolean add(E e) {
        return map.put(e, e) == null;
    }

    @Override
    public boolean contains(Object o) {
        return map.containsKey(o);
    }

    @Override
    public boolean remove(Object o) {
        return map.remove(o) != null;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Iterator<E> iterator() {
        return map.values().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
