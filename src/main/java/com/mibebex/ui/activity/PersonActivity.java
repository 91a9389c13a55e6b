/*
 * Shows the session user's mobile number and offers two actions: back closes the screen, and
 * change mobile opens ChangeMobileActivity, reports a click event and closes this screen.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.data.entity.UserEntity;

public class PersonActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnChangeMobile;
    private TextView tvPhoneNumber;
    private ImageView ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        btnChangeMobile = findViewById(R.id.btn_change_mobile);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        ivBack = findViewById(R.id.iv_back);
        // The number shown is read once from the session's UserEntity and is not refreshed while
        // the screen is open.
        UserEntity user = SessionManager.getInstance().getUserEntity(true);
        tvPhoneNumber.setText(user.getMobile());
        btnChangeMobile.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_change_mobile:
                startActivity(new Intent(this,ChangeMobileActivity.class));
                LogReporter.getInstance().reportEventWithLabel("click_change_phonenumber", "个人资料页");
                // Finishing right after the launch means that going back from ChangeMobileActivity
                // doesn't return to this screen.
                finish();
                break;
        }
    }
}
