/*
 * Holds a shop product's id, name, price, img and is_collect. The constructor takes the int
 * is_collect before img, unlike the field declaration order, so its four strings are products_id,
 * productsname, price and then img. is_collect has no getter.
 */
package com.evsavan.fragment;

/**
 * 店铺里的一件商品；is_collect 为 1 表示已收藏
 */
public class ShopPro {
    String products_id, productsname, price, img;
    int is_collect;

    public String getProducts_id() {
        return products_id;
    }

    public String getProductsname() {
        return productsname;
    }

    public String getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }

    public ShopPro(String products_id, String productsname, String price, int is_collect, String img) {
        this.products_id = products_id;
        this.productsname = productsname;
        this.price = price;
        this.is_collect = is_collect;
        this.img = img;
    }
}
