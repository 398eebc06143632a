/*
 * Parses a paged list of SensorProduct items. After the code-200 check, the pageinfo object is
 * passed with the caller's PageBean to PageBean.constructPageBean. Then each element of the data
 * array becomes one SensorProduct, in order. The paging state therefore reaches the caller through
 * its own PageBean argument, while the items come back as the return value.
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
 * 摇一摇商品详细信息的类，
 *
 */

public class SensorProduct implements Serializable {

	private static final long	serialVersionUID	= -5853012703194318544L;

	public String				goods_id;		//商品id
	public String				proname;		//(string) 商品名称
	public String				award_num;		//(numberic) 参加摇一摇人数
	public String				img;				//显示图片
	public String				channel;			//是否预售(0 普通商品 2预售商品)

	/**
	 * On a non-200 code, the method throws before pageBean is passed to constructPageBean.
	 */
	public static List<SensorProduct> parse(JSONObject json, PageBean pageBean) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		JSONObject pbObj = AppUtil.getJsonObject(json, "pageinfo");
		// This runs before the items are read, so the PageBean has been handed its page info even
		// when data turns out to be empty.
		PageBean.constructPageBean(pageBean, pbObj);

		List<SensorProduct> list = new ArrayList<SensorProduct>();

		// An empty data array produces an empty, non-null list.
		JSONArray dataArray = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < dataArray.length(); i++) {
			SensorProduct item = new SensorProduct();
			JSONObject itemObj = AppUtil.getJsonObject(dataArray, i);

			item.goods_id = AppUtil.getJsonStringValue(itemObj, "goods_id");
			item.proname = AppUtil.getJsonStringValue(itemObj, "proname");
			item.award_num = AppUtil.getJsonStringValue(itemObj, "award_num");
			item.img = AppUtil.getJsonStringValue(itemObj, "img");
			item.channel = AppUtil.getJsonStringValue(itemObj, "channel");
			list.add(item);
		}

		return list;
	}

}
