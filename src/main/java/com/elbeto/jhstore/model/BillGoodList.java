/*
 * Plain holder for one goods line of an order; Bill.parse fills only some of its fields, and
 * isSelected starts false and is never read from JSON.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

public class BillGoodList implements Serializable {
	
	private static final long serialVersionUID = -5497263152340206134L;
	
	public String goods_id;
	public String goods_num;

	
	public String rec_id;// "13",
	public String goods_name;
	public String product_name;
	public String goods_array;// "{1:22}",
	public String goods_nums;
	public String goods_image;
	public String img;

	public String goods_price;// "1.00",
	public String store_id;// "1",
	public String goods_fee_price;
	
	public boolean isSelected = false;
}
