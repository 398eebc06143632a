/*
 * Holds an id and a class name; parse returns null for every input and reads nothing from the JSON
 * object.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class WMSCClass implements Serializable {
	private static final long serialVersionUID = 731598719775055455L;
	public String id;
	public String class_name;
	
	public static List<WMSCClass> parse(JSONObject jo)
			throws MyException {
		return null;
	}
}
