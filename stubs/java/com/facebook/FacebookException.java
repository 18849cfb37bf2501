// Stand-in for the Facebook SDK's error type; never raised by the stand-ins.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
