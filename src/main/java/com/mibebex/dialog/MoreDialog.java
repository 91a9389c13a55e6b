/*
 * Bottom-anchored action sheet for a single ringtone, offering set as ringtone, set as alarm,
 * share, like, cut and delete. There are three constructors. Two identify the ring by id and
 * metadata, and the third takes a local file path with the ring list and the position it came
 * from. ringType then decides which actions are visible and how each click is handled: types 0 and
 * 1 work on filePath and the shared rings list, and other types go through CrbtManager by ring id.
 * Sharing a local ring runs uploadRing, which fetches upload parameters, uploads the file while a
 * DownloadDialog shows progress, and then calls shareRing to register the ring and store the
 * returned id in the database.
 */
package com.mibebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.data.api.ApiClient;
import com.mibebex.data.api.RequestParams;
import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.DiyRingEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.data.entity.UpEntity;
import com.mibebex.data.entity.UploadEntity;
import com.mibebex.data.http.HttpClient;
import com.mibebex.data.http.callback.HttpCallback;
import com.mibebex.model.EmptyModelM;
import com.mibebex.model.RingSlot;
import com.mibebex.model.RxBus;
import com.mibebex.remote.ReorderRequest;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.activity.EditRingActivity;
import com.mibebex.ui.fragment.RecommendFragment;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.StorageUtil;
import com.google.gson.Gson;

import okhttp3.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 文件名称：MoreDialog.java
 * 内容摘要：更多弹框
 */
public class MoreDialog extends BaseDialog implements View.OnClickListener {

    //设置来电
    private LinearLayout settingRingLayout;
    //分享
    private RelativeLayout shareLayout;
    //点赞
    private RelativeLayout likeLayout;
    //设置闹钟
    private LinearLayout alarmLayout;
    //返回
    private TextView cancelView;
    //剪切
    private RelativeLayout cutLayout;
    //删除
    private RelativeLayout deleteLayout;
    //进入当前页面的来源,用于埋点,用于数据分析,统计
    private String source;
    //点赞按钮文字
    private TextView likeTextView;
    //点赞状态1为已经点赞，0为未点赞
    private int likeState=0;
    /**
     * 铃声类型
     * 0本地铃声
     * 1DIY铃声
     * 3推荐铃声
     * 4其他
     */
    private int ringType=3;
    //直接点击的铃声文件路径
    private String filePath;
    //铃声名称
    private String ringName;
    //铃声id
    private String ringId;
    //分享H5页面url
    private String shareUrl;
    //分享H5页面标题
    private String shareTitle;
    //歌手专辑名称
    private String artist;
    //直接点击的铃声位置索引
    private int position;
    //铃声列表
    private List<SaveRingEntity> rings;
    /**
     * Created in initViews, so it only exists once the dialog has been created.
     */
    private RingDao ringDatabase;
    /**
     * Set only by the second constructor. The like handler checks it for null before flipping its
     * like flag.
     */
    private RingEntity ring;
    private Activity activity ;
    /**
     * Identifies the ring by id for the CrbtManager paths. ringType comes from the caller, while
     * likeState keeps its default 0.
     */
    public MoreDialog(@NonNull Context context, String ringId, String ringName, String source, int ringType,
                      String shareUrl,String artist,String shareTitle) {
        super(context, R.style.open_dialog);
        this.ringId = ringId ;
        this.ringName  = ringName ;
        this.source = source ;
        this.ringType = ringType ;
        this.shareUrl=shareUrl;
        this.artist=artist;
        this.shareTitle=shareTitle;
    }
    /**
     * Takes the RingEntity and its like state instead of ringType, so ringType keeps its default 3
     * and shareTitle stays null.
     */
    public MoreDialog(@NonNull Context context, String ringId, String ringName, String source,
                      String shareUrl,String artist,RingEntity ring,int likeState) {
        super(context, R.style.open_dialog);
        this.ringId = ringId ;
        this.ringName  = ringName ;
        this.source = source ;
        this.shareUrl=shareUrl;
        this.artist=artist;
        this.ring=ring;
        this.likeState=likeState;
    }


