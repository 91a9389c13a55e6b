/*
 * Runs a search box row: the text field hands a non-empty keyword to a SearchListener when the
 * search action fires, and a delete icon clears the field. A TextWatcher keeps that icon visible
 * only while the field holds text, so clearing through the icon, or through setKeyword with an
 * empty string, also hides it. The holder binds no data, so updateViews does nothing, and each
 * call to the listener checks it for null first.
 */
package com.mibebex.holder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.util.AppUtil;

/*** 搜索输入框 */
public class SearchInputHolder extends BaseHolder {

    private EditText inputEdit;
    private ImageView deleteIcon;
    private SearchListener listener;

    public SearchInputHolder(View itemView, SearchListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        inputEdit = (EditText) findViewById(R.id.et_search_keyword);
        deleteIcon = (ImageView) findViewById(R.id.iv_search_delete);

        deleteIcon.setVisibility(View.GONE);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets onClear before the text is emptied; the setText below then
                // fires the TextWatcher, which hides this icon.
                if (listener != null) {
                    listener.onClear();
                }
                inputEdit.setText("");
                AppUtil.hideSoftInput(getItemView().getContext());
            }
        });

        // Searches on the IME search action or the down event of an Enter key press, not its up. It
        // returns true for every action, so the editor never performs its own default handling.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // 点击搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    String keyword = inputEdit.getText().toString();
                    // The search is logged before the empty check, so empty searches are reported
                    // too.
                    LogReporter.getInstance().reportEventFull("click_to_search", "搜索页", keyword);
                    if (TextUtils.isEmpty(keyword)) {
                        AppUtil.showToast(R.string.search_input_empty_prompt);
                        // An empty keyword shows a toast and keeps focus in the field instead of
                        // searching.
                        inputEdit.requestFocus();
                    } else {
                        if (listener != null) {
                            listener.onSearch(keyword);
                        }
                    }
                }
                return true;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    deleteIcon.setVisibility(View.GONE);
                } else if (deleteIcon.getVisibility() == View.GONE) {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void updateViews() {
    }

    /**
     * keyword must be non-null, since its length is read to place the cursor after the last
     * character.
     */
    public void setKeyword(String keyword) {
        inputEdit.setText(keyword);
        inputEdit.setSelection(keyword.length());
    }

    public interface SearchListener {
        void onSearch(String keyword);

        void onClear();
    }
}
