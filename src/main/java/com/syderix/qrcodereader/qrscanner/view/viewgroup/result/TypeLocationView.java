/*
 * Shows a parsed geo barcode result as its latitude, longitude and a place name. setData shows
 * each coordinate that is a number. When both coordinates are numbers, it starts an AsyncTask to
 * reverse-geocode them. The name section is hidden at the start of the task and shown only if the
 * geocoder returns a first address line. When either coordinate is NaN, no lookup runs and a fixed
 * "no location information" message goes in the name section.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.client.result.GeoParsedResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TypeLocationView extends LinearLayout {

    /**
     * Kept for the Geocoder created on the background thread and for the fallback string.
     */
    private Context context;
    private View rootView;
    private LinearLayout latitudeContainer;
    private TextView latitudeView;
    private LinearLayout longitudeContainer;
    private TextView longitudeView;
    private LinearLayout nameContainer;
    private TextView nameView;

    public TypeLocationView(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    public TypeLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    /**
     * Inflates the location layout and caches the container and text views; the ids are used
     * exactly as spelled in the layout resource.
     */
    private void initViews(final Context context, AttributeSet attrs) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);
        rootView = inflater.inflate(R.layout.scan_result_location_layout, this);
        latitudeContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_location__latitudeContainer);
        latitudeView = (TextView) rootView.findViewById(R.id.txv_scan_result_location__latitude);
        longitudeContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_location__longtitudeContainer);
        longitudeView = (TextView) rootView.findViewById(R.id.txv_scan_result_location__laongtitude);
        nameContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_location__nameContainer);
        nameView = (TextView) rootView.findViewById(R.id.txv_scan_result_location__name);

        // Consumes each touch that reaches this view, so it does not fall through to views behind.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Coordinates are shown immediately, and the place name arrives later from the background
     * lookup.
     */
    public void setData(final GeoParsedResult result) {
        // NaN marks a missing latitude and hides its section.
        if (!Double.isNaN(result.getLatitude())) {
            latitudeContainer.setVisibility(View.VISIBLE);
            // String concatenation uses Double.toString, e.g. 40.7128 shows as "40.7128", while a
            // very small value such as 0.0001 shows as "1.0E-4".
            latitudeView.setText("" + result.getLatitude());
        } else
            latitudeContainer.setVisibility(View.GONE);

        if (!Double.isNaN(result.getLongitude())) {
            longitudeContainer.setVisibility(View.VISIBLE);
            longitudeView.setText("" + result.getLongitude());
        } else
            longitudeContainer.setVisibility(View.GONE);

        // The reverse lookup needs both coordinates; otherwise the else branch shows the fallback
        // text.
        if (!Double.isNaN(result.getLatitude()) && !Double.isNaN(result.getLongitude())) {
            new AsyncTask<GeoParsedResult, Void, List<Address>>() {
                @Override
                protected void onPreExecute() {
                    // Runs on the UI thread before the lookup, so the name section stays hidden
                    // until a result is ready.
                    nameContainer.setVisibility(View.GONE);
                }

                @Override
                protected List<Address> doInBackground(GeoParsedResult... params) {
                    // Runs off the UI thread; the geocoder uses the device's default locale for
                    // the returned address text.
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    try {
                        // Asks for at most one address at the given coordinates.
                        return geocoder.getFromLocation(params[0].getLatitude(), params[0].getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed lookup returns null, which onPostExecute treats the same as no
                        // match.
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(List<Address> result) {
                    // Back on the UI thread, only the first address is used, and a null or empty
                    // list hides the name section.
                    if (result != null && result.size() > 0) {
                        Address address = result.get(0);
                        // The first address line is shown as the place name; a missing or empty
                        // line keeps the section hidden.
                        if (address.getAddressLine(0) != null && !TextUtils.isEmpty(address.getAddressLine(0))) {
                            nameContainer.setVisibility(View.VISIBLE);
                            nameView.setText(address.getAddressLine(0));
                        } else
                            nameContainer.setVisibility(View.GONE);
                    } else
                        nameContainer.setVisibility(View.GONE);
                }
            }.execute(result);
        } else {
            // With a missing coordinate the name section shows a fixed message instead of staying
            // hidden.
            nameContainer.setVisibility(View.VISIBLE);
            nameView.setText(context.getResources().getString(R.string.no_location_information));
        }
    }
}
