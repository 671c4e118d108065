/*
 * Holds the app's web addresses as public static strings that other code reads directly through
 * the class name. Every field except indexUrl and gatewayHost is a compile-time constant, which
 * javac copies into the classes that use it, so reading a constant never triggers this class's
 * initialization. Touching indexUrl or gatewayHost runs initialization, and its static block picks
 * indexUrl from AppConfig's channel id at that moment. Many entries end in '=' or '?' and form a
 * complete request only after text is appended to them.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.util.AppConfig;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and is
 * used only through its class name.
 */
public abstract class UrlConfig {

    /**
     * Null until the static block below assigns it, which happens during class initialization
     * after the constants above are set; being non-final, any code may overwrite it later.
     */
    public static String indexUrl;
    /**
     * A bare host name with no scheme or path, and non-final, so each read sees whatever value was
     * last assigned at runtime.
     */
    public static String gatewayHost = "gateway.cloudportal.example";
    public static final String hkStocksUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/index/hkStocks.json";
    public static final String ipadStockRoot = "https://mnews.stockportal.example/wap/data/ipad/stock/";
    public static final String ipadStockDir = "https://mnews.stockportal.example/wap/data/ipad/stock/";
    /**
     * Same string as ipadStockDir and ipadStockRoot; all three end with '/', so a relative path
     * can be joined without adding a separator.
     */
    public static final String ipadStockBase = ipadStockDir;
    /**
     * Relative path with no leading slash; joined to ipadStockDir it yields an address ending in
     * 'stock/f10/Cpbd_Gntc.json'.
     */
    public static final String f10GntcPath = "f10/Cpbd_Gntc.json";
    public static final String stockNewsBase = "https://mnews.stockportal.example/wap/news/stock/";
    public static final String cdnJptgDir = "http://tfile.stockportal.example/cdn/back_jptg/";
    /**
     * Alias of cdnJptgDir; touguJsonUrl below spells out the same directory with 'tougu.json'
     * written in full instead of concatenating.
     */
    public static final String cdnJptgBase = cdnJptgDir;
    /**
     * A bare file name with no directory, so it becomes an address only when joined to a base
     * path.
     */
    public static final String remindJsonFile = "remind_80.json";
    public static final String tnPageUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/tn/tn.html";
    /**
     * Already carries a query string, so further parameters must be added with '&', not '?'.
     */
    public static final String hsMoreUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/tn/more_810_hs.html?DZHSPECIAL=40";
    public static final String txsPage1Url = "https://mnews.stockportal.example/wap/data/news/txs/page_1.json";
    public static final String upPull81Url = "https://mnews.stockportal.example/wap/data/mobileconfig/upPull_81.json";
    public static final String navigatJyUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/navigation/navigat_jy.json";
    public static final String navigatJj820Url = "https://mnews.stockportal.example/wap/data/mobileconfig/navigation/navigat_jj_820.json";
    public static final String redPApk800Url = "https://mnews.stockportal.example/wap/data/mobileconfig/navigation/redP_apk800.json";
    public static final String ipadFundBase = "https://mnews.stockportal.example/wap/data/ipad/fund/";
    public static final String multiaskUrl = "http://htg.cloudportal.example/message/multiask?from=mobile";

