/*
 * Builds one RefundInfo from a refund-detail response. After the code-200 check, the data object
 * is read as three sub-objects: refundInfo for the request and its review, shopInfo for the return
 * address and contact, and successInfo for the completed refund. The fields from all three sit
 * flat on the same instance. status, refund and pay_status are read as ints; everything else stays
 * a string.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 退款详情
 * 
 */

public class RefundInfo implements Serializable {

	private static final long	serialVersionUID	= 6178188360836577868L;

	public String				id;				//(int) ID
	public String				shop_name;		//(string) 商家名称
	public String				order_no;		//(string) 订单编号
	public String				amount;			//(numberic) 退款钱
	public String				time;			//(string) 退款申请时间
	public String				admin_id;		//(int) 审核id
	public int					status;			//(int) 状态(0:待审核,1:审核通过,2:审核不通过)
	public int					refund;			//(int)退款类型(0:全额退,1:部分退)
	public int					pay_status;		//(int)订单支付状态

	public String				reason;			//(int) 理由(是个id)
	public String				content;		//(text) 备注
	public String				dispose_time;	//(string) 审核时间
	public String				dispose_idea;	//(string)审核意见

	public String				address;			//(string) 退货地址
	public String				accept_name;		//(string)发货人（receiver name）
	public String				postcode;		//(int)邮编（postcode）
	public String				mobile;			//(int)电话（cellphone）

	/**
	 * Comes from successInfo's amount key, separate from amount, which comes from refundInfo.
	 */
	public String				sucess_amounts;	//退款金额
	public String				sucess_dispose_time;	//退款时间
	
	/**
	 * Throws MyException built from msg for any code other than 200, including the -1 default when
	 * code is missing. On success it returns a single filled instance.
	 */
	public static RefundInfo parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		JSONObject local = AppUtil.getJsonObject(json, "data");

		RefundInfo item = new RefundInfo();

		// The request and review fields all come from this refundInfo sub-object.
		JSONObject dataObj = AppUtil.getJsonObject(local, "refundInfo");

		item.id = AppUtil.getJsonStringValue(dataObj, "id");
		item.shop_name = AppUtil.getJsonStringValue(dataObj, "shop_name");
		item.order_no = AppUtil.getJsonStringValue(dataObj, "order_no");
		item.amount = AppUtil.getJsonStringValue(dataObj, "amount");
		item.time = AppUtil.getJsonStringValue(dataObj, "time");
		item.admin_id = AppUtil.getJsonStringValue(dataObj, "admiin_id");
		item.status = AppUtil.getJsonIntegerValue(dataObj, "status");
		item.refund = AppUtil.getJsonIntegerValue(dataObj, "refund");
		item.pay_status = AppUtil.getJsonIntegerValue(dataObj, "pay_status");
		item.reason = AppUtil.getJsonStringValue(dataObj, "reason");
		item.content = AppUtil.getJsonStringValue(dataObj, "content");
		item.dispose_time = AppUtil.getJsonStringValue(dataObj, "dispose_time");
		item.dispose_idea = AppUtil.getJsonStringValue(dataObj, "dispose_idea");

		// The return address and contact fields come from the shopInfo sub-object, not from
		// refundInfo.
		JSONObject dataObjshop = AppUtil.getJsonObject(local, "shopInfo");

		item.address = AppUtil.getJsonStringValue(dataObjshop, "address");
		item.accept_name = AppUtil.getJsonStringValue(dataObjshop, "accept_name");
		item.postcode = AppUtil.getJsonStringValue(dataObjshop, "postcode");
		item.mobile = AppUtil.getJsonStringValue(dataObjshop, "mobile");
		
		// successInfo uses the same key names, amount and dispose_time. Storing them in the
		// sucess_ fields keeps the earlier amount and dispose_time values from refundInfo intact.
		JSONObject dataObjsuccess = AppUtil.getJsonObject(local, "successInfo");
		
		item.sucess_amounts = AppUtil.getJsonStringValue(dataObjsuccess, "amount");
		item.sucess_dispose_time= AppUtil.getJsonStringValue(dataObjsuccess, "dispose_time");

		return item;
	}
}
