/*
 * Orders drugs by pinyin key: equal keys give 0, "@" comes first, "#" comes last, and any other
 * keys fall back to String.compareTo.
 */
package com.hk1949.sortlistview;

import com.hk1949.jkhydoc.discovery.data.bean.DrugBean;

import java.util.Comparator;

public class PinyinComparator2 implements Comparator<DrugBean> {

	@Override
	public int compare(DrugBean o1, DrugBean o2) {
		if (o1.getPinyin().equals(o2.getPinyin())) {
			return 0;
		} else if (o1.getPinyin().equals("@") || o2.getPinyin().equals("#")) {
			return -1;
		} else if (o1.getPinyin().equals("#") || o2.getPinyin().equals("@")) {
			return 1;
		} else {
			return o1.getPinyin().compareTo(o2.getPinyin());
		}
	}

}
