/*
 * Pairs a type name with a type id, both strings, with a constructor, getters, setters and a
 * toString that prints both.
 */
package com.evsavan.bean;

public class Types {
    String typename, type_id;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getType_id() {
        return type_id;
    }

    @Override
    public String toString() {
        return "Types [typename=" + typename + ", type_id=" + type_id + "]";
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    /**
     * The name comes before the id here; both are strings, so reversing them still compiles.
     */
    public Types(String typename, String type_id) {
        this.typename = typename;
        this.type_id = type_id;
    }
}
