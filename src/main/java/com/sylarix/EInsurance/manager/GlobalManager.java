/*
 * Holds the addresses and keys the app needs for each deployment environment as string constants,
 * with no logic beyond them. Each setting comes as four variants suffixed demo, sit, uat and pro.
 * For most settings the three non-production variants point at their own hosts and pro points at
 * the live host, while some are identical in all four. Page addresses combine an agency host with
 * a web-app path and a hash route, and many end in "?", "&" or "=" so that query text can be
 * appended directly.
 */
package com.sylarix.EInsurance.manager;

public class GlobalManager {
    private static GlobalManager instance;

    //0: 开发环境，1: 生产环境
    public static final String env_demo = "0";
    /**
     * Demo, sit and uat all share "0", so this flag only separates production from the rest.
     * Telling demo, sit and uat apart needs the host constants.
     */
    public static final String env_sit = "0";
    public static final String env_uat = "0";
    public static final String env_pro = "1";

    public static final String HOST_demo = "https://demo.icp.agency.example";
    public static final String HOST_sit = "https://sit.icp.agency.example";
    public static final String HOST_uat = "https://uat.icp.agency.example";
    public static final String HOST_pro = "https://api.icp.agency.example";

    /**
     * These values match the HOST origins as written, but they are separate constants, so editing
     * a HOST value leaves the redirect host unchanged.
     */
    public static final String SHAREHOST_REDIRECT_demo = "https://demo.icp.agency.example";
    public static final String SHAREHOST_REDIRECT_sit = "https://sit.icp.agency.example";
    public static final String SHAREHOST_REDIRECT_uat = "https://uat.icp.agency.example";
    public static final String SHAREHOST_REDIRECT_pro = "https://api.icp.agency.example";

    /**
     * The trailing "/" makes this a directory to which a page name is appended. The path is the
     * same in all four environments, so only the host varies.
     */
    public static final String PATH_1_demo = "/static/agent/page/life/view/product/";
    public static final String PATH_1_sit = "/static/agent/page/life/view/product/";
    public static final String PATH_1_uat = "/static/agent/page/life/view/product/";
    public static final String PATH_1_pro = "/static/agent/page/life/view/product/";

    /**
     * This follows the same directory form as PATH_1 and is likewise identical across
     * environments.
     */
    public static final String PATH_2_demo = "/static/agent/page/life/view/perfect_info/";
    public static final String PATH_2_sit = "/static/agent/page/life/view/perfect_info/";
    public static final String PATH_2_uat = "/static/agent/page/life/view/perfect_info/";
    public static final String PATH_2_pro = "/static/agent/page/life/view/perfect_info/";

    /**
     * Unlike the directory paths around it, this names a complete page ending in index.html, so
     * nothing needs to be appended to reach it.
     */
    public static final String PATH_SHARE_demo = "/static/agent/page/life/connect/index.html";
    public static final String PATH_SHARE_sit = "/static/agent/page/life/connect/index.html";
    public static final String PATH_SHARE_uat = "/static/agent/page/life/connect/index.html";
    public static final String PATH_SHARE_pro = "/static/agent/page/life/connect/index.html";

    /**
     * This is another directory path with a trailing "/", identical in every environment.
     */
    public static final String PATH_CAR_demo = "/static/agent/page/auto/html/";
    public static final String PATH_CAR_sit = "/static/agent/page/auto/html/";
    public static final String PATH_CAR_uat = "/static/agent/page/auto/html/";
    public static final String PATH_CAR_pro = "/static/agent/page/auto/html/";

    /**
     * Ending in "#/" puts any appended route name into the fragment. That part is never sent to
     * the server, so the server only sees the path up to index.html, and the page's own hash
     * routing handles the rest.
     */
    public static final String PATH_NEW_demo = "/static/agent/page/insuremall/index.html#/";
    public static final String PATH_NEW_sit = "/static/agent/page/insuremall/index.html#/";
    public static final String PATH_NEW_uat = "/static/agent/page/insuremall/index.html#/";
    public static final String PATH_NEW_pro = "/static/agent/page/insuremall/index.html#/";


