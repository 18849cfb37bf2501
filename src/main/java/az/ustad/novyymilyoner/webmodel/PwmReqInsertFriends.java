package az.ustad.novyymilyoner.webmodel;

import java.math.BigDecimal;
import java.util.List;

/**
 * Request of the insertFriends call: the Facebook friend ids of the user with FbId.
 */
public class PwmReqInsertFriends {
    private String FbId;
    /**
     * BigDecimal ids go out as JSON numbers, so ids 1001 and 1002 become [1001,1002].
     */
    private List<BigDecimal> FriendsIdList;

    public void setFbId(String fbId) {
        FbId = fbId;
    }

    public void setFriendsIdList(List<BigDecimal> friendsIdList) {
        FriendsIdList = friendsIdList;
    }
}
