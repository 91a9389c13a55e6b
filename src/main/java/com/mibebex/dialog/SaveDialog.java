/*
 * Asks for a file name, prefilled with the given title, and hands it back through the given
 * Message. Confirming trims the name and rejects it when it is empty or when its file already
 * exists in the DIY directory. Otherwise the name goes into message.obj, the message is sent to
 * its target and the dialog dismisses. The left button only dismisses, and each button reports an
 * event whose name depends on whether label equals the cut label.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibebex.R;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.util.Constants;

import java.io.File;

/**
 * 保存文件的Filename弹窗
 */
public class SaveDialog extends BaseDialog implements View.OnClickListener {
    private String initialTitle;
    private String label;

    private EditText titleInput;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView clearButton;

    /**
     * Sent once, on a valid confirm, and it must have a target handler, since sendToTarget
     * delivers it there.
     */
    private Message message;

    public SaveDialog(@NonNull Context context, Message message, String initialTitle, String label) {
        super(context, R.style.prompt_dialog);
        this.message = message;
        this.initialTitle = initialTitle;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                titleInput.setText("");
                break;


            case R.id.btn_left:
                dismiss();
                // label must be non-null, as equals is called on it. Any label other than the cut
                // one reports the record event names.
                if (label.equals("我的DIY-剪辑")) {
                    LogReporter.getInstance().reportEventWithLabel("click_cutAlert_cancel", label);
                } else {
                    LogReporter.getInstance().reportEventWithLabel("click_recordAlert_cancel", label);
                }

                break;

            case R.id.btn_right:
                if (label.equals("我的DIY-剪辑")) {
                    LogReporter.getInstance().reportEventWithLabel("click_cutAlert_confirm", label);
                } else {
                    LogReporter.getInstance().reportEventWithLabel("click_recordAlert_confirm", label);
                }
                // The trimmed name is stored in message.obj, and the empty check below tests that
                // trimmed name, so a name made only of spaces is rejected.
                message.obj = titleInput.getText().toString().trim();
                if (TextUtils.isEmpty((String) message.obj)) {
                    Toast.makeText(getContext(), "您的大作还没有名字呢!", Toast.LENGTH_SHORT).show();
                } else {
                    // saveFile returns true when the file already exists, which here means the
                    // name is taken and the dialog stays open. Example: entering song checks
                    // DIY_DIR/song.wav.
                    if (saveFile(message.obj.toString(), Constants.DirConfig.DIY_DIR)) {
                        Toast.makeText(getContext(), "文件名已存在,请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        message.sendToTarget();
                        dismiss();
                        LogReporter.getInstance().reportEventWithLabel("click_finish_button", label);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        titleInput = (EditText) findView(R.id.et_title);
        leftButton = (TextView) findView(R.id.btn_left);
        rightButton = (TextView) findView(R.id.btn_right);
        clearButton = (ImageView) findView(R.id.iv_delete);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        titleInput.setText(initialTitle);
        // Puts the cursor after the prefilled title.
        titleInput.setSelection(titleInput.getText().length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_save;
    }


    /**
     * Creates the directory if it is missing and picks the extension: .wav for the decode, DIY and
     * mixing directories, .mp3 for the encode directory, and none for any other. Returns whether
     * that path exists; it creates no file.
     */
    public Boolean saveFile(String fileName, String type) {
        File dir = new File(type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String str = "";
        if (type.equals(Constants.DirConfig.DECODE_DIR) || type.equals(Constants.DirConfig.DIY_DIR)) {
            str = ".wav";
        } else if (type.equals(Constants.DirConfig.MIXING_DIR)) {
            str = ".wav";
        } else if (type.equals(Constants.DirConfig.ENCODE_DIR)) {
            str = ".mp3";
        }
        return CrbtManager.fileExists(type + "/" + fileName + str);
    }


}
