/*
 * Serializable holder for one specification entry. SpecificDetail.parse fills id, name, type and
 * value, splitting value on commas.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

public class Specific implements Serializable {
	
	private static final long serialVersionUID = -7905707405955640494L;
	public String name;
	public String type;
	public String[] value;
	public String id;
	public String[] spec_str;

}
