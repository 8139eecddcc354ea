/*
 * Exposes device, file, system-property, preference, hashing and conversion helpers to React
 * Native JavaScript under the module name "UtilsProxy". A single UtilsProxy built in the
 * constructor backs most methods, while file MD5, Base64 and string-resource lookups go to
 * HashUtil and GlobalContext instead. Most exported methods share one shape: call the helper
 * inside a try, then in finally build a map with the result under "data", log it at debug level
 * and resolve the promise. Action-only methods resolve with the number 0, and only writeFile and
 * copy can reject. Members without @ReactMethod cannot be reached from JavaScript.
 */
package com.valvonia.module.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bestv.ott.reactproxy.utils.UtilsProxy;
import com.bestv.ott.utils.GlobalContext;
import com.bestv.ott.utils.HashUtil;
import com.bestv.ott.utils.HomeKeyWatcher;
import com.bestv.ott.utils.LogUtils;
import com.bestv.ott.utils.SysKeyWatcher;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.IOException;
import java.util.List;

public class ReactUtilsModule extends ReactContextBaseJavaModule {

    /**
     * The one helper instance that every proxy-backed method uses. It is set once in the
     * constructor and never replaced, so all calls go through the same object, which is bound to
     * this module's React context.
     */
    private UtilsProxy mUtilsProxy;

    /**
     * The React application context goes to the base class, which makes getReactApplicationContext
     * available to the key watchers and to getString(int). The same context also builds the shared
     * helper.
     */
    public ReactUtilsModule(ReactApplicationContext reactContext){
        super(reactContext);
        mUtilsProxy = new UtilsProxy(reactContext);
    }
    /**
     * JavaScript reaches this module as NativeModules.UtilsProxy, so changing this string breaks
     * every JavaScript caller. Every method below also uses it as the log tag.
     */
    @Override
    public String getName() {
        return "UtilsProxy";
    }

