/*
 * Plain holder for one review and its reply; ReplyUserInfo.parse fills one instance per element of
 * its list array.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

/**
 * 回复用户序列化
 * 
 */

public class ReplyUser implements Serializable {

	private static final long	serialVersionUID	= 5440804248501779391L;

	public String				createtime;			//评论时间
	public String				review_name;		//评论人名称
	public String				reviewers_id;		//评论人id
	public String				content;			//评论内容
	public String				img;					//评论图片地址
	public String				recontent;			//回复内容
	public String				retime;				//回复时间
}
