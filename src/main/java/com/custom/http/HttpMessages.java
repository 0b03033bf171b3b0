/*
 * Fixed English messages, one per outcome: success, cancellation, connection failure, expired
 * login and server error.
 */
package com.custom.http;

/**
 * Texts set on ResponseBean.errorDesc by the network layer.
 */
public class HttpMessages {

    public static final String MSG_SUCCESS = "Success";
    public static final String MSG_CANCELED = "Request cancelled";
    public static final String MSG_CONNECTION_ERROR = "Network connection failed, please try again later";
    public static final String MSG_UNAUTHORIZED = "Login expired, please log in again";
    public static final String MSG_SERVER_ERROR = "Server error, please try again later";
}
