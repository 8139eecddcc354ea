// Stand-in for the set-top-box SDK's media player, a device no registry serves: written from this
// repo's callers. It decodes nothing: it keeps the source (one url, a CDN url list or an M3U list),
// headers, window, surface, position and state, and tells its listener each change as a
// BesTVMediaPlayerEvent, at once on the calling thread. What the params mean:
//   param1  the state after the change: STATE_IDLE 0, STATE_READY 1 (a source is set),
//           STATE_PLAYING 2, STATE_PAUSED 3, STATE_STOPPED 4, STATE_DESTROYED 5
//   param2  the event code, and what it puts in the other params:
//     MPLAYER_SOURCE_SET 1  param3 kind (SOURCE_URL 1, SOURCE_CDN_URLS 2, SOURCE_M3U 3),
//                           param4 number of urls or elements, param5 1 if live
//     MPLAYER_STARTED    2  param4 position in ms (play, from 0)
//     MPLAYER_PAUSED     3  param4 position in ms
//     MPLAYER_RESUMED    4  param4 position in ms
//     MPLAYER_STOPPED    5  param4 position in ms when stopped (it is 0 afterwards)
//     MPLAYER_INFO       6  param3 the info code:
//                             INFO_HEADERS  1  param4 number of headers
//                             INFO_SURFACE  2  param4 1 when a surface is set, 0 when cleared
//                             INFO_WINDOW   3  param4..param7 x, y, width, height
//                             INFO_POSITION 6  param4 position in ms after a seek
//                             INFO_ELEMENT  9  param4 index of the url or M3U element now
//                                              played, param5 their count
//     MPLAYER_DESTROYED  7
//     MPLAYER_ERROR      8  param3 ERROR_NO_SOURCE 1 (play with no source set)
//     MPLAYER_AD_PLAY    9  param3 index of the ad element, param4 element count,
//                           param9 the ad's creative code
// play() tells MPLAYER_STARTED; on an M3U list it then passes each ad element in list order,
// telling MPLAYER_AD_PLAY for each, and tells INFO_ELEMENT for the first content element (for a
// url or CDN list, INFO_ELEMENT 0, the first url). The current time is 0 at play and follows
// seeks; the total time is 0, since nothing is decoded to know it.
package com.bestv.ott.proxy.qos;

import android.content.Context;
import android.view.SurfaceView;

import com.bestv.ott.mediaplayer.IBesTVMPEventListener;
import com.bestv.ott.mediaplayer.m3u.M3UElement;
import com.bestv.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The media player. All calls are synchronized; events are told before the call returns.
 */
