// Stand-in for the set-top-box SDK's PageVisitedLog, which no registry serves: a plain Gson bean
// of a page-visit QoS report (QosProxy.reportPageVisitedLog). JSON keys: "pageCode", "pageName",
// "visitTime" (ms since the epoch), "stayTime" (ms on the page).
package com.bestv.ott.proxy.qos;

/**
 * One visit of a page.
 */
public class PageVisitedLog {
    public String pageCode;
    public String pageName;
    public long visitTime;
    public long stayTime;
}
