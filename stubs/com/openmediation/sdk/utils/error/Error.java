// Stand-in for OpenMediation's com.openmediation.sdk.utils.error.Error (SDK not served).
package com.openmediation.sdk.utils.error;

public class Error {
    private final String errorMessage;

    public Error(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "Error{" + errorMessage + "}";
    }
}
