package com.mibebex.view;

import com.mibebex.data.entity.RecommendPage;

/**
 * 表示用于显示 RecommendPage 内容的视图。
 */

public interface RecommendPageView extends DataView<RecommendPage> {
    /**
     * The success callback is declared again with RecommendPage as the concrete type.
     */
    void onSuccess(RecommendPage recommendPage);

    /**
     * The first page: builds each section of the page.
     */
    void showRecommendPage(RecommendPage recommendPage);

    void  onRefreshFailure(String msg);
}
