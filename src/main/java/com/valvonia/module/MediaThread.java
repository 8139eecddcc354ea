/*
 * Runs video player operations on a dedicated looper thread. Callers post integer codes with
 * sendVideoMessage, and the handler calls the matching method on the CustomVideoView.
 * setCustomViewVideo must be called before any message is handled, because handleMessage
 * dereferences mCustomVideoRef. Messages sent before run has created the handler are dropped. The
 * view is held weakly, so once it is collected each message does nothing.
 */
package com.valvonia.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MediaThread extends Thread {

    private WeakReference<CustomVideoView> mCustomVideoRef = null;
    /**
     * Volatile so other threads see the handler once run publishes it.
     */
    private volatile Handler mHandler = null;



    public void setCustomViewVideo(CustomVideoView customViewVideo) {
        mCustomVideoRef = new WeakReference<CustomVideoView>(customViewVideo);
    }

    public void sendVideoMessage(int message) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(message);
        }
    }


    /**
     * Ends Looper.loop so run returns, and pending messages are discarded. Before the handler
     * exists this does nothing.
     */
    public void quitThread() {
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
    }


    @Override
    public void run() {
        super.run();
        // Must come before the Handler is built, since the no-argument Handler binds to the
        // current thread's looper.
        Looper.prepare();
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CustomVideoView customViewVideo = mCustomVideoRef.get();
                if (customViewVideo != null) {
                    // Codes other than the MSG_* codes are ignored. MSG_RELEASE_VIDEO releases the
                    // player and ends the loop, so nothing sent after it runs.
                    switch (msg.what) {
                        case CustomVideoView.MSG_INIT_VIDEO: {
                            customViewVideo.createMediaPlayerImp();
                            break;
                        }
                        case CustomVideoView.MSG_START_VIDEO: {
                            customViewVideo.playImp();
                            break;
                        }
                        case CustomVideoView.MSG_PAUSE_VIDEO: {
                            customViewVideo.pauseImp();
                            break;
                        }
                        case CustomVideoView.MSG_UNPAUSE_VIDEO: {
                            customViewVideo.unpauseImp();
                            break;
                        }
                        case CustomVideoView.MSG_SEEK_VIDEO: {
                            customViewVideo.setSeekTimeImp();
                            break;
                        }
                        case CustomVideoView.MSG_STOP_VIDEO: {
                            customViewVideo.stopImp();
                            break;
                        }
                        case CustomVideoView.MSG_RELEASE_VIDEO: {
                            customViewVideo.releaseVideoImp();
                            quitThread();
                            break;
                        }
                        case CustomVideoView.MSG_CHANGEWINDOW_VIDEO: {
                            customViewVideo.resizeVideoImp();
                            break;
                        }
                    }
                }
            }
        };
        // Blocks this thread handling messages until quitThread stops the looper.
        Looper.loop();
    }
}
