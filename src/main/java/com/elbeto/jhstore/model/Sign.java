/*
 * Serializable holder pairing an int value with behavior and datetime strings; no parsing code is
 * attached.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

public class Sign implements Serializable {
    private static	final long serialVersionUID = 215060841032365067L;
	
	public int value;
	public String behavior;
	public String datetime;

}
