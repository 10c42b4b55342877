/*
 * Holds a saved shop's shop_id, img and shopname, all readable through getters; the constructor
 * takes them in that order, id first and name last.
 */
package com.evsavan.bean;

/**
 * 收藏的店铺
 */
public class CollectShop {
    String shop_id, img, shopname;

    public String getShop_id() {
        return shop_id;
    }

    public String getImg() {
        return img;
    }

    public String getShopname() {
        return shopname;
    }

    public CollectShop(String shop_id, String img, String shopname) {
        this.shop_id = shop_id;
        this.img = img;
        this.shopname = shopname;
    }
}