    /**
     * These are full addresses with the host embedded, so changing a HOST constant does not update
     * them. Each one equals HOST + PATH_NEW + route: HOST_demo + PATH_NEW_demo + "dailyMsg" gives
     * exactly Zy_mrjyurl_demo.
     */
    public static final String Zy_mrjyurl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/dailyMsg";
    public static final String Zy_mrjyurl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/dailyMsg";
    public static final String Zy_mrjyurl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/dailyMsg";
    public static final String Zy_mrjyurl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/dailyMsg";

    /**
     * This follows the same host, insuremall page and route form, here with route planList. There
     * is no trailing query separator, so the address is complete as it stands.
     */
    public static final String Zy_jhsurl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/planList";
    public static final String Zy_jhsurl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/planList";
    public static final String Zy_jhsurl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/planList";
    public static final String Zy_jhsurl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/planList";

    /**
     * The same complete-address form is used with route prdParse.
     */
    public static final String Zy_cpjxurl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/prdParse";
    public static final String Zy_cpjxurl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/prdParse";
    public static final String Zy_cpjxurl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/prdParse";
    public static final String Zy_cpjxurl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/prdParse";

    /**
     * The same complete-address form is used with route poster.
     */
    public static final String Zy_cphburl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/poster";
    public static final String Zy_cphburl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/poster";
    public static final String Zy_cphburl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/poster";
    public static final String Zy_cphburl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/poster";


    /**
     * Route index here is the same route that the Articles and Vedios constants reach with an
     * added type query.
     */
    public static final String Zy_djturl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/index";
    public static final String Zy_djturl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/index";
    public static final String Zy_djturl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/index";
    public static final String Zy_djturl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/index";


    /**
     * The same complete-address form is used with route historySearch, one value per environment
     * host.
     */
    public static final String Home_searchurl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/historySearch";
    public static final String Home_searchurl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/historySearch";
    public static final String Home_searchurl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/historySearch";
    public static final String Home_searchurl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/historySearch";


    /**
     * The same complete-address form is used with route bonusSearch.
     */
    public static final String Earn_searchurl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/bonusSearch";
    public static final String Earn_searchurl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/bonusSearch";
    public static final String Earn_searchurl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/bonusSearch";
    public static final String Earn_searchurl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/bonusSearch";


    /**
     * The trailing "?" sits inside the fragment, so appended parameters stay client-side. For
     * example, Zh_pay_url_pro + "a=1" ends in #/zhwechatandbankpay?a=1.
     */
    public static final String Zh_pay_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/zhwechatandbankpay?";
    public static final String Zh_pay_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/zhwechatandbankpay?";
    public static final String Zh_pay_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/zhwechatandbankpay?";
    public static final String Zh_pay_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/zhwechatandbankpay?";

    /**
     * Demo and uat end in "fromAppPay=1&", while sit and pro end in "?". The same appended text
     * therefore yields different queries: demo gives webPay?fromAppPay=1&x=1, and pro gives
     * webPay?x=1.
     */
    public static final String Ty_pay_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/webPay?fromAppPay=1&";
    public static final String Ty_pay_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/webPay?";
    public static final String Ty_pay_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/webPay?fromAppPay=1&";
    public static final String Ty_pay_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/webPay?";

    /**
     * This uses the same trailing "?" form as Zh_pay_url, with route hgpay.
     */
    public static final String Hg_pay_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/hgpay?";
    public static final String Hg_pay_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/hgpay?";
    public static final String Hg_pay_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/hgpay?";
    public static final String Hg_pay_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/hgpay?";

    /**
     * This uses a nested route under mypolicylist and ends in "?" so that query parameters can be
     * appended.
     */
    public static final String Cx_Cont_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/mypolicylist/carpolicydetail?";
    public static final String Cx_Cont_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/mypolicylist/carpolicydetail?";
    public static final String Cx_Cont_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/mypolicylist/carpolicydetail?";
    public static final String Cx_Cont_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/mypolicylist/carpolicydetail?";

