/*
 * Bridges JavaScript to the PinYouUtils helpers through a React Native module named Pinyou. Report
 * calls read optional keys from a map, default missing ones to empty strings and forward them with
 * the application context. The two load calls store the caller's promise in a SparseArray under
 * the request id taken from the map. They then hand PinYouUtils one shared callback object, which
 * looks the promise up by the same id, resolves it with a result map and removes the entry.
 * Failures resolve too, carrying an errorCode key rather than rejecting, so JavaScript tells
 * outcomes apart by the keys present.
 */
package com.valvonia.module.pinyou;

import android.util.SparseArray;

import com.bestv.ott.utils.JsonUtils;
import com.bestv.ott.utils.LogUtils;
import com.bestv.ott.utils.PinYouUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ipinyou.ad.sdk.open.CreativeInfo;

import java.util.List;

/*
 * 拼邮广告适配层
 */
public class PinyouModule extends ReactContextBaseJavaModule {
	
	private static final String TAG = "PinyouModule";
	
	private  final String KEY_AD_ID = "id";
	
	/**
	 * Keys shared between arguments and results: requestid is read by both load calls and echoed
	 * back by the callback, and creativecodes is read by reportPauseADDisplay but carries
	 * serialized creative info in success results.
	 */
	private final String KEY_REQUEST_ID = "requestid";
	private final String KEY_ITEM_CODE = "itemcode";
	private final String KEY_ITEM_NAME = "itemname";
	private final String KEY_CATEGORY_CODE = "categorycode";
	private final String KEY_CREATIVE_CODES = "creativecodes";
	private final String KEY_REQUEST_TYPE = "requesttype";
	
	private ReactApplicationContext mReactContext = null;
	
	/**
	 * Pending load promises keyed by request id; an entry lives from the load call until the
	 * callback with the same id resolves it. A second load with an id that is still pending
	 * replaces the stored promise, so only the later caller is resolved.
	 */
	private final SparseArray<Promise> promises = new SparseArray<>();
	
	public PinyouModule(ReactApplicationContext reactContext) {
		super(reactContext);
		mReactContext = reactContext;
	}

	@Override
	public String getName() {
		return "Pinyou";
	}
	
	@ReactMethod
	public void initPinyou(){
		
	}
	
