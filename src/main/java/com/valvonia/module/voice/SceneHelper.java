/*
 * Registers a broadcast receiver that answers voice scene queries, dispatches scene executions to
 * one ISceneListener and sends execution feedback back to a service. A query broadcast is turned
 * into a reply carrying the listener's scene JSON, this package name and an identity token, sent
 * as a service start to the requesting package. An execute broadcast reaches the listener only
 * when it carries the same token and, if it names a scene, that scene matches the _scene field of
 * the listener's current query JSON. The listener must be set with init before register, and
 * parseResult must run for a command before setFeedback so the reply carries that command's token.
 */
package com.valvonia.module.voice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

/**
 * 语音场景的注册、查询响应与执行反馈
 */
public class SceneHelper {

    /**
     * 场景命令表达
     */
    public static final String FUZZY_SCENE_SERVICE_ACTION = "com.iflytek.xiri2.scenes.EXECUTE";
    /**
     * Action of the feedback call that Feedback sends; the next one is used for the optional
     * second copy.
     */
    public static final String ACTION_SEVCICE_CALL = "com.iflytek.xiri2.app.CALL";
    public static final String ACTION_SEVCICE_XIRITOOL_CALL = "com.iflytek.xiri2.xiritool.CALL";
    /**
     * Reply actions for a query: the first is used when the reply goes to the default package, the
     * other for any other package.
     */
    public static final String COMMIT_ACTION = "com.iflytek.xiri2.topActivity.COMMIT";
    //	新语音添加广播事件
    public static final String NEW_COMMIT_ACTION = "tv.yuyin.topActivity.COMMIT";
    /**
     * Incoming query action, registered in the filter alongside the execute action.
     */
    public static final String ADDSCENECOMMAND_ACTION = "com.iflytek.xiri2.topActivity.QUERY";

    /**
     * Created once by getInstance; later calls return it whatever context they pass.
     */
    private static SceneHelper INSTANCE = null;

    //应用场景控制
    private SceneReceiver mSceneReceiver;

    private IntentFilter mIntentFilter;

    private ISceneListener mSceneListener;

    //执行反馈控制
    private Feedback mFeedback;
    // 端上语音反馈
    public static final int EXECUTION = 1;
    /**
     * Feedback type codes sent as the type extra; RNVoiceModule uses SILENCE.
     */
    public static final int SILENCE = 2;
    public static final int DIALOG = 3;
    public static final int ERROR = 4;

    /**
     * Identity hash of this instance, sent as _objhash in query replies and required back in
     * execute broadcasts, so executions addressed to another instance are ignored.
     */
    private int token;
    private Context mContext;

    public interface ISceneListener {
        public String onQuery();
        public void onExecute(Intent intent);
    }

    public SceneHelper(Context cxt) {
        mContext = cxt;
        // super.hashCode() is Object's identity hash, which stays fixed for the object's life.
        token = super.hashCode();
        mFeedback = new Feedback();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(FUZZY_SCENE_SERVICE_ACTION);
        mIntentFilter.addAction(ADDSCENECOMMAND_ACTION);
    }

    public void init(ISceneListener isl) {
        mSceneListener = isl;
    }

    public void register() {
        if (null == mSceneReceiver) {
            mSceneReceiver = new SceneReceiver();
        }
        // Registers on every call while reusing one receiver; release unregisters it and clears
        // it, so a later register creates a fresh one.
        mContext.registerReceiver(mSceneReceiver, mIntentFilter);
    }