    /**
     * This is the same nested mypolicylist form as Cx_Cont_url, with policydetail instead of
     * carpolicydetail.
     */
    public static final String Sx_Cont_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/mypolicylist/policydetail?";
    public static final String Sx_Cont_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/mypolicylist/policydetail?";
    public static final String Sx_Cont_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/mypolicylist/policydetail?";
    public static final String Sx_Cont_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/mypolicylist/policydetail?";

    /**
     * This is a different host family from the agency origins. Demo, sit and uat share one test
     * origin and only pro differs, and there is no path or trailing slash.
     */
    public static final String Ht_pay_domain_demo = "https://test-mobile.lifeinsurer.example";
    public static final String Ht_pay_domain_sit = "https://test-mobile.lifeinsurer.example";
    public static final String Ht_pay_domain_uat = "https://test-mobile.lifeinsurer.example";
    public static final String Ht_pay_domain_pro = "https://mobile.lifeinsurer.example";

    /**
     * Like Ht_pay_domain, the three non-production variants share one origin here, and pro alone
     * has its own.
     */
    public static final String Zh_pay_domain_demo = "https://uat-channeljf.paychannel.example";
    public static final String Zh_pay_domain_sit = "https://uat-channeljf.paychannel.example";
    public static final String Zh_pay_domain_uat = "https://uat-channeljf.paychannel.example";
    public static final String Zh_pay_domain_pro = "https://channeljf.paychannel.example";

    /**
     * Route result lives on the agency host of each environment, unlike the payment domains above,
     * which use separate hosts.
     */
    public static final String Ht_redirecturl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/result";
    public static final String Ht_redirecturl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/result";
    public static final String Ht_redirecturl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/result";
    public static final String Ht_redirecturl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/result";

    /**
     * This is a static image on the storage host, the same in all four environments, so switching
     * environment does not change it.
     */
    public static final String ContShare_url_demo = "https://agent-app.storage.example/images/product/BaoDanGuanJiaHB.png";
    public static final String ContShare_url_sit = "https://agent-app.storage.example/images/product/BaoDanGuanJiaHB.png";
    public static final String ContShare_url_uat = "https://agent-app.storage.example/images/product/BaoDanGuanJiaHB.png";
    public static final String ContShare_url_pro = "https://agent-app.storage.example/images/product/BaoDanGuanJiaHB.png";

    /**
     * The file name is already percent-encoded, so it must not be encoded again before use;
     * otherwise each "%" would become "%25" and the address would break.
     */
    public static final String ContShare_url_icon_demo = "https://agent-app.storage.example/images/product/%E4%BF%9D%E5%8D%95%E7%AE%A1%E5%AE%B6%E7%95%A5%E7%BC%A9%E5%9B%BE.png";
    public static final String ContShare_url_icon_sit = "https://agent-app.storage.example/images/product/%E4%BF%9D%E5%8D%95%E7%AE%A1%E5%AE%B6%E7%95%A5%E7%BC%A9%E5%9B%BE.png";
    public static final String ContShare_url_icon_uat = "https://agent-app.storage.example/images/product/%E4%BF%9D%E5%8D%95%E7%AE%A1%E5%AE%B6%E7%95%A5%E7%BC%A9%E5%9B%BE.png";
    public static final String ContShare_url_icon_pro = "https://agent-app.storage.example/images/product/%E4%BF%9D%E5%8D%95%E7%AE%A1%E5%AE%B6%E7%95%A5%E7%BC%A9%E5%9B%BE.png";

    /**
     * Demo, sit and uat share one value and pro has its own, matching the split used by the env
     * flags.
     */
    public static final String Share_wx_demo = "YOUR_WECHAT_APP_ID_TEST";
    public static final String Share_wx_sit = "YOUR_WECHAT_APP_ID_TEST";
    public static final String Share_wx_uat = "YOUR_WECHAT_APP_ID_TEST";
    public static final String Share_wx_pro = "YOUR_WECHAT_APP_ID_PROD";

