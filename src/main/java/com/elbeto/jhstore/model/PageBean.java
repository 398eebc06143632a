/*
 * Tracks paging state as a current page, a total page count and a size. constructPageBean fills it
 * from a reply's pageinfo, and the page-step methods move current only while it stays within
 * 1..total. The static helpers step a copy, so the original is left unchanged.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

public class PageBean implements Serializable {

	private static final long serialVersionUID = -1852030944484894502L;
	private int current;
	private int total;
	private int size;

	/**
	 * Defaults are page 1 of 1 with size 10; the one-argument constructor keeps these defaults but
	 * starts at the given page.
	 */
	public PageBean() {
		super();
		current = 1;
		total = 1;
		size = 10;
	}

	public PageBean(int current) {
		this.current = current;
		total = 1;
		size = 10;
	}

	public PageBean(int _current, int _total,int _size) {
		current = _current;
		total = _total;
		size = _size;
	}
	
	public static void constructPageBean(PageBean pageBean, JSONObject obj) throws MyException {
		// size receives the item count from tatol_nums, falling back to 10. total becomes that
		// count split into pages of 10 and rounded up: 25 gives 3, 30 gives 3 and 0 gives 0.
		pageBean.size = AppUtil.getJsonIntegerValue(obj, "tatol_nums", 10);
		pageBean.total = (pageBean.size % 10 == 0) ? (pageBean.size/10) : (pageBean.size/10 +1);
		pageBean.current = AppUtil.getJsonIntegerValue(obj, "page", 1);
	}

	public boolean isFirstPage() {
		return current <= 1;
	}

	/**
	 * With total 0 this returns false, even though no page exists.
	 */
	public boolean isLastPage() {
		return total > 0 && current >= total;
	}

	public int getNextPage() {
		// This never steps past total: current 3 with total 3 stays 3.
		if (current < total) {
			current += 1;
		}
		return current;
	}

	public int getLastPage() {
		// current 1 stays 1, and 0 stays 0.
		if (current > 1) {
			current -= 1;
		}
		return current;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public void setPageBean(PageBean pageBean) {		
		this.total = pageBean.getTotal();
		this.size = pageBean.getSize();
		this.current = pageBean.getCurrent();
	}
	
	public PageBean(PageBean pageBean) {
		super();
		this.current = pageBean.getCurrent();
		this.total = pageBean.getTotal();
		this.size = pageBean.getSize();
	}
	
	/**
	 * getNextPage changes the object it runs on, so it runs on a copy, and the argument keeps its
	 * current page.
	 */
	public static PageBean getNextPageBean(PageBean pageBean) {
		PageBean newPageBean = new PageBean(pageBean);
		newPageBean.getNextPage();
		return newPageBean;
	}
	
	public static PageBean getLastPageBean(PageBean pageBean) {
		PageBean newPageBean = new PageBean(pageBean);
		newPageBean.getLastPage();
		return newPageBean;
	}
}
