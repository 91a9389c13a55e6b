/*
 * Callbacks for a user screen that report the results of ordering, actions, renaming and password
 * changes. It also reports counts and statuses keyed by a string tag, and a user together with
 * send and accept numbers. loadUser is the one method not prefixed with show.
 */
package com.mibebex.view;

import com.mibebex.data.entity.UserEntity;

public interface UserView extends PageContainerView {
    void showOrderResult(String msg, int position);

    void showActionResult(String msg, int code);

    void showNoticeError(String msg);

    void showCount(String tag, int count);

    void showRenameResult(String name, String msg);

    void showError(String msg);

    void showUserError(String msg);

    void showUser(UserEntity userEntity, int sendNum, int acceptNum);

    void showPasswordResult(String msg, String tag);

    void showUserAction(String msg, UserEntity userEntity, int position, int type);

    void loadUser();

    void showStatus(String tag, int status);
}
