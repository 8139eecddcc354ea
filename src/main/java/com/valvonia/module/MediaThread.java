package com.valvonia.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * All CustomVideoView work runs on this one Looper thread, in the order sent. The view is held
 * weakly, so the thread does not keep it alive.
 */
public class MediaThread extends Thread {

    private WeakReference<CustomVideoView> mCustomVideoRef = null;
    private volatile Handler mHandler = null;



    public void setCustomViewVideo(CustomVideoView customViewVideo) {
        mCustomVideoRef = new WeakReference<CustomVideoView>(customViewVideo);
    }

    /**
     * mHandler exists only after run() has called Looper.prepare, so messages sent earlier are
     * dropped silently.
     */
    public void sendVideoMessage(int message) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(message);
        }
    }


    public void quitThread() {
        if (mHandler != null) {
            // Looper.quit discards any messages still queued.
            mHandler.getLooper().quit();
        }
    }


    @Override
    public void run() {
        super.run();
        Looper.prepare();
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // setCustomViewVideo must be called before the first message arrives. Once the
                // view is collected, messages are dropped.
                CustomVideoView customViewVideo = mCustomVideoRef.get();
                if (customViewVideo != null) {
                    // Codes outside 0–7 are ignored. Code 6 releases the player and ends the loop,
                    // so nothing sent after it runs.
                    switch (msg.what) {
                        case 0: {
                            customViewVideo.createMediaPlayerImp();
                            break;
                        }
                        case 1: {
                            customViewVideo.playImp();
                            break;
                        }
                        case 2: {
                            customViewVideo.pauseImp();
                            break;
                        }
                        case 3: {
                            customViewVideo.unpauseImp();
                            break;
                        }
                        case 4: {
                            customViewVideo.setSeekTimeImp();
                            break;
                        }
                        case 5: {
                            customViewVideo.stopImp();
                            break;
                        }
                        case 6: {
                            customViewVideo.releaseVideoImp();
                            quitThread();
                            break;
                        }
                        case 7: {
                            customViewVideo.resizeVideoImp();
                            break;
                        }
                    }
                }
            }
        };
        Looper.loop();
    }
}
