package com.mibebex.diy;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist of an audio file, as the media store lists them. A file the store does not
 * list keeps its file name (with extension) as title and an empty artist.
 */
public class RingFileInfo {

    public String title;
    public String artist;

    public RingFileInfo(Context context, String path) {
        title = new File(path).getName();
        artist = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                    MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String storedTitle = cursor.getString(0);
                String storedArtist = cursor.getString(1);
                if (storedTitle != null && storedTitle.length() > 0) {
                    title = storedTitle;
                }
                if (storedArtist != null && !MediaStore.UNKNOWN_STRING.equals(storedArtist)) {
                    artist = storedArtist;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