    @Override
    protected void initViews() {
        settingRingLayout = findView(R.id.ll_setring);
        shareLayout = findView(R.id.ll_share);
        cancelView = findView(R.id.tv_cancel);
        likeLayout = findView(R.id.ll_like);
        likeTextView=findView(R.id.tv_like);
        alarmLayout = findView(R.id.ll_alarm);
        cutLayout = findView(R.id.ll_cut);
        deleteLayout = findView(R.id.ll_delete);
        cancelView.setOnClickListener(this);
        settingRingLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        // Visibility by type: 1 hides like, cut and share and shows delete; 0 hides like and share
        // and shows delete; 3 shows share; 4 hides like, delete and share. Any other value keeps
        // the layout's defaults.
        if (ringType == 1){
            likeLayout.setVisibility(View.GONE);
            cutLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }else if(ringType == 0){
            likeLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
        }else if (ringType == 3){//网络铃声
            shareLayout.setVisibility(View.VISIBLE);
        }else  if (ringType == 4){
            likeLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        }
        // Any non-zero state is shown as liked. For 0 the layout's own text is left unchanged.
        if(likeState !=0){
            likeTextView.setText("已点赞");
        }
        // This runs after the type checks, so share ends up hidden for every type, including 3.
        shareLayout.setVisibility(View.GONE);
        ringDatabase = new RingDao(getContext());
    }

