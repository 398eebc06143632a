package com.elbeto.common.poi.bean;

import java.util.List;

/**
 * A city of area.json with its districts. sortLetters is not in the file: the city list sets it
 * to the section the row belongs to, a capital letter or "#", and the header rows carry "0"
 * (located city), "1" (hot cities) or "2" (all cities).
 */
public class CityBean {

	private String area_id;
	private String area_name;
	private String parent_id;
	private String sort;
	private List<CountyBean> area;// 区县
	private String sortLetters;

	public CityBean(String area_name, String sortLetters) {
		this.area_name = area_name;
		this.sortLetters = sortLetters;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public List<CountyBean> getArea() {
		return area;
	}

	public void setArea(List<CountyBean> area) {
		this.area = area;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
