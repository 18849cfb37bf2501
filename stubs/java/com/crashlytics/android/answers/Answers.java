// Stand-in for Crashlytics Answers: events are only written to the Android log; nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logLogin(LoginEvent event) {
        Log.i("Answers", "login: " + event.method + ", success " + event.success);
    }
}
