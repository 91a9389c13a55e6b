/*
 * Extends DataView over RecommendEntity lists with a tag callback, separate first and further ring
 * loads with their own errors, and showing and hiding a loading state.
 */
package com.mibebex.view;

import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.RingEntity;

import java.util.List;

public interface RecommendListView extends DataView<List<RecommendEntity>> {
    void showTags(List<String> t);

    void showRings(List<RingEntity> t);

    void showMoreRings(List<RingEntity> t);

    void showError(String msg);

    void showMoreError(String msg);

    void showLoading();

    void hideLoading();
}
