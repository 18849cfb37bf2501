package az.ustad.novyymilyoner.webmodel;

import java.math.BigInteger;

/**
 * Request of the updateCity call: the city chosen by the user.
 */
public class PwmReqUpdateCity {
    /**
     * The field names become the JSON keys, so they must stay as the server expects them.
     */
    private BigInteger UserId;
    private String UserCity;

    public void setUserId(BigInteger userId) {
        UserId = userId;
    }

    public void setUserCity(String userCity) {
        UserCity = userCity;
    }
}
