/*
 * Read-only gift record from the server plus one local flag: id, title, two prices, and a
 * full-size and a thumbnail image address.
 */
package com.synero.module.mastershow.bean;

/**
 * A gift (reward prize). Prices are text: cash_price "0" means it is paid in credits, and equal
 * prices show as free. select is local only and marks the tapped gift.
 */
public class GiftBean {

    private String id;
    private String title;
    private String credit_price;
    private String cash_price;
    private String original_img;
    private String thumb_img;
    /**
     * Defaults to false. Selecting one gift does not clear the others here, so keeping a single
     * selection is up to the caller.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getCash_price() {
        return cash_price;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
