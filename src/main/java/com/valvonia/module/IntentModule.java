/*
 * Lets JavaScript read data carried by the launching intent and start other activities by action,
 * class name or URI, with optional waiting for a result. A JS map is packed in one of two ways.
 * For ACTION_NAME as the action, or a target class whose simple name is MainActivity, the whole
 * map is stored as one serializable HashMap under ACTION_NAME, which getDataFromIntent reads back.
 * Otherwise each key carries a type suffix that putIntentExtra uses to pick a typed extra. Result
 * calls store their Promise by request code, and onActivityResult resolves and removes it.
 */
package com.valvonia.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.bestv.ott.utils.LogUtils;
import com.bestv.ott.utils.uiutils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IntentModule extends ReactContextBaseJavaModule implements ActivityEventListener {

        /**
         * Serves both as an intent action and as the extra key under which the serialized map is
         * stored.
         */
        public static final String ACTION_NAME = "bestv.ott.action.react.native.main";

        final ReactApplicationContext reactContext;

        public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
        // 注册Activity结果返回事件监听器
        this.reactContext.addActivityEventListener(this);

    }

    @Override
    public String getName() {
        // Name under which JavaScript reaches this module.
        return "Intent";
    }


    @ReactMethod
    public void getDataFromIntent(Callback successBack, Callback errorBack) {
        LogUtils.debug("IntentModule","getDataFromIntent");
        try {
            Activity activity = getCurrentActivity();
            WritableMap map = new WritableNativeMap();
            // Only the extra stored under ACTION_NAME is read, and each value is turned into a
            // string, so null becomes "null". A missing activity throws here and is reported
            // through errorBack.
            HashMap<String,Object> intentHashMap =  (HashMap<String,Object>)activity.getIntent().getSerializableExtra(ACTION_NAME);

            // A present but empty map still reaches successBack, as an empty object.
            if(intentHashMap != null){
                Iterator iter = intentHashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    map.putString(key.toString(), String.valueOf(val));
                    LogUtils.debug("IntentModule","key=" + key.toString() + " value=" + val);
                }
                successBack.invoke(map);
            } else {
                errorBack.invoke("extras is null");
            }

        } catch(Exception e) {
            e.printStackTrace();
            // Any exception lands here, including a cast failure when the extra holds another
            // Serializable type, and only its message reaches errorBack.
            errorBack.invoke(e.getMessage());
        }
    }

    /**
     * Returns null after reporting to errorCallback, when one is given, if anything throws.
     * Examples are jsMap not being a ReadableNativeMap, a null action failing at equals, or a
     * value cast failing inside putIntentExtra.
     */
    private Intent getActionIntent(String action, ReadableMap jsMap, Callback errorCallback){
        try {
            ReadableNativeMap nativeMap = (ReadableNativeMap)jsMap;
            HashMap<String, Object> hashMap = nativeMap.toHashMap();

            Intent intent = new Intent(action);
            if(action.equals(ACTION_NAME)){
                Bundle bundle = new Bundle();
                // The whole map goes in unparsed, so type suffixes on keys are kept as plain key
                // text.
                bundle.putSerializable(action, hashMap);
                intent.putExtras(bundle);
            }else {
                // 遍历put
                Iterator iter = hashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();  // key: String 类型
                    Object value = entry.getValue();// value 类型 String  Double Integer Float
                    putIntentExtra(intent,key,value);
                }
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            if (errorCallback != null) {
                errorCallback.invoke(e.getMessage());
            }
        }
        return null;
    }

    @ReactMethod
    public void startActivity(String action, ReadableMap map, @Nullable Callback errorCallback) {
        // A null intent means the error was already reported; without a current activity nothing
        // starts and nothing is reported.
        Intent intent = getActionIntent(action, map, errorCallback);
        if(intent != null){
            Activity activity = getCurrentActivity();
            if(activity != null){
                activity.startActivity(intent);
            }
        }
    }

    @ReactMethod
    public void startActivityWithHookMode(String action, ReadableMap jsMap, @Nullable Callback errorCallback) {
        Activity activity = getCurrentActivity();
        // 获取当前生效的intent
        Intent hookIntent = activity == null ? null : activity.getIntent();
        // A missing current activity or intent or a blank action does nothing and does not call
        // errorCallback.
        if(hookIntent == null || action == null || action.isEmpty()){
            return;
        }
        // The copy keeps the current intent's extras, data and component and replaces only the
        // action. JS values are added on top, overwriting extras with the same name.
        Intent intent = new Intent(hookIntent);
        intent.setAction(action);
        try {
            ReadableNativeMap nativeMap = (ReadableNativeMap)jsMap;
            HashMap<String, Object> hashMap = nativeMap.toHashMap();
            Iterator iterNative = hashMap.entrySet().iterator();
            while (iterNative.hasNext()) {
                Map.Entry entry = (Map.Entry) iterNative.next();
                String key = (String) entry.getKey();  // key: String 类型
                Object value = entry.getValue();// value 类型 String  Double Integer Float
                putIntentExtra(intent,key,value);
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (errorCallback != null) {
                errorCallback.invoke(e.getMessage());
            }
            // On a conversion error the activity is not started.
            return;
        }
        activity.startActivity(intent);
    }

    // 将"key_类型"拆分为key和类型
    private boolean getKeyAndType(String hybridKey, ArrayList<String> arrayList) {
        String jkey, jtype;
        if (hybridKey == null || hybridKey.isEmpty()) {
            return false;
        }
        boolean ret = false;
        int index = hybridKey.lastIndexOf("_");
        if (index != -1) {
            jkey = hybridKey.substring(0, index);
            arrayList.add(jkey);
            jtype = hybridKey.substring(index + 1, hybridKey.length());
            arrayList.add(jtype);
            ret = true;
        }
        return ret;
    }

    private void putIntentExtra(Intent intent, String key, Object value){
        String jkey, jtype;
        ArrayList<String> array = new ArrayList<String>();

        // Keys without a type suffix are dropped silently.
        if (!getKeyAndType(key, array) || array.size() < 2) {
            return;
        }
        jkey = array.get(0);
        jtype = array.get(1);
        // JS numbers arrive from toHashMap as Double, so "I" truncates: "count_I" of 3.7 stores 3.
        // "S" needs a string and "B" a boolean, and a mismatch throws ClassCastException to the
        // caller's catch.
        if (jtype.equals("I")) {
            int jvalue = ((Double)value).intValue();
            intent.putExtra(jkey, jvalue);
            LogUtils.debug("putIntentExtra Integer","[" + jkey + "," + jvalue + "]");
        } else if (jtype.equals("S")) {
            String jvalue = (String)value;
            intent.putExtra(jkey, jvalue);
            LogUtils.debug("putIntentExtra String","[" + jkey + "," + jvalue + "]");
        } else if (jtype.equals("D")) {
            double jvalue = (Double)value;
            intent.putExtra(jkey, jvalue);
            LogUtils.debug("putIntentExtra Double","[" + jkey + "," + jvalue + "]");
        } else if (jtype.equals("F")) {
            // "F" and "L" accept any Number, so "size_L" of 1e10 stores 10000000000.
            float jvalue = ((Number)value).floatValue();
            intent.putExtra(jkey, jvalue);
            LogUtils.debug("putIntentExtra Float","[" + jkey + "," + jvalue + "]");
        } else if (jtype.equals("L")) {
            long jvalue = ((Number)value).longValue();
            intent.putExtra(jkey, jvalue);
            LogUtils.debug("putIntentExtra Long","[" + jkey + "," + jvalue + "]");
        } else if (jtype.equals("B")) {
            boolean jvalue = (Boolean)value;
            intent.putExtra(jkey, jvalue);
            LogUtils.debug("putIntentExtra Boolean","[" + jkey + "," + jvalue + "]");
        } else {
            // An unknown or empty suffix stores text, so "x_Z" of 5 is stored as "5.0".
            intent.putExtra(jkey, String.valueOf(value));
            LogUtils.debug("putIntentExtra Other","[" + jkey + "," + value + "]");
        }
    }

    /**
     * The class name must be fully qualified for Class.forName; an unknown name is reported
     * through errorCallback. The map is converted before the activity check, so a bad map is
     * reported even with no activity, while a missing activity returns null with no report.
     */
    private Intent getActivityIntent(String classname, ReadableMap jsMap, Callback errorCallback){
        try {
            ReadableNativeMap nativeMap = (ReadableNativeMap)jsMap;
            HashMap<String, Object> hashMap = nativeMap.toHashMap();

            Activity activity = getCurrentActivity();
            if(activity == null){
                return null;
            }

            // 获取需要启动的Activity组件的class
            Class classObj = Class.forName(classname);
            // 创建intent对象
            Intent intent = new Intent(activity, classObj);
            // 初始化intent
            if(classObj.getSimpleName().equals("MainActivity")){
                Bundle bundle = new Bundle();
                bundle.putSerializable(IntentModule.ACTION_NAME, hashMap);
                intent.putExtras(bundle);
            }else {
                // 遍历put
                Iterator iter = hashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();  // key: String 类型
                    Object value = entry.getValue();// value 类型 String  Double Integer Float
                    putIntentExtra(intent,key,value);
                }
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            if (errorCallback != null) {
                errorCallback.invoke(e.getMessage());
            }
        }
        return null;
    }

    @ReactMethod
    public void startActivityByName(String classname, ReadableMap map, @Nullable Callback errorCallback) {
        // The intent is non-null only if a current activity existed when it was built.
        Intent intent = getActivityIntent(classname, map, errorCallback);
        if(intent != null){
            Activity activity = getCurrentActivity();
            activity.startActivity(intent);
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int startActivityByURI(String uri) {
        Activity activity = getCurrentActivity();
        // Runs synchronously on the JavaScript thread and hands the helper's int result straight
        // back.
        return uiutils.uriForward(activity, uri);
    }

    @ReactMethod
    public void finishActivity() {
        try {
            Activity activity = getCurrentActivity();
            // With no current activity this throws, and the exception is only printed.
            activity.finish();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void startActivityForResult(String action, int requestCode, ReadableMap map, Promise promise) {
        // No callback is passed, so failure to build the intent reaches JavaScript only as the
        // rejection below.
        Intent intent = getActionIntent(action, map, null);
        if(intent != null){
            // 查看系统里，是否有App能处理该intent，没有就不要启动了
            if (intent.resolveActivity(reactContext.getPackageManager()) != null) {
                reactContext.startActivityForResult(intent, requestCode, null);
            } else {
                promise.reject("error", "no activity handles " + action);
                return;
            }
            // The promise is stored only once an activity was found to handle the intent. A later
            // call with the same requestCode replaces the stored promise in the SparseArray.
            // 这里将promise存起来，由于监听activity结果返回的监听方法是onActivityResult，里面能携带requestCode参数
            promises.put(requestCode, promise);
        } else {
            promise.reject("error", "can not build an intent for " + action);
        }
    }

    @ReactMethod
    public void startActivityNameForResult(String classname, int requestCode, ReadableMap map, Promise promise) {
        // Same flow as startActivityForResult, but the target is a class name resolved by
        // getActivityIntent.
        Intent intent = getActivityIntent(classname, map, null);
        if(intent != null){
            // 查看系统里，是否有App能处理该intent，没有就不要启动了
            if (intent.resolveActivity(reactContext.getPackageManager()) != null) {
                reactContext.startActivityForResult(intent, requestCode, null);
            } else {
                promise.reject("error", "no activity handles " + classname);
                return;
            }
            // 这里将promise存起来，由于监听activity结果返回的监听方法是onActivityResult，里面能携带requestCode参数
            promises.put(requestCode, promise);
        } else {
            promise.reject("error", "can not build an intent for " + classname);
        }
    }

    /**
     * Promises pending per request code; an entry is removed only when onActivityResult sees that
     * code.
     */
    final SparseArray<Promise> promises = new SparseArray<>();

    /**
     * 实现ActivityEventListener中的接口，用于监听Activity的返回数据
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.debug("onActivityResult","[" + resultCode + "]");
        // The result holds requestCode, resultCode and data, where data is a JSON string of the
        // extras, or null when there is no intent or no extras.
        WritableNativeMap obj = new WritableNativeMap();
        obj.putInt("requestCode", requestCode);
        obj.putInt("resultCode", resultCode);
        String strJson;
        if (data == null) {
            obj.putString("data", null);
        } else {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                obj.putString("data", null);
            } else {
                // BundleToJSON flattens the result extras into a JSON string.
                strJson = BundleToJSON.toString(bundle);
                obj.putString("data", strJson);
            }
        }
        // 从中取出requestCode对应的promise对象，进行回传
        Promise promise = promises.get(requestCode);
        if (promise != null) {
            promise.resolve(obj);
            promises.remove(requestCode);
        }
    }

    public void onNewIntent(Intent intent) {}

}
