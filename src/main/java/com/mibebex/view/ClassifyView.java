/*
 * Screen callbacks for one ClassifyPage: a success result and a refresh failure, plus DataView's
 * general failure.
 */
package com.mibebex.view;

import com.mibebex.data.entity.ClassifyPage;

public interface ClassifyView extends DataView<ClassifyPage> {

    void onSuccess(ClassifyPage classifyPage);

    void  onRefreshFailure(String msg);
}
