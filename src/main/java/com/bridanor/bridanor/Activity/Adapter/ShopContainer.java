package com.bridanor.bridanor.Activity.Adapter;

/**
 * One shop row; the fields are package-private and read directly by SwipeListAdapter.
 */
public class ShopContainer {
    String catid;
    String shopName;
    String postalCode;
    String imgUrl;
    String phone;
    String address;


    public ShopContainer() {
    }

    /**
     * The catid passed here is sent on as "shopId" when a row is tapped.
     */
    public ShopContainer(String catid, String shopName, String postalCode, String imgUrl, String phone, String address) {
        this.catid = catid;
        this.shopName = shopName;
        this.postalCode = postalCode;
        this.imgUrl = imgUrl;
        this.phone = phone;
        this.address = address;
    }
}
