package az.ustad.novyymilyoner.webmodel;

import java.math.BigInteger;

/**
 * Request of the addScore call: Points are added to the user's scores; 0 only reads them.
 */
public class PwmReqAddScore {
    /**
     * Gson writes these fields by name, so renaming one changes the JSON the server receives. Ints
     * never set go out as 0.
     */
    private BigInteger UserId;
    private int AppId;
    private int Points;
    private int AppVersion;

    public void setUserId(BigInteger userId) {
        UserId = userId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public void setPoints(int points) {
        Points = points;
    }

    public void setAppVersion(int appVersion) {
        AppVersion = appVersion;
    }
}
