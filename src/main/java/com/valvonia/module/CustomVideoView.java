/*
 * Wraps a SurfaceView in a FrameLayout and drives an IOTVMediaPlayer through a message thread.
 * Public calls record state in fields (single URI, URL list or M3U list, headers, window size,
 * seek time) and post a message code to mediaTask. The synchronized *Imp methods read those fields
 * and act on mPlayer. Playback starts only once a surface exists: openVideo defers through toPlay
 * until surfaceCreated, and surfaceDestroyed stops playback. Player events are filtered and then
 * forwarded to the listener or reported as ad displays, and a screen wake lock follows the
 * window's visibility.
 */
package com.valvonia.module;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.bestv.ott.mediaplayer.IBesTVMPEventListener;
import com.bestv.ott.mediaplayer.m3u.M3UElement;
import com.bestv.ott.proxy.qos.IOTVMediaPlayer;
import com.bestv.ott.utils.LogUtils;
import com.bestv.ott.utils.PinYouUtils;

import java.util.ArrayList;
import java.util.Map;

public class CustomVideoView extends FrameLayout {
    private String TAG = "CustomVideoView";
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;
    private Uri mUri = null;
    private Map<String, String> mHeaders = null;
    private boolean mIsLive = false;
    private Context mContext = null;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set when openVideo finds no surface yet; surfaceCreated then calls openVideo again and
     * clears it.
     */
    private boolean toPlay = false;
    private MediaThread mediaTask = null; 
    /**
     * Volatile because seekTo writes it on the caller's thread while setSeekTimeImp may read it on
     * another thread.
     */
    private volatile int mSeek = 0;
    private IOTVMediaPlayer mPlayer = null;
    /**
     * Tracks only what was requested: it is set when the start message is posted and cleared by
     * stopVideo, and it is never read back from the player.
     */
    private boolean isPlaying = false;
    private IOTVMediaPlayer.VideoPlayLogItemInfo mVideoPlayLogItemInfo = null;
    private IOTVMediaPlayer.IOTVMediaPlayerEventL mIOTVMediaPlayerEventL = null;

    public final static int         MSG_INIT_VIDEO            = 0;
    public final static int         MSG_START_VIDEO           = 1;
    public final static int         MSG_PAUSE_VIDEO           = 2;
    public final static int         MSG_UNPAUSE_VIDEO         = 3;
    public final static int         MSG_SEEK_VIDEO            = 4;
    public final static int         MSG_STOP_VIDEO            = 5;
    public final static int         MSG_RELEASE_VIDEO         = 6;
    public final static int         MSG_CHANGEWINDOW_VIDEO    = 7;
    private ArrayList<String> mUrls = null;
    ArrayList<M3UElement> mM3UElements = null;
    private PowerManager.WakeLock mWakeLock;

    private IBesTVMPEventListener mListener = null;

    /**
     * When true, the player listener forwards only a narrow set of info events and skips ad
     * reporting.
     */
    private boolean mIgnoreMessage = false;

    /**
     * Messages are dropped silently once releaseVideo has cleared mediaTask, so calls made after
     * release do nothing.
     */
    private void sendVideoMessage(final int what) {
        if (mediaTask != null) {
            mediaTask.sendVideoMessage(what);
        }
    }

