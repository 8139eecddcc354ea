// Stand-in for the set-top-box SDK's SysKeyWatcher, which no registry serves: written from this
// repo's callers; listens for the broadcast named below.
package com.bestv.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells its listener the key code of each system key broadcast.
 */
public class SysKeyWatcher {

    /** Broadcast action the box sends for a system key. */
    public static final String ACTION_SYS_KEY = "ott.intent.action.SYS_KEY";
    /** Int extra of ACTION_SYS_KEY holding the key code. */
    public static final String EXTRA_KEY_CODE = "keyCode";

    public interface OnSysKeyListener {
        void onSysKeyPressed(int keyCode);
    }

    private final Context mContext;
    private OnSysKeyListener mListener;
    private BroadcastReceiver mReceiver;

    public SysKeyWatcher(Context context) {
        mContext = context;
    }

    /** Sets the listener and, the first time, starts listening for ACTION_SYS_KEY. */
    public void setOnSysKeyListener(OnSysKeyListener listener) {
        mListener = listener;
        if (mReceiver != null || listener == null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OnSysKeyListener l = mListener;
                if (l != null && intent.hasExtra(EXTRA_KEY_CODE)) {
                    l.onSysKeyPressed(intent.getIntExtra(EXTRA_KEY_CODE, 0));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SYS_KEY);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }
}
