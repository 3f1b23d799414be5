/*
 * Orders cities by their pinyin key, with "@" sorting before every other key and "#" after every
 * other key.
 */
package com.hk1949.sortlistview;

import com.hk1949.jkhydoc.bean.City;

import java.util.Comparator;

public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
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
