package com.mibebex.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mibebex.data.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds the music on the device through MediaStore.
 */
public class MusicScanner {

    /**
     * One list of the device's music (title as song, artist as singer, file path), sorted by
     * title; empty when there is none. The query runs on an io thread and the list arrives on the
     * main thread, where the screens show it.
     */
    public static Observable<List<MusicEntity>> scanMusic(final Context context) {
        return Observable.fromCallable(new Callable<List<MusicEntity>>() {
            @Override
            public List<MusicEntity> call() throws Exception {
                return queryMusic(context);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as scanMusic; the name Ocal_musicFragment uses.
     */
    public static Observable<List<MusicEntity>> scan(Context context) {
        return scanMusic(context);
    }

    private static List<MusicEntity> queryMusic(Context context) {
        List<MusicEntity> list = new ArrayList<MusicEntity>();
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE);
        // A provider may answer null instead of an empty cursor.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                MusicEntity entity = new MusicEntity();
                entity.setSong(cursor.getString(0));
                entity.setSinger(cursor.getString(1));
                entity.setPath(cursor.getString(2));
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
