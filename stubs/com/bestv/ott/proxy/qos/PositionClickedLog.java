// Stand-in for the set-top-box SDK's PositionClickedLog, which no registry serves: a plain Gson
// bean of a position-click QoS report (QosProxy.reportPositionClickLog). JSON keys: "pageCode",
// "positionCode", "itemCode", "clickTime" (ms since the epoch).
package com.bestv.ott.proxy.qos;

/**
 * One click on a position of a page.
 */
public class PositionClickedLog {
    public String pageCode;
    public String positionCode;
    public String itemCode;
    public long clickTime;
}
