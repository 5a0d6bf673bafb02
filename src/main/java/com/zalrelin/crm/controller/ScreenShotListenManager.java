/*
 * Watches the shared external images collection and reports each new image whose path looks like a
 * screenshot. startListen records the current time in seconds and registers a content observer
 * that runs on the main looper. On every change the observer queries the newest image by date
 * added. It passes that image's path to the listener only if the image was added at or after the
 * start time and its lowercased path contains one of the keywords. stopListen unregisters the
 * observer, and a later startListen opens a fresh time window.
 */
package com.zalrelin.crm.controller;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 截屏监听：媒体库中新增的截屏图片回调 OnScreenShotListener
 */
public class ScreenShotListenManager {

    /**
     * Each keyword is matched as a substring of the lowercased full path, so a folder name such as
     * ".../Screenshots/" makes every file inside it match.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};
    /**
     * Only the file path and the date added are read; the query sorts by DATE_ADDED descending so
     * the newest image comes first.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

    private final Context mContext;
    /**
     * May be null; changes are then still observed and queried but nothing is reported.
     */
    private OnScreenShotListener mListener;
    private ContentObserver mObserver;
    /**
     * Seconds since the epoch, the unit DATE_ADDED uses, so images already in the library before
     * listening began are ignored.
     */
    private long mStartListenTime;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // A second call while already listening keeps the first observer and its start time, so
        // the observer is never registered twice.
        if (mObserver != null) {
            return;
        }
        // Divided by 1000 to match DATE_ADDED, which the media store keeps in seconds.
        mStartListenTime = System.currentTimeMillis() / 1000;
        // The main-looper handler delivers onChange on the main thread, so the query and the
        // listener callback both run there.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                handleMediaContentChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        };
        // notifyForDescendants is true so that changes to individual image rows under the
        // collection URI also arrive.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListen() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            // Clearing the field lets a later startListen register again.
            mObserver = null;
        }
    }

    /**
     * Ignores which row changed and reads only the newest row of the whole collection.
     */
    private void handleMediaContentChange(Uri contentUri) {
        try (Cursor cursor = mContext.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            // A null cursor or an empty collection ends without a callback.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // Example: if listening started at T seconds, a row added at T - 10 is skipped even
            // when its path contains "screenshot"; a row added at T or later with such a path is
            // reported.
            if (dateAdded >= mStartListenTime && isScreenShot(path) && mListener != null) {
                mListener.onShot(path);
            }
        }
    }

    /**
     * A null path never counts; Locale.ROOT keeps lowercasing the same whatever the device
     * language is, so the keyword match does not change with the locale.
     */
    private static boolean isScreenShot(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
