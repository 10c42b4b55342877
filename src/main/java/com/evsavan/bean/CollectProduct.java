/*
 * Holds one product as shown together with its shop: image, name, shop and product ids, shop name,
 * coordinates and price as strings, plus an int range. The nine-argument constructor fills every
 * field, setters change them one at a time, and toString prints every field for logging.
 */
package com.evsavan.bean;

public class CollectProduct {
    /**
     * Coordinates and price are stored as text, so nothing here validates or parses them; range is
     * the only numeric field.
     */
    String products_img, productsname, shop_id, products_id, shopname,
            latitude, longitude, price;
    int range;

    @Override
    public String toString() {
        return "CollectProduct [products_img=" + products_img
                + ", productsname=" + productsname + ", shop_id=" + shop_id
                + ", products_id=" + products_id + ", shopname=" + shopname
                + ", latitude=" + latitude + ", longitude=" + longitude
                + ", price=" + price + ", range=" + range + "]";
    }

    /**
     * Argument order differs from Products: the image comes first and latitude comes before
     * longitude. Values copied between the two classes must therefore be matched by name, not by
     * position.
     */
    public CollectProduct(String products_img, String productsname,
                          String shop_id, String products_id, String shopname,
                          String latitude, String longitude, String price, int range) {
        this.products_img = products_img;
        this.productsname = productsname;
        this.shop_id = shop_id;
        this.products_id = products_id;
        this.shopname = shopname;
        this.latitude = latitude;
        this.longitude = longitude;
        this.price = price;
        this.range = range;
    }

    public String getProducts_img() {
        return products_img;
    }

    public void setProducts_img(String products_img) {
        this.products_img = products_img;
    }

    public String getProductsname() {
        return productsname;
    }

    public void setProductsname(String productsname) {
        this.productsname = productsname;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getProducts_id() {
        return products_id;
    }

    public void setProducts_id(String products_id) {
        this.products_id = products_id;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the int given to the constructor or to setRange unchanged; no unit or bound is
     * applied to it.
     */
    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

}
