package com.bestv.ott.proxy.authen;

/**
 * Stand-in for the set-top-box SDK's AuthResult, which no registry serves: the answer of a
 * sign-in, auth or order call (returnCode 0 = done, else one of AuthenProxy's codes). A result
 * built with no arguments is unpaid (AuthenProxy.UNPAID) and never carries a play URL.
 */
public class AuthResult {
    private int returnCode = AuthenProxy.UNPAID;
    private String returnMsg;
    private String playURL;

    public AuthResult() {
    }

    public AuthResult(int returnCode, String returnMsg) {
        this.returnCode = returnCode;
        this.returnMsg = returnMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getPlayURL() {
        return playURL;
    }
}
