/*
 * Holds a column's id, title, pid and img; pid has no getter, so callers outside the package
 * cannot read it.
 */
package com.evsavan.bean;

/**
 * 首页一级栏目
 */
public class Catelist {
    String id, title, pid, img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public Catelist(String id, String title, String pid, String img) {
        this.id = id;
        this.title = title;
        this.pid = pid;
        this.img = img;
    }
}
