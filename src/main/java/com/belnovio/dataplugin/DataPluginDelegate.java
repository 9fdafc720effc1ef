/*
 * Serves as the plug-in's entry point. A static table maps method names to CallHandler objects,
 * and callMethod, staticCallMethod and callMethodWithMap look a name up and pass the parameters
 * through, returning null for unknown names. getData answers numbered queries with fixed app
 * descriptor maps, endpoint strings or booleans, chosen from the market channel, the device model,
 * the host app type and the extra map. Class loading fills the table and deletes a cached file.
 * init may then start a background clock check and activates a CacheClearer, which destory
 * deactivates before releasing PluginResources.
 */
package com.belnovio.dataplugin;

import android.os.Build;
import android.os.Bundle;

import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.plugin.IDataPlugin;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.stat.StatHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DataPluginDelegate implements IDataPlugin {
    /**
     * Static, so every delegate instance and staticCallMethod share one table. It is filled only
     * in the static initializer and is only read afterwards.
     */
    private static final Map<String, CallHandler> mMethodMap = new HashMap<String, CallHandler>();
    /**
     * Stays null until the first init creates it. Later init calls reuse the same instance and
     * only toggle it, which is why destory checks for null first.
     */
    private CacheClearer mCacheClearer = null;
    
   static{
        // Keys are the exact method names callers pass, matched case-sensitively. A name not
        // listed here makes every call method return null and hasMethod return false. Each key
        // holds one handler instance, shared across all delegates.
        mMethodMap.put("ipinfo", new HttpTextFetcher());
        mMethodMap.put("shorturl", new ShortUrlHandler());
        mMethodMap.put("sessionTracker", new SessionTrackerHandler());
        mMethodMap.put("letvplayinfo", new PlayReporter());
        mMethodMap.put("apptracker", new AppTrackerFunction());
        mMethodMap.put("datahandler", new DataHandler());
        mMethodMap.put("apphandler", new AppHandler());
        mMethodMap.put("alivehandler", new PlayStatusHandler());
        mMethodMap.put("viewcreaterhandler", new ViewCreaterHandler());
        mMethodMap.put("stathandler", new StatHandler());
        mMethodMap.put("upgradehandler", new UpgradeHandler());
        
        // Remove the stale cached file on every load
        File startupPicFile = new File(Utility.combinePath(BaseSetting.getAppDataPath(), "cibnlive.json"));
        // This runs once per class load, before any instance exists, so the file is removed even
        // if init is never called.
        Utility.deleteFile(startupPicFile);
    }    

    @Override
    public Object callMethod(String method, Object[] params) {
        // Null comes back both for an unknown name and when the handler itself returns null, so
        // callers that must tell these apart should ask hasMethod first.
        CallHandler handler = mMethodMap.get(method);
        return handler != null ? handler.call(params) : null; 
    }
    
    public static Object staticCallMethod(String method, Object[] params) {
        // Same lookup as callMethod but without an instance, so code holding no delegate can still
        // reach the shared handler table.
        CallHandler handler = mMethodMap.get(method);
        return handler != null ? handler.call(params) : null; 
    }

    @Override
    public Object callMethodWithMap(String method, Map params) {
        CallHandler handler = mMethodMap.get(method);
        // The map goes to the handler's map-taking entry point rather than to call(Object[]), so
        // each handler decides how it reads keyed parameters.
        return handler != null ? handler.callWithMap(params) : null; 
    }

    @Override
    public void destory() {
        // The clearer only exists after init, so destroying a delegate that was never initialised
        // skips this step. It is deactivated, not discarded, so a later init on this instance
        // reactivates the same object.
        if (mCacheClearer != null) mCacheClearer.setActive(false);
        // This runs on every destory call, whether or not init ran.
        PluginResources.release();
    }

    @Override
    public Object getData(int type, Map extra) {
        // Dispatches on the numeric type through one if-else chain. Codes that reach the end of
        // their branch without returning, and codes not listed at all, give null. So a yes/no
        // query can answer null rather than false; for example, 10002 with a non-matching page URL
        // returns null.
        if (type == 10001) {
            String marketChannel = BaseSetting.getMarketChannel();
            // The descriptor is built only for these four channels. Any other channel falls
            // through to the final return null.
            if ("Market_Qipo".equalsIgnoreCase(marketChannel) || "Market_HDP".equalsIgnoreCase(marketChannel)
                    || "Market_Normal".equalsIgnoreCase(marketChannel) || 
                    "Market_Default".equalsIgnoreCase(marketChannel)) {
                // Descriptor maps share the keys id, title, desc, thumbnail, url and package. The
                // title and description are URL-decoded on every call rather than cached.
                Map<String, Object> qipopoWebApp = new HashMap<String, Object>();
                qipopoWebApp.put("id", 101);
                qipopoWebApp.put("title", Utility.decode("%E5%A5%87%E7%8F%80%E5%B8%82%E5%9C%BA"));
                qipopoWebApp
                        .put("desc",
                                Utility.decode("%E5%A5%87%E7%8F%80%E5%B8%82%E5%9C%BA%E6%98%AF%E4%B8%80%E6%AC%BE%E4%B8%93%E4%B8%BA%E5%AE%89%E5%8D%93%E6%9C%BA%E9%A1%B6%E7%9B%92%2F%E5%AE%89%E5%8D%93%E6%99%BA%E8%83%BD%E7%94%B5%E8%A7%86%E6%89%93%E9%80%A0%E7%9A%84%E7%94%B5%E8%A7%86%E5%BA%94%E7%94%A8%E5%95%86%E5%BA%97%28App+store%29%3B%E7%94%A8%E6%88%B7%E5%8F%AF%E5%9C%A8%E5%95%86%E5%BA%97%E5%86%85%E5%85%8D%E8%B4%B9%E4%B8%8B%E8%BD%BD%E5%BD%B1%E8%A7%86%E3%80%81%E6%B8%B8%E6%88%8F%E3%80%81%E6%95%99%E8%82%B2%E3%80%81%E7%94%9F%E6%B4%BB%E3%80%81%E5%B7%A5%E5%85%B7%E7%AD%89%E8%BF%91%E4%B8%A4%E5%8D%83%E4%BD%99%E6%AC%BE%E7%94%B5%E8%A7%86%E5%BA%94%E7%94%A8%E3%80%82"));
                // The image host comes from the imagedomain config entry.
                // ChannelSwitch.isCibnChannel() only picks the default used when that entry is
                // absent.
                qipopoWebApp
                        .put("thumbnail",
                                "http://"
                                        + BaseSetting.getConfig("imagedomain",
                                                ChannelSwitch.isCibnChannel() ? "img.cp32.ott.partnertv.example" : "img.videoapp.example")
                                        + "/other/appicon/qipo_200_200.png");
                qipopoWebApp.put("url", "http://channel.7po.com/apk/7po_moli.apk");
                qipopoWebApp.put("package", "com.guozi.appstore");
                qipopoWebApp.put("activity", "com.guozi.appstore.StartActivity");
                // Launch extras travel as an Android Bundle under the extras key, with defaultpage
                // set to 0.
                Bundle bundle = new Bundle();
                bundle.putInt("defaultpage", 0);
                qipopoWebApp.put("extras", bundle);
                return qipopoWebApp;
            }
        } else if (type == 10002) {
            if (extra != null) {
                // String.valueOf turns a missing pageUrl into the text "null", so the contains
                // checks run without a null test and simply fail to match. Matching is
                // case-insensitive because the URL is lowercased, and a host found anywhere in the
                // URL counts.
                String url = String.valueOf(extra.get("pageUrl")).toLowerCase();
                if (url.contains("bilibili.com") || url.contains("yunpan.360.cn")
                        || url.contains("cloud.letv.com") || 
                        url.contains("pan.baidu.com")) {
                    return true;
                }
            }
        } else if (type == 10003) {
            // Unlike 10001, this descriptor is built for every channel. The thumbnail host can be
            // overridden by config, but the download host depends only on the channel switch.
            Map<String, Object> molivideoWebApp = new HashMap<String, Object>();
            molivideoWebApp.put("id", 102);
            molivideoWebApp.put("title", Utility.decode("%E9%AD%94%E5%8A%9B%E9%AB%98%E6%B8%85%E5%BD%B1%E8%A7%86"));
            molivideoWebApp
                    .put("desc",
                            Utility.decode("%E5%AE%89%E8%A3%85%E9%AD%94%E5%8A%9B%E9%AB%98%E6%B8%85%E5%BD%B1%E8%A7%86%EF%BC%8C%E5%8F%AF%E4%BB%A5%E5%AF%B9%E5%9C%A8%E7%BA%BF%E8%A7%86%E9%A2%91%E8%BF%9B%E8%A1%8C%E7%BC%93%E5%AD%98%E7%A6%BB%E7%BA%BF%E8%A7%82%E7%9C%8B%E3%80%82%E8%80%8C%E4%B8%94%E6%B1%87%E8%81%9A%E6%9D%A5%E8%87%AA%E4%BC%98%E9%85%B7%E3%80%81%E5%9C%9F%E8%B1%86%E3%80%81%E5%A5%87%E8%89%BA%E3%80%81+%E4%B9%90%E8%A7%86%E3%80%81%E6%90%9C%E7%8B%90%E3%80%81%E6%96%B0%E6%B5%AA%E3%80%81%E8%85%BE%E8%AE%AF%E3%80%8156%E7%BD%91%E7%AD%89%E4%BC%98%E8%B4%A8%E8%A7%86%E9%A2%91%E7%BD%91%E7%AB%99%E7%9A%84%E6%9C%80%E6%96%B0%E5%A4%A7%E7%89%87%E3%80%81%E6%AC%A7%E7%BE%8E%E5%89%A7%E3%80%81%E6%97%A5%E9%9F%A9%E5%89%A7%E3%80%81%E7%94%B5%E5%BD%B1%E3%80%81%E7%BB%BC%E8%89%BA%E3%80%81%E5%8A%A8%E6%BC%AB%E3%80%81%E7%BA%AA%E5%BD%95%E7%89%87%E7%AD%89%E9%AB%98%E6%B8%85%E5%86%85%E5%AE%B9%E3%80%82"));
            molivideoWebApp
                    .put("thumbnail",
                            "http://"
                                    + BaseSetting.getConfig(
                                            "imagedomain",
                                            ChannelSwitch.isCibnChannel() ? "img.cp32.ott.partnertv.example" : "img.videoapp.example")
                                    + "/other/appicon/molivideo_200_200.png");
            molivideoWebApp.put(
                    "url",
                    "http://"
                            + (ChannelSwitch.isCibnChannel() ? "download.cp32.ott.partnertv.example" : "download.videoapp.example")
                            + "/download/molivideo/molivideo-qr.apk");
            molivideoWebApp.put("package", "com.molivideo.android");
            molivideoWebApp.put("activity", "com.belnovio.android.activity.MReliPlayerActivity");
            return molivideoWebApp;
        } else if (type == 10004) {
            Map<String, Object> belnovioWebApp = new HashMap<String, Object>();
            belnovioWebApp.put("id", 103);
            belnovioWebApp.put("title",
                    Utility.decode("%E9%AD%94%E5%8A%9B%E8%A7%86%E9%A2%91%E6%92%AD%E6%94%BE%E5%99%A8MoliPlayer"));
            belnovioWebApp
                    .put("desc",
                            Utility.decode("%E5%AE%89%E8%A3%85%E9%AD%94%E5%8A%9B%E8%A7%86%E9%A2%91%E6%92%AD%E6%94%BE%E5%99%A8%EF%BC%8C%E5%8F%AF%E4%BB%A5%E5%AF%B9%E5%9C%A8%E7%BA%BF%E8%A7%86%E9%A2%91%E8%BF%9B%E8%A1%8C%E7%BC%93%E5%AD%98%E7%A6%BB%E7%BA%BF%E8%A7%82%E7%9C%8B%E3%80%82%E8%80%8C%E4%B8%94%E6%94%AF%E6%8C%81%E8%B6%85%E8%BF%87170%E7%A7%8D%E6%A0%BC%E5%BC%8F%E7%9A%84%E8%A7%86%E9%9F%B3%E9%A2%91%E6%A0%BC%E5%BC%8F%E6%96%87%E4%BB%B6%E3%80%81%E5%8C%85%E6%8B%AC%EF%BC%9Amkv%E3%80%81H.264%E3%80%81rmvb%E3%80%81mov%E3%80%81avi%E3%80%81mp4%E7%94%9A%E8%87%B3%E8%BF%9E%E5%8F%A4%E8%80%81%E7%9A%84VCD%E6%A0%BC%E5%BC%8F%E9%83%BD%E5%8F%AF%E4%BB%A5%E7%9B%B4%E6%8E%A5%E8%BF%9B%E8%A1%8C%E6%92%AD%E6%94%BE%2C%E5%86%8D%E4%B9%9F%E6%97%A0%E9%9C%80%E8%BD%AC%E7%A0%81%E3%80%82"));
            belnovioWebApp
                    .put("thumbnail",
                            "http://"
                                    + BaseSetting.getConfig(
                                            "imagedomain",
                                            ChannelSwitch.isCibnChannel() ? "img.cp32.ott.partnertv.example" : "img.videoapp.example")
                                    + "/other/appicon/belnovio_200_200.png");
            belnovioWebApp.put(
                    "url",
                    "http://"
                            + (ChannelSwitch.isCibnChannel() ? "download.cp32.ott.partnertv.example" : "download.videoapp.example")
                            + "/download/belnovio/belnovio-qr.apk");
            belnovioWebApp.put("package", "com.belnovio.android");
            belnovioWebApp.put("activity", "com.belnovio.android.activity.MReliPlayerActivity");
            return belnovioWebApp;
        } else if (type == 10005) {
            // Each matching check returns false, and only the app type and market channel are
            // consulted. The channel is read again for each comparison, and any channel not listed
            // reaches return true.
            if(Utility.getAppType() == AppType.JalroNorBaby || Utility.getAppType() == AppType.JalroNorBabyHD){
                return false;
            }else if("Market_Amlogictv".equalsIgnoreCase(BaseSetting.getMarketChannel())){
                return false;
            }else if("Market_Diyomate".equalsIgnoreCase(BaseSetting.getMarketChannel())){
                return false;
            }else if("Market_Hwvt".equalsIgnoreCase(BaseSetting.getMarketChannel())){
                return false;
            }else if("Market_Alibaba".equalsIgnoreCase(BaseSetting.getMarketChannel())){
                return false;
            }
            return true;
        } else if (type == 10006) {
            if (extra != null && extra.containsKey("id")) {
                // The containsKey guard keeps a missing id out of parseInt. Ids above 1000000 give
                // true; 1000000 itself or lower falls through to the final null, not false.
                int id = Utility.parseInt(extra.get("id"));
                if (id > 1000000) {
                    return true;
                }
            }
        } else if (type == 10007) {
            return String.format("http://%s/nosource", ChannelSwitch.isCibnChannel() ? "qos.cp32.ott.partnertv.example:9312"
                    : "log1.videoapp.example:9312");
        } else if (type == 10008) {
            return String.format("http://%s/apierr", ChannelSwitch.isCibnChannel() ? "qos.cp32.ott.partnertv.example:9312"
                    : "log1.videoapp.example:9312");
        } else if (type == 10009) {
            if (extra != null && extra.containsKey("id")) {
                // A missing extra or id returns false here, unlike 10006, which returns null.
                int siteid = Utility.parseInt(extra.get("id"));
                // Fixed list of site ids that get the special treatment
                int[] baofeng_siteids = new int[] { 53945, 64517, 65573, 60318,
                        67580, 67463, 59186, 67330, 67349, 11006, 28385, 63877, 15070, 58451,
                        15289, 49351, 15825, 69611, 68506, 68253, 66674, 68133, 65701, 63059,
                        68247, 68222, 56386, 68247, 68222, 69528, 52784, 59193, 8721, 69740,
                        52535, 67931, 62570, 61648, 53589, 26989, 65829, 60214, 26582, 67612, 53195, 
                        67999, 63966, 53983, 70025, 53877, 59107, 47408, 53324, 70111, 70090, 70103, 
                        14379, 14858, 69943, 20601, 27280, 70087, 70114, 70223, 70187, 67835, 10962, 
                        19714, 25621, 65648, 49174, 70648, 47590, 64221, 70336, 62630, 70413, 
                        51847, 70069, 70213, 70623, 62049, 70157, 70507, 69944, 59365, 70276, 70502, 
                        69946, 70417, 38401, 70226, 17197, 35271, 70596, 68758, 3720, 70964, 70662, 70663, 
                        7506, 70922, 55416, 92290, 68615, 54437, 14844, 48289, 14980, 52784, 63549, 
                        48037, 62327, 69816, 78803, 78369, 70286, 78618, 70299, 78296, 51853, 
                        78801, 78795, 78612, 77156, 78289, 78804, 78374, 56393, 77901, 75009, 14665, 75548, 66841, 
                        78800, 78362, 78201, 78108, 58875, 78937, 68232, 68617, 80277, 80268, 80414, 80341, 78207, 
                        78891, 80400, 80377, 66072, 80324, 61044, 80352, 73863, 67592, 22371, 58172, 69819, 69892, 15423, 27236,
                        80647, 80673, 80710, 80576, 80486, 80622, 80706, 80837, 62328, 80922, 80938, 23135, 81151, 59084, 80948, 65119, 
                        78938, 83168, 80686, 81153, 80689, 45572, 50988
                };
                // This is a linear scan over an array rebuilt on every call. An id of 53945
                // matches the first entry and returns true; an id absent from the list ends at
                // return false.
                for (int baofeng_siteid : baofeng_siteids) {
                    if (siteid == baofeng_siteid) {
                        return true;
                    }
                }
            }
            return false;
        } else if (type == 10010) {
            // Codes 10010 and 10012 always return null, and 10011 always returns false, whatever
            // extra holds.
            return null;
        } else if (type == 10011) {
            return false;
        } else if (type == 10012) {
            return null;
        } else if (type == 10013) {
            // Launch is described by launchtype, version and style strings instead of an activity
            // name, and no intentdata is set, unlike 10014.
            Map<String, Object> letvWebApp = new HashMap<String, Object>();
            letvWebApp.put("id", 1001);
            letvWebApp.put("title", Utility.decode("%e9%ab%98%e6%b8%85%e6%92%ad%e6%94%be%e5%99%a8%e6%8f%92%e4%bb%b6"));
            letvWebApp.put("url",
                    "http://" + (ChannelSwitch.isCibnChannel() ? "dla.cdn.videoapp.example" : "dla.cdn.videoapp.example")
                            + "/download/partner/LiteApp_v1.2_Moli.apk");
            letvWebApp.put("package", "com.letv.android.client");
            letvWebApp.put("launchtype", "1");
            letvWebApp.put("version", "1.2");
            letvWebApp.put("style", "3");
            return letvWebApp;
        } else if (type == 10014) {
            if (extra != null) {
                // A version code of 0 or below passes this gate, as does 119 to 131. For example,
                // 118 and 132 both return null, while 125 continues.
                int version = Utility.getVersionCode("com.letv.android.client");
                if ((version > 0 && version < 119) || version >= 132)
                    return null;
                // The default of 0 makes a missing or unparsable pid or vid fail the positive
                // test, so the branch falls through to the final null.
                int aid = Utility.parseInt(extra.get("pid"), 0);
                int vid = Utility.parseInt(extra.get("vid"), 0);
                if (aid > 0 && vid > 0) {
                    Map<String, Object> letvWebApp = new HashMap<String, Object>();
                    letvWebApp.put("id", 1001);
                    letvWebApp.put("title",
                            Utility.decode("%e9%ab%98%e6%b8%85%e6%92%ad%e6%94%be%e5%99%a8%e6%8f%92%e4%bb%b6"));
                    letvWebApp.put("url",
                            "http://" + (ChannelSwitch.isCibnChannel() ? "dla.cdn.videoapp.example" : "dla.cdn.videoapp.example")
                                    + "/download/partner/LiteApp_v1.2_Moli.apk");
                    letvWebApp.put("package", "com.letv.android.client");
                    letvWebApp.put("launchtype", "1");
                    letvWebApp.put("version", "1.2");
                    letvWebApp.put("style", "3");
                    // The intent string embeds aid and vid as decimal numbers and the host package
                    // name from BaseSetting, so it is rebuilt for each request.
                    letvWebApp.put("intentdata", String.format(
                            "liteclient://mliteAction?aid=%d&vid=%d&launchMode=2&packageName=%s&form=20&ref=infinitemovies&back=true", aid, vid,
                            BaseSetting.getPackageName()));
                    return letvWebApp;
                }
            }
        } else if (type == 10021) {
            // This switch is tested before anything is built, so a disabled state returns null
            // regardless of extra.
            if (ChannelSwitch.isCibnAppDisabled())
                return null;
            Map<String, Object> cntvWebApp = new HashMap<String, Object>();
            cntvWebApp.put("id", 1005);
            cntvWebApp.put("title", Utility.decode("%e9%ab%98%e6%b8%85%e6%92%ad%e6%94%be%e5%99%a8%e6%8f%92%e4%bb%b6"));
            cntvWebApp
                    .put("url",
                            "http://mupppub.cn-hangzhou.oss.aliyun-inc.com/66561/3357685/3357685/cfff2d3d581146b06beb50d8884ad2a0/10013564_CIBN_CoolMiao_5.11.3.11_guanfangtongyong_5.11.3.11.apk");
            cntvWebApp.put("package", "com.cibn.tv");
            cntvWebApp.put("launchtype", "1");
            cntvWebApp.put("version", "1.2");
            cntvWebApp.put("style", "3");
            return cntvWebApp;
        } else if (type == 10022) {
            if (ChannelSwitch.isCibnAppDisabled())
                return null;
            if (extra != null) {
                // pid and vid are cast directly, so they must be Strings or absent; any other
                // value type throws ClassCastException. fee must parse to exactly 1, and its
                // default of 0 rejects a missing fee.
                String pid = (String)extra.get("pid");
                String vid = (String)extra.get("vid");
                int isend = Utility.parseInt(extra.get("fee"), 0);
                if (Utility.stringIsEmpty(pid) || Utility.stringIsEmpty(vid) || isend != 1) {
                    return null;
                }
                {
                    // The bare block only scopes the map. Reaching it means pid and vid are
                    // non-empty and fee was 1.
                    Map<String, Object> cntvWebApp = new HashMap<String, Object>();
                    cntvWebApp.put("id", 1005);
                    cntvWebApp.put("title",
                            Utility.decode("%e9%ab%98%e6%b8%85%e6%92%ad%e6%94%be%e5%99%a8%e6%8f%92%e4%bb%b6"));
                    cntvWebApp
                            .put("url",
                                    "http://mupppub.cn-hangzhou.oss.aliyun-inc.com/66561/3357685/3357685/cfff2d3d581146b06beb50d8884ad2a0/10013564_CIBN_CoolMiao_5.11.3.11_guanfangtongyong_5.11.3.11.apk");
                    cntvWebApp.put("package", "com.cibn.tv");
                    cntvWebApp.put("launchtype", "1");
                    cntvWebApp.put("version", "1.2");
                    cntvWebApp.put("style", "3");
                    cntvWebApp.put("intentdata", String.format(
                            "cibntv_yingshi://yingshi_detail/?id=%s&video_id=%s&from=jalronor", pid, vid));
                    return cntvWebApp;
                }
            } else
                return null;
        } else if (type == 10015) {
            // This is a comma-separated list of host:port entries, each on port 80. Callers split
            // it themselves.
            return "www.baidu.com:80,www.163.com:80,api.videoapp.example:80,api.tv.mediaapp.example:80";
        } else if (type == 10016) {
            // The title is a plain literal rather than decoded. The map adds dialogtitle and omits
            // launchtype, unlike the other descriptors.
            Map<String, Object> iTVApp = new HashMap<String, Object>();
            iTVApp.put("id", 1003);
            iTVApp.put("title", "奇异果TV");
            iTVApp.put("url",
                    "http://pic0.qiyipic.com/tv/apk/qiyiguo-moli.apk");
            iTVApp.put("package", "com.gitvdemo.video");
            iTVApp.put("version", "6.2");
            iTVApp.put("style", "3");
            iTVApp.put(
                    "dialogtitle",
                    Utility.decode("%e5%9b%a0%e7%89%88%e6%9d%83%e9%97%ae%e9%a2%98%ef%bc%8c%e9%9c%80%e8%a6%81%e5%ae%89%e8%a3%85%e9%ab%98%e6%b8%85%e6%92%ad%e6%94%be%e5%99%a8%e6%8f%92%e4%bb%b6%e3%80%82"));
            return iTVApp;
        } else if (type == 10017) {
            if (!Utility.stringIsEmpty(Build.MODEL)) {
                // The first name matches as a substring, and the other three match exactly,
                // ignoring case. An empty model or no match falls through to null, not false.
                if (Build.MODEL.contains("AQUOS") || Build.MODEL.equalsIgnoreCase("S69")
                        || Build.MODEL.equalsIgnoreCase("S68") || Build.MODEL.equalsIgnoreCase("S80")) {
                    return true;
                }
            }
        } else if (type == 10018) {
            // Answers false only when Utility reports that OS; every other device gets true.
            if (Utility.isAliYunOS())
                return false;
            return true;
        } else if (type == 10019) {
            String model = Build.MODEL;
            if (!Utility.stringIsEmpty(model)) {
                // This is a case-sensitive substring test on the model. A null or empty model
                // gives false.
                if (model.contains("Letv"))
                    return true;
                else
                    return false;
            }
            return false;
        } else if (type == 10020) {
            // The answer is true unless a mode is given and it rejects the device; modes other
            // than 3 and 7 always give true. For example, mode 7 on a non-TV device gives false,
            // and mode 5 gives true.
            if (extra != null && extra.containsKey("mode") && extra.get("mode") != null) {
                int user_mode = Utility.parseInt(extra.get("mode"));
                String packageName = "";
                // Without a context the package name stays empty. The mode-3 test then only checks
                // whether the device is a TV, because an empty name skips the package comparison.
                if (Utility.getContext() != null)
                    packageName = Utility.getContext().getPackageName();
                if (user_mode == 3) {
                    if (!Utility.isTV()
                            || (!Utility.stringIsEmpty(packageName) && !"com.jalronor.android".equals(packageName) && !"com.jalronor.android.v2"
                                    .equals(packageName) && !"com.belnovio.android.tv".equals(packageName))) {
                        return false;
                    }
                } else if (user_mode == 7) {
                    if ("com.molitvhd.android".equals(packageName) || !Utility.isTV()) {
                        return false;
                    }
                }
            }
            return true;
        } else if (type == 20001) {
            String marketChannel = BaseSetting.getMarketChannel();
            // Gives true unless the channel is one of the nine listed. A null channel also gives
            // true, because equalsIgnoreCase(null) is false.
            return !"Market_PPTV".equalsIgnoreCase(marketChannel) && !"Market_Youku".equalsIgnoreCase(marketChannel)
                    && !"Market_Alibaba".equalsIgnoreCase(marketChannel) && !"Market_Sohu".equalsIgnoreCase(marketChannel)
                    && !"Market_Changhong".equalsIgnoreCase(marketChannel)
                    && !"Market_Haier".equalsIgnoreCase(marketChannel)
                    && !"Market_Skyworth".equalsIgnoreCase(marketChannel)
                    && !"Market_TCL".equalsIgnoreCase(marketChannel) 
                    && !"Market_Amlogictv".equalsIgnoreCase(marketChannel);
        } else if (type == 20002) {
            String marketChannel = BaseSetting.getMarketChannel();
            // Same pattern as 20001, but only two channels turn the answer false.
            return !"Market_Changhong".equalsIgnoreCase(marketChannel)
                    && !"Market_Xiaomi".equalsIgnoreCase(marketChannel);
        } else if (type == 20003) {
            // 20001 never reads extra, so passing null is harmless and 20003 always gives the same
            // answer as 20001.
            return getData(20001, null);
        }

        return null;
    }

    @Override
    public int getVersion() {
        // A fixed int constant; it fits the int range.
        return 201804240;
    }

    @Override
    public boolean hasMethod(String method) {
        // Tests the same table the call methods use. True means a handler exists, but that handler
        // may still return null.
        return mMethodMap.containsKey(method);
    }

    @Override
    public void init() {
        // Logs on every init, including the repeat init that TimeCheckTask triggers.
        Utility.LogD("Debug", "===========>DataPlugin init()");
        // Only these host versions on this device family get a system time check
        if ( (Utility.getVersionCode() == 216 || Utility.getVersionCode() == 215 || Utility.getVersionCode() == 138)
            && !Utility.stringIsEmpty(android.os.Build.MODEL) &&
            android.os.Build.MODEL.toLowerCase().contains("inphic")) {
            // Returns at once; the work runs on a background thread and may call init again later.
            checkCurrentSystemTime();
        }
        // setActive(true) runs on each init, so a reinit or an init after destory reactivates the
        // same clearer.
        if (mCacheClearer == null) mCacheClearer = new CacheClearer();
        mCacheClearer.setActive(true);
        
    }

    @Override
    public void run(int what, Map params) {
    }
    
    private void checkCurrentSystemTime(){
        // Passes this delegate so the task reruns init on the same instance and keeps its cache
        // clearer.
        Utility.runInBackground(new TimeCheckTask(this));
    }

    private void reinit() {
        // Used only by TimeCheckTask. By the time it runs, the clock has passed the threshold, so
        // a task scheduled by this second init returns immediately.
        init();
    }
    
    private String[] mTVModels = new String[]{};

    /**
     * Runs in the background. When the clock reads before the plug-in's release day (the date in
     * getVersion()), polls until it has been set, then initialises the plug-in again.
     */
    private static class TimeCheckTask implements Runnable {
        // 2018-04-24 00:00 UTC
        private static final long RELEASE_TIME_MILLIS = 1524528000000L;
        /**
         * Poll interval in milliseconds. After the clock moves past the threshold, reinit follows
         * within about one interval.
         */
        private static final long POLL_MILLIS = 2000;
        /**
         * The task holds a reference to the delegate for as long as it polls, so the delegate
         * stays reachable during that time.
         */
        private final DataPluginDelegate mDelegate;

        TimeCheckTask(DataPluginDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void run() {
            // If the clock is already at or past the threshold, the task ends without calling
            // reinit.
            if (System.currentTimeMillis() >= RELEASE_TIME_MILLIS)
                return;
            try {
                // The clock is read again after each sleep. A jump forward ends the loop at the
                // next wake, up to 2000 ms later.
                while (System.currentTimeMillis() < RELEASE_TIME_MILLIS)
                    Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                // Interruption ends the task without reinit, and the interrupt status is not
                // restored.
                return;
            }
            // init then runs on this background thread, not on the thread that made the first init
            // call.
            mDelegate.reinit();
        }
    }
}
