/*
 * Lists the user's saved DIY rings and runs the flow that sets one as a caller ring. A set-ring
 * tap needs a mobile number and VIP status; otherwise an OpenDialog is shown, and the same checks
 * follow its status of 1. Rings over 48 seconds are refused. A ring that already has both an
 * upload URL and a diyringid goes straight to setCrbtRing; any other ring goes to uploadRing.
 * uploadRing asks for upload parameters, UploadCallback posts the file, and SetRingCallback stores
 * the returned URL and calls setCrbtRing, which saves the diyringid and hands off to CrbtManager
 * or a carrier prompt. The selectable and editMode flags only change how rows are drawn.
 */
package com.mibebex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibebex.R;
import com.mibebex.data.api.ApiClient;
import com.mibebex.data.api.RequestParams;
import com.mibebex.data.http.HttpClient;
import com.mibebex.data.http.callback.HttpCallback;
import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.data.entity.UploadEntity;
import com.mibebex.dialog.MoreDialog;
import com.mibebex.dialog.OpenDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.model.OpenResult;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MyDiyAdapter extends BaseAdapter {
    Context context;
    List<SaveRingEntity> rings;
    /**
     * Passed to bindViewHolder as its playing flag: true shows the animated playing icon on rows
     * marked as playing, and false shows the rank number there instead.
     */
    private Boolean editMode = false;
    //在列表中是否可以选择
    private Boolean selectable;
    /**
     * Forwarded unchanged to each MoreDialog opened from a row.
     */
    private int source;
    /**
     * Holds the last parsed setCrbtRing response; each new response overwrites it, so it is shared
     * by all rows.
     */
    UploadEntity uploadEntity;

    public MyDiyAdapter(List<SaveRingEntity> rings, Context context, Boolean selectable, int source) {
        this.rings = rings;
        this.context = context;
        this.selectable = selectable;
        this.source = source;
    }

    @Override
    public int getCount() {
        return rings.size();
    }

    @Override
    public Object getItem(int position) {
        return rings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DiyViewHolder holder = null;
        //条目视图每次都重新创建
        if (true) {

            holder = new DiyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hodler_item_diy, null);
            holder.downloadButton = convertView.findViewById(R.id.iv_download);
            holder.nameText = convertView.findViewById(R.id.tv_ring_name);
            holder.setCrbtButton = convertView.findViewById(R.id.iv_set_crbt);
            holder.selectIcon = convertView.findViewById(R.id.iv_select);
            holder.rankText = convertView.findViewById(R.id.tv_rank);
            holder.timeText = convertView.findViewById(R.id.tv_ring_time);
            holder.playIcon = convertView.findViewById(R.id.iv_play);
            convertView.setTag(holder);
        } else {
            holder = (DiyViewHolder) convertView.getTag();

        }
        bindViewHolder(holder, position, editMode);
        holder.setCrbtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReporter.getInstance().reportEventFull("click_myDiy_setRing",
                        "我的DIY页",
                        "|"+rings.get(position).getName()+"|");
                // The ring length in whole seconds, kept as a string and parsed below; a
                // non-numeric value throws NumberFormatException.
                final String time = rings.get(position).getTime();
                final String mobile = SessionManager.getInstance().getUserEntity(true).getMobile();

                // Both a non-empty mobile number and VIP status are required; otherwise the
                // OpenDialog branch runs.
                if (!TextUtils.isEmpty(mobile) && SessionManager.getInstance().isVip()) {
                    // The limit is inclusive: a 48-second ring passes, while a 49-second ring only
                    // gets the toast. The literal 0 duration is Toast.LENGTH_SHORT.
                    if (Integer.parseInt(time) > 48) {
                       Toast.makeText(context,"超过48秒无法设置彩铃哦",0).show();
                    } else {
                        // Either field missing means a full upload. For example, if an upload
                        // stored an uploadurl but setCrbtRing then failed, diyringid is still
                        // empty and the file is uploaded again.
                        if (TextUtils.isEmpty(rings.get(position).getUploadurl()) || TextUtils.isEmpty(rings.get(position).getDiyringid())) {
                            uploadRing(position, "1", context);
                        } else {
                            if (!TextUtils.isEmpty(rings.get(position).getUploadurl())) {
                                //上传成功，设置彩铃
                                final SaveRingEntity entity = rings.get(position);
                                final ProgressDialog dialog = new ProgressDialog(context);
                                dialog.setMessage("数据加载中，请稍后");
                                dialog.show();
                                // Type "1" is the same value that uploadRing passes as its source,
                                // so both paths call setCrbtRing alike.
                                setCrbtRing(dialog, entity.getUploadurl(), entity.getName(), "1", entity.getTime(), position);
                            }
                        }
                    }
                } else {
                    // Shown when the mobile number is empty or the user is not VIP; the result
                    // listener repeats the length and upload checks only after a status of 1.
                    final OpenDialog dialog = new OpenDialog(context, mobile, "我的DIY页");
                    dialog.setOnReciveResultListener(new OpenDialog.ResultListener() {
                        @Override
                        public void onResult(OpenResult openResult) {
                            if (openResult.getStatus() == 1) {
                                // The OpenDialog is closed before any further work; any status
                                // other than 1 leaves it open.
                                dialog.cancel();
                                if (Integer.parseInt(time) > 48) {
                                    Toast.makeText(context,"超过48秒无法设置彩铃哦",0).show();
                                } else {
                                    if (TextUtils.isEmpty(rings.get(position).getUploadurl()) || TextUtils.isEmpty(rings.get(position).getDiyringid())) {
                                        uploadRing(position, "1", context);
                                    } else {
                                        if (!TextUtils.isEmpty(rings.get(position).getUploadurl())) {
                                            //上传成功，设置彩铃
                                            final SaveRingEntity entity = rings.get(position);
                                            // Inside the anonymous listener, this ProgressDialog
                                            // shadows the OpenDialog named dialog, which was
                                            // already cancelled above.
                                            final ProgressDialog dialog = new ProgressDialog(context);
                                            dialog.setMessage("数据加载中，请稍后");
                                            dialog.show();
                                            setCrbtRing(dialog, entity.getUploadurl(), entity.getName(), "1", entity.getTime(), position);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    dialog.show();
                }

            }
        });
        return convertView;
    }


    /**
     * The playing flag only matters for rows whose isPlay is "1", and only when the list is not
     * selectable.
     */
    private void bindViewHolder(DiyViewHolder holder, final int position, final Boolean playing) {
        // In selectable mode only the selection marker stays visible; otherwise the controls keep
        // their layout defaults, since each row is freshly inflated.
        if (selectable) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.setCrbtButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
        }
        // Ranks are 1-based: position 0 shows "1".
        holder.rankText.setText((position + 1) + "");
        holder.selectIcon.setSelected(rings.get(position).getSelect());
        holder.nameText.setText(rings.get(position).getName());
        final int seconds = Integer.parseInt(rings.get(position).getTime());
        // Minutes and seconds are not zero-padded: 125 seconds gives "2:5", and 60 gives "1:0".
        String str = (int) (seconds / 60) + ":" + (int) (seconds % 60);
        holder.timeText.setText(str);

        if (!TextUtils.isEmpty(rings.get(position).getIsPlay())) {

            if ("1".equals(rings.get(position).getIsPlay()) && !selectable) {
                // Posted through AppUtil.runOnUiThread, so the icon update may run after getView
                // has returned.
                AppUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playing) {
                            holder.playIcon.setVisibility(View.VISIBLE);
                            holder.rankText.setVisibility(View.GONE);
                            // Glide loads the playing drawable as an animated GIF and caches its
                            // source data on disk.
                            Glide.with(AppUtil.getContext())
                                    .load(R.drawable.btn_playing)
                                    .asGif()
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(holder.playIcon);
                        } else {
                            holder.playIcon.setVisibility(View.GONE);
                            holder.rankText.setVisibility(View.VISIBLE);
                            // The static play image is set while the icon is hidden, so the row
                            // shows its rank instead.
                            holder.playIcon.setImageResource(R.drawable.btn_play);
                        }

                    }
                });
            }

        }
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the remainder seconds are passed: for a 125-second ring, second is 5.
                final int second = (int) (seconds % 60);
                // MoreDialog receives the whole list and this position, not just the entity.
                MoreDialog dialog = new MoreDialog(context, source, rings.get(position).getUrl(), rings, position, second,"我的DIY页");
                dialog.show();
                LogReporter.getInstance().reportEventFull("click_myDiy_more",
                        "我的DIY页","|"+rings.get(position).getName()+"|");
            }
        });
    }

    public class DiyViewHolder {
        private TextView rankText;
        private TextView nameText;
        private ImageView selectIcon;
        private ImageView setCrbtButton;
        private TextView timeText;
        private ImageView playIcon;
        private ImageView downloadButton;
    }

    /**
     * Both flags are replaced and every row is redrawn.
     */
    public void setEditMode(Boolean selectable, Boolean editMode) {
        this.editMode = editMode;
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * Only editMode is cleared and the rows redrawn; selectable keeps its current value.
     */
    public void resetSelection(Boolean selectable) {
        editMode = false;
        notifyDataSetChanged();
    }


    /**
     * The source parameter shadows the source field and is passed on to UploadCallback, which
     * later uses it as the setCrbtRing type.
     */
    public void uploadRing(int position, final String source, final Context context) {

        final String name = rings.get(position).getName();
        final File file = new File(rings.get(position).getUrl());
        // File.length returns 0 for a missing file, so a missing file and one under 1024 bytes are
        // treated alike: the ring is deleted from RingDao by name, removed from the list, and the
        // rows redrawn.
        if (file.length() < 1024) {
            Toast.makeText(context, "该铃声不存在或者已经被清除,重新再制作一首吧!", Toast.LENGTH_SHORT).show();
            new RingDao(context).deleteByName(name);
            rings.remove(position);
            notifyDataSetChanged();
        } else {

            // The URL's query is built from the ring name, while the form body is built by the
            // same method from the file path.
            Map<String, String> params = RequestParams.getInstance()
                    .uploadUrlParams(name);
            String url = new ApiClient().buildUrl(params);
            // The callback keeps the position, so that index must still point at the same ring
            // when the response arrives.
            HttpClient.postForm()
                    .url(url)
                    .params(RequestParams.getInstance().uploadUrlParams(rings.get(position).getUrl()))
                    .build()
                    .execute(new UploadCallback(this, name, file, context, position, source));

        }
    }

    /**
     * Registers an uploaded ring with the server, stores the returned diyringid and continues with
     * the carrier-specific step; the dialog passed in is dismissed here on every failure and on
     * carrier type 2.
     */
    public void setCrbtRing(final ProgressDialog dialog, String uploadUrl, final String ringName,
                            String type, final String time, final int position) {

        File file1 = new File(rings.get(position).getUrl());
        // This is the file length in KB, rounded down.
        long contentLen = file1.length() / 1024;
        // A 5,000-byte file gives contentLen 4, which is sent as "4" along with the URL, name,
        // type and time.
        Map<String, String> params = RequestParams
                .getInstance()
                .uploadUserRingParams(uploadUrl, ringName, contentLen + "", type, time);
        String url = new ApiClient().buildUrl(params);
        HttpClient.get().url(url).build().execute(new HttpCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtil.error("Exception3====>" + e.getMessage());
                dialog.dismiss();
                Toast.makeText(context, "设置彩铃失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.error("response3====>" + response);
                Gson gson = new Gson();
                // The response is expected to contain data with a diyringid. A missing data object
                // closes the dialog and stops here.
                uploadEntity = gson.fromJson(response, UploadEntity.class);
                if (uploadEntity == null || uploadEntity.getData() == null) {
                    dialog.dismiss();
                    Toast.makeText(context, "设置彩铃失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Persisting the diyringid alongside the uploadurl lets later taps skip the upload
                // and call setCrbtRing directly.
                rings.get(position).setDiyringid(uploadEntity.getData().getDiyringid());
                new RingDao(context).update(rings.get(position));
                // The mobile number is read again here, and its carrier type decides which branch
                // runs.
                final String mobile = SessionManager.getInstance().getUserEntity(false).getMobile();
                //运营商类型为2时只弹出提示
                if (CarrierPrefs.getInstance().getCarrierType(mobile) == 2) {
                    // The progress dialog is closed before the prompt, since CrbtManager is not
                    // called on this branch.
                    dialog.dismiss();
                    final PromptDialog.Builder builder1 = new PromptDialog.Builder(context);
                    builder1.setContentRes(R.string.mob_remind);
                    builder1.setHideLeft(true);
                    builder1.setRightText("朕知道了");
                    builder1.build().show();
                    builder1.setRightListener(new PromptDialog.RightClickListener() {
                        @Override
                        public void onRightClick(View v) {
                            // build() builds a new dialog, so this dismiss does not target the
                            // one shown above.
                            builder1.build().dismiss();
                        }
                    });
                } else {
                    // The still-open progress dialog is handed to CrbtManager together with the
                    // new diyringid.
                    CrbtManager.getInstance().setCrbtRequest(context, dialog,
                            mobile, uploadEntity.getData().getDiyringid(), ringName,
                            4);
                }
            }
        });
    }

}
