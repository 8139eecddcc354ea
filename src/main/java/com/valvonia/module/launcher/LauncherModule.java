/*
 * Bridges a React Native launcher screen to device clock, network and weather state, pushing every
 * update to JavaScript as one "launcherModuleEvent" whose "eventType" field tells the time,
 * network and weather payloads apart. The constructor registers the time and network broadcast
 * receivers, which hold the module only weakly and call back into it; onCatalystInstanceDestroy
 * unregisters them. JavaScript calls initLoad, or loadNetwork and loadWeather singly, to pull
 * current values on demand. Events go out only between initialize and onCatalystInstanceDestroy,
 * as guarded by mModuleReady. Weather is fetched off the main thread by WeatherTask and delivered
 * when it completes.
 */
package com.valvonia.module.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.bestv.ott.intf.AdapterManager;
import com.bestv.ott.intf.IRes;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class LauncherModule extends ReactContextBaseJavaModule {
    /**
     * logtag
     */
    private static final String TAG    = LauncherModule.class.getSimpleName();

    private static final String  LAUNCHER_MODULE_NAME     = "LauncherModule";
    /** 发给RN的事件名 */
    private static final String  LAUNCHER_MODULE_EVENT    = "launcherModuleEvent";
    // 定义RN通信事件的类型
    /** 定义事件通知类型的关键字 */
    private static final String  LAUNCHER_EVENT_TYPE      = "eventType";
    /** 定义时间变化事件 */
    private static final String  TIME_CHANGE_EVENT        = "timeChangeEvent";
    /** 定义网络变化事件 */
    private static final String  NETWORK_CHANGE_EVENT     = "networkChangeEvent";
    /** 定义天气变化事件 */
    private static final String  WEATHER_CHANGE_EVENT     = "weatherChangeEvent";
    /** 时间值，格式hh:mm */
    private static final String  TIME_VALUE_KEY           = "timeValue";
    /** 上午/下午的时间标记 */
    private static final String  TIME_TAG_KEY             = "timeTag";
    /** 网络类型 */
    private static final String  NETWORK_TYPE_KEY         = "networkType";
    /** 无网络 */
    private static final String  NETWORK_TYPE_NONE        = "none";
    /** Wifi */
    private static final String  NETWORK_TYPE_WIFI        = "wifi";
    /**
     * 以太网
     */
    private static final String  NETWORK_TYPE_ETH         = "eth";
    /** WIFI信号水平 */
    private static final String  NETWORK_WIFI_LEVEL_KEY   = "wifiLevel";
    /** 天气信息 */
    private static final String WEATHER_INFO = "weatherInfo";
    /** 温度信息 */
    private static final String WEATHER_TEMPERATURE = "weatherTemperature";

    /**
     * Set true in initialize and false in onCatalystInstanceDestroy; updateClock,
     * sendNetworkChangeEvent and sendWeatherUpdateEvent drop their event while it is false.
     */
    private boolean              mModuleReady             = false;

    /**
     * Reused for every clock update. It is replaced with a zone-specific instance when a time zone
     * broadcast names a zone, and that zone then sticks for later updates.
     */
    private Calendar mCalendar;

    /** 网络变化监听 */
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;

    private TimeBroadcastReceiver mTimeBroadcastReceiver;

    /**
     * Latest weather load, kept so loadWeather can cancel it before starting another.
     */
    private WeatherTask mWeatherTask;
    /**
     * Receivers are registered here, before initialize runs, so a broadcast that arrives first
     * reaches the callbacks but is discarded by the mModuleReady checks.
     */
    public LauncherModule(ReactApplicationContext reactContext) {
        super(reactContext);

        initTimeService();
        initNetworkReceiver();
    }


    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name.
        return  LAUNCHER_MODULE_NAME;
    }


    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    @Override
    public void initialize() {
        Log.d(TAG,"initialize...");
        super.initialize();
        mModuleReady = true;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        Log.d(TAG,"onCatalystInstanceDestroy...");
        super.onCatalystInstanceDestroy();
        mModuleReady = false;
        // Both receivers were registered in the constructor; unregistering them stops callbacks
        // into a module whose React context is gone, and nulling the fields makes a second call
        // skip the unregister.
        if (mNetworkBroadcastReceiver != null) {
            getReactApplicationContext().unregisterReceiver(mNetworkBroadcastReceiver);
            mNetworkBroadcastReceiver = null;
        }

        if (mTimeBroadcastReceiver != null) {
            getReactApplicationContext().unregisterReceiver(mTimeBroadcastReceiver);
            mTimeBroadcastReceiver = null;
        }
    }

    /**
     * 初始化时间设置
     */
    private void initTimeService() {
        Log.d(TAG,"initTimeService");
        // ACTION_TIME_TICK arrives once a minute, which keeps the hh:mm text current; the other
        // actions cover manual time changes, zone changes and configuration changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        if(mTimeBroadcastReceiver == null) {
            mTimeBroadcastReceiver = new TimeBroadcastReceiver(this);
        }
        getReactApplicationContext().registerReceiver(mTimeBroadcastReceiver,filter);

        mCalendar = Calendar.getInstance();
    }

    /**
     * 初始化
     */
    @ReactMethod
    public void initLoad(){
        // Passing null keeps the current calendar zone; each of the three loads emits its own
        // event, and weather arrives later because it runs in the background.
        updateClock(null);
        loadWeather();
        loadNetwork();
    }

    private synchronized void updateClock(String timeZone) {
        Log.d(TAG,"updateClock...");
        if (!mModuleReady) {
            Log.d(TAG,"module not ready");
            return;
        }
        // A null or empty zone id leaves mCalendar unchanged; TimeZone.getTimeZone returns GMT for
        // ids it does not recognize.
        if (timeZone != null && !timeZone.isEmpty()) {
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        }

        mCalendar.setTimeInMillis(System.currentTimeMillis());

        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        StringBuilder sb = new StringBuilder();
        // Digits are appended separately to zero-pad both fields in 24-hour form: 9:05 becomes
        // "09:05", and 13:07 becomes "13:07" with tag PM, since any hour from 12 up counts as PM.
        sb.append(hour / 10).append(hour % 10).append(":")
                .append(minute / 10).append(minute % 10);

        sendTimeChangeEvent(hour >= 12 ? "PM" : "AM", sb.toString());
    }

    private void sendTimeChangeEvent(String timeTag, String timeValue) {
        Log.d(TAG,"sendTimeChangeEvent:" + timeTag+","+timeValue);
        WritableMap param = new WritableNativeMap();
        param.putString(TIME_TAG_KEY, timeTag);
        param.putString(TIME_VALUE_KEY, timeValue);
        // timeChangeEvent
        param.putString(LAUNCHER_EVENT_TYPE, TIME_CHANGE_EVENT);

        RCTDeviceEventEmitter eventEmitter = getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class);
        eventEmitter.emit(LAUNCHER_MODULE_EVENT, param);
    }

    /**
     * Static with a weak reference so the system's registration does not keep the module
     * reachable; each broadcast refreshes the clock, carrying a new zone id only for a time zone
     * change.
     */
    private static class TimeBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<LauncherModule> mLauncherModuleRef;

        public TimeBroadcastReceiver(LauncherModule launcherModule) {
            mLauncherModuleRef = new WeakReference<>(launcherModule);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"TimeBroadcastReceiver onReceive...");
            String action = intent.getAction();
            String timeZone = null;
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // ACTION_TIMEZONE_CHANGED carries the new zone id in the "time-zone" extra; every
                // other action passes null so the existing calendar is reused.
                timeZone = intent.getStringExtra("time-zone");
            }

            if (mLauncherModuleRef != null) {
                LauncherModule launcherModule = mLauncherModuleRef.get();
                if (launcherModule != null) {
                    launcherModule.updateClock(timeZone);
                }
            }
        }
    }


    private void initNetworkReceiver() {
        if(mNetworkBroadcastReceiver ==null) {
            mNetworkBroadcastReceiver = new NetworkBroadcastReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        getReactApplicationContext().registerReceiver(mNetworkBroadcastReceiver,filter);
    }

    /**
     * Returns "wifi" for an available, connected Wi-Fi network, "eth" for any other connected
     * type, and "none" when there is no active network or it is not connected, so mobile data
     * would also be reported as "eth".
     */
    private static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String connectType = NETWORK_TYPE_NONE;
        if (null != networkInfo && networkInfo.isAvailable() && networkInfo.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                connectType = NETWORK_TYPE_WIFI;
            } else {
                connectType = NETWORK_TYPE_ETH;
            }
        }
        return connectType;
    }

    /**
     * Caches the connection type from the last connectivity broadcast and uses it to decide
     * whether Wi-Fi signal broadcasts are forwarded.
     */
    private static class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Starts as "none", so Wi-Fi signal and state broadcasts are ignored until a connectivity
         * broadcast has reported Wi-Fi.
         */
        private String       connectType   = NETWORK_TYPE_NONE;
        private WifiManager  mWifiManager;
        private WeakReference<LauncherModule> mLauncherModuleRef;

        public NetworkBroadcastReceiver(LauncherModule launcherModule) {
            mLauncherModuleRef = new WeakReference<LauncherModule>(launcherModule);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                LauncherModule launcherModule = mLauncherModuleRef.get();

                // The level is computed even when the event is then dropped; for any cached type
                // other than Wi-Fi nothing is sent.
                int wifiLevel = getWifiLevel(context, intent);
                if (launcherModule != null && NETWORK_TYPE_WIFI.equals(connectType)) {
                    launcherModule.sendNetworkChangeEvent(connectType,wifiLevel);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION
                    .equals(intent.getAction())) {
                if (mLauncherModuleRef != null) {
                    LauncherModule launcherModule = mLauncherModuleRef.get();
                    if (launcherModule != null) {
                        // Connectivity changes refresh the cached type and send level -1, since
                        // this broadcast carries no signal strength; a level follows with the next
                        // Wi-Fi broadcast or a loadNetwork call.
                        connectType = getNetworkType(context);
                        launcherModule.sendNetworkChangeEvent(connectType,-1);

                    }
                }
            }
        }
    }
    /**
     * wifiLevel is 0 to 4 from calcWifiSignalLevel, or -1 when no level applies or none was read.
     */
    private void sendNetworkChangeEvent(String networkType,int wifiLevel) {
        Log.d(TAG,"sendNetworkChangeEvent:" + networkType);
        if (!mModuleReady) {
            return;
        }
        WritableMap param = new WritableNativeMap();

        // 网络类型参数
        param.putString(NETWORK_TYPE_KEY, networkType);

        // wifi信号水平
        param.putInt(NETWORK_WIFI_LEVEL_KEY, wifiLevel);

        // networkChangeEvent
        param.putString(LAUNCHER_EVENT_TYPE, NETWORK_CHANGE_EVENT);

        RCTDeviceEventEmitter eventEmitter = getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class);
        eventEmitter.emit(LAUNCHER_MODULE_EVENT, param);
    }

    /**
     * Reads the RSSI from whichever extra the action provides and maps it to a 0 to 4 level; any
     * other action, such as WIFI_STATE_CHANGED_ACTION, yields -1.
     */
    private static int getWifiLevel(Context context, Intent intent) {
        int wifiLevel = -1;
        String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
            // When the broadcast lacks Wi-Fi info, the current connection info from WifiManager is
            // used instead.
            if (wifiInfo == null) {
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = manager.getConnectionInfo();
            }

            wifiLevel = calcWifiSignalLevel(wifiInfo.getRssi());
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) { // 信号强度变化的广播
            // A missing extra defaults to -200 dBm, far below any usable signal, so it maps to
            // level 0.
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
            wifiLevel= calcWifiSignalLevel(rssi);
        }

        return wifiLevel;
    }
    private static int calcWifiSignalLevel(int rssi) {
        // Android buckets the RSSI into five levels, so the result runs from 0 (weakest) to 4
        // (strongest).
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    @ReactMethod
    public void loadNetwork() {
        // Unlike the receiver, this asks WifiManager directly, so it reports a Wi-Fi level even
        // before any connectivity broadcast has arrived.
        Context context = getReactApplicationContext().getApplicationContext();
        String connectType = getNetworkType(context);
        if (NETWORK_TYPE_WIFI.equals(connectType)) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();

            int wifiLevel = calcWifiSignalLevel(wifiInfo.getRssi());
            sendNetworkChangeEvent(connectType,wifiLevel);
        } else {
            sendNetworkChangeEvent(connectType,-1);
        }
    }

    /**
     * 加载天气
     */
    @ReactMethod
    public void loadWeather(){
        Log.d(TAG,"loadWeather...");
        // A cancelled AsyncTask does not run onPostExecute, so a superseded load does not emit a
        // stale weather event after this point.
        if (mWeatherTask != null) {
            Log.d(TAG,"cancel previous weatherTask...");
            mWeatherTask.cancel(true);
            mWeatherTask =null;
        }
        mWeatherTask = new WeatherTask(this);
        mWeatherTask.execute();
    }

    /**
     * Only the condition text and temperature are forwarded; the city and day fields stay on the
     * Java side.
     */
    private void sendWeatherUpdateEvent(WeatherInfo.Weather weather) {
        if (!mModuleReady) {
            return;
        }
        WritableMap param = new WritableNativeMap();
        param.putString(WEATHER_INFO, weather.weather);
        param.putString(WEATHER_TEMPERATURE, weather.temperature);
        param.putString(LAUNCHER_EVENT_TYPE, WEATHER_CHANGE_EVENT);

        RCTDeviceEventEmitter eventEmitter = getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class);
        eventEmitter.emit(LAUNCHER_MODULE_EVENT, param);
    }

    /**
     * Loads weather through AdapterManager's resource interface on a background thread, then on
     * the main thread sends the first entry of the result; a null or empty result sends nothing.
     */
    public static class WeatherTask extends AsyncTask<Object, Object, List<WeatherInfo.Weather>> {
        /**
         * Caps how many days are read from the provider list; the loop condition below also stops
         * after index 0.
         */
        private static final int MAX_COUNT = 3;
        private WeakReference<LauncherModule> mLauncherModuleRef;

        public WeatherTask(LauncherModule launcherModule) {
            mLauncherModuleRef = new WeakReference<>(launcherModule);
        }
        @Override
        protected List<WeatherInfo.Weather> doInBackground(Object... params) {
            return loadWeatherInfo();
        }

        @Override
        protected void onPostExecute(List<WeatherInfo.Weather> result) {
            Log.d(TAG, "onPostExecute="+result);
            if(mLauncherModuleRef!=null) {
                LauncherModule launcherModule = mLauncherModuleRef.get();
                if(launcherModule!=null) {
                    if(result!=null&&!result.isEmpty()) {
                        launcherModule.sendWeatherUpdateEvent(result.get(0));
                    }
                }
            }

        }

        /**
         * 加载天气数据
         */
        private List<WeatherInfo.Weather> loadWeatherInfo(){
            Log.d(TAG,"loadWeatherInfo...");
            AdapterManager adapterManager = AdapterManager.getInstance();
            if (adapterManager == null) {
                Log.d(TAG,"get AdapterManager returns null");
                return null;
            }
            // AdapterManager is initialized with the React application context when the module is
            // still alive; if it has been collected, getRes is called without that init.
            if(mLauncherModuleRef.get()!=null) {
                LauncherModule launcherModule = mLauncherModuleRef.get();
                if(launcherModule!=null) {
                    adapterManager.init(launcherModule.getReactApplicationContext());
                }
            }
            IRes weatherRes = adapterManager.getRes();
            if (weatherRes == null) {
                Log.d(TAG,"getIRes returns null");
                return null;
            }
            // Weather is requested for the provider's default city; a null or empty list ends the
            // load with null.
            List<com.bestv.ott.proxy.res.Weather> list = weatherRes.getWeather(weatherRes.getDefaultCity());
            if (list == null || list.isEmpty()) {
                Log.d(TAG,"getWeather returns null");
                return null;
            }
            Log.d(TAG,"list="+list);
            int count = Math.min(list.size(), MAX_COUNT);
            List<WeatherInfo.Weather> weatherFlipList = new ArrayList<>(count);
            // With the index < 1 bound, only index 0 is built, so the result holds at most one
            // entry, labeled today.
            for (int index = 0; index < count && index < 1; index++) {
                com.bestv.ott.proxy.res.Weather weather = list.get(index);

                WeatherInfo.Weather dayWeather = new WeatherInfo.Weather();
                // dayId & day
                if (index == 0) {
                    dayWeather.dayId = WeatherInfo.DayId.TODAY;
                    dayWeather.day = WeatherInfo.TODAY;
                } else if (index == 1) {
                    dayWeather.dayId = WeatherInfo.DayId.TOMORROW;
                    dayWeather.day = WeatherInfo.TOMORROW;
                } else {
                    dayWeather.dayId = WeatherInfo.DayId.DAYAFTERTOMORROW;
                    dayWeather.day = WeatherInfo.DAYAFTERTOMORROW;
                }

                // cityId & city
                dayWeather.cityId = 0;
                dayWeather.city = weather.getCity();

                // weatherId & weather
                dayWeather.weatherId = 0;
                dayWeather.weather = weather.getWeather();

                // temperatureId & temperature
                dayWeather.temperatureId = 0;
                try {
                    // getWeeks is parsed as a JSON object and its "Temphigh" string becomes the
                    // temperature; on any parse failure the temperature stays null and the entry
                    // is still added.
                    JSONObject jsonObject = new JSONObject(weather.getWeeks());
                    dayWeather.temperature = jsonObject.getString("Temphigh");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                weatherFlipList.add(dayWeather);
            }

            return weatherFlipList;
        }
    }


}
