/*
 * Callback for a home-page selection by type and shop id, optionally with a count.
 */
package com.elbeto.jhstore;

public interface HomePageListener {
    public void selectItem(String type,String shopId);
    public void selectItem(String type, String shopId,int num);
}