    /**
     * Runs command through the helper and returns the helper's string under data. Resolution
     * happens in finally, so a runtime exception from the helper still resolves the promise with
     * data null, and the exception then continues up to the bridge.
     */
    @ReactMethod
    public void execDommand(String command, Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.execDommand( command );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    public void getString(Cursor cursor, String columnName,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getString( cursor, columnName );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Also not exported to JavaScript. It resolves with the helper's Integer result for sql run
     * against db, stored with putInt.
     */
    public void exeSql(SQLiteDatabase db, String sql,Promise promise){
        Integer ret = null;
        try {
            ret = mUtilsProxy.exeSql( db, sql );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Action-only methods like this one resolve with the plain number 0 rather than a data map.
     * There is no try block, so an exception from the helper skips the resolve and propagates to
     * the bridge.
     */
    @ReactMethod
    public void deleteDir(String path,boolean fromCreate, Promise promise){
        mUtilsProxy.deleteDir( path, fromCreate );
        promise.resolve(0);
    }

    /**
     * Same action-only shape as deleteDir: resolves 0 once the helper returns.
     */
    @ReactMethod
    public void deleteFile(String path, Promise promise){
        mUtilsProxy.deleteFile( path );
        promise.resolve(0);
    }

    /**
     * JavaScript sends the names to keep as one comma-separated string, and this splits it into an
     * array. For example, "a.txt,b.log" becomes two entries, "" becomes one empty entry, and
     * String.split drops trailing empty pieces, so "a,b," gives two. A null filters throws before
     * the helper is called.
     */
    @ReactMethod
    public void clearDirWithExcept(String path,String filters, Promise promise){
        String[] filters_array = filters.split(",");
        mUtilsProxy.clearDirWithExcept( path, filters_array );
        promise.resolve(0);
    }

    /**
     * The helper's Boolean outcome for path goes back under data.
     */
    @ReactMethod
    public void createFileIfNotExist(String path,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.createFileIfNotExist( path );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Directory counterpart of createFileIfNotExist. The helper's Boolean comes back unchanged as
     * data.
     */
    @ReactMethod
    public void createDirIfNotExist(String path,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.createDirIfNotExist( path );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the result of the helper's one-argument dirExisted.
     */
    @ReactMethod
    public void dirExisted(String path,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.dirExisted( path );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * The exported name differs from the call: this uses the two-argument dirExisted overload and
     * passes hasSubDir through unchanged.
     */
    @ReactMethod
    public void dirHasContent(String path,boolean hasSubDir,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.dirExisted( path, hasSubDir );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the result of the helper's one-argument fileExisted.
     */
    @ReactMethod
    public void fileExisted(String path,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.fileExisted( path );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Maps to the two-argument fileExisted overload and forwards hasSubDir as is.
     */
    @ReactMethod
    public void fileHasContent(String path,boolean hasSubDir,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.fileExisted( path, hasSubDir );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * One of only two methods that can reject. Any Exception from the three-argument writeFile is
     * printed, then rejected with code "error" and the exception's text. On success it resolves an
     * empty map with no data key, so callers learn the outcome from resolve versus reject, not
     * from data.
     */
    @ReactMethod
    public void writeFile(String data, String file, boolean append,Promise promise){
        try {
            mUtilsProxy.writeFile( data, file, append );

            WritableMap map = new WritableNativeMap();
            promise.resolve(map);
        } catch ( Exception e) {
            e.printStackTrace();
            promise.reject("error", e.toString());
        }
    }

    /**
     * Returns the helper's getTempName string for path as data.
     */
    @ReactMethod
    public void getTempName(String path,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getTempName( path );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Action-only: forwards file and dirFilter unchanged and resolves 0.
     */
    @ReactMethod
    public void chmod777(String file,String dirFilter,Promise promise){
        mUtilsProxy.chmod777( file, dirFilter );
        promise.resolve(0);
    }

    /**
     * The Long is sent as text because JavaScript numbers are doubles and cannot hold every long
     * exactly. String.valueOf on a null Long gives the text "null", so if the helper throws, data
     * is "null" instead of a missing value.
     */
    @ReactMethod
    public void getFreeSpaceInKB(String path,Promise promise){
        Long ret = null;
        try {
            ret = mUtilsProxy.getFreeSpaceInKB( path );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",String.valueOf(ret));
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the file content as one string under data. If the helper throws a runtime exception,
     * data is null and the exception propagates after the resolve.
     */
    @ReactMethod
    public void readFile(String srcPath, Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.readFile( srcPath );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Only IOException is caught here, and it rejects with code "-1" and message "failed". Success
     * resolves the number 0, not a map.
     */
    @ReactMethod
    public void copy(String src, String dest, Promise promise){
        try {
            mUtilsProxy.copy( src, dest );

            promise.resolve(0);
        } catch (IOException e) {
            e.printStackTrace();
            promise.reject( "-1", "failed" );
        }
    }

    /**
     * Calls the two-argument writeFile overload, which returns a Boolean, unlike the
     * three-argument one used by writeFile above. Arguments go in the order path, then content.
     */
    @ReactMethod
    public void writeFileContent(String path, String content, Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.writeFile( path, content );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * The helper's Boolean result for copying srcPath to destPath comes back as data.
     */
    @ReactMethod
    public void copyFolder(String srcPath, String destPath, Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.copyFolder( srcPath, destPath );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * From the caller's side this matches readFile: one string under data, here from the helper's
     * readFileByLines.
     */
    @ReactMethod
    public void readFileByLines(String path, Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.readFileByLines( path );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * The array is created before the try so that finally always has something to put under data.
     * If the helper throws, JavaScript still receives whatever names were already pushed, possibly
     * none, and the exception then propagates. Names keep the helper's order.
     */
    @ReactMethod
    public void getFiles(String path,Promise promise){
        WritableArray catalog = new WritableNativeArray();
        try {
            String[] filesArr =  mUtilsProxy.getFiles( path );
            for (int i = 0; i < filesArr.length; i++) {
                catalog.pushString( filesArr[i] );
            }

            LogUtils.debug(getName(), filesArr.toString());

        }finally {

            WritableMap map = new WritableNativeMap();
            map.putArray("data",catalog);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void createFile(String path,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.createFile( path );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * The only exported getString; the Cursor overload above is Java-only. The GlobalContext
     * singleton is initialised with the React application context on every call, before the id is
     * looked up, so the lookup always runs with this module's context.
     */
    @ReactMethod
    public void getString(int id,Promise promise){
        GlobalContext g = GlobalContext.getInstance();
        g.init( getReactApplicationContext() );

        String ret = null;
        try {
            ret = g.getString( id );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Uses the static HashUtil rather than the proxy and returns its string digest of the file at
     * filePath.
     */
    @ReactMethod
    public void getFileMD5(String filePath,Promise promise){
        String ret = null;
        try {
            ret = HashUtil.getFileMD5( filePath );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Also uses HashUtil, not the proxy. data holds the Base64 string it produces for the input.
     */
    @ReactMethod
    public void getBase64(String data,Promise promise){
        String ret = null;
        try {
            ret = HashUtil.getBase64( data );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Proxy-backed encryptMD5 of data, returned as a string.
     */
    @ReactMethod
    public void encryptMD5(String data,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.encryptMD5( data );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * The helper converts str to hex text, which comes back under data.
     */
    @ReactMethod
    public void stringToHex(String str,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.stringToHex( str );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Returns the Boolean from the helper's URL check.
     */
    @ReactMethod
    public void isValidUrl(String url,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isValidUrl( url );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the Boolean from the helper's isNetConnected. The next method calls the separately
     * named isNetworkConnected, and each stays a distinct JavaScript entry point.
     */
    @ReactMethod
    public void isNetConnected(Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isNetConnected();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the Boolean from the helper's isNetworkConnected.
     */
    @ReactMethod
    public void isNetworkConnected(Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isNetworkConnected();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * The Integer connection type is stored with putInt. The meaning of each value is set by the
     * helper, not here.
     */
    @ReactMethod
    public void getConnectType(Promise promise){
        Integer ret = null;
        try {
            ret = mUtilsProxy.getConnectType();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * devName is forwarded unchanged, and data carries the helper's string.
     */
    @ReactMethod
    public void getMacAddress(String devName,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getMacAddress( devName );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Takes no interface name. data is the helper's getEthMacAddress string.
     */
    @ReactMethod
    public void getEthMacAddress(Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getEthMacAddress();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Takes no interface name. data is the helper's getWifiMacAddress string.
     */
    @ReactMethod
    public void getWifiMacAddress(Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getWifiMacAddress();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * netName is forwarded unchanged to getIPAddress, and the string result comes back as data.
     */
    @ReactMethod
    public void getIPAddress(String netName,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getIPAddress( netName );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Returns the Boolean from the helper's isInsideLite.
     */
    @ReactMethod
    public void isInsideLite(Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isInsideLite();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the Boolean from the helper's isFullMode.
     */
    @ReactMethod
    public void isFullMode(Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isFullMode();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * text, key and iv pass through unchanged. Like every other return value here, the resulting
     * string is also written to the debug log.
     */
    @ReactMethod
    public void crypt(String text, String key,String iv,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.crypt( text, key, iv );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Takes its encoded input as b64, along with key and iv. If the helper throws, data is null.
     */
    @ReactMethod
    public void decrypt(String b64, String key,String iv,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.decrypt( b64, key, iv );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Returns the helper's sha1 string for text.
     */
    @ReactMethod
    public void sha1(String text,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.sha1( text );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Returns the helper's path string under data.
     */
    @ReactMethod
    public void getSDCardDirectory(Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getSDCardDirectory();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Returns the helper's external path string under data.
     */
    @ReactMethod
    public void getExternalSDCardDirectory(Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getExternalSDCardDirectory();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Same empty-array-first shape as getFiles, but the helper returns a List. Entries are pushed
     * in list order, and the whole list is logged.
     */
    @ReactMethod
    public void getUsbDirectory(Promise promise){
        WritableArray devices = new WritableNativeArray();
        try {
            List<String> devicesList =  mUtilsProxy.getUsbDirectory();
            for (int i = 0; i < devicesList.size(); i++) {
                devices.pushString( devicesList.get( i ) );
            }

            LogUtils.debug(getName(), devicesList);

        }finally {

            WritableMap map = new WritableNativeMap();
            map.putArray("data",devices);
            promise.resolve(map);
        }
    }

    /**
     * Returns one path string, unlike the list that getUsbDirectory returns.
     */
    @ReactMethod
    public void getUsbDir(Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getUsbDir();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * The long is returned as text for the same precision reason as getFreeSpaceInKB. For example,
     * 9007199254740993 (2^53 + 1) would round to 9007199254740992 as a JavaScript number, so it is
     * sent as a string.
     */
    @ReactMethod
    public void stringToLong(String value,Promise promise){
        String ret = null;
        try {
            ret = String.valueOf(mUtilsProxy.stringToLong( value ));
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * An Integer fits a JavaScript number exactly, so it is stored with putInt rather than as
     * text.
     */
    @ReactMethod
    public void stringToInt(String value,Promise promise){
        Integer ret = null;
        try {
            ret = mUtilsProxy.stringToInt( value );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the Boolean from the helper's stringToBoolean.
     */
    @ReactMethod
    public void stringToBoolean(String value,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.stringToBoolean( value );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Takes a boxed Integer and returns the helper's string form of it.
     */
    @ReactMethod
    public void intToString(Integer value,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.intToString( value );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * The JavaScript string is turned into bytes with the platform default charset, which is UTF-8
     * on Android. start and stop are then passed through unchanged, so they index bytes, not
     * characters. For example, "é1" gives three bytes, and '1' is at index 2, not 1.
     */
    @ReactMethod
    public void byteArrayToHexString(String bytes, int start, int stop,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.byteArrayToHexString( bytes.getBytes(), start, stop );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Returns the helper's isNull Boolean for value.
     */
    @ReactMethod
    public void isNull(String value,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isNull( value );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the helper's isNotNull Boolean for value.
     */
    @ReactMethod
    public void isNotNull(String value,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isNotNull( value );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the helper's safeString result for value as data.
     */
    @ReactMethod
    public void safeString(String value,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.safeString( value );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    public void initHomeKeyWatcher(final Callback callback){
        final HomeKeyWatcher hkWatcher= new HomeKeyWatcher( getReactApplicationContext() );
        hkWatcher.setOnHomePressedListener( new HomeKeyWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                WritableMap map = new WritableNativeMap();
                map.putString( "event", "onHomePressed" );
                callback.invoke(map);
            }

            @Override
            public void onHomeLongPressed() {
                WritableMap map = new WritableNativeMap();
                map.putString( "event", "onHomeLongPressed" );
                callback.invoke(map);
            }

        });
    }

    /**
     * Java-only like initHomeKeyWatcher. Each system key press sends callback a map with event
     * "KeyPressed" and the key's integer keyCode.
     */
    public void initSysKeyWatcher(final Callback callback){
        final SysKeyWatcher keyWatcher = new SysKeyWatcher( getReactApplicationContext() );
        keyWatcher.setOnSysKeyListener( new SysKeyWatcher.OnSysKeyListener() {
            @Override
            public void onSysKeyPressed(int keyCode) {
                WritableMap map = new WritableNativeMap();
                map.putString( "event", "KeyPressed" );
                map.putInt( "keyCode", keyCode );
                callback.invoke(map);
            }
        } );
    }

    /**
     * Reads prop through the helper's get and returns the string as data.
     */
    @ReactMethod
    public void getPropString(String prop,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.get( prop );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * default_value is forwarded to the helper's getInt, and the Integer result is stored with
     * putInt.
     */
    @ReactMethod
    public void getPropInt(String prop,int default_value,Promise promise){
        Integer ret = null;
        try {
            ret = mUtilsProxy.getInt( prop, default_value );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * The default comes in as an int from JavaScript. The long result is returned as text so large
     * values keep every digit.
     */
    @ReactMethod
    public void getPropLong(String prop,int default_value,Promise promise){
        String ret = null;
        try {
            ret = String.valueOf(mUtilsProxy.getLong( prop, default_value ));
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * default_value is forwarded to the helper's getBoolean, and the result comes back as data.
     */
    @ReactMethod
    public void getPropBoolean(String prop, boolean default_value,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.getBoolean( prop, default_value );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Action-only: stores value under prop through the helper and resolves 0.
     */
    @ReactMethod
    public void setProp(String prop,String value,Promise promise){
        mUtilsProxy.set( prop, value );
        promise.resolve(0);
    }

    /**
     * Returns the Boolean from the helper's assets lookup for fileName.
     */
    @ReactMethod
    public void isAssetsFileExist(String fileName,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isAssetsFileExist( fileName );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Forwards fileName, writeFiles and overwrite unchanged and returns the helper's Integer
     * result under data.
     */
    @ReactMethod
    public void CopyAssetsToFiles(String fileName, String writeFiles,boolean overwrite,Promise promise){
        Integer ret = null;
        try {
            ret = mUtilsProxy.CopyAssetsToFiles( fileName, writeFiles, overwrite );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the helper's string value for keyStr, with defaultValue passed along for the helper
     * to use.
     */
    @ReactMethod
    public void getPreferenceKeyValue(String keyStr, String defaultValue,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.getPreferenceKeyValue( keyStr, defaultValue );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Action-only: stores value under keyStr and resolves 0.
     */
    @ReactMethod
    public void setPreferenceKeyValue(String keyStr, String value,Promise promise){
        mUtilsProxy.setPreferenceKeyValue( keyStr, value );
        promise.resolve(0);
    }

    /**
     * The default comes in as an int. The long result is sent as text to keep values beyond 2^53
     * exact.
     */
    @ReactMethod
    public void getPreferenceKeyLongValue(String keyStr, int defaultValue,Promise promise){
        String ret = null;
        try {
            ret = String.valueOf(mUtilsProxy.getPreferenceKeyLongValue( keyStr, defaultValue ));
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * value arrives as an int, so this method can only store values in the 32-bit range from
     * JavaScript. A value such as 3000000000 cannot be passed through it.
     */
    @ReactMethod
    public void setPreferenceKeyLongValue(String keyStr, int value,Promise promise){
        mUtilsProxy.setPreferenceKeyLongValue( keyStr, value );
        promise.resolve(0);
    }

    /**
     * Returns the helper's Boolean for keyStr, with defaultValue forwarded.
     */
    @ReactMethod
    public void getPreferenceKeyBooleanValue(String keyStr, boolean defaultValue,Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.getPreferenceKeyBooleanValue( keyStr, defaultValue );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Action-only: stores the boolean under keyStr and resolves 0.
     */
    @ReactMethod
    public void setPreferenceKeyBooleanValue(String keyStr, boolean value,Promise promise){
        mUtilsProxy.setPreferenceKeyBooleanValue( keyStr, value );
        promise.resolve(0);
    }

    /**
     * Returns the helper's Integer result for uri, stored with putInt.
     */
    @ReactMethod
    public void uriForward(String uri, Promise promise){
        Integer ret = null;
        try {
            ret = mUtilsProxy.uriForward( uri );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the helper's yearEndSecond result as a string, so JavaScript receives text rather
     * than a number.
     */
    @ReactMethod
    public void yearEndSecond(Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.yearEndSecond();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * suffixSrc is forwarded unchanged, and the generated id string comes back as data.
     */
    @ReactMethod
    public void generalTaskID(String suffixSrc,Promise promise){
        String ret = null;
        try {
            ret = mUtilsProxy.generalTaskID( suffixSrc );
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data",ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    /**
     * Returns the Boolean from the helper's isHigherThanIcecream.
     */
    @ReactMethod
    public void isHigherThanIcecream(Promise promise){
        Boolean ret = null;
        try {
            ret = mUtilsProxy.isHigherThanIcecream();
        }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data",ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

}
