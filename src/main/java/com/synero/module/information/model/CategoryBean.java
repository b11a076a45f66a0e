/*
 * Holds one category as a serializable bean of mostly string fields. Each field is public and also
 * has a getter and setter where one is defined, and both routes read and write the same field. A
 * category can carry a nested list of CategoryBean entries of the same shape in district_child.
 * Equality is decided by id alone.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryBean implements Serializable {

    /** 栏目id */
    public String id;
    /** 标题 */
    public String title;
    /** 父栏目 */
    public String pid;
    /** banner广告位*/
    public String ad_pos;
    /** 卡片广告位1*/
    public String ad_pos2;
    /** 卡片广告位2*/
    public String ad_pos3;
    /** 卡片广告位3*/
    public String ad_pos4;
    /** banner视频轮播广告位*/
    public String ad_pos5;
    /** 卡片广告位6*/
    public String ad_pos6;
    /** 卡片广告位7*/
    public String ad_pos7;
    /** 卡片广告位8*/
    public String ad_pos8;
    /** 内容打开方式 */
    public String open_type;
    /** 第三方链接 */
    public String third_url;
    /** 地区 1 还是 0 */
    public String is_district;
    /** 1已订阅 0未订阅 */
    public String is_subscribe;
    /** 推荐排序 */
    public String tj;
    /** 地区 */
    public ArrayList<CategoryBean> district_child;

    /** 是否有子节点0无 1有 */
    public String has_child ;
    /** 是否支持评论 */
    public String can_reply ;
    /** 是否支持刷新 */
    public String can_newTop ;

    /**
     * Has no getter or setter, so callers read and write the field directly; it is false on every
     * new instance.
     */
    public boolean isnewadd;

    /**
     * Leaves every reference field null and isnewadd false, so fields are filled one by one after
     * creation.
     */
    public CategoryBean() {

    }

    /**
     * Fills only id, title, tj, open_type and is_district; every other field, including
     * district_child, stays null until set.
     */
    public CategoryBean(String id, String title, String tj, String open_type, String is_district) {
        this.id = id;
        this.title = title;
        this.tj = tj;
        this.open_type = open_type;
        this.is_district = is_district;
    }

    /**
     * Two beans are equal when their ids are equal strings, whatever the other fields hold: beans
     * with id "12" and titles "A" and "B" compare equal. An instance is equal to itself even with
     * a null id, but two different beans with null ids are never equal.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof 若左边为 null ，返回 false
        if (!(o instanceof CategoryBean)) {
            // This branch also covers a null argument and objects of unrelated types.
            return false;
        } else {
            if (o == this) {
                return true;
            } else {
                // 以栏目id判断是否相同
                return id != null && id.equals(((CategoryBean) o).id);
            }
        }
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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAd_pos() {
        return ad_pos;
    }

    public void setAd_pos(String ad_pos) {
        this.ad_pos = ad_pos;
    }

    public String getAd_pos2() {
        return ad_pos2;
    }

    public void setAd_pos2(String ad_pos2) {
        this.ad_pos2 = ad_pos2;
    }

    public String getAd_pos3() {
        return ad_pos3;
    }

    public void setAd_pos3(String ad_pos3) {
        this.ad_pos3 = ad_pos3;
    }

    public String getAd_pos4() {
        return ad_pos4;
    }

    public void setAd_pos4(String ad_pos4) {
        this.ad_pos4 = ad_pos4;
    }

    public String getAd_pos5() {
        return ad_pos5;
    }

    public void setAd_pos5(String ad_pos5) {
        this.ad_pos5 = ad_pos5;
    }

    public String getAd_pos6() {
        return ad_pos6;
    }

    public void setAd_pos6(String ad_pos6) {
        this.ad_pos6 = ad_pos6;
    }

    public String getAd_pos7() {
        return ad_pos7;
    }

    public void setAd_pos7(String ad_pos7) {
        this.ad_pos7 = ad_pos7;
    }

    public String getAd_pos8() {
        return ad_pos8;
    }

    public void setAd_pos8(String ad_pos8) {
        this.ad_pos8 = ad_pos8;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getThird_url() {
        return third_url;
    }

    public void setThird_url(String third_url) {
        this.third_url = third_url;
    }

    public String getIs_district() {
        return is_district;
    }

    public void setIs_district(String is_district) {
        this.is_district = is_district;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public String getTj() {
        return tj;
    }

    public void setTj(String tj) {
        this.tj = tj;
    }

    /**
     * Returns the stored list itself, so changes made through the result show up in this bean.
     */
    public ArrayList<CategoryBean> getDistrict_child() {
        return district_child;
    }

    /**
     * Stores the given list reference as is; later changes to that list are seen through this
     * bean.
     */
    public void setDistrict_child(ArrayList<CategoryBean> district_child) {
        this.district_child = district_child;
    }

    /**
     * Returns the raw string flag unparsed; the field note gives "0" as no children and "1" as
     * having children.
     */
    public String getHas_child() {
        return has_child;
    }

    public void setHas_child(String has_child) {
        this.has_child = has_child;
    }
}
