/*
 * Groups the data for a recommendation page: a banner list, header and class sections as
 * PartEntity lists, the daily recommendation and a paged constellation list. It only stores the
 * references its setters are given and, unlike its Parcelable parts, is not Parcelable itself.
 */
package com.mibebex.data.entity;

import java.util.List;

/**
 * Description : 推荐页 实体
 */

public class RecommendPage {

    private List<BannerEntity> bannerlist;

    public List<BannerEntity> getBannerlist() {
        return bannerlist;
    }

    public void setBannerlist(List<BannerEntity> bannerlist) {
        this.bannerlist = bannerlist;
    }

    public List<PartEntity> getHeaders() {
        return headers;
    }

    public void setHeaders(List<PartEntity> headers) {
        this.headers = headers;
    }

    public List<PartEntity> getClassInfos() {
        return classInfos;
    }

    public void setClassInfos(List<PartEntity> classInfos) {
        this.classInfos = classInfos;
    }

    public DayRecommendDataEntity getRecommendDay() {
        return recommendDay;
    }

    public void setRecommendDay(DayRecommendDataEntity recommendDay) {
        this.recommendDay = recommendDay;
    }

    public DataEntity<ConstellationDataEntity> getConstellationList() {
        return constellationList;
    }

    public void setConstellationList(DataEntity<ConstellationDataEntity> constellationList) {
        this.constellationList = constellationList;
    }

    /**
     * These fields sit after the accessors; all four, like bannerlist, stay null until set.
     */
    private List<PartEntity> headers;//0banner 1分类
    private List<PartEntity> classInfos;
    private DayRecommendDataEntity recommendDay;
    /**
     * A plain DataEntity whose list items are ConstellationDataEntity; it brings its counts and
     * isFromCache flag along with it.
     */
    private DataEntity<ConstellationDataEntity> constellationList;

}
