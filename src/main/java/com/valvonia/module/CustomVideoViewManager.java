/*
 * Bridges a React Native view to a native video player. It creates the player view, maps JS
 * command names to ids, and routes each command or the source prop to the matching player call. A
 * source map is tried in a fixed order: first as an ad M3U list (needs url and creative codes),
 * then as a list of urls, then as a single url. Each path may also pass play-log item info and a
 * window size to the view before handing it the address and headers. The nested view subclass
 * listens to host lifecycle and player events, and forwards to JS only those player events whose
 * eight parameters differ from the last one sent. When React drops a view, the manager unregisters
 * that listener and releases the player.
 */
package com.valvonia.module;

import android.net.Uri;

import com.bestv.ott.mediaplayer.IBesTVMPEventListener;
import com.bestv.ott.mediaplayer.m3u.M3UElement;
import com.bestv.ott.proxy.qos.IOTVMediaPlayer;
import com.bestv.ott.utils.JsonUtils;
import com.bestv.ott.utils.LogUtils;
import com.bestv.ott.utils.PinYouUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.reflect.TypeToken;
import com.ipinyou.ad.sdk.open.CreativeInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Holds no per-view state; every helper takes the target view as a parameter, so one manager can
 * serve many views.
 */
public class CustomVideoViewManager extends SimpleViewManager<CustomVideoView> {

    /**
     * receiveCommand switches on these ids, not the names, so each id must stay distinct and match
     * what getCommandsMap publishes for JS to send.
     */
    private static final String COMMAND_PAUSE_NAME = "pause";
    private static final int COMMAND_PAUSE_ID = 1;
    private static final String COMMAND_START_NAME = "start";
    private static final int COMMAND_START_ID = 2;
    private static final String COMMAND_SEEK_TO_NAME = "seekTo";
    private static final int COMMAND_SEEK_TO_ID = 3;
    private static final String COMMAND_SET_SOURCE_NAME = "setSource";
    private static final int COMMAND_SET_SOURCE_ID = 4;
    private static final String COMMAND_SET_WINDOW_SIZE_NAME = "setWindowSize";
    private static final int COMMAND_SET_WINDOW_SIZE_ID = 5;
    private static final String COMMAND_STOP_NAME = "stop";
    private static final int COMMAND_STOP_ID = 6;
    private static final String COMMAND_RESUME_NAME = "resume";
    private static final int COMMAND_RESUME_ID = 7;
    private static final String COMMAND_SET_M3U_LIST_NAME = "setM3UList";
    private static final int COMMAND_SET_M3U_LIST_ID = 8;
    private static final String COMMAND_IGNORE_MESSAGE_NAME = "ignoreMessage";
    private static final int COMMAND_IGNORE_MESSAGE_ID = 9;

    /**
     * Key in the source map whose value is a JSON string of creative records; initM3UList takes
     * the M3U path only when both this key and url are present.
     */
    private final String  KEY_CREATIVE_CODES = "creativecodes";

    /**
     * Each constant's string is exported both as the event type and as its registrationName, so
     * adding a constant here registers another direct event without further changes.
     */
    private enum VideoEvent {
        /**
         * 传递状态到RN层
         */
        EVENT_MEDIAPLAYER("onBesTVMediaPlayerEvent");

        private String mName;

