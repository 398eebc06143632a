/*
 * Holds a single public name string, with no parsing or checks.
 */
package com.elbeto.jhstore.model;

public class POIsearchBean {

	 public String name;
}
