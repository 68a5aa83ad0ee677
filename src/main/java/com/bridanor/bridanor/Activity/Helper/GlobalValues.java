package com.bridanor.bridanor.Activity.Helper;

/**
 * Static, mutable values shared across screens: the endpoint URLs, a location flag, and the
 * address, category and shop details that one screen stores and another reads, such as the contact
 * form.
 */
public class GlobalValues {
    /*======================>
     * Global Variables
     * ======================*/
    public  static  String URL_Cat_LIST = "https://shopfinder.example/app/cat_list.php";
    public  static  String URL_ContactUs = "https://shopfinder.example/app/contactUs.php";
    public  static  String URL_cityName = "https://shopfinder.example/app/cityList.php";
    public  static  String URL_LocatedShopList = "https://shopfinder.example/app/located_shop_list.php";

    public static boolean ISGETLOCATION = false;

    public static String G_address = "";
    /**
     * The category id starts at "0", while the other strings start empty.
     */
    public static String G_CatId = "0";
    public static String G_CatName = "";
    public static String G_ShopName = "";
    public static String G_ShopPhoneNo = "";
}
