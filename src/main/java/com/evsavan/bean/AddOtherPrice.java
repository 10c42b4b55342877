/*
 * Holds one title and price pair, both kept as strings, with a constructor, getters, setters and a
 * toString that prints both values.
 */
package com.evsavan.bean;

public class AddOtherPrice {
    String spec_title, spec_price;

    @Override
    public String toString() {
        return "AddOtherPrice [spec_title=" + spec_title + ", spec_price="
                + spec_price + "]";
    }

    /**
     * Neither argument is checked, so null or empty values are stored exactly as given.
     */
    public AddOtherPrice(String spec_title, String spec_price) {
        this.spec_title = spec_title;
        this.spec_price = spec_price;
    }

    public String getSpec_title() {
        return spec_title;
    }

    public void setSpec_title(String spec_title) {
        this.spec_title = spec_title;
    }

    public String getSpec_price() {
        return spec_price;
    }

    public void setSpec_price(String spec_price) {
        this.spec_price = spec_price;
    }
}
