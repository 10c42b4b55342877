/*
 * Holds one article's id, title, content, img, c_time and url as strings; id and c_time have no
 * getters, so only code in the same package reads them. All six constructor arguments are String,
 * so their order must match.
 */
package com.evsavan.bean;

/**
 * 育儿百科的一篇文章
 */
public class Yuer {
    String id, title, content, img, c_time, url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public Yuer(String id, String title, String content, String img, String c_time, String url) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.img = img;
        this.c_time = c_time;
        this.url = url;
    }
}