        private VideoEvent(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    @Override
    public String getName() {
        return "CustomVideoView";
    }

    @Override
    protected CustomVideoView createViewInstance(ThemedReactContext reactContext) {
        LogUtils.error(CustomVideoViewManager.class.getName(), "createViewInstance");
        // The concrete view is always the nested subclass, which registers its own listeners in
        // its constructor; the cast in onDropViewInstance and the prop setters' parameter type
        // rely on this.
        RCTCustomVideoView video = new RCTCustomVideoView(reactContext);
        return video;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Builds the name-to-id map JS uses to dispatch commands; the two later entries are put
        // into the same map, so all nine names resolve.
        Map<String, Integer> maps = MapBuilder.of(
                COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
                COMMAND_START_NAME, COMMAND_START_ID,
                COMMAND_SEEK_TO_NAME, COMMAND_SEEK_TO_ID,
                COMMAND_SET_SOURCE_NAME, COMMAND_SET_SOURCE_ID,
                COMMAND_SET_WINDOW_SIZE_NAME, COMMAND_SET_WINDOW_SIZE_ID,
                COMMAND_STOP_NAME, COMMAND_STOP_ID,
                COMMAND_RESUME_NAME, COMMAND_RESUME_ID
                );

        if(maps != null) {
            maps.put(COMMAND_SET_M3U_LIST_NAME, COMMAND_SET_M3U_LIST_ID);
            maps.put(COMMAND_IGNORE_MESSAGE_NAME, COMMAND_IGNORE_MESSAGE_ID);
        }

        return maps;
    }

    @Override
    public void receiveCommand(CustomVideoView root, int commandId, @Nullable ReadableArray args) {
        // Commands for a null view are dropped, and an id not listed in the switch falls through
        // with no effect.
        if(root != null) {
            LogUtils.debug(CustomVideoViewManager.class.getName(), "receiveCommand id = " + commandId);
            switch (commandId) {
                case COMMAND_PAUSE_ID:
                    root.pause();
                    break;
                case COMMAND_RESUME_ID:
                    root.resume();
                    break;
                case COMMAND_START_ID:
                    LogUtils.debug(CustomVideoViewManager.class.getName(), "COMMAND_START_ID ");
                    root.openVideo();
                    break;
                // Argument 0 is read as an int position named msec; a call without args is
                // ignored.
                case COMMAND_SEEK_TO_ID:
                    if(args != null) {
                        int msec = args.getInt(0);
                        root.seekTo(msec);
                    }
                    break;
                // Only the first argument is read; it must be a map whose width and height go
                // through changeVideoWindow's positivity check.
                case COMMAND_SET_WINDOW_SIZE_ID:
                    if(args != null) {
                        ReadableMap windowSize = args.getMap(0);
                        if(windowSize != null) {
                            this.changeVideoWindow(root, windowSize);
                        }
                    }
                    break;
                // The command form of setSource runs the same fallback chain as the source prop.
                case COMMAND_SET_SOURCE_ID:
                    if(args != null) {
                        ReadableMap source  = args.getMap(0);
                        if(source != null) {
                            this.initVideo(root, source);
                        }
                    }
                    break;
                case COMMAND_STOP_ID:
                    root.stopVideo();
                    break;
                // The map is passed even when null; initM3UList then returns false at once, and
                // unlike setSource no other source path is tried.
                case COMMAND_SET_M3U_LIST_ID:
                    if(args != null) {
                        this.initM3UList(root, args.getMap(0));
                    }
                    break;
                case COMMAND_IGNORE_MESSAGE_ID:
                    if(args != null) {
                        ReadableMap map  = args.getMap(0);
                        if(map != null) {
                            this.ignoreVideoMessage(root, map);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A missing ignoreMessage key sets the flag to false, so sending an empty map clears an
     * earlier ignore.
     */
    private void ignoreVideoMessage(CustomVideoView root, ReadableMap map){
        LogUtils.debug(CustomVideoViewManager.class.getName(), "ignoreVideoMessage");

        if(map != null) {
            boolean bIgnore = false;
            if(map.hasKey("ignoreMessage")) {
                bIgnore = map.getBoolean("ignoreMessage");
                LogUtils.debug(CustomVideoViewManager.class.getName(), "ignoreMessage=" + bIgnore);
            }
            if(root != null) {
                root.setIgnoreMessage(bIgnore);
            }
        }
    }

    private void changeVideoWindow(CustomVideoView root, ReadableMap map) {
        LogUtils.debug(CustomVideoViewManager.class.getName(), "changeVideoWindow");

        int width = 0;
        int height = 0;
        if(map != null) {
            if(map.hasKey("width")) {
                width = (int) map.getDouble("width");
                LogUtils.debug(CustomVideoViewManager.class.getName(), "changeVideoWindow width=" + width);
            }

            if(map.hasKey("height")) {
                height = (int) map.getDouble("height");
                LogUtils.debug(CustomVideoViewManager.class.getName(), "changeVideoWindow height=" + height);
            }

            // Both sides are truncated from the JS double, e.g. 1279.9 becomes 1279; the resize
            // runs only when both are positive, so an absent key (left at 0) leaves the window
            // unchanged.
            if(width > 0 && height > 0 ) {
                root.changeVideoWindow(width, height);
            }
        }
    }

    /**
     * 注册事件
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Produces entries of the form name -> {registrationName: name} for every VideoEvent,
        // which is how JS receives each event through a prop of the same name.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (VideoEvent event : VideoEvent.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @Override
    public void onDropViewInstance(CustomVideoView view) {
        super.onDropViewInstance(view);
        LogUtils.debug(CustomVideoViewManager.class.getName(), "onDropViewInstance");

        ((ThemedReactContext) view.getContext()).removeLifecycleEventListener((RCTCustomVideoView) view);
        view.releaseVideo();
    }


    /**
     * 视频数据回调
     */
    private static class RCTCustomVideoView extends CustomVideoView implements
            LifecycleEventListener, IBesTVMPEventListener {

        /**
         * Last event forwarded to JS; it starts with all eight params at zero, so a first event
         * that is all zeros is never sent.
         */
        private BesTVMediaPlayerEvent preEvent = null;
        private boolean isPause = false;

        public RCTCustomVideoView(ThemedReactContext reactContext) {
            super(reactContext);
            // Registers this view for host lifecycle callbacks and as the player's event listener;
            // the lifecycle registration is undone in onDropViewInstance.
            reactContext.addLifecycleEventListener(this);
            setEventListener(this);
            preEvent = new BesTVMediaPlayerEvent();
            preEvent.setParam1(0);
            preEvent.setParam2(0);
            preEvent.setParam3(0);
            preEvent.setParam4(0);
            preEvent.setParam5(0);
            preEvent.setParam6(0);
            preEvent.setParam7(0);
            preEvent.setParam8(0);
        }

        /**
         * The lifecycle callbacks only log; playback is not paused or resumed along with the host.
         */
        @Override
        public void onHostResume() {
            LogUtils.debug(CustomVideoViewManager.class.getName(), "onHostResume");
        }

        @Override
        public void onHostPause() {
            LogUtils.debug(CustomVideoViewManager.class.getName(), "onHostPause");
        }

        @Override
        public void onHostDestroy() {
            LogUtils.debug(CustomVideoViewManager.class.getName(), "onHostDestroy");
        }

        /**
         * True when any of the eight int params differs; equal events give false, which is what
         * suppresses repeats.
         */
        private boolean isChangeEvent(BesTVMediaPlayerEvent event, BesTVMediaPlayerEvent preEvent) {
            if(event.getParam1() != preEvent.getParam1()
                    || event.getParam2() != preEvent.getParam2()
                    || event.getParam3() != preEvent.getParam3()
                    || event.getParam4() != preEvent.getParam4()
                    || event.getParam5() != preEvent.getParam5()
                    || event.getParam6() != preEvent.getParam6()
                    || event.getParam7() != preEvent.getParam7()
                    || event.getParam8() != preEvent.getParam8()) {
                return true;
            }

            return false;
        }

        @Override
        public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {

            // Forwards and then records an event only when it differs from the last forwarded one,
            // e.g. two identical events in a row are sent once. The params are copied into
            // preEvent, so it keeps its own values rather than referring to the incoming object.
            if(isChangeEvent(event, preEvent)) {
                postPlayerEvent(
                        event.getParam1(),
                        event.getParam2(),
                        event.getParam3(),
                        event.getParam4(),
                        event.getParam5(),
                        event.getParam6(),
                        event.getParam7(),
                        event.getParam8()
                );
                preEvent.setParam1(event.getParam1());
                preEvent.setParam2(event.getParam2());
                preEvent.setParam3(event.getParam3());
                preEvent.setParam4(event.getParam4());
                preEvent.setParam5(event.getParam5());
                preEvent.setParam6(event.getParam6());
                preEvent.setParam7(event.getParam7());
                preEvent.setParam8(event.getParam8());
            }

        }

        /**
         * Packs the params as param1 to param8 and sends them under the single VideoEvent name.
         */
        public void postPlayerEvent(int p1, int p2, int p3,int p4,
                                    int p5, int p6 , int p7, int p8) {

            WritableMap event = Arguments.createMap();
            event.putInt("param1", p1);
            event.putInt("param2", p2);
            event.putInt("param3", p3);
            event.putInt("param4", p4);
            event.putInt("param5", p5);
            event.putInt("param6", p6);
            event.putInt("param7", p7);
            event.putInt("param8", p8);

            dispatchEvent(VideoEvent.EVENT_MEDIAPLAYER.toString(), event);
        }

        /**
         * Targets the event at this view's React id so only its JS handler receives it; the
         * context cast holds because the view was built with a ThemedReactContext.
         */
        private void dispatchEvent(String eventName, WritableMap eventData) {
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName,
                    eventData);
        }

    }

    /**
     * Returns true only when a playlist was handed to the view; on any false return initVideo
     * falls back to the urls path and then the single url path.
     */
    private boolean initM3UList(CustomVideoView videoView,  ReadableMap source) {
        boolean bRet = false;
        if(videoView == null || source == null) {
            LogUtils.debug(CustomVideoViewManager.class.getName(), "videoView == null || source == null");
            return bRet;
        }

        String creativeCodes = null;
        if(source.hasKey(KEY_CREATIVE_CODES)) {
            creativeCodes = source.getString(KEY_CREATIVE_CODES);
        }

        String url = null;
        if(source.hasKey("url")) {
            url = source.getString("url");
        }

        LogUtils.debug(CustomVideoViewManager.class.getName(), "creativeCodes=" + creativeCodes + " url=" + url);

        // Both url and creative codes are required; a source with only url fails here and is later
        // played by initUrlVideo.
        if(url == null || creativeCodes == null) {
            LogUtils.debug(CustomVideoViewManager.class.getName(), "url == null || creativeCodes == null");
            return bRet;
        }

        // Play-log info is applied here, before the JSON parse, so a later failure still leaves it
        // set when a fallback path runs.
        initVideoWithLog(videoView, source);

        // Same window rule as elsewhere: both truncated values must be positive, otherwise the
        // window is left as it is.
        if(source.hasKey("size")) {
            int width = 0;
            int height = 0;
            ReadableMap mapSize = source.getMap("size");
            if (mapSize != null) {
                if(mapSize.hasKey("width")) {
                    width = (int) mapSize.getDouble("width");
                }
                if(mapSize.hasKey("height")) {
                    height = (int) mapSize.getDouble("height");
                }
                if(width > 0 && height > 0) {
                    videoView.setMediaPlayerWin(width, height);
                }
            }
        }

        // The TypeToken keeps the ArrayList<CreativeInfo> element type for Gson. A parse exception
        // is printed and leaves the list null, which ends this path with false.
        Type listType = new TypeToken<ArrayList<CreativeInfo>>(){}.getType();
        List<CreativeInfo> listCreativeInfos = null;
        try {
            listCreativeInfos = (List<CreativeInfo>) JsonUtils.ObjFromJson(creativeCodes, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug(CustomVideoViewManager.class.getName(), "listCreativeInfos=" + (listCreativeInfos != null ? " is not null" : " is null"));

        if(listCreativeInfos == null) {
            return bRet;
        }
        // Header values are read as strings and sent with the playlist; without a headers key the
        // map stays empty.
        HashMap<String, String> headerMap =  new HashMap<String, String>();
        if(source.hasKey("headers")) {
            ReadableMap reactHeader = source.getMap("headers");
            ReadableMapKeySetIterator iter = reactHeader.keySetIterator();
            while (iter.hasNextKey()) {
                String key = iter.nextKey();
                String value = reactHeader.getString(key);
                LogUtils.debug(CustomVideoViewManager.class.getName(), key + " = " +value);
                headerMap.put(key, value);
            }
        }

        ArrayList<M3UElement> listElements;
        LogUtils.debug(CustomVideoViewManager.class.getName(), "buildM3UList url=" + url);
        // Combines the parsed creatives with the url into playlist elements; a null result returns
        // false, so the fallback paths run.
        listElements = PinYouUtils.buildM3UList(listCreativeInfos, url);

        if(listElements != null) {
            videoView.setVideoM3UElements(listElements, headerMap);
            LogUtils.debug(CustomVideoViewManager.class.getName(), "setVideoM3UElements");
            bRet = true;
        }

        return bRet;
    }

    /**
     * Stops at the first accepted shape: M3U list, then urls, then single url. A map holding both
     * urls and url is played from urls.
     */
    private void initVideo(CustomVideoView videoView,  ReadableMap source) {
        if(initM3UList(videoView, source)){
            return;
        }else if(initUrlsVideo(videoView, source)){
            return;
        }

        // Last resort whose result is discarded; a source with no url key changes nothing here
        // except the play-log info.
        initUrlVideo(videoView, source);
    }

    /**
     * 设置播放地址
     */
    private boolean initUrlVideo(CustomVideoView videoView, ReadableMap source) {
        if(source == null || videoView == null) {
            return false;
        }

        // Play-log info is applied even when url turns out to be absent and false is returned.
        initVideoWithLog(videoView, source);
        if(source.hasKey("url")) {
            String url = source.getString("url");
            LogUtils.debug(CustomVideoViewManager.class.getName(), "url = " + url);

            HashMap<String, String> headerMap =  new HashMap<String, String>();
            if(source.hasKey("headers")) {
                ReadableMap reactHeader = source.getMap("headers");
                ReadableMapKeySetIterator iter = reactHeader.keySetIterator();
                while (iter.hasNextKey()) {
                    String key = iter.nextKey();
                    String value = reactHeader.getString(key);
                    LogUtils.debug(CustomVideoViewManager.class.getName(), key + " = " +value);
                    headerMap.put(key, value);
                }
            }

            // isLive defaults to false when the key is absent.
            boolean isLive = false;
            if (source.hasKey("isLive")) {
                isLive = source.getBoolean("isLive");
            }

            if(source.hasKey("size")) {
                int width = 0;
                int height = 0;
                ReadableMap mapSize = source.getMap("size");
                if (mapSize != null) {
                    if(mapSize.hasKey("width")) {
                        width = (int) mapSize.getDouble("width");
                    }
                    if(mapSize.hasKey("height")) {
                        height = (int) mapSize.getDouble("height");
                    }
                    if(width > 0 && height > 0) {
                        videoView.setMediaPlayerWin(width, height);
                    }
                }
            }

            // The parsed address, headers and live flag go to the view together; the method
            // returns true from here whatever the url string holds.
            videoView.setVideoURI(Uri.parse(url), headerMap, isLive);
            return true;
        }
        return false;
    }

    /**
     * 设置播放地址列表
     */
    private boolean initUrlsVideo(CustomVideoView videoView, ReadableMap source) {
        if(source == null || videoView == null) {
            return false;
        }

        // Only the presence of the urls key selects this path. Once it is present the method
        // returns true, even if the array is null and listUrls stays null.
        if(!source.hasKey("urls")) {
            return false;
        }

        initVideoWithLog(videoView, source);
        ReadableArray urls = source.getArray("urls");
        ArrayList<String> listUrls = null;
        if(urls != null) {
            listUrls = new ArrayList<>();
            // Entries are read as strings and kept in array order.
            for(int i = 0; i< urls.size(); i++){
                listUrls.add(urls.getString(i));
            }
        }

        HashMap<String, String> headerMap =  new HashMap<String, String>();
        if(source.hasKey("headers")) {
            ReadableMap reactHeader = source.getMap("headers");
            ReadableMapKeySetIterator iter = reactHeader.keySetIterator();
            while (iter.hasNextKey()) {
                String key = iter.nextKey();
                String value = reactHeader.getString(key);
                LogUtils.debug(CustomVideoViewManager.class.getName(), key + " = " +value);
                headerMap.put(key, value);
            }
        }

        boolean isLive = false;
        if(source.hasKey("isLive")) {
            isLive =  source.getBoolean("isLive");
        }
        if(source.hasKey("size")) {
            int width = 0;
            int height = 0;
            ReadableMap mapSize = source.getMap("size");
            if (mapSize != null) {
                if(mapSize.hasKey("width")) {
                    width = (int) mapSize.getDouble("width");
                }
                if(mapSize.hasKey("height")) {
                    height = (int) mapSize.getDouble("height");
                }
                if(width > 0 && height > 0) {
                    videoView.setMediaPlayerWin(width, height);
                }
            }
        }
        videoView.setVideoURIs(listUrls, headerMap, isLive);
        return true;
    }

    /**
     * Copies known keys from the itemInfo map into a play-log record and hands it to the view;
     * absent keys keep the record's defaults. Returns false without touching the view when
     * itemInfo is missing or null; every caller ignores the result.
     */
    private boolean initVideoWithLog(CustomVideoView videoView, ReadableMap source) {

        if(source == null || videoView == null) {
            return false;
        }

        if(!source.hasKey("itemInfo")) {
            return false;
        }

        IOTVMediaPlayer.VideoPlayLogItemInfo videoPlayLogItemInfo = null;
        ReadableMap mapItemInfo = source.getMap("itemInfo");
        if (mapItemInfo != null) {
            videoPlayLogItemInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();

            if (mapItemInfo.hasKey("itemCode")) {
                videoPlayLogItemInfo.itemCode = mapItemInfo.getString("itemCode");
            }

            if (mapItemInfo.hasKey("videoClipCode")) {
                videoPlayLogItemInfo.videoClipCode = mapItemInfo.getString("videoClipCode");
            }

            if (mapItemInfo.hasKey("taskID")) {
                videoPlayLogItemInfo.taskID = mapItemInfo.getString("taskID");
            }

            if (mapItemInfo.hasKey("channelName")) {
                videoPlayLogItemInfo.channelName = mapItemInfo.getString("channelName");
            }

            if (mapItemInfo.hasKey("channelCode")) {
                videoPlayLogItemInfo.channelCode = mapItemInfo.getString("channelCode");
            }

            // A taskID query parameter in playUrl overrides an explicit taskID key because it is
            // read later, e.g. playUrl ending in ?taskID=7 with taskID "3" yields "7". Without
            // that parameter the explicit value stays.
            if (mapItemInfo.hasKey("playUrl")) {
                videoPlayLogItemInfo.playUrl = mapItemInfo.getString("playUrl");
                Uri uri = Uri.parse(videoPlayLogItemInfo.playUrl);
                String taskID = uri.getQueryParameter("taskID");
                if(taskID != null) {
                    videoPlayLogItemInfo.taskID = taskID;
                }
            }

            if (mapItemInfo.hasKey("startDuration")) {
                videoPlayLogItemInfo.startDuration = mapItemInfo.getString("startDuration");
            }

            if (mapItemInfo.hasKey("endDuration")) {
                videoPlayLogItemInfo.endDuration = mapItemInfo.getString("endDuration");
            }

            if (mapItemInfo.hasKey("categroyCode")) {
                videoPlayLogItemInfo.categroyCode = mapItemInfo.getString("categroyCode");
            }

            if (mapItemInfo.hasKey("recommendID")) {
                videoPlayLogItemInfo.recommendID = mapItemInfo.getString("recommendID");
            }

            // playType is the only field read as an int; the rest are read as strings.
            if (mapItemInfo.hasKey("playType")) {
                videoPlayLogItemInfo.playType = mapItemInfo.getInt("playType");
            }
            if (mapItemInfo.hasKey("playSource")) {
                videoPlayLogItemInfo.playSource = mapItemInfo.getString("playSource");
            }
            if (mapItemInfo.hasKey("programmId")) {
                videoPlayLogItemInfo.programmId = mapItemInfo.getString("programmId");
            }
            if (mapItemInfo.hasKey("programmName")) {
                videoPlayLogItemInfo.programmName = mapItemInfo.getString("programmName");
            }
            if (mapItemInfo.hasKey("appCodeSource")) {
                videoPlayLogItemInfo.appCodeSource = mapItemInfo.getString("appCodeSource");
            }
            if (mapItemInfo.hasKey("isOrder")) {
                videoPlayLogItemInfo.isOrder = mapItemInfo.getString("isOrder");
            }
            if (mapItemInfo.hasKey("productCode")) {
                videoPlayLogItemInfo.productCode = mapItemInfo.getString("productCode");
            }
        }

        if(videoPlayLogItemInfo != null) {
            videoView.setVideoParam(videoPlayLogItemInfo);
            return true;
        }

        return false;
    }


    /**
     * React calls this whenever the source prop is set, running the same fallback chain as the
     * setSource command.
     */
    @ReactProp(name = "source")
    public void setSource(final RCTCustomVideoView videoView, @Nullable ReadableMap source) {
        initVideo(videoView, source);
    }


    /**
     * 设置代理类型
     */
    @ReactProp(name = "proxyType", defaultInt = 0)
    public void setProxyType(RCTCustomVideoView videoView, int proxyType) {
        if(videoView != null) {
            LogUtils.debug(CustomVideoViewManager.class.getName(), "proxyType=" + proxyType);
        }
    }



}
