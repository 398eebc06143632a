/*
 * Holds one cart group: a channel, its channelName and the CarShop entries grouped under it.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;
import java.util.List;

public class CarChannel implements Serializable{
	private static final long serialVersionUID = 9210158746034607972L;
	public String channel;
	public String channelName;
	public List<CarShop> shopList;
}
