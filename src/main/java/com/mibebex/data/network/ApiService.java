package com.mibebex.data.network;

import b.a.x;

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

/**
 * Each call returns a stream of the given type and does not fire a request by itself.
 */
public interface ApiService {
    x<ResponseEntity> updateUser(int userId, String nickName, int gender);

    x<UserEntity> getUser(int userId, String imsi, int imageId);

    /**
     * The method argument is passed through unchanged with phone and vcode.
     */
    x<ChecKInEntity> checkIn(String method,String phone,String vcode);

    x<LogoEntity> getLogo();

    x<DataEntity<InformationEntity>> getInformation(String imei);

    x<CrbtStateEntity> getCrbtState(String phone);

    x<OrderStateEntity> getOrderState(String phone);

    x<RingListDataEntity> getRingList(String phone,int page,int position);

    /**
     * Adds a verification code and part id to getRingList's arguments.
     */
    x<RingListDataEntity> getRingListPaged(String phone, String vcode, int page, int position, int partId);

    /**
     * start and length page the part list; lan is passed through unchanged.
     */
    x<DataEntity<PartEntity>> getParts(int versionCode,int groupId,int start,int length, int lan);

    x<ResponseEntity> fetchById(int method, String contacts);

    x<ConstellationContentDataEntity> getConstellationContent(String token, int cid);

    x<DataEntity<ConstellationDataEntity>> getConstellationData();

    x<DataEntity<FileUrlEntity>> getFileUrl(String imsi, int fileId);

    x<DayRecommendDataEntity> getDayRecommend();

    x<DataEntity<TagEntity>> getTags(String phone,int partId, int getTagRingNum);

    x<RingListDataEntity> getRingListByType(String phone, String vcode, int position, int tagId);

    x<DataEntity<RecommendEntity>> getRecommendations(int getRingNum);

    x<DataEntity<ActivityEntity>> getActivities(int position, int length, int updateTime);

    x<VcodeEntity> getVcode(String method,int vcode);

    x<ResultEntity> getResultByPair(String phone, String code, int sale, int lanid);

    x<ResponseEntity> requestWithPair(String method, String phone);

    x<ResponseEntity> requestWithPairAndCode(String phone, String imsi, int vcode);

    x<DataEntity<MsgEntity>> getMessages(String method, String imsi, String token, String lanid);

    /**
     * Argument order is positional across eleven values; a swap of the int arguments still
     * compiles.
     */
    x<ResultEntity> placeOrder(String phone, String vcode, String imsi,int partid,int trailerid,String calledno,int sale,int ringcrbt,int operators,int lanid,int mobile);

    /**
     * ext is the only int argument and goes last.
     */
    x<ResponseEntity> requestWithTriple(String phone, String code, String imsi, int ext);

    x<OrderStateEntity> getOrderStateByCode(String phone, int sale, String code);

    x<IPEntity> getIp();

    x<ResponseEntity> unsubscribe(String code, String phone);

    x<DataEntity<PhoneRegularEntity>> getPhoneRegular();

    x<DataEntity<TEntity>> getTData(String imei,int languageId);

    x<DataEntity<BannerEntity>> getBanners();

    x<AdvertisementEntity> getAdvertisement();

    /**
     * The int argument is named token here, although the implementation names it differently.
     */
    x<ResponseEntity> cancelOrder(String code, String imsi, int token);

    x<DataEntity<RingEntity>> getRing(String token,int id);

    x<ResponseEntity> bindPhone(String phone,String code);
}
