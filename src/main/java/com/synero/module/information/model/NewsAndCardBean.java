/*
 * Bundles what one category screen shows: several ad collections, app lists, search settings, a
 * message list, a news item and a card item. It is a serializable bean with only public fields and
 * no behaviour.
 */
package com.synero.module.information.model;

import com.synero.module.ad.bean.AdCollection;

import java.io.Serializable;
import java.util.List;

public class NewsAndCardBean implements Serializable {

    /**
     * Starts true on every new instance; nothing in this class changes it.
     */
    public boolean adViewPageRefresh = true;
    // 底部广告的停留时间(单位秒）
    public int duration;
    public AdCollection ads;

    public AdCollection adsMarquee1;
    public AdCollection adsMarquee2;

    // 栏目广告(1-8)
    public AdCollection ads2;
    public AdCollection ads3;
    public AdCollection ads4;
    public AdCollection ads6;
    public AdCollection ads7;
    public AdCollection ads8;

    public AdCollection ads5;

    // topApp广告
    public AdCollection adsTopApp;
    // 当前栏目类型：0 新闻列表  1 卡片列表
    public int newsOrcardOrAdType;
    // 分组应用
    public List<AppInfoBean> groups;
    // 常用应用
    public List<AppInfoBean> modules;
    // 滚动页面应用
    public List<AppInfoPageBean> modulesPage;
    // search搜索数据
    public boolean show_search;
    public SearchAllBean.AppOrCategoryBean searchBean;
    // 是否显示地区选择栏 0不显示 1显示
    public String show_district;

    public List<MessageItemBean> messageItemBeanList;
    /**
     * Is false on every new instance until it is set.
     */
    public boolean canMessageAddMore;


    public NewsInfoBean newsBean;

    public CardBean cardBean;
}
