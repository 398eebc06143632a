package com.elbeto.common.poi.bean;

/**
 * A district (区县) inside a city of area.json.
 */
public class CountyBean {

	private String area_name;

	public String getArea_name() {
		return area_name;
	}
}
