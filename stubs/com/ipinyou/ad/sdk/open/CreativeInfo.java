// Stand-in for the ad SDK's CreativeInfo, which no registry serves: written from this repo's
// callers. A Gson bean of one ad creative: its creative code and the url of its media, as
// PinYouUtils.buildM3UList reads them. JSON keys: "creativeCode", "mediaUrl".
package com.ipinyou.ad.sdk.open;

/**
 * One ad creative.
 */
public class CreativeInfo {

    private String creativeCode;
    private String mediaUrl;

    public String getCreativeCode() {
        return creativeCode;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
