/*
 * Single callback that passes a PageContainer.PageState; DataView, HomeView, PartView and UserView
 * build on it.
 */
package com.mibebex.view;

import com.mibebex.ui.widget.PageContainer;

public interface PageContainerView {
    void onPageChanged(PageContainer.PageState state);
}
