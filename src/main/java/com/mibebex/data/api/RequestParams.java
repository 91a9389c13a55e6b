/*
 * Lazily created singleton whose methods build a fresh HashMap of request fields for one server
 * endpoint. Every builder except authParams names that endpoint in a "service" entry. Int
 * arguments become decimal strings, while String arguments are stored as given, null included. The
 * maps carry only endpoint fields; ApiClient.buildUrl later adds the common fields, sorts the keys
 * and signs the values.
 */
package com.mibebex.data.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Created on the first getInstance call under a lock on the class. The second null check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    private static RequestParams instance = null;

    public static RequestParams getInstance() {
        if (instance == null) {
            synchronized (RequestParams.class) {
                if (instance == null) {
                    instance = new RequestParams();
                }
            }
        }

        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain an object. init has an
     * empty body.
     */
    private RequestParams() {
        init();
    }

    private void init() {
    }

    /**
     * 检测（checkin）
     *
     * @param ver   版本号
     * @param time1 首次启动时间
     * @param time2 第二次启动时间
     * @return Map
     */
    public Map<String, String> checkInParams(String ver, String time1, String time2) {
        Map<String, String> map = new HashMap<>();
        // The service value selects the server endpoint, and logResponse in ApiClient uses it to
        // tag log lines.
        map.put("service", "check_in");

        /* 版本号 */
        map.put("ver", ver);
        /* 首次启动时间 */
        map.put("time1", time1);
        /* 第二次启动时间 */
        map.put("time2", time2);
        // imsi and checktype are fixed values, not taken from the arguments.
        map.put("imsi", "-1");
        map.put("checktype", "0");
        return map;
    }

    /**
     * 注册登录（login）
     *
     * @param type         登录类型
     * @param userinfo     用户信息
     * @param autoRegister 是否自动注册
     * @return Map
     */
    public Map<String, String> loginParams(int type, String userinfo, int autoRegister) {
        // type and autoRegister are sent as decimal text, e.g. 1 becomes "1". A null userinfo is
        // later sent and signed as an empty value by buildUrl.
        Map<String, String> map = new HashMap<>();
        map.put("service", "login");

        /* 登录类型 */
        map.put("type", type + "");
        /* 用户信息 */
        map.put("userinfo", userinfo);
        /* 是否自动注册 */
        map.put("autoregister", autoRegister + "");

        return map;
    }

    /**
     * 第三方绑定（user_binding）
     *
     * @param type      绑定类型
     * @param info      账户信息
     * @param operating 绑定或解绑
     * @return Map
     */
    public Map<String, String> userBindingParams(int type, String info, int operating) {

        // Both int arguments become decimal text, and info is stored as given.
        Map<String, String> map = new HashMap<>();

        map.put("service", "user_binding");
        map.put("type", type + "");
        map.put("info", info);
        map.put("operating", operating + "");

        return map;
    }

    /**
     * 诊断用户信息（get_information）
     *
     * @param code
     * @return Map
     */
    public Map<String, String> informationParams(String code) {
        Map<String, String> map = new HashMap<>();

        // 服务类型
        map.put("service", "get_information");
        // 用户信息code
        map.put("code", code);

        return map;
    }

    /**
     * 取得用户彩铃状态（get_user_crbt_state）
     *
     * @param phone 手机号码
     * @return
     */
    public Map<String, String> userCrbtStateParams(String phone) {
        // Same shape as userOrderStateParams; only the service name differs.
        Map<String, String> map = new HashMap<>();
        // 服务类型
        map.put("service", "get_user_crbt_state");
        // 手机号码
        map.put("phone", phone);

        return map;
    }

    /**
     * 取得用户订购状态（get_user_orderstate）
     *
     * @param phone 手机号码
     * @return
     */
    public Map<String, String> userOrderStateParams(String phone) {
        Map<String, String> map = new HashMap<>();
        // 服务类型
        map.put("service", "get_user_orderstate");
        // 手机号码
        map.put("phone", phone);

        return map;
    }

    /**
     * 取得分区内铃音列表（get_ring_list）
     *
     * @param pid     分区ID
     * @param start   分页起始索引
     * @param records 一页的记录数
     * @return
     */
    public Map<String, String> ringListParams(String pid, int start, int records) {
        // start and records become strings, e.g. start 20 and records 10 give "20" and "10". In
        // the built URL records comes before start, because buildUrl sorts the keys.
        Map<String, String> map = new HashMap<>();
        // 服务类型
        map.put("service", "get_ring_list");
        // 分区ID
        map.put("pid", pid);
        // 分页起始索引
        map.put("start", start + "");
        // 一页的记录数
        map.put("records", records + "");

        return map;
    }

    /**
     * 取得分区列表（get_part_list）
     *
     * @param type    分区类型
     * @param pid     分区ID（未使用，总是传空）
     * @param start   分页起始索引
     * @param records 一页的记录数
     * @param isMain  图片类型
     * @return
     */
    public Map<String, String> partListParams(int type, int pid, int start, int records, int isMain) {
        Map<String, String> map = new HashMap<>();
        // 服务类型
        map.put("service", "get_part_list");
        // 分区类型
        map.put("type", type + "");
        // 分区ID
        map.put("pid", "");
        // 图片类型
        map.put("pictype", isMain + "");
        // 分页起始索引
        map.put("start", start + "");
        // 一页的记录数
        map.put("records", records + "");

        return map;
    }

    /**
     * 取得推荐铃音列表（get_recommend）
     *
     * @return
     */
    public Map<String, String> recommendParams() {
        // Uses a fixed position of 1 and a logo size of 300 by 750. recommendByPositionParams
        // calls the same service with a chosen position and zero logo sizes.
        Map<String, String> map = new HashMap<>();

        // 取得推荐铃音列表（get_recommend）
        map.put("service", "get_recommend");

        // 广告位置
        map.put("position", "1");

        // 广告logo的大小，用来放缩
        map.put("logohigh", "300");
        map.put("logowidth", "750");

        return map;
    }

    /**
     * 【推荐页面】用户喜欢列表（get_userlikelist）
     *
     * @param phone 手机号码
     * @param type  类型
     * @return
     */
    public Map<String, String> userLikeListParams(String phone, int type) {
        Map<String, String> map = new HashMap<>();
        // 用户喜欢列表（get_userlikelist）
        map.put("service", "get_userlikelist");
        // 手机号码
        map.put("phone", phone);
        // 类型
        map.put("type", type + "");

        return map;
    }

    /**
     * 【我的星座】列表（get_constellationringlist）
     *
     * @param constellation 星座
     * @param records       记录数
     * @return
     */
    public Map<String, String> constellationRingListParams(String constellation, int records) {
        // No start index is sent, only a record count.
        Map<String, String> map = new HashMap<>();
        // 服务类型
        map.put("service", "get_constellationringlist");
        // 星座
        map.put("constellation", constellation);
        // 一页的记录数
        map.put("records", records + "");

        return map;
    }

    /**
     * 【我的星座】星座列表（get_constellationlist）
     *
     * @return
     */
    public Map<String, String> constellationListParams() {
        // Holds only the service name; buildUrl adds the common fields.
        Map<String, String> map = new HashMap<>();

        // 服务类型
        map.put("service", "get_constellationlist");

        return map;
    }

    /**
     * 【查询铃音_下载】取得铃音文件地址（get_fileurllist）
     *
     * @return
     */
    public Map<String, String> fileUrlListParams(String ringid, int source) {
        Map<String, String> map = new HashMap<>();

        map.put("service", "get_fileurllist");
        // 铃音id
        map.put("ringid", ringid);
        // source为0时按1传
        if (source == 0) {
            map.put("source", "1");
        } else {
            map.put("source", source + "");
        }
        // type depends on source: source 2 gives type 5, and any other source, 0 included, gives
        // type 1. For example, source 0 sends source=1 and type=1, while source 2 sends source=2
        // and type=5.
        if(source == 2){
            map.put("type", "5");
        }  else{
            map.put("type", "1");
        }
        // These four keys are always sent with empty values, so they enter the signature as empty
        // strings.
        map.put("downtype", "");
        map.put("stype", "");
        map.put("rphone", "");
        map.put("only", "");

        return map;
    }

    /**
     * 每日推荐（getrecommenddaily）
     *
     * @return
     */
    public Map<String, String> dailyRecommendParams() {
        Map<String, String> map = new HashMap<>();

        // 每日推荐（getrecommenddaily）
        map.put("service", "getrecommenddaily");

        return map;
    }

    /**
     * 【标签推荐】标签列表（get_taglist）
     *
     * @param tag
     * @param start
     * @param records
     * @return
     */
    public Map<String, String> tagListParams(String tag, int start, int records) {
        // The tag argument is sent under the key type.
        Map<String, String> map = new HashMap<>();

        // 服务类型
        map.put("service", "get_taglist");
        // 标签类别
        map.put("type", tag);
        // 取得记录的开始索引
        map.put("start", start + "");
        // 一页的记录数
        map.put("records", records + "");

        return map;
    }

    /**
     * 【搜索歌曲】搜索铃音（search_ring）
     *
     * @param tag
     * @param key
     * @param start
     * @param records
     * @return
     */
    public Map<String, String> searchRingParams(String tag, String key, int start, int records) {
        // tag is sent as type and the search text as key. buildUrl URL-encodes the keyword as
        // UTF-8, so a space, for example, becomes '+'.
        Map<String, String> map = new HashMap<>();

        // 服务类型
        map.put("service", "search_ring");
        // 类别
        map.put("type", tag);
        // 搜索关键词
        map.put("key", key);
        // 取得记录的开始索引
        map.put("start", start + "");
        // 一页的记录数
        map.put("records", records + "");

        return map;
    }

    /**
     * 取得推荐铃音列表（get_recommend）
     *
     * @param adType
     * @return
     */
    public Map<String, String> recommendByPositionParams(int adType) {
        // Same endpoint as recommendParams, but here the caller picks the position and both logo
        // sizes are zero.
        Map<String, String> map = new HashMap<>();

        // 服务类型
        map.put("service", "get_recommend");
        // 广告位置
        map.put("position", adType + "");
        map.put("logohigh", "0");
        map.put("logowidth", "0");

        return map;
    }

    /**
     * 【活动专区】活动列表（act_getlist）
     *
     * @return
     */
    public Map<String, String> activityListParams(int adType, int start, int records) {
        // adType is sent under atype, while isweb and both logo sizes are fixed.
        Map<String, String> map = new HashMap<>();

        // 服务类型
        map.put("service", "act_getlist");
        // 活动类型
        map.put("atype", adType + "");
        // 分页起始索引
        map.put("start", start + "");
        // 一页的记录数
        map.put("records", records + "");
        map.put("isweb", "0");
        // logo的高度和宽度
        map.put("logohigh", "0");
        map.put("logowidth", "0");

        return map;
    }

    /**
     * logo信息（getlogoinfo）
     *
     * @return
     */
    public Map<String, String> logoParams() {
        Map<String, String> map = new HashMap<>();

        // logo信息（getlogoinfo）
        map.put("service", "getlogoinfo");

        return map;
    }

    /**
     * 主题喜欢（setpartlike）
     *
     * @param pid   分区ID
     * @param phone 被赞手机号码
     * @return
     */
    public Map<String, String> partLikeParams(String pid, String phone, int type) {
        // The pid argument is sent under the key lid, just as ringLikeParams does with the ring
        // ID.
        Map<String, String> map = new HashMap<>();

        // 主题喜欢（setpartlike）
        map.put("service", "setpartlike");
        // 分区ID
        map.put("lid", pid);
        // 被赞手机号码
        map.put("phone", phone);
        // 赞或踩
        map.put("type", type + "");

        return map;
    }

    /**
     * 取得消息（get_message）
     *
     * @param type
     * @param objtype
     * @param datetime
     * @param objid
     * @return
     */
    public Map<String, String> messageParams(String type, String objtype, String datetime, String objid) {
        // datetime + "" turns a null datetime into the text "null". The other string fields stay
        // null and are later sent as empty values by buildUrl.
        Map<String, String> map = new HashMap<>();

        // 取得消息（get_message）
        map.put("service", "get_message");
        // 消息类型
        map.put("type", type);
        // 对象类型
        map.put("objtype", objtype);
        map.put("datetime", datetime + "");
        map.put("objid", objid);

        return map;
    }

    /**
     * 铃音喜欢（setringlike）
     *
     * @param ringId
     * @param phone
     * @param isLove
     * @return
     */
    public Map<String, String> ringLikeParams(String ringId, String phone, int isLove) {
        // lid holds the ring ID and type carries isLove as decimal text.
        Map<String, String> map = new HashMap<>();

        // 铃音喜欢（setringlike）
        map.put("service", "setringlike");
        // 铃音ID
        map.put("lid", ringId);
        // 被赞手机号码
        map.put("phone", phone);
        // 赞或踩
        map.put("type", isLove + "");

        return map;
    }




    /**
     * 获取短信验证码（send_vcode）
     *
     * @param phone
     * @param type
     * @return
     */
    public Map<String, String> sendVcodeParams(String phone, int type) {
        // The phone number goes out under mobile, as in checkVcodeParams.
        Map<String, String> map = new HashMap<>();

        map.put("service", "send_vcode");
        // 手机号码
        map.put("mobile", phone);
        // 验证码类型
        map.put("type", type + "");

        return map;
    }

    /**
     * 开通彩铃业务（open_crbt）
     *
     * @return
     */
    public Map<String, String> openCrbtParams(String phoneNumber, String phoneVcode, int spType, int isDiy) {
        // phoneVcode is sent as pwd and spType as type; smsdebug and inqueue are fixed at 1.
        Map<String, String> map = new HashMap<>();

        // 开通彩铃业务（open_crbt）
        map.put("service", "open_crbt");
        // 密码/短信验证码
        map.put("pwd", phoneVcode);
        // 手机号码
        map.put("userphone", phoneNumber);
        map.put("smsdebug", "1");
        map.put("withdiy", isDiy + "");
        map.put("inqueue", "1");

        map.put("type", spType + "");

        return map;
    }

    /**
     * 意见反馈（feedback）
     *
     * @return
     */
    public Map<String, String> feedbackParams(String feedback, String versionCode) {
        Map<String, String> map = new HashMap<>();

        // 意见反馈（feedback）
        map.put("service", "feedback");
        // 反馈信息
        map.put("content", feedback);
        // 版本号
        map.put("ver", versionCode);

        return map;
    }

    /**
     * 取得logo信息
     */
    public Map<String, String> logoInfoParams() {
        // Builds the same map as logoParams.
        Map<String, String> map = new HashMap<>();

        // 取得logo信息（getlogoinfo）
        map.put("service", "getlogoinfo");

        return map;
    }

    /**
     * 取得用户设置彩铃列表（get_crbt_list）
     *
     * @return
     */
    public Map<String, String> crbtListParams(String phone, String caller, int start, int records, int isdebug) {
        Map<String, String> map = new HashMap<>();

        // 取得用户设置彩铃列表（get_crbt_list）
        map.put("service", "get_crbt_list");
        // 主叫
        map.put("caller", caller);
        // 分页起始索引
        map.put("start", start + "");
        // 一页的记录数
        map.put("records", records + "");
        map.put("isdebug", isdebug + "");

        return map;
    }

    /**
     * 设置用户彩铃（set_user_crbt）
     *
     * @param phone
     * @param caller
     * @param callerName
     * @param mode
     * @param idType
     * @param ringid
     * @param isDel
     * @param isSyn
     * @param isSms
     * @param isSet
     * @return
     */
    public Map<String, String> setUserCrbtParams(String phone, String caller, String callerName, int mode, int idType,
                                                 String ringid, int isDel, int isSyn, int isSms, int isSet, int isAsyn) {
        // The eleven arguments map one-to-one onto lower-case keys. Each int flag is sent as its
        // decimal value, e.g. isDel 1 becomes isdel=1.
        Map<String, String> map = new HashMap<>();
        // 设置用户彩铃（set_user_crbt）
        map.put("service", "set_user_crbt");
        // 主叫
        map.put("caller", caller);
        // 主叫名称
        map.put("callername", callerName);
        // 电话号码
        map.put("phone", phone);
        // 铃音ID
        map.put("ringid", ringid);
        map.put("mode", mode + "");
        // 彩铃对象类型
        map.put("idtype", idType + "");
        map.put("isdel", isDel + "");
        // 是否同步彩铃铃音
        map.put("issyn", isSyn + "");
        map.put("issms", isSms + "");
        map.put("isset", isSet + "");
        map.put("isasyn", isAsyn + "");

        return map;
    }

    /**
     * 删除铃声设置（del_crbt_setting）
     *
     * @param phone
     * @param caller
     * @param ringid
     * @param isSyn
     * @return
     */
    public Map<String, String> delCrbtSettingParams(String phone, String caller, String ringid, int isSyn) {
        Map<String, String> map = new HashMap<>();
        // 删除铃声设置（del_crbt_setting）
        map.put("service", "del_crbt_setting");
        // 主叫
        map.put("caller", caller);
        // 电话号码
        map.put("phone", phone);
        // 铃音ID
        map.put("ringid", ringid);
        // 是否同步彩铃铃音
        map.put("issyn", isSyn + "");

        return map;
    }

    /**
     * 取消业务接口（unsubscribe_ringset_order）
     *
     * @param phone
     * @param isDebug
     * @param sms
     * @return
     */
    public Map<String, String> unsubscribeParams(String phone, int isDebug, String sms) {
        // isDebug is sent under debug, and the verification code under sms.
        Map<String, String> map = new HashMap<>();
        // 取消业务（unsubscribe_ringset_order）
        map.put("service", "unsubscribe_ringset_order");
        // 短信验证码
        map.put("sms", sms);
        // 是否测试
        map.put("debug", isDebug + "");
        // 用户手机号码
        map.put("phone", phone);

        return map;
    }

    /**
     * 取得手机号码规则列表（get_phoneregular）
     *
     * @return
     */
    public Map<String, String> phoneRegularParams() {
        Map<String, String> map = new HashMap<>();

        // 取得手机号码规则列表（get_phoneregular）
        map.put("service", "get_phoneregular");

        return map;
    }


    /**
     * 取回调（调试用）（open_orderreport）
     *
     * @return
     */
    public Map<String, String> openOrderReportParams(String phone, int isDebug) {
        Map<String, String> map = new HashMap<>();

        // 取回调（调试用）（open_orderreport）
        map.put("service", "open_orderreport");

        // orderid is a fixed value, not an argument. phone + "" sends a null phone as the text
        // "null".
        map.put("orderid", "600927020000006638");
        // 是否测试
        map.put("type", isDebug + "");
        // 用户手机号码
        map.put("phone", phone + "");


        return map;
    }

    /**
     * ===============上传铃音===============
     */
    /**
     * 获取上传的服务器地址（get_uploadurl）
     *
     * @param filename
     * @return
     */
    public Map<String, String> uploadUrlParams(String filename) {
        Map<String, String> map = new HashMap<>();

        // 获取上传地址（get_uploadurl）
        map.put("service", "get_uploadurl");

        map.put("filename", filename);
        // 网络类型
        map.put("nettype", "0");

        return map;
    }

    /**
     * 一次性上传铃音（upload_userring）
     *
     * @return
     */
    public Map<String, String> uploadUserRingParams(String url, String title, String fileSize, String useType,
                                                    String playTime) {
        Map<String, String> map = new HashMap<>();

        // 上传铃音（upload_userring）
        map.put("service", "upload_userring");

        map.put("url", url);
        // Apart from the arguments, backring, objid, introduction, ispublic and recording are
        // fixed. useType + "" keeps a string unchanged but turns null into "null".
        map.put("backring", "0");
        // 铃音名称
        map.put("title", title);
        // 使用类型
        map.put("usetype", useType + "");
        map.put("objid", "");
        // 简介
        map.put("introduction", "");
        // 铃音时长
        map.put("playtime", playTime);
        // 铃音大小
        map.put("filesize", fileSize);
        // 是否公开
        map.put("ispublic", "1");
        map.put("recording", "");

        return map;
    }

    /**
     * 验证：获取鉴权信息
     *
     * @param status
     * @return
     */
    public Map<String, String> authParams(String html, String status) {
        Map<String, String> map = new HashMap<>();

        // This map has no service entry and all its values are constants. The key contains a
        // space, which URLEncoder would send as '+'.
        map.put("OMPAUTH realm", "OMP");
        map.put("clientId", "YOUR_CLIENT_ID");
        map.put("accessToken", "YOUR_ACCESS_TOKEN");
        map.put("uniqueId", "YOUR_UNIQUE_ID");
        map.put("apptype", "1");

        return map;
    }

    /**
     * 校验短信验证码（check_vcode）
     *
     * @param phone
     * @param status
     * @return
     */
    public Map<String, String> checkVcodeParams(String phone, String status) {
        Map<String, String> map = new HashMap<>();

        map.put("service", "check_vcode");

        /* 手机号和验证码 */
        map.put("mobile", phone);
        // The entered code arrives as status and is sent under pwd, matching openCrbtParams.
        map.put("pwd", status);

        return map;
    }
}
