package az.ustad.novyymilyoner.Service;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the app store which products the user owns and buys the remove-ads product.
 */
public class BillingHelper {
    public static final String SKU_REMOVE_AD = "remove_ad";

    public static class BillingStatus {
        public boolean IsBuyRemoveAd;
    }

    /**
     * These are static so GetCurrentStatus and GetUserBillingInfo work without an instance; until
     * the first refresh, IsBuyRemoveAd is false and the list is empty.
     */
    private static BillingStatus currentStatus = new BillingStatus();
    private static List<String> ownedProducts = new ArrayList<String>();

    private final Activity activity;
    private final BillingClient billingClient;

    public BillingHelper(Activity activity) {
        this.activity = activity;
        billingClient = new BillingClient(activity);
        RefreshPurchases();
    }

    private void RefreshPurchases() {
        ownedProducts = billingClient.queryPurchases();
        // A new status is filled and then swapped in, so a reader never sees a half-filled one.
        BillingStatus status = new BillingStatus();
        status.IsBuyRemoveAd = ownedProducts.contains(SKU_REMOVE_AD);
        currentStatus = status;
    }

    public static BillingStatus GetCurrentStatus() {
        return currentStatus;
    }

    /**
     * What the user bought, as text for the login request.
     */
    public static String GetUserBillingInfo() {
        // e.g. "remove_ad", or "" when nothing is owned.
        return TextUtils.join(",", ownedProducts);
    }

    /**
     * True only when the store reports the remove-ads product as owned.
     */
    public boolean BuyRemoveAd() {
        billingClient.launchBillingFlow(activity, SKU_REMOVE_AD);
        // The result is whatever the store reports right after the flow returns.
        RefreshPurchases();
        return currentStatus.IsBuyRemoveAd;
    }
}
