/*
 * Holds a brand's id, name and img, set by the constructor in that order and read through getters.
 */
package com.evsavan.bean;

/**
 * 品牌：id、名称和图片
 */
public class Right {
    String id, name, img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public Right(String id, String name, String img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }
}
