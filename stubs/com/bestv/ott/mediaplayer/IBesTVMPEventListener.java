// Stand-in for the set-top-box SDK's media player event listener, which no registry serves:
// written from this repo's callers. The event codes (param2) and what each param means are named
// at the top of com.bestv.ott.proxy.qos.IOTVMediaPlayer, the player that tells them.
package com.bestv.ott.mediaplayer;

/**
 * Hears the media player's events.
 */
public interface IBesTVMPEventListener {

    void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event);

    /**
     * One player event: eight int params and a text param9 (see IOTVMediaPlayer for their meaning).
     */
    class BesTVMediaPlayerEvent {
        private int param1;
        private int param2;
        private int param3;
        private int param4;
        private int param5;
        private int param6;
        private int param7;
        private int param8;
        private String param9;

        public int getParam1() {
            return param1;
        }

        public void setParam1(int param1) {
            this.param1 = param1;
        }

        public int getParam2() {
            return param2;
        }

        public void setParam2(int param2) {
            this.param2 = param2;
        }

        public int getParam3() {
            return param3;
        }

        public void setParam3(int param3) {
            this.param3 = param3;
        }

        public int getParam4() {
            return param4;
        }

        public void setParam4(int param4) {
            this.param4 = param4;
        }

        public int getParam5() {
            return param5;
        }

        public void setParam5(int param5) {
            this.param5 = param5;
        }

        public int getParam6() {
            return param6;
        }

        public void setParam6(int param6) {
            this.param6 = param6;
        }

        public int getParam7() {
            return param7;
        }

        public void setParam7(int param7) {
            this.param7 = param7;
        }

        public int getParam8() {
            return param8;
        }

        public void setParam8(int param8) {
            this.param8 = param8;
        }

        public String getParam9() {
            return param9;
        }

        public void setParam9(String param9) {
            this.param9 = param9;
        }
    }
}
