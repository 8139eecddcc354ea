/*
 * Holds one process-wide Handler on a worker Looper supplied from outside, used to post Runnables
 * to that thread. initHandler binds a looper, replacing any earlier binding. finializeHandler
 * clears the binding. runOnWrokerThread posts only while a handler is bound and drops the task
 * otherwise. All three lock on the class object, so binding, clearing and posting don't
 * interleave.
 */
package com.valvonia.module;

import android.os.Handler;
import android.os.Looper;

import com.bestv.ott.utils.LogUtils;

import javax.annotation.Nullable;

public class WorkThreadUtil {

    private static WorkThreadUtil sWorkThreadUtil = null;

    // thread
    private Looper mLooper;
    @Nullable
    private Handler mWorkHandler = null;

    private WorkThreadUtil() {
        // no implement
    }

    public static WorkThreadUtil instance() {
        if (null == sWorkThreadUtil) {
            sWorkThreadUtil = new WorkThreadUtil();
        }
        return sWorkThreadUtil;
    }

    // 绑定工作线程的Looper
    public void initHandler(Looper loop) {
        // A null looper is ignored and the previous binding stays.
        if (null != loop) {
            synchronized (WorkThreadUtil.class) {
                if (mWorkHandler != null) {
                    finializeHandler();
                }

                mLooper = loop;
                mWorkHandler = new Handler(loop);
                LogUtils.debug("[React Native]WorkThreadUtil","initHandler");
            }
        }
    }

    // 释放工作线程的Looper和Handler
    public void finializeHandler() {
        // Only drops the references; the looper itself is not quit, and tasks already posted still
        // run on it.
        synchronized (WorkThreadUtil.class) {
            if (null != mLooper) {
                mLooper = null;
            }

            if (null != mWorkHandler) {
                mWorkHandler = null;
            }
        }
    }

    public Looper getLooper() {
        // Read without the lock, so it may return a value another thread is replacing.
        return mLooper;
    }


    public void runOnWrokerThread(Runnable task) {
        LogUtils.debug("[ReactNative]WorkThreadUtil","runOnWrokerThread");
        synchronized (WorkThreadUtil.class) {
            if (null != mWorkHandler) {
                LogUtils.debug("[ReactNative]WorkThreadUtil","runOnWrokerThread post");
                mWorkHandler.post(task);
            }
        }
    }

}
