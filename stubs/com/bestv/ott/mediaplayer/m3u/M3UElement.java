// Stand-in for the set-top-box SDK's M3U list element, which no registry serves: written from
// this repo's callers (PinYouUtils.buildM3UList makes them, IOTVMediaPlayer plays them). An
// element is one media url, marked as an ad (with the ad's creative code) or as content.
package com.bestv.ott.mediaplayer.m3u;

/**
 * One entry of an M3U play list.
 */
public class M3UElement {

    private final String url;
    private final boolean ad;
    private final String creativeCode;

    /**
     * @param url          the media url
     * @param ad           true for an ad element
     * @param creativeCode the ad's creative code (null for content)
     */
    public M3UElement(String url, boolean ad, String creativeCode) {
        this.url = url;
        this.ad = ad;
        this.creativeCode = creativeCode;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAd() {
        return ad;
    }

    public String getCreativeCode() {
        return creativeCode;
    }
}
