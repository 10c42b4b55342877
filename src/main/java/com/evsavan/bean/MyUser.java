/*
 * Holds a user record as a Bmob object: profile strings, an avatar file, int counters, two long
 * timestamps and four string lists. Fields are package-private and have public getters and
 * setters. There is no explicit constructor, so a new instance starts with null strings, lists and
 * avatar and with zero numbers. toString prints every field.
 */
package com.evsavan.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

import java.util.ArrayList;

public class MyUser extends BmobObject {
    /**
     * Serialization version for this class; keeping it constant lets instances serialized before a
     * field change still be read.
     */
    private static final long serialVersionUID = 1L;
    /**
     * getId and setId read and write only this field.
     */
    String Id;// 用户id
    String Name;// 用户昵称
    String Password;// 用户登录密码
    String Phone;// 用户手机号码
    String Signature;// 用户个人介绍
    BmobFile Avatar;// 用户头像，采用BmobFile类型
    int Points;// 用户积分
    int Coins;// 虚拟币
    int Login_num;// 登录次数
    /**
     * Both timestamps are plain longs with no unit fixed here, and both stay 0 until they are set.
     */
    long Last_login_time;// 上次登录时间戳
    long Reg_time;// 注册时间戳

    /**
     * The four lists are stored by reference: setters keep the caller's list and getters return
     * that same list, so a change made by either side is seen by the other. Each list stays null
     * until it is set.
     */
    ArrayList<String> Reply;// 用户回复过的帖子；
    ArrayList<String> Read;// 用户阅读过的帖子；
    ArrayList<String> Release;// 用户曾经发布过的帖子；
    ArrayList<String> Collection;// 当前用户收藏的帖子集合

    @Override
    public String toString() {
        return "MyUser [Id=" + Id + ", Name=" + Name + ", Password="
                + Password + ", Phone=" + Phone + ", Signature=" + Signature
                + ", Avatar=" + Avatar + ", Points=" + Points + ", Coins="
                + Coins + ", Login_num=" + Login_num + ", Last_login_time="
                + Last_login_time + ", Reg_time=" + Reg_time + ", Reply="
                + Reply + ", Read=" + Read + ", Release=" + Release
                + ", Collection=" + Collection + "]";
    }

    public String getId() {
        return Id;
    }

    /**
     * Setter parameters are lower case while fields start with upper case, so the assignment needs
     * no this qualifier.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    /**
     * Returns the stored BmobFile as it is; it stays null until setAvatar is called.
     */
    public BmobFile getAvatar() {
        return Avatar;
    }

    public void setAvatar(BmobFile avatar) {
        Avatar = avatar;
    }

    public int getPoints() {
        return Points;
    }

    public void setPoints(int points) {
        Points = points;
    }

    public int getCoins() {
        return Coins;
    }

    public void setCoins(int coins) {
        Coins = coins;
    }

    public int getLogin_num() {
        return Login_num;
    }

    public void setLogin_num(int login_num) {
        Login_num = login_num;
    }

    public long getLast_login_time() {
        return Last_login_time;
    }

    public void setLast_login_time(long last_login_time) {
        Last_login_time = last_login_time;
    }

    public long getReg_time() {
        return Reg_time;
    }

    public void setReg_time(long reg_time) {
        Reg_time = reg_time;
    }

    public ArrayList<String> getReply() {
        return Reply;
    }

    public void setReply(ArrayList<String> reply) {
        Reply = reply;
    }

    public ArrayList<String> getRead() {
        return Read;
    }

    public void setRead(ArrayList<String> read) {
        Read = read;
    }

    public ArrayList<String> getRelease() {
        return Release;
    }

    public void setRelease(ArrayList<String> release) {
        Release = release;
    }

    public ArrayList<String> getCollection() {
        return Collection;
    }

    public void setCollection(ArrayList<String> collection) {
        Collection = collection;
    }

}
