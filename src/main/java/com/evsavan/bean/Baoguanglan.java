/*
 * Holds an entry's id, title, sec_title, img and url as strings, in constructor order; id has no
 * getter. Every argument is a String, so swapped arguments compile without error.
 */
package com.evsavan.bean;

/**
 * 曝光栏、合作机构的一条：标题、副标题、图片和网页地址
 */
public class Baoguanglan {
    String id, title, sec_title, img, url;

    public String getTitle() {
        return title;
    }

    public String getSec_title() {
        return sec_title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public Baoguanglan(String id, String title, String sec_title, String img, String url) {
        this.id = id;
        this.title = title;
        this.sec_title = sec_title;
        this.img = img;
        this.url = url;
    }
}
