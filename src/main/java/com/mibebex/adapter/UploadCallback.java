/*
 * Handles the first stage of a ring upload: the server's answer to uploadRing gives a target URL
 * plus a policy and a signature. The ring file is then posted there as a multipart form, and
 * SetRingCallback handles the result. The fields carry the adapter, ring and list position for
 * that later stage, which reads them directly.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.widget.Toast;

import com.mibebex.data.entity.UpEntity;
import com.mibebex.data.http.HttpClient;
import com.mibebex.data.http.callback.HttpCallback;
import com.mibebex.util.LogUtil;
import com.google.gson.Gson;

import java.io.File;

class UploadCallback extends HttpCallback {
    final MyDiyAdapter adapter;
    final String name;
    final File file;
    final Context context;
    /**
     * The index into adapter.rings when the upload started; SetRingCallback writes the returned
     * URL to that index.
     */
    final int position;
    /**
     * Sent on to setCrbtRing as its type.
     */
    final String source;

    UploadCallback(MyDiyAdapter adapter, String name, File file, Context context, int position, String source){
        this.adapter = adapter;
        this.name = name;
        this.file = file;
        this.context = context;
        this.position = position;
        this.source = source;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        // On failure the error is logged and a short message is shown to the user.
        LogUtil.error("Exception====>" + e.getMessage());
        // Neither the list nor the database is changed, so the user can retry with another tap.
        Toast.makeText(context, "铃声上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response, int id) {
        Gson gson = new Gson();
        UpEntity upEntity = gson.fromJson(response, UpEntity.class);
        // A refused request answers without data: the upload stops with the same message.
        if (upEntity == null || upEntity.getData() == null) {
            Toast.makeText(context, "铃声上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file goes as the "file" part, named after the ring, to the URL from the response,
        // with the policy and signature as extra form fields.
        HttpClient
                .postForm()
                .addFile("file", name, file)
                .url(upEntity.getData().getUrl())
                .addParams("policy", upEntity.getData().getPolicy())
                .addParams("signature", upEntity.getData().getSignature())
                .build()
                .execute(new SetRingCallback(this));
    }
}
