/*
 * Holds a product id and a price as strings, set by the constructor.
 */
package com.evsavan.bean;

/**
 * 要上架的商品：商品 id 和价格。商品 id 相同即相等，因为价格可能已被修改
 */
public class NeedUp {
    String id, price;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so NeedUp("7","9.9") equals NeedUp("7","12"), and a HashSet holding
        // the first rejects the second and keeps the old price; a null id throws here and in
        // hashCode.
        return o instanceof NeedUp && id.equals(((NeedUp) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public NeedUp(String id, String price) {
        this.id = id;
        this.price = price;
    }
}