    @Override
    protected void applyWindowLayout() {
        // Replaces the base centred 85% layout with bottom gravity and 95% of the current screen
        // width.
        super.applyWindowLayout();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics outMetrics = AppUtil.getDisplayMetrics2(ActivityStack.getInstance().getCurrentActivity());
        layoutParams.width = (int) (outMetrics.widthPixels * 0.95);
        window.setAttributes(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_more;
    }

    /**
     * Two-step upload. First it asks the API for an upload target for the file name. On that
     * response it posts the local file as a multipart part named file to the returned URL, with
     * the returned policy and signature. On success it hands the result to shareRing. Failures in
     * either step are only logged.
     */
    public void uploadRing(final SaveRingEntity ring){
        final String name = ring.getName();
        final File file = new File(ring.getUrl_mp3());
        // Drops the last four characters of the name, expected to be an extension, and appends
        // .mp3; for example, song.wav becomes song.mp3. A name shorter than four characters throws
        // StringIndexOutOfBoundsException.
        final String fileName=name.substring(0,name.length()-4)+".mp3";
        // The URL carries upload parameters built from the new file name, while the body
        // parameters below are built from ring.getUrl().
        String tempupUrl=new ApiClient().buildUrl(RequestParams.getInstance().uploadUrlParams(fileName));
        HttpClient.builder()
                .url(tempupUrl)
                .addParams(RequestParams.getInstance().uploadUrlParams(ring.getUrl()))
                .build()
                .enqueue(new HttpCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        LogUtil.error("Exception====>"+e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.error("response====>"+response);
                        // getData() supplies the URL, policy and signature for the second request,
                        // so a response without a data object fails at this step.
                        UpEntity entityData=new Gson().fromJson(response,UpEntity.class);
                        HttpClient.builder().addFile("file",fileName,file)
                                .url(entityData.getData().getUrl())
                                .addParam("policy",entityData.getData().getPolicy())
                                .addParam("signature",entityData.getData().getSignature())
                                .build()
                                .enqueue(new HttpCallback() {
                                    DownloadDialog progressDialog=null;

                                    @Override
                                    public void inProgress(float progress, long total, int id) {
                                        super.inProgress(progress, total, id);
                                        // The callback value is multiplied by 100 and truncated;
                                        // for example, 0.427 gives 42.
                                        progressDialog.setProgress((int) (progress*100));
                                    }

                                    @Override
                                    public void onBefore(Request request, int id) {
                                        super.onBefore(request, id);
                                        // The progress dialog is created here; inProgress and
                                        // onAfter use it, so they depend on this running
                                        // first.
                                        progressDialog = new DownloadDialog(getContext());
                                        progressDialog.show();
                                        progressDialog.setTitle("整装待发中……");
                                        progressDialog.setProgress(0);
                                    }

                                    @Override
                                    public void onAfter(int id) {
                                        super.onAfter(id);
                                        // Writes the same title that onBefore set once the request
                                        // has finished.
                                        progressDialog.setTitle("整装待发中……");
                                    }

                                    @Override
                                    public void onError(okhttp3.Call call, Exception e, int id) {
                                        LogUtil.error("Exception2====>"+e.getMessage());
                                        progressDialog.dismiss();
                                    }
                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtil.error("response2====>"+response);
                                        // Only the returned URL is read. shareRing receives it
                                        // together with the ring's name, the file size in KB as
                                        // text, a fixed "0" and the ring's stored time.
                                        DiyRingEntity dataEntity=new Gson().fromJson(response,DiyRingEntity.class);
                                        // This is the byte length in KB. For example, 3000 bytes
                                        // gives 2.
                                        long timeLong = file.length()/1024;
                                        progressDialog.dismiss();
                                        // The progress dialog is closed on success and on an
                                        // error.
                                        shareRing(dataEntity.getUrl(),ring.getName(),timeLong+"","0",ring.getTime());
                                    }
                                });
                    }
                });
    }
    /**
     * Registers the uploaded ring with the user-ring API. From the returned diy ring id it then
     * rebuilds shareUrl and saves the id onto the ring at position in the database. Any exception
     * while building or sending the request is printed and the call is dropped.
     */
    public void shareRing(String url,String name,String time,String s,String time2){
        Map<String, String> params = null;
        try {
            params = com.mibebex.data.api.RequestParams.getInstance().uploadUserRingParams(url,name,""+time,s,time2);
            String paramsUrl = new ApiClient().buildUrl(params);
            LogUtil.error("ssssssssss"+paramsUrl);
            HttpClient.post()
                    .url(paramsUrl)
                    .build()
                    .enqueue(new HttpCallback() {
                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {
                            LogUtil.error("Exception3====>"+e.getMessage());
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            LogUtil.error("response3====>"+response);
                            UploadEntity personalData=new Gson().fromJson(response,UploadEntity.class);
                            // Rebuilds shareUrl from the returned diy ring id with type 5.
                            shareUrl= "http://m.share.example/m/appshare/daypush,00000290341.html?ringid=" + personalData.getData().getDiyringid() + "&type=5";
                            //更新数据库
                            rings.get(position).setSharediyringid(personalData.getData().getDiyringid());
                            // Writes the whole entity back, so the list item and the database row
                            // both carry the new id.
                            ringDatabase.update(rings.get(position));
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while the request is built and enqueued land here. Failures
            // inside the callbacks are outside this try.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.ll_setring:
                // Types 0 and 1 apply the file at filePath directly. Other types let CrbtManager
                // set the ring by id and then cancel the dialog.
                if (ringType == 1 || ringType == 0) //本地铃声
                {
                    File file1 = new File(filePath);
                    // A file under 1024 bytes counts as gone, including a missing file, whose
                    // length is 0. The entry is removed from the database and the list, a RingSlot
                    // is posted on the RxBus, and the dialog closes; the break skips the event
                    // report below.
                    if (file1.length()<1024)
                    {
                        AppUtil.showToast("该铃声不存在或者已经被清除,重新再制作一首吧!");
                        ringDatabase.deleteByName(rings.get(position).getName());
                        // This changes the list the caller passed in, since the dialog keeps that
                        // same list object.
                        rings.remove(position);
                        RingSlot ringSlot = new RingSlot(ringType,false);
                        RxBus.getInstance().post(ringSlot);
                        dismiss();
                        break;
                    }else {
                        CrbtManager.getInstance().applyRingtoneFile(file1, getContext(), RingtoneManager.TYPE_RINGTONE);
                    }
                }else{
                    CrbtManager.getInstance().setLocalRing(getContext(), ringId, ringName, source, RingtoneManager.TYPE_RINGTONE,false);
                    cancel();
                }

                // The event name depends on whether source equals the fixed DIY-page source. The
                // payload joins id, name and artist with |.
                LogReporter.getInstance().reportEventFull(source.equals("我的DIY页")?"click_myDiyset_ring_tone":"click_set_ring_tone",source,ringId+"|"+ringName+"|"+artist);
                break;
            case R.id.ll_alarm:
                // Unlike the ringtone case, the alarm click is reported before the file check, so
                // it is logged even when the ring turns out to be gone.
                LogReporter.getInstance().reportEventFull(source.equals("我的DIY页")?"click_myDiyset_alarm":"click_set_alarm",source,ringId+"|"+ringName+"|"+artist);
                if (ringType == 1 || ringType == 0 ) //本地铃声
                {
                    File file2 = new File(filePath);
                    if (file2.length()<1024)
                    {
                        AppUtil.showToast("该铃声不存在或者已经被清除,重新再制作一首吧!");
                        ringDatabase.deleteByName(rings.get(position).getName());
                        rings.remove(position);
                        RingSlot ringSlot = new RingSlot(ringType,false);
                        RxBus.getInstance().post(ringSlot);
                        dismiss();
                    }else {
                        CrbtManager.getInstance().applyRingtoneFile(file2, getContext(), RingtoneManager.TYPE_ALARM);
                    }
                }else{
                    CrbtManager.getInstance().setLocalRing(getContext(), ringId, ringName, source, RingtoneManager.TYPE_ALARM,false);
                    cancel();
                }

                break;
            case R.id.ll_share://分享动作
                // A local ring is uploaded only when it has no upload URL yet.
                if (ringType == 1 || ringType == 0){  //本地铃声
                    SaveRingEntity ringEntity = rings.get(position);
                    if(TextUtils.isEmpty(ringEntity.getUploadurl())){
                        String entityName = ringEntity.getName();
                        File file = new File(ringEntity.getUrl());
                        uploadRing(ringEntity);
                    }
                }else{ //网路铃声
                    // Network rings open ShareDialog with the stored share data and a joined log
                    // field string.
                    new ShareDialog(getContext(), activity, shareUrl, ringName, this.artist, shareTitle, source, ringId, "click_single_share",
                            LogReporter.joinFields("",ringId, ringName, this.artist, "", "")).show();
                }
                LogReporter.getInstance().reportEventFull("click_single_share",source,ringId+"|"+ringName+"|"+artist);
                break;
            case R.id.ll_like: {
                String mobile = SessionManager.getInstance().getUserEntity(true).getMobile();
                LogReporter.getInstance().reportEventFull("click_single_like",source,ringId+"|"+ringName+"|"+artist);
                // An empty mobile number stops the like, shows a toast and cancels the dialog.
                if (TextUtils.isEmpty(mobile)) {
                    AppUtil.showToast("只有登录以后才能点赞哦!");
                    cancel();
                } else {
                    //点赞动作，登录手机号码就进行
                    final DisposableObserver<ResponseEntity> postSubscriber = new DisposableObserver<ResponseEntity>() {
                        @Override
                        public void onComplete() {}

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.error("setSingleLikeData====>msg" + e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseEntity cdmusicDatas) {
                            handleLike(cdmusicDatas);
                        }

                        // Ignores the response code. Every onNext flips the ring's like flag,
                        // posts an EmptyModelM and a RecommendFragment on the RxBus and dismisses
                        // the dialog. Errors are only logged and leave the dialog open.
                        private void handleLike(ResponseEntity cdmusicDatas) {
                            int code = cdmusicDatas.getCode();
                            if (ring != null) {
                                // Flips relative to likeState: 0 becomes 1 and any other value
                                // becomes 0, matching the value sent in the request.
                                ring.setIslike(likeState==0? 1 : 0);
                            }
                            RxBus.getInstance().post(new EmptyModelM());
                            RxBus.getInstance().post(new RecommendFragment());
                            dismiss();
                        }
                    };
                    // Sends 1 when likeState is 0 and 0 otherwise, so the same button toggles the
                    // like.
                    new ReorderRequest().request(postSubscriber, ReorderRequest.create(ringId, mobile, likeState == 0 ? 1: 0));
                }
                break;
            }

            case R.id.ll_delete:
                LogReporter.getInstance().reportEventWithLabel("click_myDiy_deleteRing",source);
                // Delete does not check ringType, so it always works on filePath. A file under
                // 1024 bytes is only dropped from the database and the list. Otherwise the file is
                // deleted first, and the entry is removed only if that succeeds. In both branches
                // a RingSlot is posted and the dialog is dismissed.
                File newFile = new File(filePath);
                if (newFile.length()<1024){
                    AppUtil.showToast("该铃声不存在或者已经被清除,重新再制作一首吧!");
                    ringDatabase.deleteByName(rings.get(position).getName());
                    rings.remove(position);
                    RingSlot ringSlot = new RingSlot(ringType,false);
                    RxBus.getInstance().post(ringSlot);
                    dismiss();
                }else {
                    if (StorageUtil.deleteFile(filePath)) {
                        ringDatabase.deleteByName(rings.get(position).getName());
                        rings.remove(position);
                    }
                    RingSlot ringSlot = new RingSlot(ringType,false);
                    RxBus.getInstance().post(ringSlot);

                    dismiss();
                }
                break;
            case R.id.ll_cut:
                if (ringType == 1 || ringType == 0) //本地铃声
                {
                    File file = new File(filePath);
                    if (file.length()<1024)
                    {
                        AppUtil.showToast("该铃声不存在或者已经被清除,重新再制作一首吧!");
                        ringDatabase.deleteByName(rings.get(position).getName());
                        rings.remove(position);
                        RingSlot ringSlot = new RingSlot(ringType,false);
                        RxBus.getInstance().post(ringSlot);
                        dismiss();
                        break;
                    }else {
                        // duration is in seconds. A ring shorter than 3 seconds is not opened for
                        // editing, and the break leaves the dialog open with no event reported.
                        if (duration<3){
                            AppUtil.showToast("别闹,三秒都不到就别剪了吧!");
                            break;
                        }else {
                            // Starts EditRingActivity explicitly, passing the EDIT action and the
                            // file path as a Uri.
                            Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(filePath));
                            intent.setClass(getContext(), EditRingActivity.class);
                            getContext().startActivity(intent);
                        }
                    }
                }else{ //网路铃声
                    // Network rings go through setLocalRing with the alarm type and true as the
                    // last flag, whereas the ringtone and alarm actions pass false.
                    CrbtManager.getInstance().setLocalRing(getContext(), ringId, ringName, source, RingtoneManager.TYPE_ALARM,true);
                }
                LogReporter.getInstance().reportEventFull(source.equals("我的DIY页")?"click_myDiy_cut":"click_single_cut",source,ringId+"|"+ringName+"|"+artist);
                // Reached only when the cut went ahead; the early breaks above either leave the
                // dialog open or have already dismissed it.
                cancel();
                break;
        }
    }
    //铃声时长,单位秒
    private  int duration;
    /**
     * Used for local rings. ringName is read from rings at position, so position must be a valid
     * index into rings. ringId, artist and shareUrl stay null.
     */
    public MoreDialog(@NonNull Context context, int ringType, String filePath, List<SaveRingEntity> rings, int position, int duration, String source) {
        super(context, R.style.open_dialog);
        this.ringType = ringType;
        this.filePath = filePath;
        this.ringName = rings.get(position).getName();
        this.rings = rings;
        this.position = position;
        this.duration = duration;
        this.source = source;
    }

}
