/*
 * Mutable result holder that the network layer fills in and callbacks read; the app's own int code
 * and the server's code are kept apart.
 */
package com.custom.http;

/**
 * Outcome of one request: errorCode 10000 for success, 10003 connection error or HTML body,
 * 10005 download failure, 10006 cancelled, 10007 cached result, 401 unauthorized, otherwise the
 * HTTP status or the server's code.
 */
public class ResponseBean {

    /**
     * Stays 0 until set, a value that is not one of the codes listed above.
     */
    private int errorCode;
    private String errorDesc;
    /**
     * The server's own code, kept as text and separate from errorCode.
     */
    private String serverErrorCode;
    private String resultJson;
    private String resultData;
    /**
     * requestHeader and responseHeader have only getters in this class.
     */
    private String requestHeader;
    private String responseHeader;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getServerErrorCode() {
        return serverErrorCode;
    }

    public void setServerErrorCode(String serverErrorCode) {
        this.serverErrorCode = serverErrorCode;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public String getResponseHeader() {
        return responseHeader;
    }
}
