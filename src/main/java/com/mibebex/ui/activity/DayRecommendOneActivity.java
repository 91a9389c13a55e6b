/*
 * Shows one daily recommended ring from a DayRecommendDataEntity passed in the launching Intent
 * under the key "data", with no network loading or pull-to-refresh work of its own. init stores
 * the entity, and createContentView then binds its title, ring name, singer and background image
 * into the layout. One click handler routes every button: sharing, play and stop through the
 * shared PlayerManager, setting the ring after a login check, a more-actions dialog, and a
 * full-screen QR popup whose long press saves the bundled image. Share results come back through
 * onActivityResult to the share SDK.
 */
package com.mibebex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.cache.StoragePaths;
import com.mibebex.dialog.MoreDialog;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.player.PlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.widget.MarqueenTextView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.ImageLoadHelper;
import com.mibebex.util.IoUtils;
import com.mibebex.util.LogUtil;
import com.umeng.socialize.UMShareAPI;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

//日推一首
public class DayRecommendOneActivity extends BaseLoadDataActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView shareButton;
    private TextView descTextView;
    private MarqueenTextView ringNameView;
    private TextView singerTextView;
    private ImageView playButton;
    private ImageView setRingButton;
    private ImageView downloadButton;

    private ImageView bgImageView;
    private ImageView codeImageView;

    /**
     * Set once in init from the Intent extra and read by createContentView and every click branch,
     * so all of them depend on init having run first.
     */
    private DayRecommendDataEntity dataEntity;

    @Override
    protected void loadData() {

    }

    /**
     * Hides the title bar and reports the page as loaded straight away, because all content is
     * already in the Intent and nothing is fetched.
     */
    @Override
    protected void initView() {
        titleBar.setVisibility(View.GONE);
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void init() {
        super.init();
        //设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the full-bleed background image draw underneath it;
            // before KitKat the flag is not applied.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dataEntity = getIntent().getParcelableExtra("data");

    }

    @Override
    protected View createContentView() {
        // Inflates the layout, wires every clickable view to this activity's onClick, then fills
        // the text and images from dataEntity; the QR image comes from assets, not from the
        // entity.
        View contentView = View.inflate(this, R.layout.activity_day_recommend_one, null);
        backButton = findChildView(contentView, R.id.btn_back);
        shareButton = findChildView(contentView, R.id.btn_share);
        descTextView = findChildView(contentView, R.id.tv_desc);
        ringNameView = findChildView(contentView, R.id.tv_ring_name);
        singerTextView = findChildView(contentView, R.id.tv_singer);
        playButton = findChildView(contentView, R.id.btn_play);
        setRingButton = findChildView(contentView, R.id.btn_set_ring);
        downloadButton = findChildView(contentView, R.id.btn_download);
        bgImageView = findChildView(contentView, R.id.iv_bg);
        codeImageView = findChildView(contentView, R.id.iv_code);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        setRingButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        codeImageView.setOnClickListener(this);

        descTextView.setText(dataEntity.getOnetitle());
        ringNameView.setText(dataEntity.getOneringname());
        singerTextView.setText(dataEntity.getOneringer());
        // Center-crop scaling fills the background view with the recommendation picture without
        // distorting it.
        ImageLoadHelper.getInstance().loadCenterCropImage(dataEntity.getOnehpicpath(), bgImageView);
        loadQrCode(codeImageView);
        return contentView;
    }

    /**
     * Decodes the bundled asset into the given view. It is reused for the small QR view and the
     * full-screen popup, so both show the same image. On an IOException the trace is printed and
     * the view keeps whatever it showed before.
     */
    private void loadQrCode(ImageView imageView) {
        //显示本地的二维码图片
        try {
            InputStream is = getAssets().open("wx_koudai.jpg");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            imageView.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onRefresh(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; ids not listed fall through the switch and do
        // nothing.
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_share:
                // Calendar.MONTH is zero-based, so one is added: on March 5 the month field is 2
                // and the title reads 3月5日. The share description is formatted with the ring name
                // and singer, and the joined log fields carry the ring id, name and singer between
                // empty slots.
                new ShareDialog(this, this, dataEntity.getOneshare(), "每日铃声推荐（" + (Calendar.getInstance().get(Calendar.MONTH) + 1)
                        + "月" + Calendar.getInstance().get(Calendar.DATE) + "日）",
                        AppUtil.getFormattedString(R.string.share_desc_day_recommend, dataEntity.getOneringname(), dataEntity.getOneringer()), dataEntity.getOnesharepic(),
                        "日推一首详情页", dataEntity.getOneringid(), "click_single_share", LogReporter.joinFields(
                                "", dataEntity.getOneringid(), dataEntity.getOneringname(), dataEntity.getOneringer(), "", "")).show();
                break;

            case R.id.iv_code:
                //点击二维码全屏显示，长按保存图片到本地
                ImageView imageView = new ImageView(this);
                // The popup view fills the screen on a black background so the QR image stands
                // out.
                imageView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
                imageView.setBackgroundColor(Color.BLACK);
                // The last argument makes the popup focusable, so it takes touches and key events
                // ahead of the activity underneath.
                final PopupWindow popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking isShowing first keeps a second tap from dismissing a popup that
                        // is already closed.
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });

                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            // Copies the bundled asset byte for byte in 1 KB chunks, so the saved
                            // file matches the asset shown in the popup. The streams are closed
                            // on success and on failure; an IOException is printed and the long press is
                            // still consumed.
                            is = getAssets().open("wx_koudai.jpg");
                            File file = new File(StoragePaths.getInstance().getImagePath() + "/wx_kouda   i.jpg");
                            fos = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }

                            fos.flush();

                            AppUtil.showToast("图片已保存到"+file.getAbsolutePath());
                            // Besides the plain file copy, the image is also inserted into the
                            // system media store with a title, and a media-scan broadcast is sent
                            // so gallery apps can see the new file.
                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "口袋铃声二维码", null);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));


                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            IoUtils.close(fos);
                            IoUtils.close(is);
                        }

                        return true;
                    }
                });
                loadQrCode(imageView);
                popupWindow.setContentView(imageView);
                // With clipping off the popup may extend past the screen edges, which lets it
                // cover the translucent status bar area as well.
                popupWindow.setClippingEnabled(false);
                // A fully transparent background drawable is set so the black view alone defines
                // what is visible.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                // Shown at 0,0 with no gravity, anchored only to obtain the window token from the
                // QR view.
                popupWindow.showAtLocation(codeImageView, Gravity.NO_GRAVITY, 0, 0);

                AppUtil.showToast("长按可保存图片到本地");
                break;

            case R.id.btn_play:
                // Builds a minimal RingEntity carrying just the id, name and source, the fields
                // this page passes to the player.
                RingEntity ringEntity = new RingEntity();
                ringEntity.setRingid(dataEntity.getOneringid());
                ringEntity.setName(dataEntity.getOneringname());
                ringEntity.setSource(1);
                // The listener is replaced on every play click, so the player's callbacks drive
                // this page's play button icon: the stop drawable on start, and the play drawable
                // on stop, reset and complete.
                PlayerManager.getInstance().setPlayListener(new PlayListener() {
                    @Override
                    public void onPlayStart() {
                        LogUtil.error("DayRecommendOneActivity onStart==");
                        playButton.setImageResource(R.drawable.btn_stop);
                    }

                    @Override
                    public void onPlayPrepared(RingEntity ringEntity) {
                        LogUtil.error("DayRecommendOneActivity onPrepared==" + ringEntity.getName());
                    }

                    @Override
                    public void onPlayStop() {
                        LogUtil.error("DayRecommendOneActivity onStop==");
                        playButton.setImageResource(R.drawable.btn_play);
                    }

                    @Override
                    public void onPlayReset() {
                        LogUtil.error("DayRecommendOneActivity onReset==");
                        playButton.setImageResource(R.drawable.btn_play);
                    }

                    @Override
                    public void onPlayComplete() {
                        LogUtil.error("DayRecommendOneActivity onComplete==");
                        playButton.setImageResource(R.drawable.btn_play);
                    }

                    @Override
                    public void onPlayError(Throwable throwable) {
                        LogUtil.error("DayRecommendOneActivity onError == throwable=" + throwable);
                        // On error the icon is set to the play drawable, like stop, reset and
                        // complete, which all restore the play drawable.
                        playButton.setImageResource(R.drawable.btn_play);
                        AppUtil.showToast("铃音播放失败");
                    }
                });

                // Acts as a toggle: if the player is already playing a ring with the same id, it
                // is released and playback stops; otherwise this ring starts and a play event is
                // reported. A different ring that is playing is replaced by this one.
                if (PlayerManager.getInstance().isPlaying() && PlayerManager.getInstance().getRingEntity().getRingid().equals(ringEntity.getRingid())) {
                    PlayerManager.getInstance().release();
                } else {
                    PlayerManager.getInstance().play(ringEntity);
                    LogReporter.getInstance().reportEventFull("click_play_ring", "日推一首详情页","");
                }
                break;

            case R.id.btn_set_ring:
                // checkLogin returns false when no user is logged in; in that case nothing more
                // happens on this click.
                if (!SessionManager.getInstance().checkLogin(true)) {
                    break;
                }

                // The ring is set only when the web bridge reports it is ready; otherwise the
                // click does nothing. The mobile number of the logged-in user is passed along with
                // the ring ids.
                if (WebJsAPI.getInstance((Context) null).isWebViewReady()) {
                    String mobile = SessionManager.getInstance().getUserEntity(true).getMobile();
                    CrbtManager.getInstance().setCrbtByPhoneType(this, dataEntity.getOneringid(), dataEntity.getOnespringid(), mobile, "日推一首详情页", dataEntity.getOneringname());
                }
                break;

            case R.id.btn_download:
                // Opens the more-actions dialog with the ring id, name, share link and singer,
                // tagged with this page's name for logging.
                new MoreDialog(this, dataEntity.getOneringid(), dataEntity.getOneringname(), "日推一首详情页", 0, dataEntity.getOneshare(), dataEntity.getOneringer(), "").show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities opened during sharing are forwarded to the share SDK so it can
        // finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
