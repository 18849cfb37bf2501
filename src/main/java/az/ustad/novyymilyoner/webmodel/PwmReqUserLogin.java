/*
 * Carries the userLogin request body, which WebServiceClientVolley turns into JSON with Gson. With
 * Gson's default settings, the private field names, capitalised as they are, become the JSON keys.
 * Only setters exist because callers fill the object and only serialization reads it.
 */
package az.ustad.novyymilyoner.webmodel;

import java.math.BigInteger;

/**
 * Request of the userLogin call: the ids the user is known by and the points earned offline.
 */
public class PwmReqUserLogin {
    private String FbId;
    private String GoogleId;
    /**
     * A primitive int, so an AppId that is never set is still sent, as 0.
     */
    private int AppId;
    private String DeviceId;
    /**
     * BigInteger fields are written by Gson as plain JSON numbers of any size.
     */
    private BigInteger LocalPoints;
    private BigInteger GooglePoints;
    private BigInteger GoogleRecord;
    private String UserEmail;
    private String UserName;
    private String UserInfo;
    private String UserPhotoUrl;
    /**
     * Left null, Gson's default settings omit the key from the JSON.
     */
    private BigInteger UserId;

    public void setFbId(String fbId) {
        FbId = fbId;
    }

    public void setGoogleId(String googleId) {
        GoogleId = googleId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setLocalPoints(BigInteger localPoints) {
        LocalPoints = localPoints;
    }

    public void setGooglePoints(BigInteger googlePoints) {
        GooglePoints = googlePoints;
    }

    public void setGoogleRecord(BigInteger googleRecord) {
        GoogleRecord = googleRecord;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserInfo(String userInfo) {
        UserInfo = userInfo;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        UserPhotoUrl = userPhotoUrl;
    }

    public void setUserId(BigInteger userId) {
        UserId = userId;
    }
}
