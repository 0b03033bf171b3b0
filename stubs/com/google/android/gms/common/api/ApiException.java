// Stand-in for Google Play services' com.google.android.gms.common.api.ApiException: the sign-in error,
// its message starting with the status code (12501 = the user cancelled sign-in).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
