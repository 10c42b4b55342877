/*
 * Holds one managed product's img, name, price, id, on_sale, type_id and typename, all as strings;
 * type_id and typename have no getters. The seven constructor arguments are all String, so callers
 * must pass them in the declared order, because a swap compiles and shows the wrong value.
 */
package com.evsavan.bean;

/**
 * 店铺管理里的一件商品
 */
public class TypeManager {
    String img, productsname, price, products_id, on_sale, type_id, typename;

    public String getImg() {
        return img;
    }

    public String getProductsname() {
        return productsname;
    }

    public String getPrice() {
        return price;
    }

    public String getProducts_id() {
        return products_id;
    }

    public String getOn_sale() {
        return on_sale;
    }

    public TypeManager(String img, String productsname, String price, String products_id, String on_sale, String type_id, String typename) {
        this.img = img;
        this.productsname = productsname;
        this.price = price;
        this.products_id = products_id;
        this.on_sale = on_sale;
        this.type_id = type_id;
        this.typename = typename;
    }
}
