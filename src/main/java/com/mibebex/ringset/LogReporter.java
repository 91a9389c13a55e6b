/*
 * Sends analytics events to AppBootstrap.LOG_URL. The reportEvent overloads all lead to
 * reportEventFull, which builds one tab-separated line on the caller's thread, posts it as the
 * info form parameter from a new thread, and logs the result on the main thread. The nested
 * classes hold the string constants that callers pass as event types, failure codes and page
 * names. Apart from the lazily created singleton the class keeps no state, so calls can be made in
 * any order.
 */
package com.mibebex.ringset;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;

import com.mibebex.data.http.HttpClient;
import com.mibebex.util.DateUtils;
import com.mibebex.util.DeviceInfo;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;
import com.mibebex.util.SpUtil;

public class LogReporter {
    private static LogReporter instance;

    private LogReporter() {
    }

    /**
     * Created once with double-checked locking. The instance has no fields, so every call site
     * shares the same stateless reporter.
     */
    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Sends an event with an empty label and an empty value. For example,
     * reportEvent("regularuser") gives a record whose parent field is regularuser and whose value
     * and child fields are empty.
     */
    public void reportEvent(String type) {
        reportEventWithLabel(type, "");
    }

    /**
     * The label is passed as the childClass argument of reportEventFull, not as the value, which
     * stays empty.
     */
    public void reportEventWithLabel(String type, String label) {
        reportEventFull(type, label, "");
    }

