/*
 * Holds seven strings describing one product entry: its names, an option value with its unit, a
 * price, an image and a product id. The single constructor fills every field, each field has its
 * own getter and setter, and there is no toString.
 */
package com.evsavan.bean;

public class AddProduct {
    String productsname;
    String optionsname;
    String option_value;
    String option_unit;
    /**
     * The price is kept as text; nothing here parses it or checks that it is numeric.
     */
    String price;
    String img;
    String products_id;

    public String getProductsname() {
        return productsname;
    }

    public void setProductsname(String productsname) {
        this.productsname = productsname;
    }

    public String getOptionsname() {
        return optionsname;
    }

    public void setOptionsname(String optionsname) {
        this.optionsname = optionsname;
    }

    public String getOption_value() {
        return option_value;
    }

    public void setOption_value(String option_value) {
        this.option_value = option_value;
    }

    public String getOption_unit() {
        return option_unit;
    }

    public void setOption_unit(String option_unit) {
        this.option_unit = option_unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProducts_id() {
        return products_id;
    }

    public void setProducts_id(String products_id) {
        this.products_id = products_id;
    }

    /**
     * Arguments follow the field order, with products_id last. All seven are strings, so swapping
     * two of them still compiles, and callers must keep this order themselves.
     */
    public AddProduct(String productsname, String optionsname,
                      String option_value, String option_unit, String price, String img,String products_id) {
        this.productsname = productsname;
        this.optionsname = optionsname;
        this.option_value = option_value;
        this.option_unit = option_unit;
        this.price = price;
        this.img = img;
        this.products_id = products_id;
    }
}