    public static final String ipadSectorBase = "https://mnews.stockportal.example/wap/data/ipad/sector/";
    public static final String sc860Url = "https://mnews.stockportal.example/wap/data/mobileconfig/sc860.json";
    /**
     * Ends with 'code=', so appended text becomes that parameter's value; a value containing '&'
     * or '#' would cut it short unless percent-encoded. robotUrl, bkf10Url and grzyunUrl end the
     * same way.
     */
    public static final String zdwdUrl = "http://htg.cloudportal.example/message/zdwd?code=";
    /**
     * Starts with '&', so it belongs after a URL that already has a '?' query; appended to one
     * without it, the text would become part of the path.
     */
    public static final String special284Suffix = "&DZHSPECIAL=284";
    public static final String remindUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/remind.json";
    public static final String notice862Url = "https://mnews.stockportal.example/wap/data/qs/common/notice862.json";
    public static final String robotUrl = "http://aia.stockportal.example/index.php?c=robot&DZHSPECIAL=36&a=index&stock=";
    public static final String menuPlan801Url = "https://mnews.stockportal.example/wap/data/mobileconfig/menu/menu_plan801.json";
    public static final String ttySylUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/ttySyl.json";
    public static final String navigat821Url = "https://mnews.stockportal.example/wap/data/mobileconfig/navigation/navigat_821.json";
    public static final String leftMenu8631Url = "https://mnews.stockportal.example/wap/data/mobileconfig/menu/left_menu8631.json";
    public static final String nstock80Url = "https://mnews.stockportal.example/wap/news/xgfx/ns/nstock_80.json";
    public static final String nsSgUrl = "https://mnews.stockportal.example/wap/news/xgfx/ns/ns_sg.html?kjsg=1";
    public static final String serversXmlUrl = "http://uniformkh.accountopen.example/client/servers.xml";
    public static final String kpbIndexUrl = "https://mnews.stockportal.example/wap/style/kpb/index.html?DZHSPECIAL=33";
    public static final String hitOpinionUrl = "http://rebo.cloudportal.example/wap/style/msg/hitOpinion/html/index.html";
    public static final String bigvSearchUrl = "http://so.cloudportal.example/richsearch/live/bigv?";
    public static final String level2RmbUrl = "http://shop.cloudportal.example/level2/rmb?DZHSPECIAL=33";
    public static final String woboIndexUrl = "https://mnews.stockportal.example/wap/html/wobo/index.html";
    public static final String level2RmbIndexUrl = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/level2RmbIndex.jsp?DZHSPECIAL=32";
    public static final String mainCodeTrackUrl = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/mainCodeTrackRmbIndex.jsp?DZHSPECIAL=32";
    public static final String doubleWarMethodUrl = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/doubleWarMethodRmbIndex.jsp?DZHSPECIAL=32";
    /**
     * The query after '#' lies inside the fragment, so browsers keep level1, level2 and DZHSPECIAL
     * on the client and never send them to the server; only script on the page can read them.
     */
    public static final String zlcmUrl = "https://zlcm.stockportal.example/dist/index.html#/zlcm?level1=6&level2=10&DZHSPECIAL=256";
    public static final String shuangtuUrl = "http://shuangtu.stockportal.example/xwzz/web/index.php?r=shuangtu/page/index&DZHSPECIAL=256";
    public static final String zlcmzzUrl = "http://xwzz.stockportal.example/xwzz/web/index.php?r=zlcmzz/zl/index&DZHSPECIAL=257";
    public static final String jzjyUrl = "https://9zs.stockportal.example/xwzz/web/index.php?r=shuangtu/jzjy/index&DZHSPECIAL=256";
    public static final String bdwUrl = "http://xwzz.stockportal.example/xwzz/web/index.php?r=shuangtu/bdw/index&DZHSPECIAL=256";
    public static final String dxjl93Url = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/dxjl93.jsp?s=0&DZHSPECIAL=48";
    public static final String dSignalUrl = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/dSignalRmbIndex.jsp?DZHSPECIAL=32";
    public static final String product197Url = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/product197.jsp?DZHSPECIAL=32";
    /**
     * Unlike its neighbours it has no query string, so the first parameter appended needs '?', not
     * '&'.
     */
    public static final String product198Url = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/product198.jsp";
    public static final String product196Url = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/product196.jsp?DZHSPECIAL=256";
    public static final String product286Url = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/product286.jsp?DZHSPECIAL=32";
    public static final String bkf10Url = "https://newmnews.stockportal.example/wap/style/stock/bkf10/index.html?bkdm=";
    public static final String ggtUrl = "https://ggt.stockportal.example/xwzz/web/index.php?r=ggt";
    /**
     * The accessToken parameter is left open at the end, so the token text is appended directly;
     * accountManageUrl below works the same way.
     */
    public static final String bindMobileUrl = "https://i.stockportal.example/UserCenter/page/account/mobile/bindMobile?p=1&source=5&accessToken=";
    public static final String accountManageUrl = "https://i.stockportal.example/UserCenter/page/account/accoutManage?accessToken=";
    public static final String forgetPasswordUrl = "https://i.stockportal.example/UserCenter/page/account/forgetPass?source=5&DZHSPECIAL=572";
    public static final String registerUrl = "https://i.stockportal.example/UserCenter/page/account/register?source=5&DZHSPECIAL=572";
    public static final String zttzBaseUrl = "http://zttz.stockportal.example/";
    /**
     * The jsonurl parameter takes a whole address as its value, whose own '?', '&' or '#' must be
     * percent-encoded or the outer query is split; newsDetailUrl follows the same pattern.
     */
    public static final String templateUrl = "https://mnews.stockportal.example/wap/html/temp/template.html?jsonurl=";
    public static final String cjywImageUrl = "https://mnews.stockportal.example/wap/html/temp/cjyw.png";
    public static final String prodListUrl = "http://zhifu.cloudportal.example/pay/prodlist";
    public static final String prodWxUrl = "http://zhifu.cloudportal.example/pay/prodwx";
    /**
     * Pattern for String.format, where %1$s is the first argument, so
     * String.format(imageUrlFormat, "abc") places 'abc' as the path segment just before '/100'.
     */
    public static final String imageUrlFormat = "http://cimage.stockportal.example/image/%1$s/100";
    public static final String paySuccessUrl = "http://mpay.stockportal.example/micropayw/jsp/pay/appproduct/paySuccess.jsp";
    public static final String spcUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/spc.json";
    /**
     * Uses a numeric IP address and an explicit port rather than a host name, as kesbRequestUrl
     * below does.
     */
    public static final String starUrl = "http://203.0.113.42:18080/star";
    public static final String touguJsonUrl = "http://tfile.stockportal.example/cdn/back_jptg/tougu.json";
    public static final String wtsjIndexUrl = "https://wtsj.broker.example/index";
    public static final String xdtIndexUrl = "https://sjxd.broker.example/xdtIndex";