	@ReactMethod
	public void isPinyouAdOn(final Promise promise){
		// Starts at false so a Throwable from the lookup still yields an answer; the finally block
		// resolves on every path, so a throw gives data set to false.
		boolean isOn = false;
		try{
			isOn = PinYouUtils.isPinyouAdOn();
		}catch(Throwable e){
			e.printStackTrace();
			
		}finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", isOn);
			promise.resolve(map);
		}
		
	}
	@ReactMethod
	public void reportADDisplayed(final ReadableMap obj){
		// A null map is ignored; each missing key stays an empty string, so a map holding only id
		// sends empty item and category codes.
		if(obj != null){
			String id = "";
			String itemcode = "";
			String categorycode = "";
			if(obj.hasKey(KEY_AD_ID) ){	
				id = obj.getString(KEY_AD_ID);
			}
			if (obj.hasKey(KEY_ITEM_CODE) ){				
				itemcode = obj.getString(KEY_ITEM_CODE);	
			}
			if(obj.hasKey(KEY_CATEGORY_CODE)){
				categorycode = obj.getString(KEY_CATEGORY_CODE);
			}
			LogUtils.debug(TAG, "reportADDisplayed id="+id+" itemcode="+itemcode+" categoryCode="+categorycode);
				
			PinYouUtils.reportADDisplayed(this.mReactContext.getApplicationContext(), id,itemcode,categorycode);	
		}
	
	}
	
	@ReactMethod
	public void reportPauseADDisplay(final ReadableMap obj){
		if(obj != null){
			String itemcode = "";
			// Unlike the other fields, creative codes default to null rather than empty when the
			// key is absent, and that null is passed on to PinYouUtils.
			String code = null;
			String categorycode = "";
			
			if(obj.hasKey(KEY_CREATIVE_CODES)){		
				code = obj.getString(KEY_CREATIVE_CODES);	
			}
			if (obj.hasKey(KEY_ITEM_CODE) ){				
				itemcode = obj.getString(KEY_ITEM_CODE);	
			}
			if(obj.hasKey(KEY_CATEGORY_CODE)){
				categorycode = obj.getString(KEY_CATEGORY_CODE);
			}
			LogUtils.debug(TAG, "reportPauseADDisplay creativeCodes="+code+" itemcode="+itemcode+" categoryCode="+categorycode);		
			PinYouUtils.reportPauseADDisplay(this.mReactContext.getApplicationContext(), code,itemcode,categorycode);
		}
	}
	
	/**
	 * Serializes the creative list to a JSON array string via JsonUtils; any exception is printed
	 * and null is returned, and that null becomes the creativecodes value in the success map.
	 */
	private String CreativeInfos2String(List<CreativeInfo> creative){
		String result = null;
		try {
			result = JsonUtils.ObjToJsonArray(creative);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * One callback serves both load calls; requestID is the key the load call stored its promise
	 * under, which is how a result finds its caller. A callback whose id has no pending promise,
	 * such as a repeat after the entry was removed, does nothing.
	 */
	private PinYouUtils.MyPinYouCallBack pinyouLoadCallBack = new PinYouUtils.MyPinYouCallBack() {

		@Override
		public void onSuccess(List<CreativeInfo> creativeInfos, int requestID, int requestType) {
			final Promise promise = promises.get(requestID);	
			if(promise != null){
				
				WritableMap map = new WritableNativeMap();
				map.putInt(KEY_REQUEST_ID, requestID);
				String creativeinfos = CreativeInfos2String(creativeInfos);
				map.putString(KEY_CREATIVE_CODES, creativeinfos);
				map.putInt(KEY_REQUEST_TYPE, requestType);
				LogUtils.debug(TAG,"onSuccess id="+requestID+" requestType="+requestType+" creativeInfos="+creativeinfos);
				promise.resolve(map);
				// Removing after resolving keeps the array from growing and turns any later
				// callback for this id into a no-op.
				promises.remove(requestID);
			}

		}

		@Override
		public void onFail(int errorCode, int requestID, int requestType) {
			Promise promise = promises.get(requestID);	
			if(promise != null){
				WritableMap map = new WritableNativeMap();
				map.putInt(KEY_REQUEST_ID, requestID);
				map.putInt("errorCode", errorCode);
				map.putInt(KEY_REQUEST_TYPE, requestType);
				promise.resolve(map);
				promises.remove(requestID);
			} 
		}
	};
	
	@ReactMethod
	public void loadPinYouPauseImg(final ReadableMap obj, final Promise promise){
		LogUtils.debug(TAG, "loadPinYouPauseImg");
		
		int requestID = 0;
		String itemcode = "";
		String itemname = "";
		String categoryCode = "";
		if(obj.hasKey(KEY_REQUEST_ID)){
			// JavaScript numbers arrive as doubles, so the id is read with getDouble and truncated
			// by the cast: 7.0 becomes 7 and 7.9 also becomes 7. Without the key the id is 0.
			requestID = (int)obj.getDouble(KEY_REQUEST_ID);
		}
		if (obj.hasKey(KEY_ITEM_CODE) ){				
			itemcode = obj.getString(KEY_ITEM_CODE);	
		}
		if (obj.hasKey(KEY_ITEM_NAME) ){				
			itemname = obj.getString(KEY_ITEM_NAME);	
		}
		if(obj.hasKey(KEY_CATEGORY_CODE)){
			categoryCode = obj.getString(KEY_CATEGORY_CODE);
		}
		LogUtils.debug(TAG, "loadPinYouPauseImg requestID="+requestID+" itemcode="+itemcode+" itemname="+itemname+" categoryCode="+categoryCode);
		// The promise is stored before the load starts so that a callback delivered during or
		// after the call finds it.
		this.promises.put(requestID, promise);
		PinYouUtils.loadPinYouPauseImg(this.mReactContext.getApplicationContext(), requestID, itemcode, itemname, categoryCode,this.pinyouLoadCallBack);
	}
	
	@ReactMethod
	public void loadPinYouVideo(final ReadableMap obj, final Promise promise){
		int requestID = 0;
		String itemcode ="";
		String itemname ="";
		String categoryCode = "";
		if(obj.hasKey(KEY_REQUEST_ID)){
			// Same id handling as the pause image load, and the same promise array and callback,
			// so ids must not clash between the two load kinds while both are pending.
			requestID = (int)obj.getDouble(KEY_REQUEST_ID);
		}
		if (obj.hasKey(KEY_ITEM_CODE) ){				
			itemcode = obj.getString(KEY_ITEM_CODE);	
		}
		if (obj.hasKey(KEY_ITEM_NAME) ){				
			itemname = obj.getString(KEY_ITEM_NAME);	
		}
		if(obj.hasKey(KEY_CATEGORY_CODE)){
			categoryCode = obj.getString(KEY_CATEGORY_CODE);
		}
		LogUtils.debug(TAG, "loadPinYouVideo requestID="+requestID+" itemcode="+itemcode+" itemname="+itemname+" categoryCode="+categoryCode);
		this.promises.put(requestID, promise);
		PinYouUtils.loadPinYouVideo(this.mReactContext.getApplicationContext(), requestID, itemcode, itemname, categoryCode,this.pinyouLoadCallBack);
	}
	
	@ReactMethod
	public void clearPinYouCache(){
		PinYouUtils.clearPinYouCache(this.mReactContext.getApplicationContext());
		
	}
}
