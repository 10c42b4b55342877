/*
 * Holds a category's id and name, set by the constructor and read through getters.
 */
package com.evsavan.bean;

/**
 * 左侧分类：id 和名称
 */
public class Left {
    String id, name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Left(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
