/*
 * Turns JSON strings into typed entity objects with Gson, one method per kind of payload. Each
 * method builds its own Gson. For generic results it passes an anonymous TypeToken subclass, so
 * the full parameterized type, such as ResponseEntity<DataEntity<PartEntity>>, survives erasure
 * and nested values are built as their entity classes. Four ring-bearing parsers then walk the
 * parsed list and stamp each RingEntity with a source number, so later code can tell which parser
 * produced it. Request classes in this package call methods of the same names through
 * repository.service.
 */
package com.mibebex.data.network;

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
import com.mibebex.data.entity.MobBizOperateResultEntity;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Has no fields; every method creates a new Gson, so calls share no parser state.
 */
public class ResponseParser {

    /**
     * Parses a ring list and sets source 1 on every ring in it. A null result, a missing data
     * object, or a null or empty list is returned as Gson produced it. For example, a list of
     * three rings comes back with all three marked 1. Malformed JSON makes Gson throw instead of
     * returning.
     */
    ResponseEntity<RingListDataEntity> parseRingListSource1(String response) {
        ResponseEntity<RingListDataEntity> ringListResponse =
                new Gson().fromJson(response, new TypeToken<ResponseEntity<RingListDataEntity>>() {}.getType());
        if (ringListResponse != null) {
            DataEntity data = ringListResponse.getData();
            if (data != null) {
                List<RingEntity> ringList = data.getList();
                if (ringList != null && ringList.size() > 0) {
                    for (RingEntity ring : ringList) {
                        // The number is written into the ring objects held by the returned
                        // response, so callers see it without a further step.
                        ring.setSource(1);
                    }
                }
            }
        }
        return ringListResponse;
    }

