// Stand-in for the set-top-box SDK's UpgradeLogParams, which no registry serves: a plain Gson
// bean of an upgrade QoS report (QosProxy.reportUpgradeLog). JSON keys: "packageName",
// "oldVersion", "newVersion", "result" (0 success, other values an error code).
package com.bestv.ott.proxy.qos;

/**
 * One upgrade of a package.
 */
public class UpgradeLogParams {
    public String packageName;
    public String oldVersion;
    public String newVersion;
    public int result;
}
