/*
 * Queries the message list by phone number, content text, start time and end time, all passed as
 * strings to ApiClient.getMessages in that order.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 消息列表数据请求
 */
public class MessageListRequest extends BaseRequest<DataEntity<MsgEntity>, MessageListRequest.MessageListParams>{
    @Override
    Observable<DataEntity<MsgEntity>> createObservable(MessageListParams params) {
        return ApiClient.getInstance().getMessages(params.mobile,params.content,params.startTime,params.endTime);
    }

    /**
     * Holds the four filters; the constructor is private, so instances come only from of, whose
     * argument order matches the order getMessages receives them.
     */
    public static class MessageListParams {
        String mobile;
        String content;
        String startTime;
        String endTime;

        private MessageListParams(String mobile, String content, String startTime, String endTime) {
            this.mobile = mobile;
            this.content = content;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public static MessageListParams of(String mobile, String content, String startTime, String endTime) {
            return new MessageListParams(mobile, content, startTime, endTime);
        }
    }
}
