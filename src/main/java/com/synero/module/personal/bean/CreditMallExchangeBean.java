/*
 * Carries the order id that the server returns for a credit-mall exchange.
 */
package com.synero.module.personal.bean;

/**
 * Answer to a credit-mall exchange (api/v4/credit-mall/exchange).
 */
public class CreditMallExchangeBean {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
