/*
 * Backs a list view of accounts in which each row shows an account's formatted user name, and
 * tapping a row makes it the selected position. Setting the selection redraws the list so that row
 * can show its loading icon, and then the registered listener is notified. Rows are inflated once
 * from a named layout and reused through a ViewHolder stored as the view's tag. bindData runs on
 * every getView and attaches a fresh click listener carrying that row's position. The clickEnabled
 * flag gates every tap.
 */
package cm.pass.sdk.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.pass.sdk.b.Account;
import cm.pass.sdk.utils.CommonUtils;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.ResUtils;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    /** Currently selected account position */
    private int selectedPosition = -1;

    /**
     * Called from ItemClickListener after the selection has been updated; the view passed is the
     * whole row, not the tapped button.
     */
    interface OnAccountSelectListener {

        void onAccountSelected(View view, int position);
    }

    private OnAccountSelectListener listener;

    private Context context;

    /**
     * Held by reference and read live by getCount, getItem and bindData, so changes to the
     * caller's list appear after the next notifyDataSetChanged.
     */
    private List<Account> accounts;

    /** Whether item clicks are handled */
    private boolean clickEnabled = true;

    public AccountAdapter(Context context, List<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    /** Marks the selected account and refreshes the list */
    public void setSelectedPosition(int position) {
        Logger.log("info", "setSelector value is " + position);
        this.selectedPosition = position;
        // notifyDataSetChanged re-runs getView for the visible rows, which is how the loading icon
        // moves from the old row to the new one.
        notifyDataSetChanged();
    }

    /**
     * When false, taps on rows change neither the selection nor call the listener.
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means a fresh row: the layout is inflated, its child views are looked up
        // once, and the holder is saved as the tag so recycled rows skip findViewById.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(context)
                    .inflate(ResUtils.getLayoutId(context, "umcsdk_account_item"), null);
            holder.bindViews(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Binding runs for both new and recycled rows because a recycled view still shows data
        // from its previous position.
        holder.bindData(contentView, position);
        return contentView;
    }

    final class ViewHolder {
        public TextView nameText, mobileText;
        public RelativeLayout itemButton;
        public ImageView loadingIcon;

        public void bindViews(View view) {
            nameText = (TextView) view.findViewById(ResUtils.getViewId(context,
                    "umcsdk_account_item_text"));
            itemButton = (RelativeLayout) view.findViewById(ResUtils.getViewId(context,
                    "umcsdk_account_item_btn"));
            mobileText = (TextView) view.findViewById(ResUtils.getViewId(context, "umcsdk_account_mobile_text"));
            loadingIcon = (ImageView) view.findViewById(ResUtils.getViewId(context,
                    "umcsdk_account_item_waitbar"));
        }

        public void bindData(View view, int position) {
            Account account = accounts.get(position);
            Logger.log("info", "userinfo is " + account.getUserName() + ", accounts size is " + accounts.size());
            // Both branches set the name text the same way; they differ only in the condition that
            // shows mobileText.
            if (CommonUtils.checkAuthType(account.getAuthType())) {
                String mobile = CommonUtils.formatUserName(account.getUserName());
                nameText.setText(mobile);
                // mobileText is shown only when there is more than one account; with a single
                // account it is GONE.
                mobileText.setVisibility(accounts.size() > 1 ? View.VISIBLE : View.GONE);
                // The loading icon shows only on the selected row and only with two or more
                // accounts. For example, with 3 accounts and selectedPosition 1, only row 1 shows
                // it; the other rows use INVISIBLE, so they keep the icon's space.
                if (selectedPosition == position && accounts.size() > 1) {
                    loadingIcon.setVisibility(View.VISIBLE);
                } else {
                    loadingIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                String mobile = CommonUtils.formatUserName(account.getUserName());
                nameText.setText(mobile);
                // Visible only when checkAuthType passes and there is more than one account;
                // otherwise GONE.
                mobileText.setVisibility(CommonUtils.checkAuthType(account.getAuthType()) && accounts.size() > 1 ? View.VISIBLE : View.GONE);
                if (selectedPosition == position && accounts.size() > 1) {
                    loadingIcon.setVisibility(View.VISIBLE);
                } else {
                    loadingIcon.setVisibility(View.INVISIBLE);
                }
            }

            // A new listener is attached on every bind, replacing the old one, so a recycled row's
            // button reports the position it now shows.
            itemButton.setOnClickListener(new ItemClickListener(view, position));
        }
    }

    /**
     * Captures the row view and the position at bind time, and passes them on when the row's
     * button is tapped.
     */
    final class ItemClickListener implements View.OnClickListener {

        private View itemView;

        private int position;

        public ItemClickListener(View view, int position) {

            itemView = view;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The selection is set before the listener is called; any exception thrown by either
            // call is caught and ignored.
            if (clickEnabled) {
                try {
                    setSelectedPosition(position);
                    listener.onAccountSelected(itemView, position);
                } catch (Exception e) {
                }
            }
        }
    }
}
