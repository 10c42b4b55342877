/*
 * Holds one listed product together with its shop: ids, current and old price, psort, name, image,
 * coordinates and shop name as strings, plus an int range. The eleven-argument constructor fills
 * every field, setters replace them one at a time, and toString prints all of them for logging.
 */
package com.evsavan.bean;

public class Products {
    /**
     * Both prices are text, so nothing here compares price with oldPrice or checks that either one
     * is numeric.
     */
    String shop_id, products_id, price, oldPrice, psort, productsname, img,
            longitude, latitude, shopname;
    int range;

    @Override
    public String toString() {
        return "Products [shop_id=" + shop_id + ", products_id=" + products_id
                + ", price=" + price + ", oldPrice=" + oldPrice + ", psort="
                + psort + ", productsname=" + productsname + ", img=" + img
                + ", longitude=" + longitude + ", latitude=" + latitude
                + ", shopname=" + shopname + ", range=" + range + "]";
    }

    /**
     * Ten string parameters come before range. Longitude comes before latitude here, the reverse
     * of CollectProduct, and any two strings can be swapped without a compile error, so callers
     * must follow this order.
     */
    public Products(String shop_id, String products_id, String price,
                    String oldPrice, String psort, String productsname, String img,
                    String longitude, String latitude, String shopname, int range) {
        this.shop_id = shop_id;
        this.products_id = products_id;
        this.price = price;
        this.oldPrice = oldPrice;
        this.psort = psort;
        this.productsname = productsname;
        this.img = img;
        this.longitude = longitude;
        this.latitude = latitude;
        this.shopname = shopname;
        this.range = range;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the value that was passed in, which may be null or empty; there is no fallback to
     * price.
     */
    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPsort() {
        return psort;
    }

    public void setPsort(String psort) {
        this.psort = psort;
    }

    public String getProductsname() {
        return productsname;
    }

    public void setProductsname(String productsname) {
        this.productsname = productsname;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    /**
     * range is copied straight from the constructor argument or setter, with no bound or unit
     * applied.
     */
    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

}
