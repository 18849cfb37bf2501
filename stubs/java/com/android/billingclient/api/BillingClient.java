// Stand-in for the app store's billing service: no store exists here, so nothing can be bought
// (launchBillingFlow answers BILLING_UNAVAILABLE). Owned products live in memory and only a test's
// own setOwnedForTest call records one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_ALREADY_OWNED = 7;

    private static final Set<String> owned = new HashSet<String>();

    public BillingClient(Context context) {
    }

    public List<String> queryPurchases() {
        synchronized (owned) {
            return new ArrayList<String>(owned);
        }
    }

    public int launchBillingFlow(Activity activity, String productId) {
        synchronized (owned) {
            return owned.contains(productId) ? ITEM_ALREADY_OWNED : BILLING_UNAVAILABLE;
        }
    }

    public static void setOwnedForTest(String productId, boolean isOwned) {
        synchronized (owned) {
            if (isOwned) {
                owned.add(productId);
            } else {
                owned.remove(productId);
            }
        }
    }
}
