/*
 * Shows whether the remove-ads product is owned and lets the player buy it. A BillingHelper is
 * created in onCreate, the status text is read from BillingHelper's static current status, and the
 * text is read again after each buy tap.
 */
package az.ustad.novyymilyoner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import az.ustad.novyymilyoner.Service.BillingHelper;
import az.ustad.novyymilyoner.Util.BaseActivity;

/**
 * The remove-ads product: whether it is bought, and its buy button.
 */
public class StoreActivity extends BaseActivity {

    /**
     * Created in onCreate; the buy handler calls through this instance.
     */
    BillingHelper billingHelper;
    TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        billingHelper = new BillingHelper(this);
        tvStatus = (TextView) findViewById(R.id.store_tvStatus);
        ShowStatus();

        Button btnBuy = (Button) findViewById(R.id.store_btnBuy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingHelper.BuyRemoveAd();
                // The text is read again right after the buy call. A status that changes later
                // shows only on the next ShowStatus call, and this class makes that call only in
                // onCreate and here.
                ShowStatus();
            }
        });
    }

    void ShowStatus() {
        // Reads the static status rather than asking the billingHelper field, so an update made by
        // any BillingHelper instance shows here.
        if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            tvStatus.setText(getString(R.string.store_removead_bought));
        } else {
            tvStatus.setText(getString(R.string.store_removead_not_bought));
        }
    }
}