    /**
     * Each constructor starts the media thread before initVideoView, so the init message posted
     * there has a receiver.
     */
    public CustomVideoView(Context context) {
        super(context);
        mediaTask = new MediaThread();
        mediaTask.setCustomViewVideo(this);
        mediaTask.start();
        initVideoView(context.getApplicationContext());
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mediaTask = new MediaThread();
        mediaTask.setCustomViewVideo(this);
        mediaTask.start();
        initVideoView(context.getApplicationContext());
    }
    
    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mediaTask = new MediaThread();
        mediaTask.setCustomViewVideo(this);
        mediaTask.start();
        initVideoView(context.getApplicationContext());
    }

    /**
     * Builds a full-size transparent SurfaceView and inserts it at index 0, so it draws beneath
     * any other child. mSHCallback is registered to track the holder.
     */
    public void initVideoView(Context context) {
        LogUtils.showLog(TAG, "initVideoView start");

        mContext = context.getApplicationContext();
        mVideoWidth = 0;
        mVideoHeight = 0;
        mSurfaceHolder = null;
        mSurfaceView = null;
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(mSHCallback);
        mSurfaceView.setLayoutParams(frameLayoutParams);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setBackgroundColor(0x0);
        addView(mSurfaceView, 0);
        sendVideoMessage(MSG_INIT_VIDEO);

        LogUtils.showLog(TAG, "initVideoView end");
    }

    /**
     * Holder references are only stored here. A non-null mSurfaceHolder is what openVideo checks
     * before posting a start.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            mSurfaceHolder = holder;
            LogUtils.showLog(TAG, "surfaceChanged mSurfaceHolder=" + mSurfaceHolder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            LogUtils.showLog(TAG, "surfaceCreated mSurfaceHolder=" + mSurfaceHolder);
            if (toPlay) {
                openVideo();
                toPlay = false;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.showLog(TAG, "surfaceDestroyed mSurfaceHolder=" + mSurfaceHolder);
            // Stops before the holder is cleared; with the holder null, a later openVideo waits
            // for the next surfaceCreated.
            if (isPlaying) {
                stopVideo();
            }
            mSurfaceHolder = null;
        }
    };

    public void changeVideoWindow(int videoWidth, int videoHeight) {
        // Posts a resize only on an actual change: a second call with 1280 and 720 after a first
        // one with the same values sends nothing.
        if (mVideoWidth != videoWidth || mVideoHeight != videoHeight) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            sendVideoMessage(MSG_CHANGEWINDOW_VIDEO);
        }
    }
    
    public void setIgnoreMessage(boolean bIgnoreMessage) {
        mIgnoreMessage = bIgnoreMessage;
    }

    public void setEventListener(IBesTVMPEventListener listener) {
        mListener = listener;
    }
    
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }
    
    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }
    
    /**
     * Leaves mIsLive and any earlier URL or M3U list untouched. Because start prefers a URL list,
     * then M3U elements, then this URI, a list set earlier still wins.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
    }

    public void setVideoURI(Uri uri, Map<String, String> headers, boolean isLive) {
        LogUtils.showLog(TAG, "setVideoURI function uri=" + uri.toString() + "isLive=" + isLive);
        mUri = uri;
        mHeaders = headers;
        mIsLive = isLive;
    }

    public void setVideoM3UElements(ArrayList<M3UElement> m3uElements, Map<String, String> headers) {
        mM3UElements = m3uElements;
        mHeaders = headers;
    }

    public void setVideoParam(IOTVMediaPlayer.VideoPlayLogItemInfo videoPlayLogItemInfo){
        mVideoPlayLogItemInfo = videoPlayLogItemInfo;
    }
    
    public void setVideoURIs(ArrayList<String> urls, Map<String, String> headers, boolean isLive) {
        mUrls = urls;
        mHeaders = headers;
        mIsLive = isLive;
    }

    public void stopVideo() {
        LogUtils.showLog(TAG, "stopVideo function");
        sendVideoMessage(MSG_STOP_VIDEO);
        // The flag is cleared immediately, before the media thread handles the stop.
        isPlaying = false;
    }

    public void releaseVideo() {
        LogUtils.showLog(TAG, "releaseVideo function");
        
        // The release message is posted before mediaTask is cleared, so it is the last one sent.
        // releaseVideoImp then also runs directly on the caller's thread, and once more on the
        // media thread after any message still queued; the player methods are synchronized.
        sendVideoMessage(MSG_RELEASE_VIDEO);
        if (mediaTask != null) {
            mediaTask = null;
        }
        releaseVideoImp();
    }

    public void openVideo() {
        LogUtils.showLog(TAG, "openVideo function");
        // With no surface the start is deferred to surfaceCreated. With no URI, URL list or M3U
        // list nothing is remembered, and a later call is needed.
        if (((mUri == null) && (mUrls == null) && (mM3UElements == null)) || (mSurfaceHolder == null)) {
            if (mSurfaceHolder == null) {
                toPlay = true;
            }
            return;
        }
        sendVideoMessage(MSG_START_VIDEO);
        isPlaying = true;
    }

    public void pause() {
        sendVideoMessage(MSG_PAUSE_VIDEO);
    }
    
    public void resume() {
        sendVideoMessage(MSG_UNPAUSE_VIDEO);
    }
    
    /**
     * Each of these getters returns 0 while no player exists, that is, before the first play or
     * after release.
     */
    public int getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getTotalTime();
    }

    public int getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getCurrentTime();
    }
    
    /**
     * The value is stored before the message is posted, so the seek handler finds it; it reaches
     * setSeekMSTimeEx unchanged.
     */
    public void seekTo(int sec) {
        mSeek = sec;
        sendVideoMessage(MSG_SEEK_VIDEO);
    }
    
    public boolean isPlaying() {
        return isPlaying;
    }
    
    public int getBufferPercentage() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getBufferPercent();
    }

    /**
     * Creates the player with the application context and attaches a listener. The listener is
     * kept in a field so releaseVideoImp can detach it.
     */
    public synchronized void createMediaPlayerImp() {
        mPlayer = new IOTVMediaPlayer();
        mPlayer.setContext(mContext);
        
        mIOTVMediaPlayerEventL = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {
            public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
                // While ignoring, any event outside that set, ad events included, is dropped.
                if(mIgnoreMessage) {
                    // only pass on the player info events 6 and 9
                    if(mListener != null && event.getParam2() == 6 
                            && (event.getParam3() == 6
                            || event.getParam3() == 9)) {
                        mListener.onBesTVMediaPlayerEvent(event);
                    }
                } else {
                    // Otherwise an ad event (param2 of 9) is consumed by the ad report and not
                    // forwarded when log info is set. Without log info it goes to mListener like
                    // any other event.
                    LogUtils.debug(TAG, "enter onBesTVMediaPlayerEvent : param1 = " + event.getParam1()
                            + ", param2 = " + event.getParam2()
                            + ", param3 = " + event.getParam3()
                            + ", param4 = " + event.getParam4());

                    // event 9 reports a played ad
                    if (event.getParam2() == 9 && mVideoPlayLogItemInfo != null) {
                        LogUtils.showLog("pinyou", "onBesTVMediaPlayerEvent event.getParam2() == MPLAYER_AD_PLAY");
                        onAdPlayFinished(event.getParam9(),mVideoPlayLogItemInfo);
                    } else if(mListener != null) {
                        mListener.onBesTVMediaPlayerEvent(event);
                    }
                }
            }
        };
        mIOTVMediaPlayerEventL.setEventName(TAG);
        mPlayer.setEventListener(mIOTVMediaPlayerEventL);
    }

    /**
     * Reports the ad content code together with the item and category codes taken from the log
     * info.
     */
    private void onAdPlayFinished(String contentcode,IOTVMediaPlayer.VideoPlayLogItemInfo videoPlayLogItemInfo) {
        LogUtils.showLog("pinyou", "onAdPlayFinished,contentCode="+contentcode);
        PinYouUtils.reportADDisplayed(mContext.getApplicationContext(),contentcode,
                videoPlayLogItemInfo.itemCode,videoPlayLogItemInfo.categroyCode);
    }

    /**
     * Applies the window only when both sizes are positive, so the initial 0 by 0 size sets no
     * window. Source precedence is URL list, then M3U list, then single URI. Headers reach the
     * first two only when non-empty, and are passed as they are to the URI form.
     */
    private void start() {
        if(mPlayer != null) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                mPlayer.setMediaPlayerWin(0, 0, mVideoWidth, mVideoHeight);
            }
            if(mUrls != null) {
                if (mHeaders != null && !mHeaders.isEmpty()) {
                    mPlayer.setHeaders(mHeaders);
                }
                mPlayer.setMultiCDNPlayUrls(mUrls, mIsLive);
            } else {
                if(mM3UElements != null) {
                	if (mHeaders != null && !mHeaders.isEmpty()) {
                        mPlayer.setHeaders(mHeaders);
                    }
                	mPlayer.setPlayUrl(mM3UElements, mHeaders);
                } else {
                    mPlayer.setPlayUrl(mUri.toString(), mHeaders, mIsLive);
                }
            }
            // The log-info overload is used whenever setVideoParam supplied one.
            if (mVideoPlayLogItemInfo != null) {
                mPlayer.play(mVideoPlayLogItemInfo);
            } else {
                mPlayer.play();
            }                  
        }
    }

    /**
     * Creates the player lazily on the first play and reattaches the surface view on every play,
     * then loads the source and starts.
     */
    public synchronized void playImp() {
        if (mPlayer == null) {
            createMediaPlayerImp();
        }
        mPlayer.setSurfaceView(mSurfaceView);
        start();
    }

    public synchronized void stopImp() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public synchronized void pauseImp() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public synchronized void unpauseImp() {
        if (mPlayer != null) {
            mPlayer.unpause();
        }
    }

    /**
     * Uses the size stored by changeVideoWindow and does nothing before a player exists.
     */
    public synchronized void resizeVideoImp() {
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.setMediaPlayerWin(0, 0, mVideoWidth, mVideoHeight);
            mPlayer.unpause();
        }
    }

    public synchronized void setSeekTimeImp() {
        if (mPlayer != null) {
            mPlayer.setSeekMSTimeEx(mSeek);
        }
    }

    /**
     * Stores the size without posting a message, so it takes effect only at the next start, unlike
     * changeVideoWindow.
     */
    public void setMediaPlayerWin(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    /**
     * Detaches the listener before stopping and destroying the player. It then nulls mPlayer, so
     * the getters report 0 and the next playImp builds a new player.
     */
    public synchronized void releaseVideoImp() {
        if (mPlayer != null) {
            if (mIOTVMediaPlayerEventL != null) {
                mPlayer.removeEventListener(mIOTVMediaPlayerEventL);
            }
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        LogUtils.showLog(TAG, "onWindowVisibilityChanged visibility" + visibility);
        // The wake lock is held only while the window is visible.
        if (VISIBLE == visibility) {
            acquireWakeLock(getContext());
        } else {
            releaseWakeLock();
        }
        
    }

    /**
     * Creates the screen-bright lock once and reuses it. The isHeld check keeps acquire from
     * stacking counts on this reference-counted lock.
     */
    private void acquireWakeLock(Context context) {
        if (mWakeLock == null) {
            if (null != context) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
                mWakeLock.acquire();
            }
        } else if (mWakeLock != null && !mWakeLock.isHeld()) {// wake lock exists but is not held
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Checking isHeld avoids calling release on an unheld lock, which Android rejects with a
        // runtime exception for reference-counted locks.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
