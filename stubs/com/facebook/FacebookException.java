// Stand-in for the Facebook SDK's com.facebook.FacebookException (Facebook SDK not used here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
