/*
 * Holds intent extra keys, a custom intent action and the page and API addresses. Most page
 * addresses already carry ct=1, which WebPager checks when deciding whether a clicked link loads
 * in place.
 */
package com.caldador.maifangbei.utils;

public class Constant {

    /**
     * Keys for intent extras; WebPager uses them when opening the search page or a new page.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    public static final String baseURL = "http://m.housing.example";
    public static final String baseInterface="http://api.housing.example";
    public static final String searchURL = baseURL + "/search.html?ct=1";//搜索
    public static final String personalCenterURL = baseURL + "/personalCenter.html";//个人中心
    public static final String newHouseURL = baseURL + "/xinfang.html?ct=1";//新房
    /**
     * Three separate listing pages, indexed 0 to 2.
     */
    public static final String[] housesURL = {baseURL + "/loupan/2007.html?ct=1", baseURL + "/loupan/947.html?ct=1", baseURL + "/loupan/1998.html?ct=1"};//楼盘
    public static final String pinxuanURL = baseURL + "/pinxuan.html?ct=1";//品选
    public static final String loupanURL = baseURL + "/xinfang.html?ct=1&lv=1";
    public static final String specialPriceURL = baseURL + "/tejiafang.html?ct=1";//特价房
    public static final String buyHouseSubsidyURL = baseURL + "/goufangyouhui.html?ct=1";//购房优惠
    public static final String groupBuyBenefitURL = baseURL + "/tuangouzhuanxiang.html?ct=1";//团购专享
    public static final String mobileURL=baseURL+"/vipLookcat";//会员
    public static final String dialogMobileURL=baseURL+"/appVipIntent";//会员

    /**
     * Built on the API host rather than the page host.
     */
    public static final String DataURL=baseInterface+"/itface/free/requestHttps.htm";


    /**
     * The custom action WebPager sets on intents for links that open a new page.
     */
    public static final String web="android.intent.action.web";
}
