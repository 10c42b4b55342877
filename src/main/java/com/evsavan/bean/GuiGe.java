/*
 * Holds an option's id and title, set once by the constructor and read through getters.
 */
package com.evsavan.bean;

/**
 * 商品规格选项：id 和标题
 */
public class GuiGe {
    String id, title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public GuiGe(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
