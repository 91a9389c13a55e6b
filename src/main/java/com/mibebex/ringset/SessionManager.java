/*
 * Holds the session state in memory for the process: a login flag, the user, the VIP order state
 * and the ringback state, each set by callers through setters. Query methods derive answers from
 * those fields. checkLogin and getUserEntity treat a missing uid as logged out and can raise a
 * relogin dialog, while isVip, isNeedOpenBiz and isPermanentOrder read the order state's end time
 * and state code. setUserEntity also saves the uid and mobile through SpUtil.
 */
package com.mibebex.ringset;

import android.text.TextUtils;
import android.view.View;

import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.DateUtils;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SpUtil;

/**
 * 存放全盘有关配置信息
 */
public class SessionManager {
    private static SessionManager instance;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }

            }
        }
        return instance;
    }

    /**
     * This flag is set independently of userEntity; checkLogin requires both the flag and a uid,
     * while getUserEntity ignores the flag.
     */
    private boolean loggedIn;//是否登陆
    private UserEntity userEntity;//用户信息
    private OrderStateEntity orderStateEntity;//vip订购态信息
    private CrbtStateEntity crbtStateEntity;//彩铃态信息

    /**
     * 检查是否登录
     *
     * @return
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * 获取用户实体
     *
     * @return 用户实体
     * isNeedRelogin true则在无用户信息时提示用户重新连接
     */
    public UserEntity getUserEntity(boolean isNeedRelogin) {

        // The entity is returned whether or not the dialog is shown, so callers can still get null
        // or a user without a uid and must check it.
        if (userEntity == null || TextUtils.isEmpty(userEntity.getUid())) {
            if (isNeedRelogin) {
                showReloginDialog();
            }
        }
        return userEntity;
    }

    /**
     * 检查用户是否登录
     *
     * @return 若返回true则表示已经登录
     * isNeedRelogin true则提示用户登录
     */
    public boolean checkLogin(boolean isNeedRelogin) {
        boolean isLogin = false;
        if (loggedIn && userEntity != null && !TextUtils.isEmpty(userEntity.getUid())) {
            isLogin = true;
        } else {
            if (isNeedRelogin) {
                showReloginDialog();
            }
        }
        return isLogin;
    }

    public void setUserEntity(UserEntity userEntity) {
        LogUtil.error("====>setUserEntity userEntity=" + userEntity);
        this.userEntity = userEntity;
        // Passing null clears only the in-memory user; the saved uid and mobile are left as they
        // were.
        if (userEntity != null) {
            SpUtil.put("uid", userEntity.getUid());
            SpUtil.saveMobile(userEntity.getMobile());
        }
    }

    public CrbtStateEntity getCrbtStateEntity() {
        return crbtStateEntity;
    }

    public void setCrbtStateEntity(CrbtStateEntity crbtStateEntity) {
        this.crbtStateEntity = crbtStateEntity;
        LogUtil.error("====>setCrbtStateEntity crbtStateEntity=" + crbtStateEntity);
    }

    public OrderStateEntity getOrderStateEntity() {
        return orderStateEntity;
    }

    public void setOrderStateEntity(OrderStateEntity orderStateEntity) {
        this.orderStateEntity = orderStateEntity;
        LogUtil.error("====>setOrderStateEntity orderStateEntity=" + orderStateEntity);
    }

    /**
     * 是否开通彩铃
     *
     * @return true已经开通 false 没有开通
     */
    public boolean isCrbtOpen() {

        if (crbtStateEntity == null) {
            return false;
        }
        String state = crbtStateEntity.getIscrbt();
        // Only the exact string "1" means open, so null, empty or "0" all give false.
        if (!TextUtils.isEmpty(state) && "1".equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是VIP
     *
     * @return true 有效vip态，false 非有效vip态
     */
    public boolean isVip() {
        LogUtil.error("====>isVIP orderStateEntity=" + orderStateEntity);
        if (orderStateEntity != null) {
            // An end time of -1 means no expiry, and then the state code decides: 2 and 3 are VIP,
            // and anything else is not. An end time of 0 means not VIP. Any other value is
            // compared as epoch milliseconds with the clock; for example, an end time one hour
            // ahead gives true, and one in the past falls through to false.
            int orderState = orderStateEntity.getOrderstate();
            long orderEndTime = orderStateEntity.getOrderendtime();
            if (orderEndTime == -1) {//永久有效
                switch (orderState) {
                    case -1:
                        return false;
                    case 0:
                        return false;
                    case 1:
                        return false;
                    case 2:
                        return true;
                    case 3:
                        return true;
                    default:
                        return false;
                }
            } else if (orderEndTime == 0) {
                return false;
            } else {
                long now = System.currentTimeMillis();
                if (now <= orderEndTime) {
                    return true;
                }
            }
        }
        LogUtil.error("====>isVIP false=");
        return false;
    }

    /**
     * 是否需要开通相应业务
     *
     * @return true  需要开通，false不需要开通
     */
    public boolean isNeedOpenBiz() {
        LogUtil.error("====>isNeedOPenBiz orderStateEntity=" + orderStateEntity);
        if (orderStateEntity != null) {
            int orderState = orderStateEntity.getOrderstate();
            long orderEndTime = orderStateEntity.getOrderendtime();
            // Only a no-expiry order with state 2 or 3 needs nothing opened. Every timed order
            // returns true, even one whose end time is still ahead and for which isVip returns
            // true.
            if (orderEndTime == -1) {//永久有效
                switch (orderState) {
                    case -1:
                        return true;
                    case 0:
                        return true;
                    case 1:
                        return true;
                    case 2:
                        return false;
                    case 3:
                        return false;
                    default:
                        return true;
                }
            }
        }
        return true;

    }

    /**
     * 是否是永久订购
     *
     * @return true 永久 false 非永久
     */
    public boolean isPermanentOrder() {
        // Requires setOrderStateEntity to have been called with a non-null value; otherwise this
        // throws NullPointerException.
        return orderStateEntity.getOrderendtime() == -1;
    }


    /**
     * VIP过期时间的日期字符串
     *
     * @return 日期字符串
     */
    public String getOrderEndTimeString() {
        // Same precondition as isPermanentOrder.
        return DateUtils.formatSlashDate(orderStateEntity.getOrderendtime());
    }

    /**
     * 格式化时间字符串
     *
     * @param time 时间stamp
     * @return 日期字符串
     */
    public String formatTime(long time) {
        LogUtil.error(time + "---->" + DateUtils.formatSlashDate(time));
        return DateUtils.formatSlashDate(time);
    }


    public void showReloginDialog() {

        // The dialog is built on the current top activity of ActivityStack and marked not
        // cancelable.
        PromptDialog.Builder builder = new PromptDialog.Builder(ActivityStack.getInstance().getCurrentActivity());
        builder.setContent("已从个人中心断开，是否重新连接");
        builder.setCancelable(false);
        builder.setRightListener(new PromptDialog.RightClickListener() {
            @Override
            public void onRightClick(View view) {

                // The current activity is looked up again at click time, so login progress is
                // shown on whichever activity is then on top.
                AppBootstrap.initLoginWithProgress(ActivityStack.getInstance().getCurrentActivity());

            }
        });
        PromptDialog dialog = builder.build();
        dialog.show();

    }


}
