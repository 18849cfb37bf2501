/*
 * Sends a login request built from locally stored points, device and account identifiers, then
 * handles the server's answer. On a success status it caches the returned city, user id, login
 * flag and name, and fires the registered callback. If a Facebook access token exists, it then
 * fetches the Facebook friend list and posts the friend ids back to the service. The points stored
 * under KeyTotalOdul and KeyBestOdul are read and reset to "0" before the request is built,
 * whatever the request's outcome. Both network calls go through Volley listeners, and the login
 * error listener does nothing.
 */
package az.ustad.novyymilyoner.Service;

import android.util.Log;

import az.ustad.novyymilyoner.webmodel.PwmReqInsertFriends;
import az.ustad.novyymilyoner.webmodel.PwmReqUserLogin;
import az.ustad.novyymilyoner.webmodel.PwmRespUserLogin;
import az.ustad.novyymilyoner.webmodel.PwmStatus;
import az.ustad.novyymilyoner.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.GraphResponse;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceBusiness {
    /**
     * Sets nothing up, so a caller who wants onLoginSuccess must call
     * SetOnWebServiceBusinessCallback before UserLogin.
     */
    public WebServiceBusiness() {

    }
    /**
     * Fired only after the server answers with PwmStatus.SUCCESS and the returned login data has
     * been written to local storage.
     */
    public interface OnWebServiceBusinessCallback {
        public void onLoginSuccess();
    }
    public OnWebServiceBusinessCallback onWebServiceBusinessCallback;
    public void SetOnWebServiceBusinessCallback(OnWebServiceBusinessCallback listener) {
        onWebServiceBusinessCallback = listener;
    }
    /**
     * A user name is sent only when isFacebook or isGoogle is true, and a user id only when
     * isFacebook is true; with both false the request carries neither.
     */
    public void UserLogin(boolean isFacebook, boolean isGoogle) {
        int localPoint = 0;
        int googlePoint = 0;
        // Only positive stored values are taken and then cleared; zero or a negative value leaves
        // localPoint at 0 and the key untouched. For example, a stored 150 gives localPoint 150
        // and the key becomes "0".
        if (UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyTotalOdul) > 0) {
            localPoint = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyTotalOdul);
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyTotalOdul,"0");
        }
        if (UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyBestOdul) > 0) {
            googlePoint = UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyBestOdul);
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyBestOdul,"0");
        }
        PwmReqUserLogin pwmReqUserLogin = new PwmReqUserLogin();
        pwmReqUserLogin.setFbId(UtilHelper.GetFbId());
        pwmReqUserLogin.setGoogleId(UtilHelper.GetGoogleUserId());
        pwmReqUserLogin.setAppId(UtilHelper.GetWebServiceAppId());
        pwmReqUserLogin.setDeviceId(UtilHelper.GetDeviceId());
        pwmReqUserLogin.setLocalPoints(BigInteger.valueOf(localPoint));
        pwmReqUserLogin.setGooglePoints(BigInteger.valueOf(localPoint));
        pwmReqUserLogin.setGoogleRecord(BigInteger.valueOf(googlePoint));
        pwmReqUserLogin.setUserEmail(UtilHelper.GetEmailAddress());
        if (isFacebook || isGoogle) {
            // With user name "Ali" and a cached club name "Lions", the sent name is "Ali#:Lions";
            // a null club name or one of length 0 or 1 leaves the plain user name.
            String playername = UtilHelper.GetUsername();
            String clubname = UtilHelper.localDataHelper.GetData(LocalDataHelper.CacheClubName);
            if(clubname!=null && clubname.length()>1){
                playername = playername+"#:"+clubname;
            }
            pwmReqUserLogin.setUserName(playername);
        }
        pwmReqUserLogin.setUserInfo(BillingHelper.GetUserBillingInfo());
        pwmReqUserLogin.setUserPhotoUrl(UtilHelper.GetPictureUrl());
        if (isFacebook) {
            pwmReqUserLogin.setUserId(UtilHelper.GetUserId());
        }
        WebServiceClientVolley webServiceClientVolley = new WebServiceClientVolley();
        webServiceClientVolley.userLogin(pwmReqUserLogin, new Response.Listener<PwmRespUserLogin>() {
                    @Override
                    public void onResponse(PwmRespUserLogin response) {
                        // A null response is only logged, so the callback is not invoked and
                        // nothing is cached.
                        if(response==null){
                            Log.d("WebServiceBusiness", "User Login Failed");
                            return;
                        }
                        if (response.getStatus().getCode() == PwmStatus.SUCCESS) {
                            // The values are cached before the callback fires, so a listener can
                            // read them from local storage straight away.
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, response.getUserCity());
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, response.getUserId().toString());
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin,"1");
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyGuestName,response.getUserName());
                            if (onWebServiceBusinessCallback != null) {
                                onWebServiceBusinessCallback.onLoginSuccess();
                            }

                            // The friend sync runs only when a Facebook session exists; a
                            // Google-only login skips it.
                            if (AccessToken.getCurrentAccessToken() != null) {
                                FacebookHelper facebookHelper = new FacebookHelper();
                                facebookHelper.setOnCompleteEventListener(new FacebookHelper.OnCompleteEventListener() {
                                    @Override
                                    public void onEvent(GraphResponse response) {
                                        try {
                                            if (response!=null && response.getJSONObject() != null) {
                                                JSONArray friendsArray = response.getJSONObject().getJSONArray("data");
                                                List<BigDecimal> friendIdList = new ArrayList<BigDecimal>();
                                                // Each entry's "id" string is parsed into a
                                                // BigDecimal; a JSONException anywhere drops the
                                                // whole list silently.
                                                for (int i = 0; i < friendsArray.length(); i++) {
                                                    friendIdList.add(new BigDecimal(((JSONObject) friendsArray.get(i)).getString("id")));
                                                }
                                                // An empty friend list sends no request.
                                                if (friendIdList.size() > 0) {
                                                    PwmReqInsertFriends pwmReqInsertFriends = new PwmReqInsertFriends();
                                                    pwmReqInsertFriends.setFriendsIdList(friendIdList);
                                                    pwmReqInsertFriends.setFbId(UtilHelper.GetFbId());
                                                    WebServiceClientVolley webServiceClientVolley = new WebServiceClientVolley();
                                                    webServiceClientVolley.insertFriends(pwmReqInsertFriends, new Response.Listener<PwmStatus>() {
                                                                @Override
                                                                public void onResponse(PwmStatus response) {
                                                                    Log.d("WebServiceBusiness", "Insert Friend" + response.getMessage());
                                                                }
                                                            },
                                                            new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    Log.d("WebServiceBusiness", "Insert Friend" + error.toString());
                                                                }
                                                            });
                                                }
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                });
                                // A failure here is only logged; the login callback has already
                                // run, so the login still counts as done.
                                try {
                                    facebookHelper.GetFriends();
                                } catch (Exception e) {
                                    Log.e("facebookHelper error", e.toString());
                                }
                            }
                           Log.d("WebServiceBusiness", "User Login Success"+response.getUserId().toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                      // A failed login request reports nothing to the callback.
                    }
                });
    }


}
