/*
 * Serializable holder for one message entry's time, text and from value, filled by ShMsgInfo.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

public class ShMsgItemModel implements Serializable {
	private static final long serialVersionUID = 6500127292549199572L;
	public String create_time;
	public String message;
	public String from;
}
