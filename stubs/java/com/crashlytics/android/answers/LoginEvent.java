// Stand-in for Crashlytics Answers' login event: holds the method and success for the log line.
package com.crashlytics.android.answers;

public class LoginEvent {
    String method;
    boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
