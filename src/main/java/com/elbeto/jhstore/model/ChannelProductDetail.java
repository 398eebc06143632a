/*
 * Plain holder grouping a list of product details under one channel's id and name, with no parsing
 * logic.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 频道商品-商品详情
 * 
 */
public class ChannelProductDetail implements Serializable {

    private static final long serialVersionUID = 5617014771505700805L;

    /**	 频道ID*/
    public String channel;
    /**	频道名称*/
    public String channel_name;

    public List<ProductDetail> list;

}
