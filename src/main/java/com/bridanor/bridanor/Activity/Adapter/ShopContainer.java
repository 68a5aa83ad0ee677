/*
 * Plain holder for one shop's id, name, postal code, image URL, phone and address;
 * SwipeListAdapter reads these package-private fields directly.
 */
package com.bridanor.bridanor.Activity.Adapter;

public class ShopContainer {
    String shopId;
    String shopName;
    String postalCode;
    String imgUrl;
    String phone;
    String address;


    public ShopContainer() {
    }

    public ShopContainer(String shopId, String shopName, String postalCode, String imgUrl, String phone, String address) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.postalCode = postalCode;
        this.imgUrl = imgUrl;
        this.phone = phone;
        this.address = address;
    }
}
