/*
 * Exposes every ApiService call through one process-wide client, which forwards each call, with
 * its arguments in the order received, to the ApiRepositoryImpl instance taken once at
 * construction. The Observables are returned unchanged, so threading, caching and error handling
 * are whatever the repository applies. The only added step is a log of start in getParts. Callers
 * reach the client through getInstance, which creates it lazily on first use.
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
import com.mibebex.util.LogUtil;

public class ApiClient implements ApiService {

    /**
     * Volatile, so the double-checked lock below only publishes a fully constructed client.
     */
    private static volatile	ApiClient instance;

    /**
     * Assigned only in the private constructor, so every call below goes to the same repository
     * object.
     */
    private ApiRepositoryImpl dataSource;

    /**
     * The outer null check skips locking once the client exists; the inner one, under the class
     * lock, stops two threads that both saw null from each building a client.
     */
    public static	ApiClient getInstance(){
        if(instance == null){
            synchronized(ApiClient.class){
                if(instance == null)
                    instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to create a client; the repository is fetched here
     * once, during the first getInstance call.
     */
    private ApiClient(){
        dataSource = ApiRepositoryImpl.getInstance();
    }

    @Override
    public Observable<UserEntity> getUser(int userId, String imsi, int imageId) {
        return dataSource.getUser(userId,imsi,imageId);
    }

    @Override
    public Observable<ResponseEntity> updateUser(int userId, String nickName, int gender) {
        return dataSource.updateUser(userId,nickName,gender);
    }

    @Override
    public Observable<ChecKInEntity> checkIn(String method,String phone,String vcode) {
        return dataSource.checkIn(method,phone,vcode);
    }

    @Override
    public Observable<LogoEntity> getLogo() {
        return dataSource.getLogo();
    }

    @Override
    public Observable<DataEntity<InformationEntity>> getInformation(String imei) {
        return dataSource.getInformation(imei);
    }

    @Override
    public Observable<CrbtStateEntity> getCrbtState(String phone) {
        return dataSource.getCrbtState(phone);
    }

    @Override
    public Observable<OrderStateEntity> getOrderState(String phone) {
        return dataSource.getOrderState(phone);
    }

    /**
     * The four ring-list calls all yield RingListDataEntity and differ only in the arguments
     * passed on.
     */
    @Override
    public Observable<RingListDataEntity> getRingList(String phone, int page, int position) {
        return dataSource.getRingList(phone,page,position);
    }

    @Override
    public Observable<RingListDataEntity> getPartRings(String pid, int start, int records) {
        return dataSource.getPartRings(pid, start, records);
    }

    @Override
    public Observable<RingListDataEntity> getRingListPaged(String phone, String vcode, int page, int position, int partid) {
        return dataSource.getRingListPaged(phone,vcode,page,position,partid);
    }

    @Override
    public Observable<DataEntity<PartEntity>> getParts(int versionCode, int groupId,int start,int length, int lan) {
        // The log runs when getParts is called, before the repository's Observable is returned,
        // not when that Observable is later subscribed.
        LogUtil.error("==start=="+start);
        return dataSource.getParts(versionCode,groupId,start,length,lan);
    }

    @Override
    public Observable<ResponseEntity> fetchById(int method, String contacts) {
        return dataSource.fetchById(method,contacts);
    }

    @Override
    public Observable<ConstellationContentDataEntity> getConstellationContent(String token, int cid) {
        return dataSource.getConstellationContent(token,cid);
    }

    @Override
    public Observable<DataEntity<ConstellationDataEntity>> getConstellationData() {
        return dataSource.getConstellationData();
    }

    @Override
    public Observable<DataEntity<FileUrlEntity>> getFileUrl(String imsi, int fileId) {
        return dataSource.getFileUrl(imsi,fileId);
    }

    @Override
    public Observable<DayRecommendDataEntity> getDayRecommend() {
        return dataSource.getDayRecommend();
    }

    @Override
    public Observable<DataEntity<TagEntity>> getTags(String phone,int partid, int getTagRingNum) {
        return dataSource.getTags(phone,partid,getTagRingNum);
    }

    @Override
    public Observable<RingListDataEntity> getRingListByType(String phone, String vcode, int position, int tagid) {
        return dataSource.getRingListByType(phone,vcode,position,tagid);
    }

    @Override
    public Observable<DataEntity<RecommendEntity>> getRecommendations(int getRingNum) {
        return dataSource.getRecommendations(getRingNum);
    }

    @Override
    public Observable<DataEntity<ActivityEntity>> getActivities(int position, int length,int updateTime) {
        return dataSource.getActivities(position,length,updateTime);
    }

    /**
     * ApiService declares these positions as method and vcode; Java binds by position, so the
     * first argument reaches the repository as the phone and the second as lanid.
     */
    @Override
    public Observable<VcodeEntity> getVcode(String phone, int lanid) {
        return dataSource.getVcode(phone,lanid);
    }

    @Override
    public Observable<ResultEntity> getResultByPair(String phone, String code, int sale, int lanid) {
        return dataSource.getResultByPair(phone,code,sale,lanid);
    }

    @Override
    public Observable<ResponseEntity> requestWithPair(String phone, String code) {
        return dataSource.requestWithPair(phone,code);
    }

    /**
     * All eleven arguments are forwarded in declaration order; most share the int or String type,
     * so two swapped arguments would still compile.
     */
    @Override
    public Observable<ResultEntity> placeOrder(String phone, String vcode, String imsi,int partid,int trailerid,String calledno,int sale,int ringcrbt,int operators,int lanid,int mobile) {
        return dataSource.placeOrder(phone,vcode,imsi,partid,trailerid,calledno,sale,ringcrbt,operators,lanid,mobile);
    }

    @Override
    public Observable<ResponseEntity> requestWithTriple(String phone, String code, String imsi, int ext) {
        return dataSource.requestWithTriple(phone,code,imsi,ext);
    }

    @Override
    public Observable<OrderStateEntity> getOrderStateByCode(String phone, int sale, String code) {
        return dataSource.getOrderStateByCode(phone,sale,code);
    }

    @Override
    public Observable<IPEntity> getIp() {
        return dataSource.getIp();
    }

    /**
     * ApiService names these positions code then phone; here the first argument is forwarded as
     * the phone and the second as the code.
     */
    @Override
    public Observable<ResponseEntity> unsubscribe(String phone, String code) {
        return dataSource.unsubscribe(phone,code);
    }

    @Override
    public Observable<DataEntity<PhoneRegularEntity>> getPhoneRegular() {
        return dataSource.getPhoneRegular();
    }

    @Override
    public Observable<DataEntity<TEntity>> getTData(String phone, int lanid) {
        return dataSource.getTData(phone,lanid);
    }

    @Override
    public Observable<ResponseEntity> requestWithPairAndCode(String phone, String code, int regionid) {
        return dataSource.requestWithPairAndCode(phone,code,regionid);
    }

    @Override
    public Observable<DataEntity<MsgEntity>> getMessages(String type, String phone, String vcode, String regionid) {
        return dataSource.getMessages(type,phone,vcode,regionid);
    }

    @Override
    public Observable<DataEntity<BannerEntity>> getBanners() {
        return dataSource.getBanners();
    }

    @Override
    public Observable<AdvertisementEntity> getAdvertisement() {
        return dataSource.getAdvertisement();
    }

    /**
     * ApiService calls these positions code, imsi and token; they are forwarded here as phone,
     * vcode and lanid.
     */
    @Override
    public Observable<ResponseEntity> cancelOrder(String phone, String vcode, int lanid) {
        return dataSource.cancelOrder(phone,vcode,lanid);
    }

    @Override
    public Observable<DataEntity<RingEntity>> getRing(String phone, int lanid) {
        return dataSource.getRing(phone,lanid);
    }

    @Override
    public Observable<ResponseEntity> bindPhone(String phone, String vcode) {
        return dataSource.bindPhone(phone,vcode);
    }
}
