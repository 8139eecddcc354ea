// Stand-in for the set-top-box SDK's UserExperienceLog, which no registry serves: a plain Gson
// bean of a user-experience QoS report (QosProxy.reportUserExperienceLog). JSON keys:
// "actionCode", "itemCode", "costTime" (ms the action took), "result".
package com.bestv.ott.proxy.qos;

/**
 * One user action and how long it took.
 */
public class UserExperienceLog {
    public String actionCode;
    public String itemCode;
    public long costTime;
    public String result;
}
