/*
 * Holds the scores returned by addScore, and, through PwmRespSubScore, by subScore. Gson fills the
 * private fields from the JSON answer, which is why there are getters but no setters.
 */
package az.ustad.novyymilyoner.webmodel;

import java.math.BigInteger;

/**
 * Answer of the addScore call: the user's scores after the call.
 */
public class PwmRespAddScore {
    private BigInteger TotalScore;
    private BigInteger TotalRecord;
    /**
     * A primitive int, so a key missing from the answer reads as 0, while the BigInteger fields
     * read as null.
     */
    private int TotalRecordCounter;
    private BigInteger DayScore;
    private BigInteger DayRecord;

    public BigInteger getTotalScore() {
        return TotalScore;
    }

    public BigInteger getTotalRecord() {
        return TotalRecord;
    }

    public int getTotalRecordCounter() {
        return TotalRecordCounter;
    }

    public BigInteger getDayScore() {
        return DayScore;
    }

    public BigInteger getDayRecord() {
        return DayRecord;
    }
}
