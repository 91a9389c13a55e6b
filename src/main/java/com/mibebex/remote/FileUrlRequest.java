/*
 * Looks up a file address by resource id and type through ApiClient; callers build the parameter
 * with FileUrlParams.of and pick one of the two type constants.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 查询文件地址
 */
public class FileUrlRequest extends BaseRequest<DataEntity<FileUrlEntity>, FileUrlRequest.FileUrlParams> {
    /**
     * Type values passed through unchanged as the second argument of getFileUrl.
     */
    public static final int TYPE_RING_URL = 0x01;
    public static final int TYPE_FILE_URL = 0x02;

    @Override
    Observable<DataEntity<FileUrlEntity>> createObservable(final FileUrlParams param) {
        return ApiClient
                .getInstance()
                .getFileUrl(param.resourceId, param.type);
    }

    public static class FileUrlParams {
        int type;
        String resourceId;

        public FileUrlParams(int type, String resourceId) {
            this.type = type;
            this.resourceId = resourceId;
        }

        /**
         * The second argument, named ringId here, becomes resourceId; the type comes first here,
         * while getFileUrl takes the id first.
         */
        public static FileUrlParams of(int type, String ringId) {
            return new FileUrlParams(type, ringId);
        }
    }
}
