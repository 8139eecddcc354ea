/*
 * Connects the voice SceneHelper to JavaScript as a module named RNVoiceModule. JavaScript
 * declares the current scene with setScene, and SceneHelper asks this module for that scene's data
 * through onQuery. When a command is executed, SceneHelper calls onExecute, which sends the intent
 * extras as a JSON string in a rnVoiceChangeEvent if the intent names the current scene.
 * JavaScript can then answer through setFeedback, which relies on onExecute having recorded the
 * command's token first. The private builders assemble a scene JSON string from a name, a command
 * map and fuzzy words.
 */
package com.valvonia.module.voice;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.valvonia.module.BundleToJSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RNVoiceModule extends ReactContextBaseJavaModule implements SceneHelper.ISceneListener {

    /**
     * Both stay null until setScene; mSceneName gates onExecute and mSceneQueryString is what
     * onQuery returns.
     */
    private String mSceneName = null;
    private String mSceneQueryString = null;

    private SceneHelper mSceneHelper;

    private static final String TAG = "RNVoiceModule";
    private static final String SCENE_RESULT_KEY = "result";
    private static final String SCENE_KEY = "_scene";
    private static final String VOICE_CHANGE_EVENT = "rnVoiceChangeEvent";


    public RNVoiceModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // SceneHelper is a process-wide singleton, so each module instance rebinds it to itself;
        // init comes before register because the receiver calls the listener as soon as a
        // broadcast arrives.
        mSceneHelper = SceneHelper.getInstance(reactContext.getApplicationContext());
        mSceneHelper.init(this);
        mSceneHelper.register();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

        // Unregisters the receiver when the React instance goes away; the static SceneHelper
        // instance remains, still holding this module as its listener.
        mSceneHelper.release();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String onQuery() {
        Log.d("voice","mSceneQueryString="+mSceneQueryString);
        // An empty or unset scene yields {}; SceneHelper then fails to read _scene from it, so
        // scene-specific execution waits until setScene supplies data.
        return TextUtils.isEmpty(mSceneQueryString) ? "{}" : mSceneQueryString;
    }

    @Override
    public void onExecute(Intent intent) {
        if (mSceneName != null) {
            // Records the command's token before any event, so a setFeedback from JavaScript
            // answers this command; this happens even when the scene name below does not match.
            mSceneHelper.parseResult(intent);

            // The intent's _scene extra must equal sceneName exactly, otherwise no event is sent.
            if (intent.hasExtra(SCENE_KEY) && intent.getStringExtra(SCENE_KEY).equals(mSceneName)) {
                WritableMap params = new WritableNativeMap();
                params.putString(SCENE_RESULT_KEY, BundleToJSON.toString(intent.getExtras()));

                DeviceEventManagerModule.RCTDeviceEventEmitter jsModule = getReactApplicationContext().getJSModule
                        (DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                jsModule.emit(VOICE_CHANGE_EVENT, params);
            }
        }
    }

    @ReactMethod
    public void setFeedback(String result) {
        // Empty results are dropped; others are sent with the SILENCE feedback type.
        if (!TextUtils.isEmpty(result)) {
            mSceneHelper.setFeedback(result, SceneHelper.SILENCE);
        }
    }

    @ReactMethod
    public void setScene(String sceneName, String sceneData) {
        // SceneHelper matches executions against the _scene field inside sceneData, while
        // onExecute matches against sceneName, so events reach JavaScript only when the two agree.
        mSceneName = sceneName;
        mSceneQueryString = sceneData;
    }

    private String buildSceneQueryString(String sceneName, HashMap<String, ArrayList<String>> commands,
                                         ArrayList<String> fuzzywords) {
        return buildSceneQueryString(sceneName, buildCommandsString(commands), buildFuzzyWordString(fuzzywords));
    }

    /**
     * For example, name home, commands {play=[play]} and fuzzy words [x] give
     * {"_scene":"home","_commands":{"play":["play"]},"_fuzzy_words":{"name":["x"]}}.
     */
    private String buildSceneQueryString(String sceneName, String commands, String fuzzywords) {
        return "{\"" + SCENE_KEY + "\":\"" + sceneName + "\",\"_commands\":" + commands + ",\"_fuzzy_words\":"
                + fuzzywords + "}";
    }

    /**
     * Keys with null or empty value lists are skipped and a comma precedes each written entry
     * after the first, so {a=[], b=[x]} gives {"b":["x"]}; a null or empty map gives {}. Entry
     * order follows HashMap iteration, not insertion.
     */
    private String buildCommandsString(HashMap<String, ArrayList<String>> commands) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (null != commands && !commands.isEmpty()) {
            boolean needSpliter = false;
            for (Iterator<String> iterator = commands.keySet().iterator(); iterator
                    .hasNext(); ) {
                String key = iterator.next();
                ArrayList<String> values = commands.get(key);
                if (null == values || values.isEmpty()) {
                    continue;
                }
                if (needSpliter) {
                    sb.append(",");
                }
                if (!needSpliter) {
                    needSpliter = true;
                }
                String commandValues = buildArrayString(values);
                sb.append("\"");
                sb.append(key);
                sb.append("\"");
                sb.append(":");
                sb.append(commandValues);
            }
        }
        sb.append("}");
        return sb.toString();
    }

    private String buildFuzzyWordString(ArrayList<String> values) {
        return "{\"name\":" + buildArrayString(values) + "}";
    }

    /**
     * Quotes each value and joins them with commas, so [x, y] becomes ["x","y"]; a null or empty
     * list gives [].
     */
    private String buildArrayString(ArrayList<String> values) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (null != values && !values.isEmpty()) {
            boolean needSpliter = false;
            for (String value : values) {
                if (needSpliter) {
                    sb.append(",");
                }
                if (!needSpliter) {
                    needSpliter = true;
                }
                sb.append("\"");
                sb.append(value);
                sb.append("\"");
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