    /**
     * The nested TypeToken lets Gson bind DataEntity's type argument to PartEntity rather than to
     * an untyped form. The same pattern holds for the other DataEntity parsers below.
     */
    ResponseEntity<DataEntity<PartEntity>> parsePart(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<PartEntity>>>() {}.getType());
    }

    ResponseEntity<DataEntity<TEntity>> parseT(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<TEntity>>>() {}.getType());
    }

    ResponseEntity<DataEntity<ConstellationDataEntity>> parseConstellation(String response) {
        return new Gson().fromJson(response,
                new TypeToken<ResponseEntity<DataEntity<ConstellationDataEntity>>>() {}.getType());
    }

    /**
     * Performs the same walk as parseRingListSource1 over ConstellationContentDataEntity's list.
     * Every ring present gets source 1, and a null response, data object or list is left
     * untouched.
     */
    ResponseEntity<ConstellationContentDataEntity> parseConstellationContent(String response) {
        ResponseEntity<ConstellationContentDataEntity> constellationContentResponse =
                new Gson().fromJson(response, new TypeToken<ResponseEntity<ConstellationContentDataEntity>>() {}.getType());
        if (constellationContentResponse != null) {
            ConstellationContentDataEntity constellationContentDataEntity = constellationContentResponse.getData();
            if (constellationContentDataEntity != null) {
                List<RingEntity> ringEntity = constellationContentDataEntity.getList();
                if (ringEntity != null && ringEntity.size() > 0) {
                    for (RingEntity ring : ringEntity) {
                        ring.setSource(1);
                    }
                }
            }
        }
        return constellationContentResponse;
    }

    /**
     * Repeats the source-1 tagging for DayRecommendDataEntity. Rings from this payload therefore
     * carry the same source as those from parseRingListSource1 and parseConstellationContent.
     */
    ResponseEntity<DayRecommendDataEntity> parseDayRecommend(String response) {
        ResponseEntity<DayRecommendDataEntity> dayRecommendResponse =
                new Gson().fromJson(response, new TypeToken<ResponseEntity<DayRecommendDataEntity>>() {}.getType());
        if (dayRecommendResponse != null) {
            DayRecommendDataEntity dayRecommendDataEntity = dayRecommendResponse.getData();
            if (dayRecommendDataEntity != null) {
                List<RingEntity> ringEntity = dayRecommendDataEntity.getList();
                if (ringEntity != null && ringEntity.size() > 0) {
                    for (RingEntity ring : ringEntity) {
                        ring.setSource(1);
                    }
                }
            }
        }
        return dayRecommendResponse;
    }

    ResponseEntity<DataEntity<FileUrlEntity>> parseFileUrl(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<FileUrlEntity>>>() {}.getType());
    }

    ResponseEntity<DataEntity<TagEntity>> parseTag(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<TagEntity>>>() {}.getType());
    }

    ResponseEntity<DataEntity<RecommendEntity>> parseRecommend(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<RecommendEntity>>>() {}.getType());
    }

    ResponseEntity<DataEntity<ActivityEntity>> parseActivity(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<ActivityEntity>>>() {}.getType());
    }

    /**
     * Payloads like this bind the entity directly as ResponseEntity's type argument, with no
     * DataEntity wrapper in between.
     */
    ResponseEntity<UserEntity> parseUser(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<UserEntity>>() {}.getType());
    }

    public ResponseEntity<ChecKInEntity> parseCheckIn(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<ChecKInEntity>>() {}.getType());
    }

    public ResponseEntity<DataEntity<InformationEntity>> parseInformation(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<InformationEntity>>>() {}.getType());
    }

    public ResponseEntity<CrbtStateEntity> parseCrbtState(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<CrbtStateEntity>>() {}.getType());
    }

    public ResponseEntity<OrderStateEntity> parseOrderState(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<OrderStateEntity>>() {}.getType());
    }

    public ResponseEntity<LogoEntity> parseLogo(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<LogoEntity>>() {}.getType());
    }

    /**
     * MobBizOperateResultEntity is not generic, so the plain Class overload suffices. The whole
     * JSON document maps onto that class, not onto a ResponseEntity envelope.
     */
    public MobBizOperateResultEntity parseMobBizOperateResult(String response) {
        return new Gson().fromJson(response, MobBizOperateResultEntity.class);
    }

    public ResponseEntity<VcodeEntity> parseVcode(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<VcodeEntity>>() {}.getType());
    }

    public ResponseEntity<ResultEntity> parseResult(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<ResultEntity>>() {}.getType());
    }

    /**
     * parseResponse, parseRawResponse and parseAltResponse have identical bodies. With the raw
     * ResponseEntity class, Gson gets no type argument, so a generic payload cannot be bound to
     * any entity class; only the envelope's own fields are typed.
     */
    public ResponseEntity parseResponse(String response) {
        return new Gson().fromJson(response, ResponseEntity.class);
    }

    public ResponseEntity parseRawResponse(String response) {
        return new Gson().fromJson(response, ResponseEntity.class);
    }

    public ResponseEntity parseAltResponse(String response) {
        return new Gson().fromJson(response, ResponseEntity.class);
    }

    public ResponseEntity<AdvertisementEntity> parseAdvertisement(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<AdvertisementEntity>>() {}.getType());
    }

    ResponseEntity<DataEntity<BannerEntity>> parseBanner(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<BannerEntity>>>() {}.getType());
    }

    ResponseEntity<DataEntity<MsgEntity>> parseMsg(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<MsgEntity>>>() {}.getType());
    }

    /**
     * Counterpart of parseRingListSource1 that marks every ring with source 2. It is the only
     * parser here that uses 2, so a ring holding 2 came through this method. Null or empty levels
     * are handled the same way: nothing is tagged and the parsed response is returned.
     */
    public ResponseEntity<RingListDataEntity> parseRingListSource2(String response) {
        ResponseEntity<RingListDataEntity> ringListResponse =
                new Gson().fromJson(response, new TypeToken<ResponseEntity<RingListDataEntity>>() {}.getType());
        if (ringListResponse != null) {
            DataEntity data = ringListResponse.getData();
            if (data != null) {
                List<RingEntity> ringList = data.getList();
                if (ringList != null && ringList.size() > 0) {
                    for (RingEntity ring : ringList) {
                        ring.setSource(2);
                    }
                }
            }
        }
        return ringListResponse;
    }

    /**
     * No tagging pass runs here, so these rings keep whatever source value Gson read or the
     * field's default.
     */
    public ResponseEntity<DataEntity<RingEntity>> parseRingByDataEntity(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<RingEntity>>>() {}.getType());
    }

    public ResponseEntity<IPEntity> parseIp(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<IPEntity>>() {}.getType());
    }

    public ResponseEntity<DataEntity<PhoneRegularEntity>> parsePhoneRegular(String response) {
        return new Gson().fromJson(response, new TypeToken<ResponseEntity<DataEntity<PhoneRegularEntity>>>() {}.getType());
    }
}
