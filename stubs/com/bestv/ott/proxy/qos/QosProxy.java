// Stand-in for the set-top-box SDK's QosProxy, which no registry serves: written from this repo's
// callers. QoS reports go to a server that is not here: each report writes one log line (tag
// "QosProxy") naming the report and its JSON (Gson) or its arguments.
package com.bestv.ott.proxy.qos;

import android.content.Context;

import com.bestv.ott.utils.JsonUtils;
import com.bestv.ott.utils.LogUtils;

/**
 * The QoS reporter, one per process.
 */
public class QosProxy {

    private static final String TAG = "QosProxy";
    private static final QosProxy sInstance = new QosProxy();

    private QosProxy() {
    }

    public static QosProxy getInstance() {
        return sInstance;
    }

    public void reportPageVisitedLog(PageVisitedLog log) {
        LogUtils.debug(TAG, "reportPageVisitedLog " + JsonUtils.ObjToJson(log));
    }

    public void reportUpgradeLog(Context context, UpgradeLogParams params) {
        LogUtils.debug(TAG, "reportUpgradeLog " + JsonUtils.ObjToJson(params));
    }

    public void reportErrLog(String errorCode, String errorInfo, String packageName, String version) {
        LogUtils.debug(TAG, "reportErrLog errorCode=" + errorCode + " errorInfo=" + errorInfo
                + " packageName=" + packageName + " version=" + version);
    }

    public void uploadSysLog(String logName, boolean isFile) {
        LogUtils.debug(TAG, "uploadSysLog logName=" + logName + " isFile=" + isFile);
    }

    public void reportUserExperienceLog(UserExperienceLog log) {
        LogUtils.debug(TAG, "reportUserExperienceLog " + JsonUtils.ObjToJson(log));
    }

    public void reportPositionClickLog(PositionClickedLog log) {
        LogUtils.debug(TAG, "reportPositionClickLog " + JsonUtils.ObjToJson(log));
    }
}
