package com.elbeto.jhstore.activity.location;

/**
 * A city as sorted by LocationActivity's comparator: by the first letter of its pinyin.
 */
public class City {

	private String pinyi;// 城市名的拼音

	public String getPinyi() {
		return pinyi;
	}
}