public class IOTVMediaPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_DESTROYED = 5;

    public static final int MPLAYER_SOURCE_SET = 1;
    public static final int MPLAYER_STARTED = 2;
    public static final int MPLAYER_PAUSED = 3;
    public static final int MPLAYER_RESUMED = 4;
    public static final int MPLAYER_STOPPED = 5;
    public static final int MPLAYER_INFO = 6;
    public static final int MPLAYER_DESTROYED = 7;
    public static final int MPLAYER_ERROR = 8;
    public static final int MPLAYER_AD_PLAY = 9;

    public static final int INFO_HEADERS = 1;
    public static final int INFO_SURFACE = 2;
    public static final int INFO_WINDOW = 3;
    public static final int INFO_POSITION = 6;
    public static final int INFO_ELEMENT = 9;

    public static final int ERROR_NO_SOURCE = 1;

    public static final int SOURCE_URL = 1;
    public static final int SOURCE_CDN_URLS = 2;
    public static final int SOURCE_M3U = 3;

    private static final String TAG = "IOTVMediaPlayer";

    private Context mContext = null;
    private SurfaceView mSurfaceView = null;
    private IOTVMediaPlayerEventL mListener = null;

    private int mState = STATE_IDLE;
    private int mSourceKind = 0;
    /** The urls of the source: one, the CDN list, or the M3U elements' urls. */
    private List<String> mUrls = Collections.emptyList();
    private List<M3UElement> mElements = null;
    private boolean mIsLive = false;
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private VideoPlayLogItemInfo mItemInfo = null;

    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;
    private int mPositionMs = 0;

    public synchronized void setContext(Context context) {
        mContext = context;
    }

    public synchronized void setEventListener(IOTVMediaPlayerEventL listener) {
        mListener = listener;
    }

    /** Stops telling the given listener, if it is the one set. */
    public synchronized void removeEventListener(IOTVMediaPlayerEventL listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public synchronized void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        tell(MPLAYER_INFO, INFO_SURFACE, surfaceView != null ? 1 : 0, 0, 0, 0, null);
    }

    public synchronized void setMediaPlayerWin(int x, int y, int width, int height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        tell(MPLAYER_INFO, INFO_WINDOW, x, y, width, height, null);
    }

    public synchronized void setHeaders(Map<String, String> headers) {
        mHeaders = copy(headers);
        tell(MPLAYER_INFO, INFO_HEADERS, mHeaders.size(), 0, 0, 0, null);
    }

    /** One url. */
    public synchronized void setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
        List<String> urls = new ArrayList<String>();
        urls.add(url);
        setSource(SOURCE_URL, urls, null, headers, isLive);
    }

    /** An M3U list; its ad elements are passed when it plays. */
    public synchronized void setPlayUrl(ArrayList<M3UElement> elements, Map<String, String> headers) {
        List<M3UElement> list = elements != null
                ? new ArrayList<M3UElement>(elements) : new ArrayList<M3UElement>();
        List<String> urls = new ArrayList<String>();
        for (M3UElement element : list) {
            urls.add(element.getUrl());
        }
        setSource(SOURCE_M3U, urls, list, headers, false);
    }

    /** A list of CDN urls for the same media; the first is played. */
    public synchronized void setMultiCDNPlayUrls(ArrayList<String> urls, boolean isLive) {
        setSource(SOURCE_CDN_URLS, urls != null ? new ArrayList<String>(urls) : new ArrayList<String>(),
                null, mHeaders, isLive);
    }

    /** Plays with a play-log item info, kept for the play. */
    public synchronized void play(VideoPlayLogItemInfo itemInfo) {
        mItemInfo = itemInfo;
        play();
    }

    /**
     * Plays the source from 0. With no source set, tells MPLAYER_ERROR / ERROR_NO_SOURCE instead.
     */
    public synchronized void play() {
        if (mUrls.isEmpty()) {
            tell(MPLAYER_ERROR, ERROR_NO_SOURCE, 0, 0, 0, 0, null);
            return;
        }
        mState = STATE_PLAYING;
        mPositionMs = 0;
        tell(MPLAYER_STARTED, 0, mPositionMs, 0, 0, 0, null);
        int played = 0;
        if (mElements != null) {
            // Pass the ad elements before the first content element.
            played = -1;
            for (int i = 0; i < mElements.size() && played < 0; i++) {
                M3UElement element = mElements.get(i);
                if (element.isAd()) {
                    tell(MPLAYER_AD_PLAY, i, mElements.size(), 0, 0, 0, element.getCreativeCode());
                } else {
                    played = i;
                }
            }
        }
        if (played >= 0) {
            tell(MPLAYER_INFO, INFO_ELEMENT, played, mUrls.size(), 0, 0, null);
        }
    }

    public synchronized void pause() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
            tell(MPLAYER_PAUSED, 0, mPositionMs, 0, 0, 0, null);
        }
    }

    public synchronized void unpause() {
        if (mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            tell(MPLAYER_RESUMED, 0, mPositionMs, 0, 0, 0, null);
        }
    }

    /** Moves the current time to ms (negative counts as 0) while a source is open. */
    public synchronized void setSeekMSTimeEx(int ms) {
        if (mState == STATE_READY || mState == STATE_PLAYING || mState == STATE_PAUSED) {
            mPositionMs = Math.max(0, ms);
            tell(MPLAYER_INFO, INFO_POSITION, mPositionMs, 0, 0, 0, null);
        }
    }

    public synchronized void stop() {
        if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
            mState = STATE_STOPPED;
            int at = mPositionMs;
            mPositionMs = 0;
            tell(MPLAYER_STOPPED, 0, at, 0, 0, 0, null);
        }
    }

    /** Drops the source, headers, surface and item info; the player is idle afterwards. */
    public synchronized void destroy() {
        mState = STATE_DESTROYED;
        tell(MPLAYER_DESTROYED, 0, 0, 0, 0, 0, null);
        mSourceKind = 0;
        mUrls = Collections.emptyList();
        mElements = null;
        mHeaders = new HashMap<String, String>();
        mSurfaceView = null;
        mItemInfo = null;
        mPositionMs = 0;
        mState = STATE_IDLE;
    }

    public synchronized int getCurrentTime() {
        return mPositionMs;
    }

    /** 0: nothing is decoded, so the length of the media is not known. */
    public synchronized int getTotalTime() {
        return 0;
    }

    /** 100 while a source plays or is paused (nothing to fetch here), else 0. */
    public synchronized int getBufferPercent() {
        return (mState == STATE_PLAYING || mState == STATE_PAUSED) ? 100 : 0;
    }

    private void setSource(int kind, List<String> urls, List<M3UElement> elements,
                           Map<String, String> headers, boolean isLive) {
        mSourceKind = kind;
        mUrls = urls;
        mElements = elements;
        mHeaders = copy(headers);
        mIsLive = isLive;
        mPositionMs = 0;
        mState = STATE_READY;
        tell(MPLAYER_SOURCE_SET, kind, urls.size(), isLive ? 1 : 0, 0, 0, null);
    }

    private static Map<String, String> copy(Map<String, String> headers) {
        return headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
    }

    /** Tells the listener (if any) one event, with param1 the current state. */
    private void tell(int code, int p3, int p4, int p5, int p6, int p7, String p9) {
        IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
        event.setParam1(mState);
        event.setParam2(code);
        event.setParam3(p3);
        event.setParam4(p4);
        event.setParam5(p5);
        event.setParam6(p6);
        event.setParam7(p7);
        event.setParam9(p9);
        IOTVMediaPlayerEventL listener = mListener;
        LogUtils.debug(TAG, (listener != null ? listener.getEventName() : "-") + " event " + mState
                + "," + code + "," + p3 + "," + p4 + "," + p5 + "," + p6 + "," + p7 + ",0," + p9);
        if (listener != null) {
            listener.onBesTVMediaPlayerEvent(event);
        }
    }

    /**
     * A player listener with a name, used in the player's log lines.
     */
    public static abstract class IOTVMediaPlayerEventL implements IBesTVMPEventListener {
        private String mEventName = "";

        public void setEventName(String eventName) {
            mEventName = eventName;
        }

        public String getEventName() {
            return mEventName;
        }
    }

    /**
     * The item a play is logged under; CustomVideoViewManager fills it from the source's itemInfo.
     */
    public static class VideoPlayLogItemInfo {
        public String itemCode;
        public String videoClipCode;
        public String taskID;
        public String channelName;
        public String channelCode;
        public String playUrl;
        public String startDuration;
        public String endDuration;
        public String categroyCode;
        public String recommendID;
        public int playType;
        public String playSource;
        public String programmId;
        public String programmName;
        public String appCodeSource;
        public String isOrder;
        public String productCode;
    }
}
