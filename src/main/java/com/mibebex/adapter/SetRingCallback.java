/*
 * Handles the file upload started by UploadCallback and shows its progress as a percentage in a
 * DownloadDialog. On success it stores the returned URL as the ring's uploadurl, both in the
 * adapter's list and in RingDao. It then opens a ProgressDialog and calls setCrbtRing with the
 * name, source and position carried by UploadCallback.
 */
package com.mibebex.adapter;

import android.app.ProgressDialog;

import com.mibebex.data.http.callback.HttpCallback;
import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.DiyRingEntity;
import com.mibebex.dialog.DownloadDialog;
import com.mibebex.util.LogUtil;
import com.google.gson.Gson;

import okhttp3.Request;

class SetRingCallback extends HttpCallback {
    final UploadCallback uploadCallback;
    /**
     * Null until onBefore creates it, so inProgress, onAfter and onError depend on onBefore having
     * run first.
     */
    DownloadDialog dialog = null;

    SetRingCallback(UploadCallback uploadCallback){
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
        // The fraction becomes a whole percent: a progress of 0.425 shows as 42.
        dialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        dialog = new DownloadDialog(uploadCallback.context);
        dialog.show();
        dialog.setTitle("铃音上传中......");
        dialog.setProgress(0);
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        // This runs after both success and error; on error the upload dialog has already been
        // cancelled.
        dialog.setTitle("铃声设置中......");
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        // The upload dialog is cancelled on error.
        LogUtil.error("Exception2====>" + e.getMessage());
        dialog.cancel();
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.error("response2====>" + response);
        Gson gson = new Gson();
        // Only the url field of the parsed response is read below.
        DiyRingEntity diyRingEntity = gson.fromJson(response, DiyRingEntity.class);
        RingDao ringDao = new RingDao(uploadCallback.adapter.context);

        // Saving the URL here means that if setCrbtRing fails later, the next tap uploads again
        // only because diyringid is still empty.
        uploadCallback.adapter.rings.get(uploadCallback.position).setUploadurl(diyRingEntity.getUrl());
        ringDao.update(uploadCallback.adapter.rings.get(uploadCallback.position));

        final ProgressDialog dialog1 = new ProgressDialog(uploadCallback.adapter.context);
        dialog1.setMessage("数据加载中，请稍后");
        dialog1.show();
        // The type is UploadCallback's source, which is "1" when the upload started from the set
        // button.
        uploadCallback.adapter.setCrbtRing(dialog1,diyRingEntity.getUrl(),uploadCallback.name,uploadCallback.source,uploadCallback.adapter.rings.get(uploadCallback.position).getTime(),uploadCallback.position);
        // The upload dialog is closed only after the progress dialog for the next request is
        // showing.
        dialog.cancel();
    }
}
