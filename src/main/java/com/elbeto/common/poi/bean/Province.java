package com.elbeto.common.poi.bean;

import java.util.List;

/**
 * Root of area.json as read with Gson: the cities sit in "data".
 */
public class Province {

	private List<CityBean> data;

	public List<CityBean> getData() {
		return data;
	}
}
