/*
 * Holds one brand's id, title, pType_id, img and flag as strings; pType_id and flag have no
 * getters, so only code in the same package reads them.
 */
package com.evsavan.bean;

/**
 * 首页楼层里的品牌
 */
public class Band_list {
    String id, title, pType_id, img, flag;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public Band_list(String id, String title, String pType_id, String img, String flag) {
        this.id = id;
        this.title = title;
        this.pType_id = pType_id;
        this.img = img;
        this.flag = flag;
    }
}
