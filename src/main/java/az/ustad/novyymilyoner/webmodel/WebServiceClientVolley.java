/*
 * Wraps each service call in a Volley JsonObjectRequest built by the shared post helper and queued
 * on AppController's request queue. Volley delivers answers and errors to the listeners on the
 * main thread. userLogin adds one step before its caller's listener runs: on a success status it
 * records the service url in local data. A failure in either JSON step, building the body or
 * reading the answer, reaches the error listener as a ParseError instead of being thrown.
 */
package az.ustad.novyymilyoner.webmodel;

import az.ustad.novyymilyoner.Service.AppController;
import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;
import az.ustad.novyymilyoner.Util.ConfigHelper;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the game's web service: each call POSTs its request as JSON to ConfigHelper.ServiceUrl
 * followed by the call name and hands the answer, read with Gson, to the listener.
 */
public class WebServiceClientVolley {
    /**
     * Holds no state, so creating a new client per call, as UpdateCityActivity does, costs only
     * the object.
     */
    public WebServiceClientVolley() {

    }

    public void addScore(PwmReqAddScore request, Response.Listener<PwmRespAddScore> listener, Response.ErrorListener errorListener) {
        post("addScore", request, PwmRespAddScore.class, listener, errorListener);
    }

    public void subScore(PwmReqSubScore request, Response.Listener<PwmRespSubScore> listener, Response.ErrorListener errorListener) {
        post("subScore", request, PwmRespSubScore.class, listener, errorListener);
    }

    /**
     * A successful login stores the service url it was made against (BindUIConfig logs in again
     * when the config names another one).
     */
    public void userLogin(PwmReqUserLogin request, final Response.Listener<PwmRespUserLogin> listener, Response.ErrorListener errorListener) {
        // The caller's listener is wrapped, so it still gets every answer, successful or not,
        // after the url step.
        post("userLogin", request, PwmRespUserLogin.class, new Response.Listener<PwmRespUserLogin>() {
            @Override
            public void onResponse(PwmRespUserLogin response) {
                if (response.getStatus().getCode() == PwmStatus.SUCCESS) {
                    // Stored only on a success code, so a refused login leaves whatever url was
                    // stored before.
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.CacheServiceUrl, ConfigHelper.ServiceUrl);
                }
                listener.onResponse(response);
            }
        }, errorListener);
    }

    public void insertFriends(PwmReqInsertFriends request, Response.Listener<PwmStatus> listener, Response.ErrorListener errorListener) {
        post("insertFriends", request, PwmStatus.class, listener, errorListener);
    }

    public void updateCity(PwmReqUpdateCity request, Response.Listener<PwmStatus> listener, Response.ErrorListener errorListener) {
        post("updateCity", request, PwmStatus.class, listener, errorListener);
    }

    private <T> void post(String callName, Object request, final Class<T> responseClass,
                          final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        JSONObject body;
        try {
            // The request goes from Gson to a string to org.json because JsonObjectRequest takes a
            // JSONObject body; anything Gson writes that is not a JSON object fails here.
            body = new JSONObject(UtilHelper.gson.toJson(request));
        } catch (JSONException e) {
            // Reported through the error listener with nothing queued, so callers handle every
            // failure on one path.
            errorListener.onErrorResponse(new ParseError(e));
            return;
        }
        // The call name is appended as is, so ServiceUrl must already end with its separator; a
        // base ending in "/" plus "addScore" gives the addScore endpoint.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ConfigHelper.ServiceUrl + callName, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        T result;
                        try {
                            // The parsed answer is printed back to text and read by Gson into the
                            // requested class; keys the class lacks are ignored.
                            result = UtilHelper.gson.fromJson(response.toString(), responseClass);
                        } catch (JsonParseException e) {
                            // A malformed answer goes to the error listener, and the return keeps
                            // the success listener from also running.
                            errorListener.onErrorResponse(new ParseError(e));
                            return;
                        }
                        listener.onResponse(result);
                    }
                }, errorListener);
        // post returns at once; the request is sent when the queue picks it up.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }
}
