/*
 * Application subclass that is created before any activity. onCreate stores itself as the static
 * instance and gives UtilHelper its context and a LocalDataHelper, so UtilHelper's static helpers
 * work from the first screen on. It also owns a single Volley request queue for the whole process
 * and logs tracked events.
 */
package az.ustad.novyymilyoner.Service;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: sets up UtilHelper, holds Volley's request queue and logs tracked events.
 */
public class AppController extends Application {
    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UtilHelper.context = this;
        UtilHelper.localDataHelper = new LocalDataHelper(this);
    }

    public static AppController getInstance() {
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("trackEvent", category + " - " + action + " - " + label);
    }

    public RequestQueue getRequestQueue() {
        // The queue is made on first use and reused for every later request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
