/*
 * One node of the city, area and shop tree built by GPSInfo; which fields are filled depends on
 * the node's level, and subList holds its children.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;
import java.util.List;

public class GPSItem implements Serializable {

    private static final long serialVersionUID = 6400145239807532083L;

    public String area_id;

    public String area_name;

    public String parent_id;

    public String sort;

    public String id;

    public String name;

    public List<GPSItem> subList;
}
