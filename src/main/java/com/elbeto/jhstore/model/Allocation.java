/*
 * Serializable bean of ten public fields, nine strings and an int status, with no code here that
 * fills them.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Allocation implements Serializable {

	private static final long serialVersionUID = 15774242763049288L;
	public String id;
	public String area_groupid;
	public String name;
	public String description;
	public String first_price;
	public String firstweight;
	public String secondprice;
	public String secondweight;
	public String firstprice;
	public int status;
	/**
	 * Reads nothing from json and always returns null, so callers must expect null rather than a
	 * list.
	 */
	public static List<Allocation> parse(JSONObject json) throws MyException {

		return null;
	}

}
