/*
 * Exposes quality-of-service reporting to JavaScript as a module named QosProxy, forwarding each
 * call to the QosProxy singleton. The structured reports take a JSON string, parse it with
 * JsonUtils into the matching log class and forward it only when parsing yields a non-null object.
 * A null string is ignored and parse exceptions are printed and dropped, so JavaScript gets no
 * signal of failure. The error and system-log calls pass their arguments straight through.
 */
package com.valvonia.module.qos;

import android.content.Context;

import com.bestv.ott.proxy.qos.PageVisitedLog;
import com.bestv.ott.proxy.qos.PositionClickedLog;
import com.bestv.ott.proxy.qos.QosProxy;
import com.bestv.ott.proxy.qos.UpgradeLogParams;
import com.bestv.ott.proxy.qos.UserExperienceLog;
import com.bestv.ott.utils.JsonUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class QosProxyModule extends ReactContextBaseJavaModule {
	  final String TAG = "QosProxyModule";
	  /**
	   * Holds the React application context; reportUpgradeLog is the only method that uses it.
	   */
	  private Context mContext = null;
	  public QosProxyModule(ReactApplicationContext reactContext) {
	    super(reactContext);
	    mContext =reactContext;
	  }

	  @Override
	  public String getName() {
	    return "QosProxy";
	  }
	  
	  @ReactMethod
	  public void reportPageVisitedLog(String params) {
		  if(params != null){
			   try {
				   // Whether text that does not fit PageVisitedLog makes ObjFromJson throw or
				   // return null, nothing is reported in either case.
				   PageVisitedLog  pageVisitedLog = JsonUtils.ObjFromJson(params, PageVisitedLog.class);
			       if (pageVisitedLog != null) {
			       	QosProxy.getInstance().reportPageVisitedLog(pageVisitedLog);
			       }
		      } catch (Exception e) {
		          e.printStackTrace();
		      }
		  }	      
	      
	  }
	  
	  @ReactMethod
	  public void reportUpgradeLog(String params) {
		  if(params != null){
			   try {
				   UpgradeLogParams upgradeLogParams = JsonUtils.ObjFromJson(params, UpgradeLogParams.class);
			       if (upgradeLogParams != null) {
			       	// The one report that also needs the context, passed along with the parsed
			       	// params.
			       	QosProxy.getInstance().reportUpgradeLog(mContext, upgradeLogParams);
			       }
		      } catch (Exception e) {
		          e.printStackTrace();
		      }
		  }	 
	  }
	  
	  @ReactMethod
	  public void reportErrLog(String errorCode,String errorInfo,String packname,String version) {	     
	    // No null check here; the four strings go to QosProxy exactly as received from JavaScript.
	    QosProxy.getInstance().reportErrLog(errorCode, errorInfo, packname, version);
	  }
	  
	  @ReactMethod
	  public void uploadSysLog(String logName,boolean isFile) {	  
		  QosProxy.getInstance().uploadSysLog(logName, isFile);
	  }
	  
	  @ReactMethod
	  public void reportUserExperienceLog(String params) {
		  if(params != null){
			   try {
				   UserExperienceLog userExperienceLog = JsonUtils.ObjFromJson(params, UserExperienceLog.class);
			       if (userExperienceLog != null) {
			       	QosProxy.getInstance().reportUserExperienceLog(userExperienceLog);
			       }
		      } catch (Exception e) {
		          e.printStackTrace();
		      }
		  }	            
	  }
	  
	  @ReactMethod
	  public void reportPositionClickLog(String params) {
		  if(params != null){
			   try {
				   PositionClickedLog positionClickLog = JsonUtils.ObjFromJson(params, PositionClickedLog.class);
			       if (positionClickLog != null) {
			       	QosProxy.getInstance().reportPositionClickLog(positionClickLog);
			       }
		      } catch (Exception e) {
		          e.printStackTrace();
		      }
		  }	    
	  }  
}
