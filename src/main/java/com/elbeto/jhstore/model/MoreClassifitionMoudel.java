/*
 * Holds one entry of a "view more" category list and parses those entries from a JSON response.
 * MoreListParse throws MyException unless the code is 200, then maps each element of the "data"
 * array to a new instance, copying id, className and class_id as strings, keeping the server's
 * order.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生活工具箱：查看更多
 * 
 */
public class MoreClassifitionMoudel implements Serializable {

	private static final long serialVersionUID = 4873899519182361577L;
	public String id; 				// 查看更多ID
	public String className;		// 活动名称
	/**
	 * The JSON key is "class_id", with an underscore, while className uses camel case; each name
	 * must match the server's key exactly.
	 */
	public String   class_id;//第二级分类ID
	
	public static List<MoreClassifitionMoudel> MoreListParse(JSONObject jsonObject) throws MyException{
		int code = AppUtil.getJsonIntegerValue(jsonObject, "code", -1);

		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(jsonObject, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}

		List<MoreClassifitionMoudel> morelist = new ArrayList<MoreClassifitionMoudel>();
		// Declared outside the loop, but a fresh instance is assigned on each pass, so no two list
		// entries are the same object.
		MoreClassifitionMoudel mcfm;
		JSONArray jsonarr= AppUtil.getJsonArray(jsonObject, "data");
		for(int i=0;i<jsonarr.length();i++){
			mcfm = new MoreClassifitionMoudel();
			JSONObject obj = AppUtil.getJsonObject(jsonarr, i);
			mcfm.id = AppUtil.getJsonStringValue(obj, "id");
			mcfm.className = AppUtil.getJsonStringValue(obj, "className");
			mcfm.class_id = AppUtil.getJsonStringValue(obj, "class_id");
			
			morelist.add(mcfm);
		}
		return morelist;		
	}
}