    /**
     * The record, including its timestamp, is built here at call time. It therefore reflects when
     * the event happened, not when the post finishes.
     */
    public void reportEventFull(String parentClass, String childClass, String value) {
        final String log = buildLogLine(ReportType.EVENT, parentClass, childClass, value);
        LogUtil.error("reportLog build=" + log);
        Observable
                .create(new ObservableOnSubscribe<Response>() {
                    @Override
                    public void subscribe(ObservableEmitter<Response> e) throws Exception {
                        Response response = HttpClient.post()
                                                      .url(AppBootstrap.LOG_URL)
                                                      .addParam("info", log)
                                                      .build()
                                                      .execute();
                        // Closed on this thread: closing may read the rest of the body.
                        response.close();
                        // The already closed response is still emitted. Downstream only turns it
                        // into a string for the log, which does not need the body.
                        e.onNext(response);
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    // The Disposable is not stored, so nothing here can cancel a report once it
                    // has been sent.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response value) {
                        handleResponse(value);
                    }

                    public void handleResponse(Response value) {
                        LogUtil.error("reportLog onNext value=" + value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("reportLog onError value=" + e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Tab-separated record in the layout the log server expects
    private String buildLogLine(String report_type, String parentClass, String childClass, String v) {
        // Produces 18 fields joined by 17 tabs: time, partner code, report type, device id, stored
        // uid, stored mobile, empty, parentClass, value, two empties, network name, two empties,
        // childClass, and three empties. The empty slots keep every value at a fixed position. For
        // example, reportEventFull("a", "b", "c") puts a in field 8, c in field 9 and b in field
        // 15.
        return DateUtils.formatDateTime(System.currentTimeMillis()) + "\t" +
                AppBootstrap.PARTNER_CODE + "\t" +
                report_type + "\t" +
                DeviceInfo.getDeviceId() + "\t" +
                SpUtil.getString("uid") + "\t" +
                SpUtil.getMobile("") + "\t" + "\t" +
                parentClass + "\t" +
                v + "\t" + "\t" + "\t" +
                networkTypeName(NetworkUtil.getNetworkType()) + "\t" + "\t" + "\t" +
                childClass + "\t" + "\t" + "\t";
    }

    /**
     * Maps the code from NetworkUtil.getNetworkType to the label written in the record. Only 0,
     * 11, 12 and 13 have names, and every other code becomes Unknown.
     */
    private String networkTypeName(int type) {
        String name;
        switch (type) {
            case 0:
                name = "WIFI";
                break;
            case 11:
                name = "2G";
                break;
            case 12:
                name = "3G";
                break;
            case 13:
                name = "4G";
                break;
            default:
                name = "Unknown";
        }
        return name;
    }

    /**
     * Joins exactly six values with a pipe and no escaping, so a value that itself contains a pipe
     * shifts the apparent fields. A null argument appears as the text null. For example,
     * joinFields("a", "b", "", "d", "e", "f") gives a|b||d|e|f.
     */
    public static String joinFields(String field1, String field2, String field3, String field4, String field5, String field6) {
        return field1 + "|" + field2 + "|" + field3 + "|" + field4 + "|" + field5 + "|" + field6;
    }

    /**
     * These are inner classes, but their fields are compile-time constants, so callers can read
     * them as LogReporter.ReportType.EVENT without any instance. reportEventFull always writes
     * EVENT as the third field.
     */
    public class ReportType {
        public static final String VISIT = "Visit";
        public static final String EVENT = "Event";
    }

    /**
     * Event names passed as the type argument of reportEvent and written as the parent field of
     * the record. AppBootstrap sends REGULAR_USER after a VIP login completes. The values are sent
     * as written, so changing one changes what the server receives.
     */
    public class ClickEvent {
        public static final String CLICK_UNSUBSCRIBE_BUTTON = "click_unsubscribe_button";
        public static final String CLICK_CANCEL_UNSUBSCRIBE_BUTTON = "click_cancel_unsubscribe_button";
        public static final String CLICK_CONFIRM_UNSUBSCRIBE_BUTTON = "click_confirm_unsubscribe_button";
        public static final String REGULAR_USER = "regularuser";
        public static final String OPEN_SUCCESS = "open_success";
        public static final String OPEN_IN_PROCESS = "open_inProcess";
        public static final String OPEN_FAIL = "open_fail";
        public static final String CANNOT_ORDER = "cannotOrder";
        public static final String CLICK_MOB_CANCEL_SUBSCRIBE = "click_mobCancelSubscribe";
        public static final String CLICK_MOB_CONTINUE_SUBSCRIBE = "click_mobContinueSubscribe";
        public static final String CLICK_CANCEL_SUBSCRIBE = "click_cancelSubscribe";
        public static final String CLICK_CONTINUE_SUBSCRIBE = "click_continueSubscribe";
        public static final String CLICK_HELP_BUTTON = "click_help_button";
        public static final String CLICK_FEEDBACK_BUTTON = "click_feedback_button";
        public static final String CLICK_CLOSE_OPEN_DIALOG = "click_close_open_dialog";
        public static final String CLICK_MORE_BUTTON = "click_more_button";
        public static final String CLICK_SET_RING_TONE = "click_set_ring_tone";
        public static final String CLICK_SET_ALARM = "click_set_alarm";
        public static final String CLICK_SINGLE_LIKE = "click_single_like";
        public static final String CLICK_ITUNES_SET_RING = "click_itunes_set_ring";
        public static final String CLICK_ICLOUD_SET_RING = "click_icloud_set_ring";
        public static final String CLICK_ADD_ICLOUD_DRIVE_BUTTON = "click_add_icoud_drive_button";
        public static final String CLICK_CONFIRM_BUTTON = "click_confirm_button";
        public static final String CLICK_CANCEL_BUTTON = "click_cancel_button";
        public static final String CLICK_HOT_SEARCH = "click_hot_search";
        public static final String CLICK_TO_SEARCH = "click_to_search";
        public static final String CLICK_TAB_RECOMMEND = "click_tab_recommend";
        public static final String CLICK_TO_LIKE = "click_to_like";
        public static final String CLICK_CUT_ALERT_CONFIRM = "click_cutAlert_confirm";
        public static final String CLICK_CUT_ALERT_CANCEL = "click_cutAlert_cancel";
        public static final String CLICK_RECORD_ALERT_CONFIRM = "click_recordAlert_confirm";
        public static final String CLICK_RECORD_ALERT_CANCEL = "click_recordAlert_cancel";
        public static final String CLICK_MY_DIY_SET_RING = "click_myDiy_setRing";
        public static final String CLICK_MY_DIY_MORE = "click_myDiy_more";
        public static final String CLICK_MY_DIY_SET_RING_TONE = "click_myDiyset_ring_tone";
        public static final String CLICK_MY_DIY_SET_ALARM = "click_myDiyset_alarm";
        public static final String CLICK_MY_DIY_ITUNES_SET_RING = "click_myDiy_itunes_set_ring";
        public static final String CLICK_MY_DIY_ICLOUD_SET_RING = "click_myDiy_icloud_set_ring";
        public static final String CLICK_MY_DIY_CUT = "click_myDiy_cut";
        public static final String CLICK_TELL_EDITER = "click_tell_editer";
        public static final String CLICK_RECORD_BUTTON = "click_record_button";
        public static final String CLICK_CUT_BUTTON = "click_cut_button";
        public static final String CLICK_SINGLE_CUT = "click_single_cut";
        public static final String CLICK_BACK_BUTTON = "click_back_button";
        public static final String CLICK_AUDITION_BUTTON = "click_audition_button";
        public static final String CLICK_SAVE_BUTTON = "click_save_button";
        public static final String CLICK_FINISH_BUTTON = "click_finish_button";
        public static final String CLICK_RERECORDING_BUTTON = "click_rerecording_button";
        public static final String CLICK_MY_CRBT = "click_my_crbt";
        public static final String CLICK_MY_RING_TONE = "click_my_ring_tone";
        public static final String CLICK_MY_ALARM = "click_my_alarm";
        public static final String CLICK_SET_RING_COURSE = "click_set_ring_course";
        public static final String CLICK_MY_DIY = "click_my_diy";
        public static final String CLICK_MY_LIKE = "click_my_like";
        public static final String CLICK_SYSTEM_SETTINGS = "click_system_settings";
        public static final String CLICK_LOGIN_BUTTON = "click_login_button";
        public static final String CLICK_TAKE_PHOTO = "click_take_photo";
        public static final String CLICK_MSG_BUTTON = "click_msg_button";
        public static final String CLICK_PERSONAL_DATA = "click_personal_data";
        public static final String CLICK_RINGTONE_LIBRARY = "click_ringtone_library";
        public static final String CLICK_MAKE_DIY_RING = "click_make_diy_ring";
        public static final String CLICK_EDIT_BUTTON = "click_edit_button";
        public static final String CLICK_SUBJECT_LIKE = "click_subject_like";
        public static final String CLICK_MY_DIY_DELETE_RING = "click_myDiy_deleteRing";
        public static final String CLICK_CHANGE_PHONE_NUMBER = "click_change_phonenumber";
        public static final String CLICK_TAB_RANK = "click_tab_rank";
        public static final String CLICK_TAB_SUBJECT = "click_tab_subject";
        public static final String CLICK_TAB_CLASS = "click_tab_class";
        public static final String CLICK_RECOMMEND_BANNER = "click_recommend_banner";
        public static final String CLICK_RECOMMEND_TEN = "click_recommend_ten";
        public static final String CLICK_RECOMMEND_ONE = "click_recommend_one";
        public static final String CLICK_PLAY_RING = "click_play_ring";
        public static final String DO_SET_RING = "doSetRing";
        public static final String DO_DOWN = "doDown";
        public static final String CLICK_MORE_CLASS = "click_more_class";
        public static final String CLICK_CLASS_ITEM = "click_class_item";
        public static final String CLICK_CONSTELLATION_ITEM = "click_constellation_item";
        public static final String KEEP_TIME = "keep_time";
        public static final String CLICK_SHARE = "click_share";
        public static final String SHARE_SUCCESS = "share_success";
        public static final String CLICK_SINGLE_SHARE = "click_single_share";
        public static final String CLICK_SHARE_APP = "click_shareApp";
        public static final String CLICK_RANK_ITEM = "click_rank_item";
        public static final String CLICK_SUBJECT_ITEM = "click_subject_item";
        public static final String CLICK_ACTIVITY_ITEM = "click_activity_item";
        public static final String DO_SEND_CHECKCODE_BEFORE = "doSendCheckcode.before";
        public static final String INPUT_VCODE_ERROR = "input_vcode_error";
        public static final String GET_VCODE_FAIL = "get_vcode_fail";
        public static final String DO_SEND_CHECKCODE = "doSendCheckcode";
        public static final String DO_OPEN_SERVE = "doOpenServe";
    }

    /**
     * String codes for failure causes, sent exactly as written.
     */
    public class FailReason {
        public static final String JS_INIT_FAILED = "jsinitFailed";
        public static final String BIND_FAILED = "bindFailed";
        public static final String LOGIN_FAILED = "loginFailed";
        public static final String OPEN_CRBT_FAILED = "openCrbtFailed";
    }

    /**
     * Page labels sent as written in report fields. Renaming a constant has no effect on reports,
     * but changing its text changes the recorded page name.
     */
    public class PageName {
        public static final String MY_DIY_PAGE = "我的DIY页";
        public static final String PROFILE_PAGE = "个人资料页";
        public static final String MY_LIKES_PAGE = "我的点赞页";
        public static final String CUT_PAGE = "剪辑页";
        public static final String RECORD_PAGE = "录制页";
        public static final String LOGIN_PAGE = "登录页";
        public static final String RINGTONE_RECOMMEND_PAGE = "铃声库-推荐页";
        public static final String RINGTONE_RANK_PAGE = "铃声库-排行页";
        public static final String RINGTONE_SUBJECT_PAGE = "铃声库-专题页";
        public static final String RINGTONE_CLASS_PAGE = "铃声库-分类页";
        public static final String SURPRISE_REAL_MONEY = "惊喜-真有钱";
        public static final String SURPRISE_REAL_FUN = "惊喜-真好玩";
        public static final String MY_DIY_RECORD = "我的DIY-录制";
        public static final String MY_DIY_CUT = "我的DIY-剪辑";
        public static final String MY_SINGLE_LIKES_PAGE = "我的单曲点赞页";
        public static final String MY_SUBJECT_LIKES_PAGE = "我的专题点赞页";
        public static final String DAILY_TEN_DETAIL_PAGE = "日推十首详情页";
        public static final String DAILY_ONE_DETAIL_PAGE = "日推一首详情页";
        public static final String CONSTELLATION_DETAIL_PAGE = "星座详情页";
        public static final String RANK_DETAIL_PAGE = "排行详情页";
        public static final String SUBJECT_DETAIL_PAGE = "专题详情页";
        public static final String CLASS_DETAIL_PAGE = "分类详情页";
        public static final String REAL_MONEY_ACTIVITY_PAGE = "真有钱活动详情页";
        public static final String REAL_FUN_ACTIVITY_PAGE = "真好玩活动详情页";
        public static final String SETTINGS_PAGE = "设置页";
        public static final String UNSUBSCRIBE_PAGE = "退订页";
        public static final String MINE_PAGE = "我的页";
        public static final String OPEN_SERVICE_DIALOG = "开业务弹窗";
        public static final String CHANGE_NUMBER_PAGE = "更换号码页";
        public static final String SEARCH_PAGE = "搜索页";
        public static final String DIY = "DIY";
        public static final String MY_CRBT_PAGE = "我的彩铃页";
    }
}
