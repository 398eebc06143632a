/*
 * Plain holder for one cart line; every value is a string except the int quantity num and
 * isSelected, which defaults to false, and no parsing code lives here.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

public class CarProduct implements Serializable{
	private static final long serialVersionUID = 1112491224109875274L;
	public String id;// 库存ID
	public String goods_no;// "0404",
	public String goods_img;
	public String spec_array;// "{\"1\":[1,2,3]}",
	public String spec_value;// "[]",
	public String goods_name;// "测试100",
	public String sell_price;// "80.00",
	public String channel;// "spike",
	public String modify_time;
	public String create_time;
	public String goods_id;// "4",
	public int num;// "2",
	public String store_num;// "30"
	public String shopId;
	public String shopName;
	
	public boolean isSelected;
}
