package az.ustad.novyymilyoner.webmodel;

/**
 * Status of a web service call; Code SUCCESS means the call was done.
 */
public class PwmStatus {
    public static final int SUCCESS = 1;

    /**
     * A missing Code reads as 0, which is not SUCCESS.
     */
    private int Code;
    private String Message;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
