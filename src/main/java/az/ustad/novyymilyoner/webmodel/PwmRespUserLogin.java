package az.ustad.novyymilyoner.webmodel;

import java.math.BigInteger;

/**
 * Answer of the userLogin call: the status and the user as the server knows it.
 */
public class PwmRespUserLogin {
    /**
     * Status is a nested object; if the answer lacks it, getStatus returns null.
     */
    private PwmStatus Status;
    private BigInteger UserId;
    private String UserName;
    private String UserCity;

    public PwmStatus getStatus() {
        return Status;
    }

    public BigInteger getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserCity() {
        return UserCity;
    }
}
