/*
 * Holds one shop's comparison row: name, id, coordinates, price and delivery fields as strings,
 * with range as an int. shop_id, longitude, latitude and dispatching have no getters. The seven
 * String constructor arguments share one type, so their order must match the declaration, or
 * values land in the wrong fields with no compile error.
 */
package com.evsavan.bean;

/**
 * 比价列表里的一家店铺
 */
public class BijiaShop {
    String shopname, shop_id, longitude, latitude, price, dispatching, dispatching_price;
    int range;

    public String getShopname() {
        return shopname;
    }

    public String getPrice() {
        return price;
    }

    public String getDispatching_price() {
        return dispatching_price;
    }

    public int getRange() {
        return range;
    }

    public BijiaShop(String shopname, String shop_id, String longitude, String latitude, String price, String dispatching, String dispatching_price, int range) {
        this.shopname = shopname;
        this.shop_id = shop_id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.price = price;
        this.dispatching = dispatching;
        this.dispatching_price = dispatching_price;
        this.range = range;
    }
}