    public static final String productAndroidUrl = "https://mpay.stockportal.example/micropayw/jsp/product/productAndroid.jsp?id=202";

    static {
        // channel 8671 uses the shared index config, every other channel its own file
        if (AppConfig.getChannelId() != 8671) {
            // For a channel id of 1234 this gives a file named 'index_1234.json' under the 'qs'
            // directory; the id is read only while the class initializes, so later changes in
            // AppConfig leave indexUrl as it was.
            indexUrl = "https://mnews.stockportal.example/wap/data/qs/mobileconfig/index/index_"
                    + AppConfig.getChannelId() + ".json";
        } else {
            // This address sits in a different directory with no 'qs' segment, and its file name
            // carries no channel id.
            indexUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/index/index.json";
        }
    }

    public static final String v2BaseUrl = "http://v2.cloudportal.example";
    /**
     * Holds host and port 81 with no scheme, while v2BaseUrl has a scheme and no port, so one
     * cannot stand in for the other.
     */
    public static final String v2Host = "v2.cloudportal.example:81";

    public static final String sendPmUrl = "http://rebo.cloudportal.example/pm/sendpm";
    public static final String vbgzListUrl = "http://rebo.cloudportal.example/vbgzlist?DZHSPECIAL=32";
    public static final String videoBarUrl = "http://rebo.cloudportal.example/wap/data/hit/video_Bar857.json";
    public static final String reportUrl = "http://rebo.cloudportal.example/report";

    public static final String xsbggUrl = "https://mnews.stockportal.example/wap/style/news/stock/html/xsbgg.html?";
    public static final String xmtArticleUrl = "https://mnews.stockportal.example/wap/data/news/xmt/2017/09/234912.html";
    public static final String shareInfoUrl = "http://htg.cloudportal.example/friend/shareInfo";
    public static final String grzyunUrl = "http://htg.cloudportal.example/friend/grzyun?un=";

    public static final String setPushUrl = "http://rebo.cloudportal.example/index/setpush?DZHSPECIAL=257";

    public static final String present863Url = "http://rebo.cloudportal.example/wap/data/hit/present863.json";

    public static final String kesbRequestUrl = "http://203.0.113.106:9888/kesb_req";

    public static final String pmIndexUrl = "http://rebo.cloudportal.example/pm/index";
    public static final String userNewsUrl = "http://v2.cloudportal.example/user/news";
    /**
     * Built by concatenating userNewsUrl and still a compile-time constant, because both parts are
     * constants; it and the next two end in '?' so parameters follow directly.
     */
    public static final String favoriteUrl = userNewsUrl + "/favorite?";
    public static final String collectUrl = userNewsUrl + "/collect?";
    public static final String deleteFavoriteUrl = userNewsUrl + "/deletefavorite?";
    public static final String newsDetailUrl = "https://mnews.stockportal.example/wap/style/detail/newsdetail.html?jsonurl=";
    public static final String bidUrl = "http://hy.stockportal.example/app/bid";
    public static final String orderIdUrl = "http://zhifu.cloudportal.example/pay/getorderid?";
    /**
     * Has no trailing slash, like v2BaseUrl and unlike zttzBaseUrl, so any path joined to it needs
     * its own leading '/'.
     */
    public static final String partnerAppBaseUrl = "http://app.rankings.example";
    public static final String shopExchangeUrl = "http://shop.cloudportal.example/exchange?DZHSPECIAL=32";
    public static final String tzPageUrl = "http://mnewsalpha.stockportal.example/wap/news/tz.html";
    public static final String hotListUrl = "https://mnews.stockportal.example/wap/data/mobileconfig/hotList.json";
    public static final String liveChatUrl = "http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&jid=YOUR_JID&enterurl=%27+encodeURIComponent(location.href);";
    public static final String activityUrl = "http://rebo.cloudportal.example/activity?DZHSPECIAL=32";

}
