/*
 * Declares the remote calls the data layer offers, each returning an RxJava Observable of a
 * response entity. ApiClient implements it by forwarding each call to the repository. Several
 * parameter names here differ from the names ApiClient gives the same positions. Because arguments
 * are passed on by position, ApiClient's names show what each argument is used as.
 */
package com.mibebex.data.network;

import io.reactivex.Observable;

import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.AdvertisementEntity;
import com.mibebex.data.entity.BannerEntity;
import com.mibebex.data.entity.ChecKInEntity;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.IPEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.entity.LogoEntity;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.PhoneRegularEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.TEntity;
import com.mibebex.data.entity.TagEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.entity.VcodeEntity;

public interface ApiService {
    Observable<ResponseEntity> updateUser(int userId, String nickName, int gender);

    Observable<UserEntity> getUser(int userId, String imsi, int imageId);

    Observable<ChecKInEntity> checkIn(String method,String phone,String vcode);

    Observable<LogoEntity> getLogo();

    Observable<DataEntity<InformationEntity>> getInformation(String imei);

    Observable<CrbtStateEntity> getCrbtState(String phone);

    Observable<OrderStateEntity> getOrderState(String phone);

    /**
     * These ring-list methods all yield RingListDataEntity and differ only in their arguments.
     */
    Observable<RingListDataEntity> getRingList(String phone,int page,int position);

    Observable<RingListDataEntity> getPartRings(String pid, int start, int records);

    Observable<RingListDataEntity> getRingListPaged(String phone, String vcode, int page, int position, int partId);

    /**
     * Calls that return a DataEntity wrap their entity type in it.
     */
    Observable<DataEntity<PartEntity>> getParts(int versionCode,int groupId,int start,int length, int lan);

    Observable<ResponseEntity> fetchById(int method, String contacts);

    Observable<ConstellationContentDataEntity> getConstellationContent(String token, int cid);

    Observable<DataEntity<ConstellationDataEntity>> getConstellationData();

    Observable<DataEntity<FileUrlEntity>> getFileUrl(String imsi, int fileId);

    Observable<DayRecommendDataEntity> getDayRecommend();

    Observable<DataEntity<TagEntity>> getTags(String phone,int partId, int getTagRingNum);

    Observable<RingListDataEntity> getRingListByType(String phone, String vcode, int position, int tagId);

    Observable<DataEntity<RecommendEntity>> getRecommendations(int getRingNum);

    Observable<DataEntity<ActivityEntity>> getActivities(int position, int length, int updateTime);

    Observable<VcodeEntity> getVcode(String method,int vcode);

    Observable<ResultEntity> getResultByPair(String phone, String code, int sale, int lanid);

    /**
     * ApiClient forwards the first argument as the phone and the second as the code.
     */
    Observable<ResponseEntity> requestWithPair(String method, String phone);

    /**
     * ApiClient forwards these positions as phone, code and regionid.
     */
    Observable<ResponseEntity> requestWithPairAndCode(String phone, String imsi, int vcode);

    /**
     * ApiClient forwards these four as type, phone, vcode and regionid, in that order.
     */
    Observable<DataEntity<MsgEntity>> getMessages(String method, String imsi, String token, String lanid);

    /**
     * Eleven positional arguments, several of the same type, so their order must match ApiClient's
     * exactly.
     */
    Observable<ResultEntity> placeOrder(String phone, String vcode, String imsi,int partid,int trailerid,String calledno,int sale,int ringcrbt,int operators,int lanid,int mobile);

    Observable<ResponseEntity> requestWithTriple(String phone, String code, String imsi, int ext);

    Observable<OrderStateEntity> getOrderStateByCode(String phone, int sale, String code);

    Observable<IPEntity> getIp();

    Observable<ResponseEntity> unsubscribe(String code, String phone);

    Observable<DataEntity<PhoneRegularEntity>> getPhoneRegular();

    /**
     * ApiClient forwards these as phone and lanid.
     */
    Observable<DataEntity<TEntity>> getTData(String imei,int languageId);

    Observable<DataEntity<BannerEntity>> getBanners();

    Observable<AdvertisementEntity> getAdvertisement();

    Observable<ResponseEntity> cancelOrder(String code, String imsi, int token);

    /**
     * ApiClient forwards these as phone and lanid.
     */
    Observable<DataEntity<RingEntity>> getRing(String token,int id);

    Observable<ResponseEntity> bindPhone(String phone,String code);
}
