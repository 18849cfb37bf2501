/*
 * Binds each AppItem to a row_app view and writes only its Name into the row's text field, reusing
 * rows that scroll out of sight instead of inflating new ones.
 */
package az.ustad.novyymilyoner.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import az.ustad.novyymilyoner.Model.AppItem;
import az.ustad.novyymilyoner.R;

import java.util.List;

/**
 * Rows of the gift-apps dialog, one app name each.
 */
public class AppListAdapter extends ArrayAdapter<AppItem> {

    public AppListAdapter(Context context, List<AppItem> apps) {
        super(context, R.layout.row_app, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when the list passes one. Inflating with attachToRoot false
        // lets the ListView add the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_app, parent, false);
        ((TextView) row.findViewById(R.id.row_app_tvName)).setText(getItem(position).Name);
        return row;
    }
}
