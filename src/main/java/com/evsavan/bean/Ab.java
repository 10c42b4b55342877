/*
 * Holds one item's id, title and url; with no getters, only code in the same package reads them.
 */
package com.evsavan.bean;

/**
 * 关于我们的一项：标题和网页地址
 */
public class Ab {
    String id, title, url;

    public Ab(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
