/*
 * Plain holder for one address check result: matched shop, village, and three scope flags kept as
 * strings.
 */
package com.elbeto.jhstore.model;

import java.io.Serializable;

/**
 * 收货地址-标准信息
 * 
 */
public class CheckVillage implements Serializable {
    private static final long serialVersionUID = -9171819361372232899L;

    public String shop_id;
    public String shop_name;
    public String village;
    /**	是否在管理范围内 */
    public String is_in;
    /**	是否在该区域范围内 */
    public String areaIsHave;
    /**	是否在该城市范围内 */
    public String cityIsHave;

}
