/*
 * Shows one ring entry as a list row and turns taps on the row into ringback, local ringtone and
 * share-menu actions. The constructors use the view fields right after super(itemView) returns, so
 * initViews must have filled them by then, with every action icon hidden; each constructor then
 * reveals the controls its viewType needs. updateViews fills rank, name and singer from position
 * and data, and asks PlayerManager whether this ring is playing to choose between the play display
 * and the rank display. onClick reads the bound data and the RingListView page name to call
 * CrbtManager, MoreDialog or MobResultRequest, and logs events through LogReporter.
 */
package com.mibebex.holder;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.dialog.MoreDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.model.RingNameHolder;
import com.mibebex.model.RxBus;
import com.mibebex.player.PlayerManager;
import com.mibebex.remote.MobResultRequest;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.fragment.RingFragment;
import com.mibebex.ui.view.listview.RingListView;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.observers.DisposableObserver;

/*** 铃声单项ViewHolder */
public class RingItemHolder extends BaseHolder<RingEntity> implements View.OnClickListener {

    /**
     * Default type: shows the set-ringback and download icons and hides the DIY and delete icons.
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 显示删除与设为默认彩铃按钮
     */
    public static final int TYPE_CRBT = 1;
    /**
     * 显示DIY添加按钮
     */
    public static final int TYPE_DIY = 2;
    /**
     * 显示更换铃声按钮
     */
    public static final int TYPE_UPDATE_RING = 3;
    /**
     * 我的单曲点赞
     */
    public static final int TYPE_MY_LIKE = 4;
    /**
     * 不额外调整视图
     */
    public static final int TYPE_PLAIN = 5;
    /**
     * 显示选择铃声按钮
     */
    public static final int TYPE_SELECT_RING = 6;

    /**
     * Row views looked up in initViews; the constructors and updateViews switch their visibility
     * per viewType and per item.
     */
    private ImageView playIcon, newIcon, hotIcon, vipIcon, setCrbtIcon, downloadIcon, deleteIcon, diyAddIcon;
    private TextView rankText, nameText, singerText, presentedText, setDefaultText, updateText, selectText;
    private RelativeLayout setCrbtLayout, moreLayout;


    /**
     * Chooses the buttons the row shows and the page name that is logged; updateViews compares it
     * with the literal 1, which is TYPE_CRBT, to hide the hot, new and VIP badges on ringback
     * rows.
     */
    private int viewType = TYPE_NORMAL;
    /**
     * Holds the most recent loading dialog opened by the set-default flow.
     */
    private ProgressDialog progressDialog;
    /**
     * Owning list, read for its page name each time an action is started or logged.
     */
    private RingListView listView;


