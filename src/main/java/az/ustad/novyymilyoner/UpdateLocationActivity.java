/*
 * Asks for coarse-location permission if needed, then reads the network provider's last known
 * location. It saves latitude and longitude as strings in local data and forwards the three list
 * extras to FacebookScoresActivity. The permission answer arrives in onRequestPermissionsResult,
 * which leads to the same ReadLocation. When the permission is refused or no location is known,
 * the screen stays open with a status message instead of going on.
 */
package az.ustad.novyymilyoner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;
import az.ustad.novyymilyoner.Util.BaseActivity;

/**
 * The location picker: stores the device's last known location and goes on to the rating list it
 * was opened for (ListType, FilterType, FilterValue).
 */
public class UpdateLocationActivity extends BaseActivity {

    /**
     * Matched in onRequestPermissionsResult, so answers to any other request are ignored.
     */
    private final static int RC_LOCATION = 1;

    TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_location);
        tvStatus = (TextView) findViewById(R.id.location_tvStatus);

        // Runtime permissions exist from API 23; older versions grant it at install.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, RC_LOCATION);
        } else {
            ReadLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_LOCATION) {
            return;
        }
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ReadLocation();
        } else {
            tvStatus.setText(getString(R.string.location_no_permission));
        }
    }

    void ReadLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the cached fix is read and no location update is requested, so a device with no
        // earlier network fix gets null here.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            tvStatus.setText(getString(R.string.location_unknown));
            return;
        }

        // Stored as text via String.valueOf, for example 40.4093 becomes "40.4093", so readers
        // must parse it back.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLat, String.valueOf(location.getLatitude()));
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLon, String.valueOf(location.getLongitude()));

        Intent intent = new Intent(UpdateLocationActivity.this, FacebookScoresActivity.class);
        // Unlike the city picker, FilterValue is passed on as received rather than replaced by the
        // location.
        intent.putExtra("ListType", getIntent().getStringExtra("ListType"));
        intent.putExtra("FilterType", getIntent().getStringExtra("FilterType"));
        intent.putExtra("FilterValue", getIntent().getStringExtra("FilterValue"));
        startActivity(intent);
        // Finishes only on this success path; the early returns and the refusal branch leave the
        // picker open showing its message.
        finish();
    }
}