    public static SceneHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SceneHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SceneHelper(context);
                }
            }
        }
        return INSTANCE;
    }


    public void release() {
        if (null != mSceneReceiver) {
            try {
                // An exception, such as one from unregistering a receiver that is not registered,
                // is printed and swallowed; the field is cleared either way.
                mContext.unregisterReceiver(mSceneReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mSceneReceiver = null;
    }

    public void parseResult(Intent intent) {
        mFeedback.begin(intent);
    }

    public void setFeedback(String message, int result) {
        mFeedback.feedback(mContext, message, result);
    }


    private class SceneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("XiriScene", "onReceive " + intent.getAction() + Uri.decode(intent.toURI()));
            if (ADDSCENECOMMAND_ACTION.equals(intent.getAction())) {
                String pkgname = intent.getStringExtra("pkgname");
                // A query without a pkgname extra is answered to the default package, which also
                // selects the older commit action.
                if(pkgname==null){
                    pkgname = "com.iflytek.xiri";
                }
                // The incoming intent is reused as the reply, so its original extras travel back
                // along with these additions.
                intent.putExtra("_scene", mSceneListener.onQuery());
                intent.putExtra("_package", mContext.getPackageName());
                intent.putExtra("_objhash", token);
                intent.setPackage(pkgname);
                //新语音添加广播区分
                if("com.iflytek.xiri".equals(pkgname)){
                    intent.setAction(COMMIT_ACTION);
                }else{
                    intent.setAction(NEW_COMMIT_ACTION);
                }
                mContext.startService(intent);
            } else if (FUZZY_SCENE_SERVICE_ACTION.equals(intent.getAction())) {
                Log.d("SCENE_TIME", "StartTime " + System.currentTimeMillis());
                //提供指定接收者
                if (intent.hasExtra("_objhash") && intent.getStringExtra("_objhash").equals(token + "")) {
                    if (intent.hasExtra("_scene")) {
                        String sceneId = intent.getStringExtra("_scene");
                        Log.d("SCENE_TIME", "fromIntent sceneId " + sceneId);
                        String userSceneId;
                        try {
                            // The listener's query JSON is parsed on every execution; if it lacks
                            // _scene, as with RNVoiceModule's {} default, getString throws, the
                            // exception is printed and nothing executes.
                            userSceneId = new JSONObject(mSceneListener.onQuery()).getString("_scene");
                            Log.d("SCENE_TIME", "userSceneId  " + sceneId);
                            if (userSceneId.equals(sceneId)) {
                                mSceneListener.onExecute(intent);
                                Log.d("SCENE_TIME", "EndTime " + System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("XiriScene", "else Scene exe " + Uri.decode(intent.toURI()));
                        // Without a _scene extra the execution passes on once the token matches,
                        // with no scene check.
                        mSceneListener.onExecute(intent);
                    }
                }
            }
        }
    }

    /**
     * Holds the token of the last executed command between parseResult and setFeedback; it is a
     * single value, so a new execution replaces it before an older command's feedback is sent.
     */
    private static class Feedback {

        private int mTalkKey;

        public static boolean isXiriTool = false;

        public void begin(Intent intent) {
            Log.d("APP", "begin ");
            // A missing _token stores the default given here instead.
            mTalkKey = intent.getIntExtra("_token", -1234567);
        }

        public void feedback(Context context, String text, int type) {
            Intent intent = new Intent(ACTION_SEVCICE_CALL);
            intent.putExtra("_token", mTalkKey);
            intent.putExtra("text", text);
            intent.putExtra("type", type);
            intent.putExtra("_action", "FEEDBACK");
            // Sent only when exactly one service handles the action; otherwise the feedback is
            // dropped without notice.
            Intent newIntent = createExplicitFromImplicitIntent(context, intent);
            if (newIntent != null) {
                context.startService(newIntent);
            }
            // With the static flag set, a second copy without the token goes to the other call
            // action.
            if (isXiriTool) {
                Intent xiriToolIntent = new Intent(ACTION_SEVCICE_XIRITOOL_CALL);
                xiriToolIntent.putExtra("text", text);
                xiriToolIntent.putExtra("type", type);
                Intent newXiriToolIntent = createExplicitFromImplicitIntent(context, xiriToolIntent);
                if (newXiriToolIntent != null)
                    context.startService(newXiriToolIntent);
            }
        }

    }

    /**
     * Resolves an implicit intent against installed services: exactly one match gives a copy with
     * that service's component set, while no match or several matches give null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        Intent explicitIntent = null;
        if (resolveInfo != null && resolveInfo.size() == 1) {
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        }
        return null;
    }

}
