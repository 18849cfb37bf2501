/*
 * Lists the cities from the cities string array. On a tap it saves the chosen city to local data
 * and sends it to the server when a user id is known. It then either opens FacebookScoresActivity
 * filtered by that city or simply closes. The server call does not hold up the screen: its answer
 * or error is only logged, and the activity finishes without waiting for it.
 */
package az.ustad.novyymilyoner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import az.ustad.novyymilyoner.Service.LocalDataHelper;
import az.ustad.novyymilyoner.Service.UtilHelper;
import az.ustad.novyymilyoner.Util.BaseActivity;
import az.ustad.novyymilyoner.webmodel.PwmReqUpdateCity;
import az.ustad.novyymilyoner.webmodel.PwmStatus;
import az.ustad.novyymilyoner.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The city picker: stores the chosen city, tells the server and, when opened for a rating list
 * (ListType/FilterType), goes on to that list for the city; opened with ReturnMain it just returns.
 */
public class UpdateCityActivity extends BaseActivity {

    ListView lvCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_city);

        // Declared final so the click listener can index it. The adapter shows this same array, so
        // a tapped position maps directly to its city.
        final String[] cities = getResources().getStringArray(R.array.cities);
        lvCities = (ListView) findViewById(R.id.city_lvCities);
        lvCities.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        lvCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectCity(cities[position]);
            }
        });
    }

    void SelectCity(String city) {
        // Saved locally before anything else, so the choice is kept even with no user id or a
        // failed server call.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, city);

        // With no user id the server is not told, and only the local copy changes.
        if (UtilHelper.GetUserId() != null) {
            PwmReqUpdateCity pwmReqUpdateCity = new PwmReqUpdateCity();
            pwmReqUpdateCity.setUserId(UtilHelper.GetUserId());
            pwmReqUpdateCity.setUserCity(city);
            WebServiceClientVolley client = new WebServiceClientVolley();
            // Asynchronous: the activity finishes below before the answer arrives, and both
            // listeners only log.
            client.updateCity(pwmReqUpdateCity, new Response.Listener<PwmStatus>() {
                @Override
                public void onResponse(PwmStatus response) {
                    Log.d("UpdateCityActivity", "Update City " + response.getMessage());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("UpdateCityActivity", "Update City " + error.toString());
                }
            });
        }

        // ListType decides the next step. When it is present, the picker was opened on the way to
        // a rating list. FilterType is passed on unchanged, and FilterValue becomes the tapped
        // city. When it is absent, the screen just closes.
        String listType = getIntent().getStringExtra("ListType");
        if (listType != null) {
            Intent intent = new Intent(UpdateCityActivity.this, FacebookScoresActivity.class);
            intent.putExtra("ListType", listType);
            intent.putExtra("FilterType", getIntent().getStringExtra("FilterType"));
            intent.putExtra("FilterValue", city);
            startActivity(intent);
        }
        // Finishing on both paths takes the picker off the back stack, so Back from the opened
        // list does not land here.
        finish();
    }
}
