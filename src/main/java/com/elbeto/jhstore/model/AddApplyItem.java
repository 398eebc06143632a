/*
 * Serializable bean of seven public strings with no logic of its own; AddApplyInfo.parse collects
 * instances of it in listitem.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

public class AddApplyItem implements Serializable {

	private static final long serialVersionUID = 6470586012089166077L;
	public String review_name;
	public String reviewers_id;
	public String replyers_id;
	public String servers_num;
	public String act_num;
	public String speed_num;
	public String content;
}
