/*
 * Dimmed, dialog-style activity offering three choices: pick an image from the gallery, take a
 * photo, or cancel. Picking and capturing start with startActivityForResult using request codes 2
 * and 1. onActivityResult sends the outcome to the static LoginedHolder.handler as a Message whose
 * arg1 repeats the request code. For a photo the message carries a saved file path, and for a
 * gallery pick it carries the content Uri. The activity finishes once a message has been sent, or
 * when cancel is tapped.
 */
package com.mibebex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.holder.mine.LoginedHolder;
import com.mibebex.util.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ChangeActivity extends Activity implements View.OnClickListener {

    private TextView photoText, takeText, cancelText;

    public final int REQUEST_TAKE_PHOTO = 1;
    public final int REQUEST_PICK_PHOTO = 2;

    public String imagePath = "";

    public File imageFile = null;

    Intent pendingIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // dimAmount 0.4 only takes effect together with FLAG_DIM_BEHIND, which is added below.
        wmlp.dimAmount = (float) 0.4;
        getWindow().setAttributes(wmlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        photoText = (TextView) findViewById(R.id.tv_photo);
        takeText = (TextView) findViewById(R.id.tv_take);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        takeText.setOnClickListener(this);
        photoText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    LoginedHolder loginHolder;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo:
                pendingIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pendingIntent, REQUEST_PICK_PHOTO);
                break;
            case R.id.tv_take:
                pendingIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(pendingIntent, REQUEST_TAKE_PHOTO);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Case labels 1 and 2 match REQUEST_TAKE_PHOTO and REQUEST_PICK_PHOTO.
            case 1:
                // After a cancelled capture nothing is sent and the activity stays open with its
                // choices.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // The capture intent sets no output Uri, so the camera returns only a small
                    // bitmap under the "data" extra, and that bitmap is what gets saved.
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    String str = saveBitmap(bitmap);
                    Message msg = Message.obtain();
                    msg.arg1 = 1;
                    msg.obj = str;
                    LoginedHolder.handler.sendMessage(msg);
                    finish();
                }
                break;
            case 2:
                // This branch does not check resultCode; a pick that returns null data sends
                // nothing and leaves the activity open.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = Uri.decode(data.getData().toString());
                        try {
                            String result = URLDecoder.decode(path, "UTF-8");
                            System.out.print(result);
                            Message msg = Message.obtain();
                            msg.arg1 = 2;
                            // The message carries the Uri itself, not the decoded string.
                            msg.obj = uri;
                            LoginedHolder.handler.sendMessage(msg);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // finish runs even if decoding threw, in which case no message was sent.
                        finish();
                    }
                }
                break;
        }
    }

    public String saveBitmap(Bitmap bitmap) {
        // Writes a JPEG at quality 100 into a fixed subdirectory of external storage, created if
        // missing. The file is named by the current time in milliseconds, so successive captures
        // get distinct files.
        File sdcardDir = Environment.getExternalStorageDirectory();
        File appDir = new File(sdcardDir, "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File img = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(img);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fos);
        }
        // The path is returned even if the write failed, because the exceptions above are only
        // printed.
        return img.toString();
    }

    public String getPathFromUri(Uri uri) {
        String filepath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(uri, filePathColumn, null, null, null);
        // Returns the DATA column of the first row, or null when the query yields no rows.
        if (c.moveToFirst()) {
            filepath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        c.close();
        return filepath;
    }


}
