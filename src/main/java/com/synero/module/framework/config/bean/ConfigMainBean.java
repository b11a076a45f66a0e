/*
 * Root of the configuration payload that ConfigApi.getConfig returns and AppConfigCenter caches:
 * seven nested setting blocks and one integer flag. Each block field starts as a fresh empty
 * object, so a newly constructed instance returns non-null blocks. So does one filled by a parser
 * that runs the no-argument constructor and finds a key missing. A setter called with null can
 * still replace a block with null.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

public class ConfigMainBean implements Serializable {

    private ConfigAppBean app = new ConfigAppBean();
    private ConfigShareBean share = new ConfigShareBean();
    private ConfigKaPianBean kapian_config = new ConfigKaPianBean();
    private ConfigCategoryBean category_config = new ConfigCategoryBean();
    private ConfigIndexBean index_config = new ConfigIndexBean();
    private ConfigZhuBoXiuBean zhuboxiu_config = new ConfigZhuBoXiuBean();
    private ConfigAreaBean area = new ConfigAreaBean();
    /**
     * Primitive, so it reads 0 when nothing sets it.
     */
    private int is_open_card;

    public ConfigAppBean getApp() {
        return app;
    }

    public void setApp(ConfigAppBean app) {
        this.app = app;
    }

    public ConfigShareBean getShare() {
        return share;
    }

    public void setShare(ConfigShareBean share) {
        this.share = share;
    }

    public ConfigKaPianBean getKapian_config() {
        return kapian_config;
    }

    public void setKapian_config(ConfigKaPianBean kapian_config) {
        this.kapian_config = kapian_config;
    }

    public ConfigCategoryBean getCategory_config() {
        return category_config;
    }

    public void setCategory_config(ConfigCategoryBean category_config) {
        this.category_config = category_config;
    }

    public ConfigIndexBean getIndex_config() {
        return index_config;
    }

    public void setIndex_config(ConfigIndexBean index_config) {
        this.index_config = index_config;
    }

    public ConfigZhuBoXiuBean getZhuboxiu_config() {
        return zhuboxiu_config;
    }

    public void setZhuboxiu_config(ConfigZhuBoXiuBean zhuboxiu_config) {
        this.zhuboxiu_config = zhuboxiu_config;
    }

    public ConfigAreaBean getArea() {
        return area;
    }

    public void setArea(ConfigAreaBean area) {
        this.area = area;
    }

    public int getIs_open_card() {
        return is_open_card;
    }

    public void setIs_open_card(int is_open_card) {
        this.is_open_card = is_open_card;
    }
}
