package com.elbeto.jhstore.model;

import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的红包
 * 红包是指商场绑定第三方工具所赠送第三方的专属礼金
 * 
 * 
 */
public class Bonus implements Serializable {

	/**
	 * Fixed ID for Java serialization. Stored instances are rejected on reading if it no longer
	 * matches.
	 */
	private static final long serialVersionUID = 1386031249927321915L;

	/**
	 * 数据库编号
	 */
	public String bonus_id;// "5",
	/**
	 * 红包编号
	 */
	public String bonus_no;
	/**
	 * 红包类型：1 固定金额；2 随机金额
	 */
	public int type;// "2",
	/**
	 * 红包面值
	 */
	public String amount;// "500.00",
	/**
	 * 最低订单金额
	 */
	public String full_amount;// "50.00",
	/**
	 * 红包说明
	 */
	public String bonus_desc;// "第一次使用红包",
	/**
	 * 领取日期
	 */
	public String get_time;
	/**
	 * 开始日期
	 */
	public String start_time;
	/**
	 * 结束日期
	 */
	public String end_time;
	/**
	 * 使用状态： 0 未生效；1 生效
	 */
	public int usestat;// 1,
	/**
	 * 是否使用：0 未使用；1 已使用
	 */
	public int is_used;// 1,
	/**
	 * 创建时间
	 */
	public String create_time;
	/**
	 * 创建人
	 */
	public String name;// "aaa",
	/**
	 * 商家处获取红包
	 */
	public String bonus_from;
	/**
	 * 状态提示：0-未核销；1-已核销；2-已过期
	 */
	public int status;
	
	/**
	 * 福袋
	 */
	public List<Bag> bagList;
	
	/**
	 * 优惠券
	 */
	public List<Coupon> couponList;
	
	public static List<Bonus> parseList(JSONObject json) throws MyException {
		return null;
	}
	public static Bonus parse(JSONObject json) throws MyException {
		return null;
	}

}
