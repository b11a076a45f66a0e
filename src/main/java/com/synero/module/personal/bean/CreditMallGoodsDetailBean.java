/*
 * Holds one detail page's data and is shared by the credit mall and 要要乐, so one type feeds both
 * detail screens. Only getters exist, so every value comes from the parsed answer. Prices and
 * stock are kept as text, so a screen that compares or sums them must parse them first.
 */
package com.synero.module.personal.bean;

import java.util.List;

/**
 * A credit-mall goods or 要要乐 prize detail (api/v4/credit-mall/goods/{id},
 * api/v4/yaoyaole/prize-app/{client_id}/{id}).
 */
public class CreditMallGoodsDetailBean {

    private String goods_name;
    /** image urls of the carousel */
    private List<String> imgs;
    /** integer text */
    private String credit_price;
    /**
     * Kept as text like credit_price; no format or unit is applied here.
     */
    private String market_price;
    /** integer text */
    private String stock;
    private String description;
    private String rule;
    private String lingqu_note;
    private String mianze_note;

    public String getGoods_name() {
        return goods_name;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getStock() {
        return stock;
    }

    public String getDescription() {
        return description;
    }

    public String getRule() {
        return rule;
    }

    public String getLingqu_note() {
        return lingqu_note;
    }

    public String getMianze_note() {
        return mianze_note;
    }
}
