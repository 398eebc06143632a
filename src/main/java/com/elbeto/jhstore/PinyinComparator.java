package com.elbeto.jhstore;

import com.elbeto.common.poi.bean.CityBean;

import java.util.Comparator;

/**
 * Orders cities by their sort letters, A to Z, with the "#" group (names that do not start with a
 * letter) after all letters.
 */
public class PinyinComparator implements Comparator<CityBean> {

	@Override
	public int compare(CityBean lhs, CityBean rhs) {
		String a = lhs.getSortLetters();
		String b = rhs.getSortLetters();
		boolean aOther = "#".equals(a);
		boolean bOther = "#".equals(b);
		if (aOther && bOther) {
			return 0;
		} else if (aOther) {
			return 1;
		} else if (bOther) {
			return -1;
		}
		return a.compareTo(b);
	}
}
