/*
 * Holds an id, a name, an image and a ChannelClass list; parse returns null for every input
 * without reading the JSON object.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class YBSCModule implements Serializable {
	private static final long serialVersionUID = -7423234485442332522L;
	public String id;
	public String name;
	public String img;
	
	public List<ChannelClass> list;

	public static List<YBSCModule> parse(JSONObject jo) throws MyException {
		return null;
	}
}
