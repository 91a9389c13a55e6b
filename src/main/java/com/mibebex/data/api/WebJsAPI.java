/*
 * Drives a hidden WebView page as a request bridge: a singleton loads a fixed init page, and the
 * page reports back by calling notifiy_state on the JavaScript interface named "obj" with a JSON
 * string. After a reply of type "toinit" sets initState to INIT_READY, each public request method
 * builds a JavaScript call expression. dispatchRequest admits it only when no other request is in
 * flight, consumeCurrentRequest runs it as a "javascript:" URL, and the next non-init reply is
 * parsed and passed to that request's ResultCallback. Two shared fields steer every path:
 * initState for page readiness and loadState for the single request slot. InitCountDownTimer
 * retries the page load up to MAX_INIT_COUNT times, a 15 s watchdog fails a silent request, and
 * reloadTimer reloads the page 28 minutes after readiness; waiters hear of readiness through
 * queued init observers and of request completion through the RxJava emitter in loadStateEmitter.
 */
package com.mibebex.data.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observables.ConnectableObservable;

import com.mibebex.exception.ServerException;
import com.mibebex.ringset.SessionManager;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;
import com.mibebex.util.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互逻辑：缓存/单实例/网络诊断/初始化请求/初始化任务
 */
public class WebJsAPI {
    /**
     * Values for initState. INIT_IDLE is set while the init page first loads and INIT_FAILED while
     * it is being reloaded. INIT_ERROR, INIT_IDLE and INIT_FAILED share the numbers -1, -2 and -33
     * with the LOAD_ constants, so a value is meaningful only together with the field it came
     * from.
     */
    public static final int INIT_ERROR = -1;// 默认状态/未成功
    public static final int INIT_IDLE = -2;//正在加载初始化页面
    public static final int INIT_FAILED = -33;// 重新加载中或请求超时
    public static final int INIT_READY = -4;// 初始化完成
    public static final int INIT_NO_NETWORK = -5;//无网络连接或重试次数用尽

    /**
     * Values for loadState. LOAD_ERROR marks a request as in flight: consumeCurrentRequest sets it
     * and notifiy_state clears it back to LOAD_IDLE. LOAD_FAILED is set by the watchdog or by a
     * console load error.
     */
    public static final int LOAD_IDLE = -2;// 空闲
    public static final int LOAD_FAILED = -33;// 加载失败
    public static final int LOAD_ERROR = -1;// 请求处理中

    public static final int RETRY_STEP = 1;
    /**
     * InitCountDownTimer.onFinish compares initCount against this limit. Once 15 load or reload
     * attempts have been counted without readiness, it stops reloading and sets INIT_NO_NETWORK.
     */
    public static final int MAX_INIT_COUNT = 15;

    /**
     * Static and shared by the singleton. initWebView creates it, and reInit replaces it with a
     * fresh instance.
     */
    private static WebView webView;
    /**
     * Created lazily by getInstance; the JS interface and the timers pass it to load-state
     * observers.
     */
    private static WebJsAPI instance;

    /**
     * Taken from AppUtil.getContext(), not from the constructor argument, so the WebView, dialog
     * and cookie sync all use this context.
     */
    private Context context = AppUtil.getContext();
    private int initState = INIT_ERROR;// -1=未成功 -2=加载中 -33=重新加载 -4=初始化完成 -5=无网络连接
    private int loadState = LOAD_IDLE;//-1=请求处理中 -2=空闲 -33=加载失败
    private String url;
    /**
     * Counts load or reload attempts since the last reset. dispatchRequest resets it to 0, and so
     * does InitCountDownTimer after it reports a failure to init observers. A tick that sees a
     * value above 1 sends that failure.
     */
    private int tempInitCount = 0;
    /**
     * Length of the init timer. loadInitUrl and reloadWebView pick it by network type; other types
     * keep the previous value, initially 5000 ms.
     */
    private int timeoutMillis = 5000;
    private CountDownTimer loadTimeoutTimer;
    /**
     * The single request slot. dispatchRequest fills it, and notifiy_state reads its callback and
     * empties it.
     */
    private JsRequest jsRequest;
    /**
     * Created in initWebView on the calling thread's Looper. consumeCurrentRequest posts the
     * JavaScript call through it so the WebView is touched on that thread.
     */
    private Handler handler;
    /**
     * A new dialog is created on each getWebView call, replacing this reference; notifiy_state
     * dismisses whichever one is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Init observers that subscribed before readiness. The list is cleared once they are told of
     * success (a "toinit" reply) or of failure (a timer tick after repeated attempts).
     */
    private LinkedList<WebJsInitObserver> initObservers;
    private Observable<WebJsAPI> loadStateObservable;
    /**
     * Set from inside loadStateObservable's subscribe function, so each new subscription
     * overwrites it. Only the most recent load-state subscriber receives the onNext, onError and
     * onComplete calls sent through this field.
     */
    private ObservableEmitter<WebJsAPI> loadStateEmitter;

