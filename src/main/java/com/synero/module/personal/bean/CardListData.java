package com.synero.module.personal.bean;

import com.synero.module.framework.bean.ListData;

/**
 * A page of cards (v4/cards): list, cur_page and total_page.
 */
public class CardListData<T> extends ListData<T> {
}
