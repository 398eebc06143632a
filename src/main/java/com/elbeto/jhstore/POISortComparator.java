/*
 * Orders POIsearchBean objects by ascending locations, taken as the difference of the two ints.
 */
package com.elbeto.jhstore;

import com.elbeto.common.poi.bean.POIsearchBean;

import java.util.Comparator;

public class POISortComparator implements Comparator {
	
	@Override
    public int compare(Object lhs, Object rhs) {  
		POIsearchBean poi=(POIsearchBean)lhs;
		POIsearchBean poi2=(POIsearchBean)rhs;
		return poi.locations-poi2.locations;
    }
}