    /**
     * Starts from the all-hidden icons that initViews leaves and shows or hides controls for the
     * given type. TYPE_DIY only reveals the add icon, and TYPE_PLAIN or any other value matches no
     * case, so the row keeps those defaults.
     */
    public RingItemHolder(View itemView, int viewType, RingListView listView) {
        super(itemView);
        this.listView = listView;
        this.viewType = viewType;
        switch (viewType) {
            case TYPE_NORMAL:
                setCrbtIcon.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
                diyAddIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
                break;
            case TYPE_CRBT:
                deleteIcon.setVisibility(View.VISIBLE);
                setCrbtIcon.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                diyAddIcon.setVisibility(View.GONE);
                vipIcon.setVisibility(View.GONE);
                singerText.setVisibility(View.GONE);
                // Caps the name at seven ems so there is room for the set-default text that
                // ringback rows show.
                nameText.setMaxEms(7);
                presentedText.setVisibility(View.GONE);
                setDefaultText.setVisibility(View.VISIBLE);
                break;
            case TYPE_DIY:
                diyAddIcon.setVisibility(View.VISIBLE);
                break;
            case TYPE_UPDATE_RING:
                vipIcon.setVisibility(View.VISIBLE);
                updateText.setVisibility(View.VISIBLE);
                newIcon.setVisibility(View.GONE);
                setCrbtLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                break;
            case TYPE_MY_LIKE:
                setCrbtIcon.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
                diyAddIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
                break;
            case TYPE_SELECT_RING:
                setCrbtLayout.setVisibility(View.GONE);
                vipIcon.setVisibility(View.VISIBLE);
                updateText.setVisibility(View.GONE);
                selectText.setVisibility(View.VISIBLE);
                newIcon.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Skips the per-type switch and shows the set-ringback and download icons directly, as
     * TYPE_NORMAL requires.
     */
    public RingItemHolder(View itemView, RingListView listView) {
        super(itemView);
        this.listView = listView;
        viewType = TYPE_NORMAL;
        // Only these two icons are turned back on, so the delete and DIY icons stay hidden as
        // initViews left them.
        setCrbtIcon.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        playIcon = (ImageView) findViewById(R.id.iv_play);
        newIcon = (ImageView) findViewById(R.id.iv_isnew);
        hotIcon = (ImageView) findViewById(R.id.iv_ishot);
        vipIcon = (ImageView) findViewById(R.id.iv_isvip);
        setCrbtIcon = (ImageView) findViewById(R.id.iv_set_crbt);
        downloadIcon = (ImageView) findViewById(R.id.iv_download);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        diyAddIcon = (ImageView) findViewById(R.id.iv_diy_add);
        rankText = (TextView) findViewById(R.id.tv_rank);
        singerText = (TextView) findViewById(R.id.tv_ring_singer);
        nameText = (TextView) findViewById(R.id.tv_ring_name);
        playIcon = (ImageView) findViewById(R.id.iv_play);
        presentedText = (TextView) findViewById(R.id.tv_system_presented);
        setDefaultText = (TextView) findViewById(R.id.tv_set_default);
        updateText = (TextView) findViewById(R.id.tv_update_ring);
        selectText = (TextView) findViewById(R.id.tv_select_ring);
        setCrbtLayout = (RelativeLayout) findViewById(R.id.rl_set_crbt);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);

        // Every tappable control routes to onClick, which tells them apart by view id.
        moreLayout.setOnClickListener(this);
        setCrbtLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        diyAddIcon.setOnClickListener(this);
        setDefaultText.setOnClickListener(this);
        updateText.setOnClickListener(this);
        selectText.setOnClickListener(this);

        // Hides the four action icons so every type starts from the same state before a
        // constructor turns some of them on.
        setCrbtIcon.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        diyAddIcon.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }


    @Override
    protected void updateViews() {
        // position is zero-based, so the first row shows rank 1; appending an empty string turns
        // the int into text for setText.
        rankText.setText(position + 1 + "");
        nameText.setText(data.getName());
        singerText.setText(data.getSonger());
        hotIcon.setVisibility(data.getIshot() == 1 && viewType != 1 ? View.VISIBLE : View.GONE);
        newIcon.setVisibility(data.getIsnew() == 1 && viewType != 1 ? View.VISIBLE : View.GONE);
        // The VIP badge shows for every type except TYPE_CRBT, which overrides any visibility the
        // constructor set for it.
        vipIcon.setVisibility(viewType == 1 ? View.GONE : View.VISIBLE);

        // A row counts as playing only while the player is active and the player's ring has the
        // same ring id as this row; equals is called on the player's id, so that id must be
        // non-null.
        if (PlayerManager.getInstance().isPlaying()) {
            // 设置播放按钮
            setPlaying(PlayerManager.getInstance().getRingEntity().getRingid().equals(data.getRingid()));
        } else {
            // 否则显示停止状态
            setPlaying(false);
        }
    }


    /**
     * 设置是否为播放状态
     *
     * @param playing true: 显示播放态，false：显示停止态
     */
    public void setPlaying(final boolean playing) {
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    // 显示正在播放
                    playIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    // In the playing state the rank is replaced by an animated GIF that Glide
                    // loads from a drawable resource, with the source data cached on disk.
                    Glide.with(AppUtil.getContext())
                            .load(Integer.valueOf(R.drawable.btn_playing))
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(playIcon);
                } else {
                    playIcon.setVisibility(View.GONE);
                    rankText.setVisibility(View.VISIBLE);
                    // Restores the static play drawable, which replaces the GIF that Glide put
                    // into the icon.
                    playIcon.setImageResource(R.drawable.btn_play);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // With no network, every tap is ignored and no feedback is shown, including local-only
        // actions such as changing the ringtone.
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_set_crbt:
                // checkLogin(true) gates the action; when it returns false, nothing is set or
                // logged.
                if (SessionManager.getInstance().checkLogin(true)) {
                    String userPhone = SessionManager.getInstance().getUserEntity(true).getMobile();
                    String rid = data.getRingid();
                    String sid = data.getSpringid();
                    CrbtManager.getInstance().setCrbtByPhoneType(getContext(), rid, sid, userPhone, listView.getPageName(), data.getName());
                    // The log names the my-like page for TYPE_MY_LIKE rows, while the set call
                    // above always passes the list's page name.
                    LogReporter.getInstance().reportEventFull("doSetRing",
                            viewType == TYPE_MY_LIKE ? "我的单曲点赞页" : listView.getPageName(), rid + "|" + data.getName() + "|" + data.getSonger());
                }
                break;
            case R.id.rl_more:
                int isLike = data.getIslike();
                // Rows on the my-like page pass 1 as the like flag instead of the entity's islike;
                // other types pass islike unchanged.
                MoreDialog moreDialog = new MoreDialog(getContext(), data.getRingid(), data.getName(),
                        viewType == TYPE_MY_LIKE ? "我的单曲点赞页" : listView.getPageName(), data.getShareurl(),
                        "演唱者:" + data.getSonger(), data, viewType != TYPE_MY_LIKE ? data.getIslike() : 1);
                moreDialog.show();
                LogReporter.getInstance().reportEventFull("click_more_button", viewType == TYPE_MY_LIKE ? "我的单曲点赞页" : listView.getPageName(), data.getRingid() + "|" + data.getName() + "|" + data.getSonger());
                break;
            // 设置默认彩铃
            case R.id.tv_set_default:
                if (SessionManager.getInstance().checkLogin(true)) {
                    // The phone number and ring fields are copied into final locals so the
                    // anonymous listeners below can read them.
                    final String phone = SessionManager.getInstance().getUserEntity(true).getMobile();
                    final String rid = data.getRingid();
                    final String sid = data.getSpringid();
                    final String sourceid = data.getSourceid();
                    final String name = data.getName();
                    PromptDialog.Builder builder1 = new PromptDialog.Builder(getContext());
                    builder1.setContent("确定设置为当前默认彩铃吗？");
                    builder1.setRightListener(new PromptDialog.RightClickListener() {
                        @Override
                        public void onRightClick(View view1) {
                            // 类型为 2 时通过接口直接设置，否则走普通设置流程
                            if (CarrierPrefs.getInstance().getCarrierType(phone) == 2) {
                                // The observer callbacks below dismiss the dialog through a local
                                // reference, so a second click cannot redirect them.
                                final ProgressDialog dialog = new ProgressDialog(getContext());
                                progressDialog = dialog;
                                progressDialog.setCancelable(true);
                                progressDialog.setMessage("努力加载中，请稍后");
                                progressDialog.show();
                                // Sends the ring id through MobResultRequest; the observer reports
                                // the outcome and closes the progress dialog on result, error and
                                // completion.
                                new MobResultRequest().execute(new DisposableObserver<ResultEntity>() {
                                    @Override
                                    public void onNext(ResultEntity resultEntity) {
                                        onResult(resultEntity);
                                    }

                                    // A plain helper called from onNext, not an observer callback.
                                    // Code 1 shows a success dialog and posts the ring name on
                                    // RxBus, codes 1003, 1004, 1006, 1007 and 1008 each show their
                                    // own toast, and any other code only closes the progress
                                    // dialog.
                                    public void onResult(ResultEntity resultEntity) {
                                        LogUtil.error("ResultEntity===>" + resultEntity);
                                        if (resultEntity.getRes() == 1) {
                                            PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
                                            builder.setTitle("最亲爱的VIP会员");
                                            builder.setContent("恭喜您，默认彩铃设置成功，12小时内生效，请耐心等待哈~！");
                                            builder.setHideLeft(true);
                                            builder.setRightText("朕知道了");
                                            RxBus.getInstance().post(new RingNameHolder(name));
                                            builder.build().show();
                                        } else if (resultEntity.getRes() == 1003) {
                                            AppUtil.showToast(R.string.set_crbt_buzhichi);
                                        } else if (resultEntity.getRes() == 1004) {
                                            AppUtil.showToast(R.string.set_crbt_dgsb);
                                        } else if (resultEntity.getRes() == 1006) {
                                            AppUtil.showToast(R.string.set_crbt_shenhe);
                                        } else if (resultEntity.getRes() == 1007) {
                                            AppUtil.showToast(R.string.set_crbt_lygq);
                                        } else if (resultEntity.getRes() == 1008) {
                                            AppUtil.showToast(R.string.set_crbt_bcz);
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.error("ResultEntity===>" + e.getMessage());
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onComplete() {
                                        LogUtil.error("ResultEntity===>");
                                        // onNext and onComplete can both reach dismiss; dismissing
                                        // a dialog that is no longer showing has no effect.
                                        dialog.dismiss();
                                    }
                                }, MobResultRequest.MobResultParams.of(rid));
                            } else {
                                // Other carrier types go through CrbtManager.setCrbt, which takes
                                // the sub-ring and source ids instead of the ring id.
                                CrbtManager.getInstance().setCrbt(getContext(), sid, sourceid, phone, listView.getPageName(), data.getName());
                            }
                        }
                    });
                    builder1.build().show();
                }
                break;
            case R.id.tv_update_ring:
                PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
                // The static RingFragment.currentType picks the prompt and is passed on as the
                // ring type: 1 asks about the incoming-call ringtone, and any other value asks
                // about the alarm.
                builder.setContent(RingFragment.currentType == 1 ? "确定更换为当前来电铃声?" : "确定更换为当前闹铃?");
                builder.setRightListener(new PromptDialog.RightClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        CrbtManager.getInstance().setLocalRing(getContext(), data.getRingid(), data.getName(), listView.getPageName(), RingFragment.currentType, false);
                    }
                });
                builder.build().show();
                break;
            case R.id.tv_select_ring:
                // Unlike the update button, this applies at once with no confirmation, using the
                // fixed type 4 and true as the last flag.
                CrbtManager.getInstance().setLocalRing(getContext(), data.getRingid(), data.getName(), listView.getPageName(), 4, true);
                LogReporter.getInstance().reportEventFull("click_single_cut", listView.getPageName(), data.getRingid() + "|" + data.getName() + "|" + data.getSonger());
                break;
            default:
                break;


        }


    }
}
