/*
 * Full-screen splash that requests an advertisement and then hands over to HomeActivity.
 * AdvertisementRequest delivers results to the anonymous DisposableObserver callback. onNext either loads the
 * picture into adImageView or, when there is no picture path, opens HomeActivity at once. onError
 * and onComplete each open HomeActivity and finish this screen after a 2000 ms delay. When an
 * image is shown, how long it stays up therefore depends on when onComplete or onError arrives,
 * plus that delay.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.data.entity.AdvertisementEntity;
import com.mibebex.remote.AdvertisementRequest;
import com.mibebex.util.ImageLoader2;
import com.mibebex.util.LogUtil;

public class AdvertisementActivity extends AppCompatActivity {

    private ImageView adImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_adver);
        adImageView = findViewById(R.id.iv_adver);
        new AdvertisementRequest().execute(new DisposableObserver() {
            @Override
            public void onNext(Object value) {
                // The delivered value is cast to AdvertisementEntity; a value of any other type
                // would throw ClassCastException here.
                onAdvertisement((AdvertisementEntity) value);
            }

            public void onAdvertisement(AdvertisementEntity value) {
                // TextUtils.isEmpty covers both null and empty paths, and either one skips the ad
                // entirely.
                if (!TextUtils.isEmpty(value.getPicpath())) {
                    ImageLoader2.loadUrl(AdvertisementActivity.this, value.getPicpath(), adImageView);
                } else {
                    startActivity(new Intent(AdvertisementActivity.this, HomeActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("value====>" + e.getMessage());

                // new Handler() binds to the looper of the thread running this callback, so the
                // delayed start runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(AdvertisementActivity.this, HomeActivity.class));
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onComplete() {
                LogUtil.error("value====>");
                // An ad without a picture has already opened the home screen.
                if (isFinishing()) {
                    return;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(AdvertisementActivity.this, HomeActivity.class));
                        finish();
                    }
                }, 2000);
            }
        }, null);
    }

}