    private WebJsAPI(Context context) {
        LogUtil.error("test DisposableObserver start");
        // Builds the WebView and, through loadInitUrl, starts the first init page load, so the
        // first getInstance call already begins initialization.
        initWebView();
        initObservers = new LinkedList<WebJsInitObserver>();
        // A cold Observable: nothing is emitted here. Later code pushes events through the stored
        // emitter, and observeOn delivers them to subscribers on the main thread.
        loadStateObservable = Observable.create(new ObservableOnSubscribe<WebJsAPI>() {
            @Override
            public void subscribe(ObservableEmitter<WebJsAPI> emitter) throws Exception {
                loadStateEmitter = emitter;
            }
        })
                .observeOn(AndroidSchedulers.mainThread());//主线程调度

    }

    /**
     * 重置初始化状态并停止计时器
     */
    public synchronized void destroy() {
        // Returns both states to their defaults so checkInitState and dispatchRequest treat the
        // page as not yet started. The init and reload timers are cancelled; the WebView itself
        // and the request watchdog are left as they are.
        LogUtil.error("====>WebJSAPI destroy");
        initState = INIT_ERROR;
        loadState = LOAD_IDLE;
        if (initTimer != null) {
            initTimer.cancel();
        }
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
    }

    /**无网络状态下重新初始化WebView*/
    public synchronized void reInit() {
        LogUtil.error("webjs====>reInit");
        LogUtil.error("webjs====>reInit====>" + initState);
        // Acts only in INIT_NO_NETWORK; for any other state, including INIT_ERROR, it does
        // nothing. destroy resets initState to INIT_ERROR first, then a fresh WebView is built on
        // the UI thread and its init load restarts the state cycle.
        if (initState == INIT_NO_NETWORK) {
            destroy();
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initWebView();
                }
            });
        }
    }

    /**发送取消token请求，结果仅记录日志*/
    public void cancelCurrentToken() {
        // Goes through cancelToken and dispatchRequest, so if the page is not ready the callback
        // receives code -1 instead of a server result.
        if (webView != null) {
            instance.cancelToken(new ResultCallback() {
                @Override
                public void onResult(MobBizOperateResultEntity resultEntity) {
                    LogUtil.error(resultEntity.getMessage());
                }
            });
        }
    }

    /**
     * 订阅监听当前实例初始化状态
     */
    public void subscribeInitObserver(WebJsInitObserver observer) {
        LogUtil.error("webjs====>subscribeWebJsInitObserver webViewInitState=" + initState);
        // An observer arriving after readiness is answered at once with INIT_READY (-4) and
        // completed. Otherwise it waits in initObservers until notifiy_state or InitCountDownTimer
        // drains the list.
        if (initState == INIT_READY) {
            observer.onNext(initState);
            observer.onComplete();
        } else {
            LogUtil.error("webjs====>subscribeWebJsInitObserver add initObserver webViewInitState=" + initState);
            initObservers.add(observer);//缓存，等待初始化结果通知
        }
    }

    /**
     * 订阅监听webView加载状态事件
     */
    public void subscribeLoadStateObserver(WebJsLoadStateObserver loadStateObserver) {
        // When no request is in flight (LOAD_IDLE or LOAD_FAILED), the observer gets the instance
        // immediately. Otherwise it subscribes to the shared observable and a 3 s timer checks
        // again: a still-running request yields a ServerException with code LOAD_ERROR, and any
        // other state yields onNext and onComplete.
        if (loadState == LOAD_IDLE || loadState == LOAD_FAILED) {
            //当前已经完成加载或加载失败，发送通知
            LogUtil.error("====> subscribeWebJsLoadStateObserver WEBVIEW_LOAD_COMPLETE|WEBVIEW_LOAD_FAIL");
            loadStateObserver.onLoadState(instance);
            loadStateObserver.onComplete();
        } else {
            //需要等待的加载状态观察者
            LogUtil.error("====> subscribeWebJsLoadStateObserver WEBVIEW_LOADING");
            loadStateObservable.subscribe(loadStateObserver);
            // Ticks every 500 ms only log. If notifiy_state has already completed the emitter, the
            // isDisposed check in onFinish skips it.
            new CountDownTimer(3000, 500) {
                @Override
                public void onFinish() {
                    LogUtil.error("====> subscribeWebJsLoadStateObserver onFinish webViewLoadState=" + loadState);
                    if (loadStateEmitter != null&&!loadStateEmitter.isDisposed()) {
                        if (loadState == LOAD_ERROR) {
                            LogUtil.error("loadStateEmitter.onError==>subscribeWebJsLoadStateObserver");
                            loadStateEmitter.onError(new ServerException(LOAD_ERROR, "loading"));
                        } else {
                            loadStateEmitter.onNext(instance);
                            loadStateEmitter.onComplete();
                        }
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.error("====> subscribeWebJsLoadStateObserver onTick millisUntilFinished=" + millisUntilFinished);
                }
            }.start();
        }
    }

    private void initWebView() {
        // Cookies, WebView databases and cache folders are wiped before the new WebView exists, so
        // the init page starts without stored session data.
        clearWebCache();
        // Binds the handler to the thread that is building the WebView; consumeCurrentRequest
        // later runs JavaScript through this handler.
        handler = new Handler();
        webView = new WebView(context);

        //加载前缓存控制
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript must be on for both the "obj" bridge and the "javascript:" requests. DOM
        // storage, app cache and HTTP caching are off, so each load fetches the page anew.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page script calls the JsInterface methods under the name "obj"; notifiy_state is the
        // only channel through which results return.
        webView.addJavascriptInterface(new JsInterface(), "obj");  //异步调用系统方法
        webView.setWebChromeClient(new WebChromeClient() {
            // Console output is used as a failure signal. A message containing "XMLHttpRequest
            // cannot load" during INIT_IDLE or INIT_FAILED triggers another reload attempt. During
            // a running request it marks the request as failed instead.
            public boolean onConsoleMessage(ConsoleMessage cm) {
                LogUtil.error("===webjs===onConsoleMessage " + cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                if (cm != null) {
                    String consoleMsg = cm.message();
                    if (!TextUtils.isEmpty(consoleMsg) && consoleMsg.contains("XMLHttpRequest cannot load")) {
                        if (initState == INIT_IDLE || initState == INIT_FAILED) {
                            //在初始化状态下发生的失败，应该重新初始化
                            reloadWebView();
                        } else if (initState == INIT_READY && loadState == LOAD_ERROR) {
                            //服务调用失败
                            loadState = LOAD_FAILED;//这种情况webview不需要重置
                            // The pending request's callback is not invoked on this path. Because
                            // loadState is no longer LOAD_ERROR, the 15 s watchdog's onFinish
                            // later does nothing, and the next dispatch is accepted.
                            if (loadStateEmitter != null && !loadStateEmitter.isDisposed()) {
                                LogUtil.error("loadStateEmitter.onError==>initWebView");
                                loadStateEmitter.onError(new ServerException(LOAD_FAILED, "WEBVIEW_LOAD_FAIL"));
                            }
                        }

                    }
                }
                // Returning true marks the console message as handled by this client.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation request is cancelled (true is returned) and the current page is
                // reloaded instead, so the WebView stays on the init page.
                view.loadUrl(view.getUrl());
                return true;
            }
        });
        loadInitUrl();
    }

    /**
     * GET 请求并以 UTF-8 返回响应内容，失败时返回空字符串
     */
    public String getUrlContent(String targetUrl) {
        // A blocking GET with no caching that reads the body in 4 KB chunks into memory and
        // decodes it as UTF-8 only after the whole body has arrived. On a malformed URL or any I/O
        // error, the stack trace is printed and "" is returned. The stream and connection are
        // closed in finally on every path.
        InputStream iStrm = null;
        HttpURLConnection huc = null;
        LogUtil.error("url=" + targetUrl + " thread:" + Thread.currentThread().getName());
        try {
            URL url = new URL(targetUrl);
            huc = (HttpURLConnection) url.openConnection();
            huc.setDoInput(true);
            huc.setUseCaches(false);
            huc.setRequestMethod("GET");
            iStrm = huc.getInputStream();

            byte[] buffer = new byte[1024 * 4];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = iStrm.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            byte[] array = bos.toByteArray();
            String tmp = new String(array, "UTF-8");
            return tmp;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != iStrm) {
                try {
                    iStrm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != huc) {
                huc.disconnect();
            }
        }
        return "";
    }

    public static WebJsAPI getInstance(Context context) {
        // Double-checked locking on the class. The context argument reaches the constructor but is
        // not used there.
        if (instance == null) {
            synchronized (WebJsAPI.class) {
                if (instance == null) {
                    instance = new WebJsAPI(context);
                }
            }
        }
        return instance;
    }

    /**
     * 检查当前初始化任务状态，若启动初始化任务/快速初始化任务等
     *
     * @param showTips 状态不正常时是否提示
     */
    public boolean checkInitState(boolean showTips) {
        // Returns true only for INIT_READY. For INIT_ERROR and INIT_NO_NETWORK it also calls
        // reInit, which rebuilds only in the INIT_NO_NETWORK case. For example, with initState -5
        // the WebView is rebuilt, the state passes through -1 to -2 (or to -5 again when
        // loadInitUrl finds no network), and false is returned.
        boolean ready = false;
        String tips = "数据正在初始化，请稍后……";
        switch (initState) {
            case INIT_READY:
                ready = true;
                break;
            case INIT_IDLE:
            case INIT_FAILED:
                if (showTips) AppUtil.showToast(tips);
                break;
            case INIT_ERROR:
                reInit();
                if (showTips) AppUtil.showToast(tips);
                break;
            case INIT_NO_NETWORK:
                reInit();
                if (showTips) AppUtil.showToast(tips);
                break;
            default:
                if (showTips) AppUtil.showToast(tips);
                break;
        }
        return ready;
    }

    public boolean isWebViewReady() {
        // Always asks for the toast, so a caller checking readiness also shows the waiting message
        // and may trigger reInit.
        return checkInitState(true);
    }

    public void attachTo(ViewGroup fragment) {
        // The shared WebView is moved into the given container. It is detached from any previous
        // parent first, because a view can have only one parent and addView would otherwise throw.
        if (webView == null) {
            initWebView();
        }
        removeParent();
        fragment.addView(webView);
    }

    public void removeParent() {
        LogUtil.error("===>removeParent mWebView=" + webView);
        // Assumes webView is not null; attachTo creates it first when needed.
        ViewParent parent = webView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        LogUtil.error("===>removeParent ok mWebView=" + webView);
    }

    public WebView getWebView() {
        // The dialog is only created and given a message here; it is not shown. A lazy build locks
        // on WebView.class, which is a different lock from getInstance's.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("数据加载中，请稍后");
        if (webView == null) {
            synchronized (WebView.class) {
                if (webView == null) {
                    initWebView();
                }
            }
        }
        return webView;
    }

    /**
     * 需要进行缓存的清除
     * 1.在UI线程中调用webview中方法，实现缓存清除
     * 2.清除cookie，并从appInfo目录中删除缓存文件夹，包括存储缓存和系统缓存 ：webcache webViewCache和运行时本地缓存
     */
    private void clearWebCache() {
        //主线程执行UI动作
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while webView is still null, as on the first build.
                if (webView != null) {
                    webView.clearCache(true);
                    webView.clearFormData();
                    webView.clearHistory();
                    webView.clearMatches();
                }
            }
        });
        //CookieSyncManager是用来同步Web端和客户端Cookie的。
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);

        // This local shadows the singleton field of the same name. All cookies, with or without an
        // expiry, are removed and then synced before the database and folder cleanup.
        CookieManager instance = CookieManager.getInstance();
        Log.e("tag", "hasCookies:" + instance.hasCookies());
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();//这个是将那些没有设置过cookie有效期的cookie全部移除。
        instance.removeAllCookie();//将所有cookie移除
        Log.e("tag", "remove cookie!");
        Log.e("tag", "hasCookies:" + instance.hasCookies());
        cookieSyncManager.sync();//将修改后的cookie同步到webView中。
        clearWebData();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void parseRingEntities(MobBizOperateResultEntity resultEntity) {
        // Only replies with code 1 and type "toGetUserRingBase" or "toQryDefRing" are parsed;
        // other replies keep their raw message and no data.
        if (TextUtils.isEmpty(resultEntity.getType())) {
            return;
        }
        //解析铃声列表
        if (resultEntity.getCode() == 1
                && (resultEntity.getType().equals("toGetUserRingBase") || resultEntity.getType().equals("toQryDefRing"))) {
            String msgResult = resultEntity.getMessage();
            // String.replace changes every occurrence. The text is rewritten before parsing so
            // that it can be read by JSONObject.
            if (msgResult.contains("({")) {
                msgResult = msgResult.replace("({", "[{");
            }
            if (msgResult.contains(");}")) {
                msgResult = msgResult.replace(");}", "],}");
            }
            MobBizOperateResultEntity.Data data = resultEntity.new Data();
            try {
                JSONObject jsonObject = new JSONObject(msgResult);
                if (!jsonObject.isNull("resCode")) {
                    data.setResCode(jsonObject.getString("resCode"));
                }
                if (!jsonObject.isNull("resMsg")) {
                    data.setResMsg(jsonObject.getString("resMsg"));
                }
                if (!jsonObject.isNull("toneInfos")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("toneInfos");
                    List<RingEntity> ringEntities = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // jsonObject is reused for each element. The unguarded getString on
                        // "contentId" throws when that key is missing or null; the catch below
                        // then replaces the whole list with an empty one.
                        jsonObject = jsonArray.getJSONObject(i);
                        RingEntity ringEntity = new RingEntity();
                        if (!jsonObject.isNull("contentId")) {
                            ringEntity.setRingid(jsonObject.getString("contentId"));
                        }
                        ringEntity.setSpringid(jsonObject.getString("contentId"));
                        if (!jsonObject.isNull("singerName")) {
                            ringEntity.setSonger(jsonObject.getString("singerName"));
                        }
                        if (!jsonObject.isNull("toneName")) {
                            ringEntity.setName(jsonObject.getString("toneName"));
                        }
                        if (!jsonObject.isNull("tonePreListenAddress")) {
                            ringEntity.setPlayUrl(jsonObject.getString("tonePreListenAddress"));
                        }
                        // Each entity parsed here is tagged with source 2.
                        ringEntity.setSource(2);
                        ringEntities.add(ringEntity);
                    }
                    data.setRingEntities(ringEntities);
                }
                resultEntity.setData(data);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setRingEntities(new ArrayList<RingEntity>());
                resultEntity.setData(data);
            }
        }
    }

    /**
     * 派发请求
     */
    private synchronized void dispatchRequest(final JsRequest requestItem) {
        // Resetting tempInitCount here means a request attempt restarts the failure count that
        // InitCountDownTimer uses to notify init observers.
        tempInitCount = 0;
        LogUtil.error("==webjs==check webViewInitState=" + initState + " webViewLoadState=" + loadState);
        if (initState == INIT_READY) {
            //webview可用
            if (loadState == LOAD_ERROR) {
                ResultCallback callback = requestItem.getCallback();
                if (callback != null) {
                    MobBizOperateResultEntity resultEntity = new MobBizOperateResultEntity();
                    resultEntity.setCode(-1);
                    resultEntity.setMessage("WEBVIEW_LOADING");
                    callback.onResult(resultEntity);
                }
            } else {
                // Fills the single slot; consumeCurrentRequest and the later notifiy_state both
                // read this field.
                this.jsRequest = requestItem;
                consumeCurrentRequest();
            }
        } else {
            String errMsg = "";
            // Nothing is sent until init is ready; every such request is answered with code -1
            // "正在初始化".
            if (NetworkUtil.isNetworkAvailable()) {
                //重新初始化
                if (initState == INIT_ERROR) {
                    // Only INIT_ERROR restarts loading here.
                    loadInitUrl();
                }
            }
            //否则正在初始化，不给出详细解释
            if (errMsg == "") {
                // The only message the not-ready branch produces.
                errMsg = "正在初始化";
            }
            ResultCallback callback = requestItem.getCallback();
            if (callback != null) {
                MobBizOperateResultEntity resultEntity = new MobBizOperateResultEntity();
                resultEntity.setCode(-1);
                resultEntity.setMessage(errMsg);
                callback.onResult(resultEntity);
            }
        }
    }

    /**
     * 处理当前webview请求
     */
    private void consumeCurrentRequest() {
        LogUtil.error("==consumeCurrentRequest mWebView=" + webView);
        // loadState is set to LOAD_ERROR before the post, so any dispatch arriving before the
        // JavaScript runs is already turned away as busy.
        if (webView != null && jsRequest != null && loadState != LOAD_ERROR) {
            loadState = LOAD_ERROR;
            LogUtil.error("==consumeCurrentRequest Function=" + jsRequest.getType());
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.error("==run mWebView=" + webView);
                        webView.getUrl();
                        LogUtil.error("==run Function=" + jsRequest.getType());
                        // The request's type string is the JavaScript call itself, for example
                        // toSetRing('m1','c1','p'). Its reply arrives asynchronously through
                        // obj.notifiy_state.
                        webView.loadUrl("javascript:" + jsRequest.getType());
                        //未响应时15S超时
                        if (loadTimeoutTimer != null) {
                            loadTimeoutTimer.cancel();
                        }
                        // A 15 s watchdog replaces any earlier one. If no reply clears LOAD_ERROR
                        // by then, the request counts as failed (LOAD_FAILED), waiting load
                        // observers get LOAD_FAILED and the page is reloaded (INIT_FAILED).
                        loadTimeoutTimer = new CountDownTimer(15 * 1000, 1 * 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                LogUtil.error("==consumeCurrentRequest onTick=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                                LogUtil.error("==consumeCurrentRequest onFinish webViewLoadState=" + loadState);
                                if (loadState == LOAD_ERROR) {
                                    initState = INIT_FAILED;//更新状态
                                    loadState = LOAD_FAILED;
                                    reloadWebView();
                                    // An emitter that has already finished takes no error.
                                    if (loadStateEmitter != null && !loadStateEmitter.isDisposed()) {
                                        try {
                                            LogUtil.error("loadStateEmitter.onError==>consumeCurrentRequest");
                                            loadStateEmitter.onError(new ServerException(LOAD_FAILED, "WEBVIEW_LOAD_FAIL"));//发送错误状态
                                        } catch (Exception e) {

                                        }

                                    }
                                }
                            }
                        };
                        // Started inside the posted runnable, so the 15 s count begins when the
                        // JavaScript is sent, not when the request is dispatched.
                        loadTimeoutTimer.start();
                    }
                });
            }
        }
    }

    private void loadInitUrl() {
        //快速初始化
        int networkType = NetworkUtil.getNetworkType();
        // Network type -1 stops initialization without loading: the init timer is cancelled and
        // INIT_NO_NETWORK is set, which reInit later waits for.
        if (networkType == -1) {
            if (initTimer != null) {
                initTimer.cancel();
            }
            initState = INIT_NO_NETWORK;
            return;
        }
        // For example, type 12 gives an 8000 ms init timer with 1 s ticks. Types without a case
        // keep the previous timeoutMillis.
        if (networkType == 11) {
            timeoutMillis = 10 * 1000;
        } else if (networkType == 12) {
            timeoutMillis = 8 * 1000;
        } else if (networkType == 13) {
            timeoutMillis = 6 * 1000;
        } else if (networkType == 0) {
            timeoutMillis = 6 * 1000;
        }
        // INIT_IDLE makes dispatchRequest reject requests and makes console load errors lead to a
        // reload.
        initState = INIT_IDLE;//不允许其它处理事件进入
        initCount = initCount + 1;
        tempInitCount = tempInitCount + 1;
        LogUtil.error("==webjs======loadUrl====timeout=" + timeoutMillis);
        if (initTimer != null) {
            initTimer.cancel();
        }
        initTimer = new InitCountDownTimer(timeoutMillis, 1 * 1000);
        initTimer.start();
        // Readiness is reached only when this page calls obj.notifiy_state with type "toinit";
        // until then the init timer keeps retrying.
        webView.loadUrl("https://m.tones.example/m/test,00000940791.html");
    }

    /**
     * Same network check and timeout choice as loadInitUrl, but sets INIT_FAILED and reloads the
     * current page instead of loading the URL. Both paths count toward initCount and
     * tempInitCount.
     */
    private void reloadWebView() {
        int networkType = NetworkUtil.getNetworkType();
        if (networkType == -1) {
            if (initTimer != null) {
                initTimer.cancel();
            }
            initState = INIT_NO_NETWORK;
            return;
        } else if (networkType == 11) {
            timeoutMillis = 10 * 1000;
        } else if (networkType == 12) {
            timeoutMillis = 8 * 1000;
        } else if (networkType == 13) {
            timeoutMillis = 6 * 1000;
        } else if (networkType == 0) {
            timeoutMillis = 6 * 1000;
        }
        initState = INIT_FAILED;
        initCount = initCount + 1;
        tempInitCount = tempInitCount + 1;
        LogUtil.error("==webjs======reload====timeout=" + timeoutMillis);
        if (initTimer != null) {
            initTimer.cancel();
        }
        initTimer = new InitCountDownTimer(timeoutMillis, 1 * 1000);
        initTimer.start();
        webView.reload();
    }

    /**
     * Watches one load attempt with 1 s ticks. Ticks cancel the timer once the page is ready and
     * report failure to init observers after repeated attempts. onFinish starts another reload
     * unless the attempt budget is used up.
     */
    class InitCountDownTimer extends CountDownTimer {

        public InitCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.error("==webjs==millisUntilFinished=" + millisUntilFinished + " webViewInitState=" + initState);
            LogUtil.error("==webjs==currentInitCount=" + initCount + " currentTempInitCount=" + tempInitCount);
            // Cancelling does not end this tick; the failure check below still runs.
            if (initState == INIT_READY) {
                initTimer.cancel();
            }
            // Above 1 means at least two attempts since the last reset. For example, the first
            // load sets tempInitCount to 1, and a timeout reload makes it 2, so the next tick
            // notifies failure.
            if (tempInitCount > 1) {
                //多次加载仍未完成初始化，通知初始化观察者失败
                Observable<Integer> initObserve = Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        throw new ServerException(initState, "WEBVIEW_INIT_Fail");
                    }
                });

                //依次通知初始化观察者
                ConnectableObservable<Integer> sequenceObservable = initObserve.publish();
                if (initObservers != null && initObservers.size() > 0) {
                    for (WebJsInitObserver observer : initObservers) {
                        sequenceObservable.subscribe(observer);
                    }
                    sequenceObservable.connect();
                    initObservers.clear();
                }
                // After a reset, two more counted attempts are needed before the next failure
                // notice.
                tempInitCount = 0;
            }
        }

        @Override
        public void onFinish() {
            if (initState != INIT_READY) {
                // initCount counts attempts since the last reset by reloadTimer, so a reInit does
                // not restore the budget. At 15 the state becomes INIT_NO_NETWORK, and
                // checkInitState then rebuilds the WebView through reInit.
                if (initCount < WebJsAPI.MAX_INIT_COUNT) {
                    reloadWebView();
                } else {
                    initState = INIT_NO_NETWORK;//更新状态
                }
            }
        }
    }


    public class JsInterface {

        @JavascriptInterface
        public void showSource(String html, String baseUrl) {
            // Only logs the page source length and base URL.
            LogUtil.error("==webjs==showSource html.length()=:" + html.length() + " " + Thread.currentThread().getName());
            LogUtil.error("==webjs==showSource url:" + baseUrl);
        }

        @JavascriptInterface
        public void notifiy_state(String jsCallback) {
            // Dismissed for every reply, including the init reply.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            LogUtil.error("==webjs==>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>jsCallback" + jsCallback + " " + Thread.currentThread().getName());
            if (jsCallback != null) {
                MobBizOperateResultEntity resultEntity = new MobBizOperateResultEntity();
                try {
                    // Expected keys are code, currentType, type and msg; missing or null keys
                    // leave the entity's defaults. Unparseable text becomes code 0, type "" and
                    // message "parse error", which is then handled as a request reply.
                    JSONObject jsonObject = new JSONObject(jsCallback);
                    if (!jsonObject.isNull("code")) {
                        resultEntity.setCode(jsonObject.getInt("code"));
                    }
                    if (!jsonObject.isNull("currentType")) {
                        resultEntity.setCurrentType(jsonObject.getString("currentType"));
                    }
                    if (!jsonObject.isNull("type")) {
                        resultEntity.setType(jsonObject.getString("type"));
                    }
                    if (!jsonObject.isNull("msg")) {
                        resultEntity.setMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultEntity.setCode(0);
                    resultEntity.setType("");
                    resultEntity.setMessage("parse error");
                }
                String type = resultEntity.getType();
                // Any type other than "toinit" is handled as the reply to the request in flight;
                // for example, {"code":1,"type":"toQryDefRing","msg":"..."} is parsed into a ring
                // list and passed to that request's callback.
                if (!TextUtils.isEmpty(type) && type.equals("toinit")) {//初始化完成
                    initState = INIT_READY;
                    // Queued init observers receive INIT_READY on the main thread and complete;
                    // publish with one connect reaches them all, and the list is then cleared.
                    ConnectableObservable<Integer> sequenceObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                            LogUtil.error("webjs ====>subscribe ");
                            emitter.onNext(initState);
                            emitter.onComplete();
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .publish();
                    if (initObservers != null && initObservers.size() > 0) {
                        for (WebJsInitObserver observer : initObservers) {
                            sequenceObservable.subscribe(observer);
                        }
                        sequenceObservable.connect();
                        initObservers.clear();
                    }
                    //启动定时重新加载
                    if (reloadTimer != null) {
                        // Starts the 28 minute countdown after which the page is reloaded while
                        // still ready.
                        reloadTimer.start();
                    }
                } else {
                    //实体解析
                    parseRingEntities(resultEntity);
                    LogUtil.error("notifiy_state=" + jsCallback);
                    LogUtil.error("notifiy_state jsRequest=" + jsRequest);
                    // The callback is captured and the slot, state and watchdog are reset before
                    // it runs, so the callback can dispatch a new request without being refused as
                    // busy.
                    ResultCallback resultCallback_i = jsRequest.getCallback();
                    jsRequest = null;
                    loadState = LOAD_IDLE;
                    if (loadTimeoutTimer != null) {
                        loadTimeoutTimer.cancel();
                    }
                    if (resultCallback_i != null) {
                        resultCallback_i.onResult(resultEntity);
                    }
                    //处理监听器
                    if (loadStateEmitter != null&&!loadStateEmitter.isDisposed()) {
                        LogUtil.error("webjs " + "WEBVIEW_LOAD_COMPLETE onNext=");
                        loadStateEmitter.onNext(instance);
                        loadStateEmitter.onComplete();
                    }
                }
            }
        }
    }

    /**
     * 转义拼入JS单引号字符串的参数
     */
    private static String escapeJs(String value) {
        // Backslashes are escaped first so that the backslashes added for quotes and line breaks
        // are not doubled. For example, a'b becomes a\'b and stays inside the single-quoted
        // JavaScript argument. Null returns null, which string concatenation writes as null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 用户手机绑定的所有(月)铃音
     */
    public void getUserRingBase(String mobile, ResultCallback callback) {
        // Shared shape of the mobile-based request builders: "pro" comes from SpUtil (null becomes
        // ""), and the call text is, for example, toGetUserRingBase('m1','') for mobile m1. Only
        // operator type 2 is dispatched; any other type gets code 0 and "参数异常" synchronously.
        String pro = SpUtil.getString("pro");
        if (pro == null) {
            pro = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("toGetUserRingBase");
        jsRequest.setType("toGetUserRingBase('" + escapeJs(mobile) + "','" + escapeJs(pro) + "')");
        jsRequest.setCallback(callback);
        //参数异常过滤
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        if (operatorType == 2) {
            dispatchRequest(jsRequest);
        } else{
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    /**
     * 用户手机绑定的默认铃音
     */
    public void queryDefRing(String mobile, ResultCallback callback) {
        // The reply for toQryDefRing is turned into a ring list by parseRingEntities.
        String pro = SpUtil.getString("pro");
        if (pro == null) {
            pro = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("toQryDefRing");
        jsRequest.setType("toQryDefRing('" + escapeJs(mobile) + "','" + escapeJs(pro) + "')");
        jsRequest.setCallback(callback);
        //参数异常过滤
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        if (operatorType == 2) {
            dispatchRequest(jsRequest);
        } else{
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    /**
     * 获取会员开通状态
     */
    public void getCrbtState(String mobile, ResultCallback callback) {
        // The reply is passed through with its raw message; parseRingEntities does not handle this
        // type.
        String pro = SpUtil.getString("pro");
        if (pro == null) {
            pro = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("toGetCrbtState");
        jsRequest.setType("toGetCrbtState('" + escapeJs(mobile) + "','" + escapeJs(pro) + "')");
        jsRequest.setCallback(callback);
        //参数异常过滤
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        if (operatorType == 2) {
            dispatchRequest(jsRequest);
        } else {
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    /**
     * 获取订购状态
     */
    public void getOrderState(String mobile, ResultCallback callback) {
        // Same pattern; the reply is passed through unparsed.
        String pro = SpUtil.getString("pro");
        if (pro == null) {
            pro = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("toGetOrderState");
        jsRequest.setType("toGetOrderState('" + escapeJs(mobile) + "','" + escapeJs(pro) + "')");
        jsRequest.setCallback(callback);
        //参数异常过滤
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        if (operatorType == 2) {
            dispatchRequest(jsRequest);
        } else {
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    /**
     * 设置铃音
     */
    public void setRing(String mobile, String contentId, ResultCallback callback) {
        // Besides operator type 2, a non-empty contentId is required before anything is sent to
        // the page.
        String pro = SpUtil.getString("pro");
        if (pro == null) {
            pro = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("toSetRing");
        jsRequest.setType("toSetRing('" + escapeJs(mobile) + "','" + escapeJs(contentId) + "','" + escapeJs(pro) + "')");
        jsRequest.setCallback(callback);
        //参数异常过滤
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        if (operatorType == 2 && !TextUtils.isEmpty(contentId)) {
            dispatchRequest(jsRequest);
        } else {
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    /**
     * 订购产品
     */
    public void pay(String mobile, ResultCallback callback) {//订购产品
        // Same pattern as the other mobile-based requests; the reply message is passed through
        // unparsed.
        String pro = SpUtil.getString("pro");
        if (pro == null) {
            pro = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("toPay");
        jsRequest.setType("toPay('" + escapeJs(mobile) + "','" + escapeJs(pro) + "')");
        jsRequest.setCallback(callback);
        //参数异常过滤
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        if (operatorType == 2) {
            dispatchRequest(jsRequest);
        } else {
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    /**
     * 取消token
     */
    public void cancelToken(ResultCallback callback) {
        // No operator check and no arguments: it always goes to dispatchRequest, which still
        // answers with code -1 when the page is not ready or busy.
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("canceltoken");
        jsRequest.setType("to_cancel_token()");
        jsRequest.setCallback(callback);
        dispatchRequest(jsRequest);
    }

    /**
     * 设置默认铃音
     */
    public void setDefRing(String contentId, ResultCallback callback) {
        // Takes no "pro" value. The mobile used for the operator check comes from the current user
        // in SessionManager, not from a parameter.
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("setDefRing");
        jsRequest.setType("setDefRing('" + escapeJs(contentId) + "')");
        jsRequest.setCallback(callback);
        String mobile = SessionManager.getInstance().getUserEntity(true).getMobile();
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        //参数异常过滤
        if (operatorType == 2) {
            dispatchRequest(jsRequest);
        } else {
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    /**
     * 删除指定的铃音
     */
    public void delRing(String mobile, String contentId, ResultCallback callback) {
        // Like setRing, an empty contentId is rejected with code 0 before dispatch.
        String pro = SpUtil.getString("pro");
        if (pro == null) {
            pro = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("toDelRing");
        jsRequest.setType("toDelRing('" + escapeJs(mobile) + "','" + escapeJs(contentId) + "','" + escapeJs(pro) + "')");
        jsRequest.setCallback(callback);
        //参数异常过滤
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        if (operatorType == 2 && !TextUtils.isEmpty(contentId)) {
            dispatchRequest(jsRequest);
        } else{
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    /**
     * 取消包月套餐
     */
    public void cancelMonthRing(String mobile, ResultCallback callback) {
        // Same pattern as the other mobile-based requests.
        String pro = SpUtil.getString("pro");
        if (pro == null) {
            pro = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setFunction("tocancelMonthRing");
        jsRequest.setType("tocancelMonthRing('" + escapeJs(mobile) + "','" + escapeJs(pro) + "')");
        jsRequest.setCallback(callback);
        //参数异常过滤
        int operatorType = CarrierPrefs.getInstance().getOperatorType(mobile);
        if (operatorType == 2) {
            dispatchRequest(jsRequest);
        } else{
            MobBizOperateResultEntity operateResultEntity = new MobBizOperateResultEntity();
            operateResultEntity.setCode(0);
            operateResultEntity.setMsg("参数异常");
            callback.onResult(operateResultEntity);
        }
    }

    public int getInitState() {
        // Returns the raw INIT_ code; some of its numbers are also used by the LOAD_ codes.
        return initState;
    }

    public int getLoadState() {
        // Returns the raw LOAD_ code; LOAD_ERROR (-1) means a request is in flight.
        return loadState;
    }

    /**
     * Called synchronously for rejected or not-ready requests. Server replies arrive later from
     * notifiy_state on the JavaScript bridge thread.
     */
    public interface ResultCallback {
        public void onResult(MobBizOperateResultEntity resultEntity);
    }

    /**
     * Field initializers run before the constructor body, so these exist by the time the
     * constructor's initWebView call uses them.
     */
    private InitCountDownTimer initTimer = null;
    private int initCount = 0;
    /**
     * Runs 28 minutes with 4 minute ticks that only log. notifiy_state starts it once the page
     * reports readiness.
     */
    private CountDownTimer reloadTimer = new CountDownTimer(28 * 60 * 1000, 4 * 60 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.error("====>reloadWebviewtimer onTick millisUntilFinished=" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Reloads only while ready. initCount is reset first so that the periodic reload gets
            // the full MAX_INIT_COUNT budget of attempts.
            if (initState == INIT_READY) {
                initCount = 0;
                reloadWebView();
            }
        }
    };

    /**
     * 清除WebView数据库及缓存目录
     */
    public void clearWebData() {
        // Deletes two WebView databases by name, then a "webcache" folder under the files
        // directory and a "webviewCache" folder under the cache directory, each only if it exists.
        try {
            AppUtil.getContext().deleteDatabase("webview.db");
            AppUtil.getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //清空从webview返回来的html文件缓存和数据库缓存
        File appCacheDir = new File(AppUtil.getContext().getFilesDir().getAbsolutePath() + "/webcache");
        LogUtil.error("appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(AppUtil.getContext().getCacheDir().getAbsolutePath() + "/webviewCache");
        LogUtil.error("webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteDir(webviewCacheDir);
        }
        // 删除webview 缓存
        if (appCacheDir.exists()) {
            deleteDir(appCacheDir);
        }

    }

    /**
     * 删除目录及其中的文件
     */
    private static void deleteDir(File dir) {
        // Depth-first deletion: contents are removed before their folder, because a folder must be
        // empty to be deleted. For a plain file, listFiles returns null and only the file itself
        // is deleted. Return values of delete are not checked.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