    /**
     * Every environment points at the same file, and the parentheses are literal characters in the
     * path.
     */
    public static final String apkUrl_demo = "https://agent-app.storage.example/app/Android/app-release(1).apk";
    public static final String apkUrl_sit = "https://agent-app.storage.example/app/Android/app-release(1).apk";
    public static final String apkUrl_uat = "https://agent-app.storage.example/app/Android/app-release(1).apk";
    public static final String apkUrl_pro = "https://agent-app.storage.example/app/Android/app-release(1).apk";

    //协议
    public static final String Pdf_url_demo = "https://agent-app.storage.example/app/image/DFDDDaiLiHeTong_20190506094155.pdf";
    /**
     * This is identical in all four environments, so every build refers to one shared document.
     */
    public static final String Pdf_url_sit = "https://agent-app.storage.example/app/image/DFDDDaiLiHeTong_20190506094155.pdf";
    public static final String Pdf_url_uat = "https://agent-app.storage.example/app/image/DFDDDaiLiHeTong_20190506094155.pdf";
    public static final String Pdf_url_pro = "https://agent-app.storage.example/app/image/DFDDDaiLiHeTong_20190506094155.pdf";

    //保单文档
    public static final String Doc_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/undertaking";
    /**
     * This follows the complete-address form on each environment host, with route undertaking.
     */
    public static final String Doc_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/undertaking";
    public static final String Doc_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/undertaking";
    public static final String Doc_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/undertaking";

    /**
     * Ending in "planId=" means only the bare id value is appended, with no encoding done here.
     * For example, Plan_detail_url_pro + "42" ends in planShow?planId=42.
     */
    public static final String Plan_detail_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/planShow?planId=";
    public static final String Plan_detail_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/planShow?planId=";
    public static final String Plan_detail_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/planShow?planId=";
    public static final String Plan_detail_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/planShow?planId=";

    /**
     * This reuses route index with type=artical, and agentCode comes last so the code value is
     * appended directly.
     */
    public static final String Articles_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/index?type=artical&agentCode=";
    public static final String Articles_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/index?type=artical&agentCode=";
    public static final String Articles_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/index?type=artical&agentCode=";
    public static final String Articles_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/index?type=artical&agentCode=";
    /**
     * This differs from Articles_url only in type=video, so the same agent code can be appended to
     * either.
     */
    public static final String Vedios_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/index?type=video&agentCode=";
    public static final String Vedios_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/index?type=video&agentCode=";
    public static final String Vedios_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/index?type=video&agentCode=";
    public static final String Vedios_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/index?type=video&agentCode=";

    /**
     * Only the video id value is appended after "videoId=".
     */
    public static final String Vedio_detail_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/videoDetail?videoId=";
    public static final String Vedio_detail_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/videoDetail?videoId=";
    public static final String Vedio_detail_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/videoDetail?videoId=";
    public static final String Vedio_detail_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/videoDetail?videoId=";
    /**
     * This ends in "?" rather than a parameter name, so the caller supplies a whole query such as
     * name=value pairs, unlike Vedio_detail_url.
     */
    public static final String Article_detail_url_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/articalDetail?";
    public static final String Article_detail_url_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/articalDetail?";
    public static final String Article_detail_url_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/articalDetail?";
    public static final String Article_detail_url_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/articalDetail?";

    /**
     * This has no trailing "?", unlike Zh_pay_url, so appending parameters requires adding "?"
     * first. Its route is wechatandbankpay rather than zhwechatandbankpay.
     */
    public static final String Fx_payurl_demo = "https://demo.icp.agency.example/static/agent/page/insuremall/index.html#/wechatandbankpay";
    public static final String Fx_payurl_sit = "https://sit.icp.agency.example/static/agent/page/insuremall/index.html#/wechatandbankpay";
    public static final String Fx_payurl_uat = "https://uat.icp.agency.example/static/agent/page/insuremall/index.html#/wechatandbankpay";
    public static final String Fx_payurl_pro = "https://api.icp.agency.example/static/agent/page/insuremall/index.html#/wechatandbankpay";

}
