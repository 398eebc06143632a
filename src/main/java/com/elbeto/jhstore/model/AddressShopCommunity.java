/*
 * Serializable record of one village entry, filled by AddressShop.parse from a shop's "village"
 * array.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

public class AddressShopCommunity implements Serializable {

	private static final long serialVersionUID = -7632086566127519508L;
	public String id;
	public String shop_id;
	public String village;

}
