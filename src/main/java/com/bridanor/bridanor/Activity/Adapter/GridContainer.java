/*
 * Plain holder for one category's name, id and image URL; the constructor takes them in name, id,
 * URL order.
 */
package com.bridanor.bridanor.Activity.Adapter;

public class GridContainer {
    public String catid;
    public String catname;
    public String imgUrl;
    public GridContainer(String catname, String catid, String imgUrl){
        this.catid = catid;
        this.catname = catname;
        this.imgUrl = imgUrl;
    }
}
