/*
 * Builds the recommendation page by zipping four ApiClient calls (banners, day recommendation,
 * constellation data and the top part list) into one RecommendPage.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import io.reactivex.functions.Function4;
import com.mibebex.data.entity.BannerEntity;
import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RecommendPage;
import com.mibebex.data.network.ApiClient;

/**
 * 推荐页面数据请求
 */
public class RecommendPageRequest extends BaseRequest<RecommendPage, Void> {
    @Override
    Observable<RecommendPage> createObservable(Void params) {
        // zip emits only after each of the four sources has emitted, pairing their first values;
        // an error from any source fails the whole page, and a source that completes without
        // emitting means no page is produced.
        return Observable
                .zip(ApiClient.getInstance().getBanners(),
                        ApiClient.getInstance().getDayRecommend(),
                        ApiClient.getInstance().getConstellationData(),
                        ApiClient.getInstance().getParts(PartListRequest.TYPE_TOP,0,0,6,1),

                        new Function4<DataEntity<BannerEntity>, DayRecommendDataEntity, DataEntity<ConstellationDataEntity>, DataEntity<PartEntity>, RecommendPage>() {
                            @Override
                            public RecommendPage apply(DataEntity<BannerEntity> bannerEntityDataEntity,
                                                       DayRecommendDataEntity recommendDataEntity, DataEntity<ConstellationDataEntity> configEntity,
                                                       DataEntity<PartEntity> partEntityDataEntity
                            ) throws Exception {
                                RecommendPage recommendPage = new RecommendPage();
                                // Only the lists are taken from the banner and part wrappers,
                                // while the constellation wrapper is stored whole.
                                recommendPage.setClassInfos(partEntityDataEntity.getList());
                                recommendPage.setBannerlist(bannerEntityDataEntity.getList());
                                recommendPage.setRecommendDay(recommendDataEntity);
                                recommendPage.setConstellationList(configEntity);
                                return recommendPage;
                            }
                        }

                );
    }
}
