/*
 * Holds one image entry as nine strings, including a title, an image and a uri. The constructor
 * sets all nine fields, each field has a getter and setter, and there is no toString.
 */
package com.evsavan.bean;

public class TopImage {
    String id,title,img,ad_index,flag,tag_type,type_id,areaname,uri;

    /**
     * All nine parameters are strings in field order, so swapping two still compiles; ad_index,
     * flag and type_id are kept as text and never parsed.
     */
    public TopImage(String id,String title,String img, String ad_index, String flag,
                    String tag_type,  String type_id, String areaname,String uri) {
        // super() runs Object's constructor, which would run implicitly anyway, so removing this
        // line changes nothing.
        super();
        this.id=id;
        this.title=title;
        this.img = img;
        this.ad_index = ad_index;
        this.flag = flag;
        this.tag_type = tag_type;
        this.type_id = type_id;
        this.areaname = areaname;
        this.uri=uri;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAd_index() {
        return ad_index;
    }

    public void setAd_index(String ad_index) {
        this.ad_index = ad_index;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
