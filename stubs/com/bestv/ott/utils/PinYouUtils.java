// Stand-in for the set-top-box SDK's ad helper (PinYouUtils), which no registry serves: written
// from this repo's callers. Ads are served nowhere here: isPinyouAdOn answers false, both loads
// answer through MyPinYouCallBack.onFail with ERROR_NO_AD_SERVICE (-1) and the caller's request id
// and type, and each report and clearPinYouCache writes one log line (tag "PinYouUtils") of what
// was reported or cleared. buildM3UList does its real work. Request types it names:
// REQUEST_TYPE_PAUSE_IMG 1 (loadPinYouPauseImg), REQUEST_TYPE_VIDEO 2 (loadPinYouVideo).
package com.bestv.ott.utils;

import android.content.Context;

import com.bestv.ott.mediaplayer.m3u.M3UElement;
import com.ipinyou.ad.sdk.open.CreativeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad loads, ad reports and the M3U list that puts ads before a video.
 */
public class PinYouUtils {

    public static final int ERROR_NO_AD_SERVICE = -1;
    public static final int REQUEST_TYPE_PAUSE_IMG = 1;
    public static final int REQUEST_TYPE_VIDEO = 2;

    private static final String TAG = "PinYouUtils";

    private PinYouUtils() {
    }

    /**
     * Answers an ad load: onSuccess with the creatives, or onFail with an error code, each with the
     * request id and type the load was made with.
     */
    public interface MyPinYouCallBack {
        void onSuccess(List<CreativeInfo> creativeInfos, int requestID, int requestType);

        void onFail(int errorCode, int requestID, int requestType);
    }

    /** False: no ad service here. */
    public static boolean isPinyouAdOn() {
        return false;
    }

    /** Logs the report that an ad with the given creative code was shown with an item. */
    public static void reportADDisplayed(Context context, String creativeCode, String itemCode,
                                         String categoryCode) {
        LogUtils.debug(TAG, "reportADDisplayed creativeCode=" + creativeCode + " itemCode=" + itemCode
                + " categoryCode=" + categoryCode);
    }

    /** Logs the report that a pause ad with the given creative codes was shown with an item. */
    public static void reportPauseADDisplay(Context context, String creativeCodes, String itemCode,
                                            String categoryCode) {
        LogUtils.debug(TAG, "reportPauseADDisplay creativeCodes=" + creativeCodes + " itemCode=" + itemCode
                + " categoryCode=" + categoryCode);
    }

    /** Answers at once through callBack.onFail: no ad service here. */
    public static void loadPinYouPauseImg(Context context, int requestID, String itemCode, String itemName,
                                          String categoryCode, MyPinYouCallBack callBack) {
        if (callBack != null) {
            callBack.onFail(ERROR_NO_AD_SERVICE, requestID, REQUEST_TYPE_PAUSE_IMG);
        }
    }

    /** Answers at once through callBack.onFail: no ad service here. */
    public static void loadPinYouVideo(Context context, int requestID, String itemCode, String itemName,
                                       String categoryCode, MyPinYouCallBack callBack) {
        if (callBack != null) {
            callBack.onFail(ERROR_NO_AD_SERVICE, requestID, REQUEST_TYPE_VIDEO);
        }
    }

    /** Logs the clearing of the ad cache; no creatives are ever cached here, so none are removed. */
    public static void clearPinYouCache(Context context) {
        LogUtils.debug(TAG, "clearPinYouCache cleared 0 cached creatives for "
                + (context != null ? context.getPackageName() : null));
    }

    /**
     * The M3U list that plays the creatives before the video: one ad element per creative (its
     * media url, marked as an ad with its creative code), in list order, then the main url as
     * content. Null entries of creativeInfos are skipped; a null list gives the main url alone.
     */
    public static ArrayList<M3UElement> buildM3UList(List<CreativeInfo> creativeInfos, String url) {
        ArrayList<M3UElement> elements = new ArrayList<M3UElement>();
        if (creativeInfos != null) {
            for (CreativeInfo info : creativeInfos) {
                if (info != null) {
                    elements.add(new M3UElement(info.getMediaUrl(), true, info.getCreativeCode()));
                }
            }
        }
        elements.add(new M3UElement(url, false, null));
        return elements;
    }
}
