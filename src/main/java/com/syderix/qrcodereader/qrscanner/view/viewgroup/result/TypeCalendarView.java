/*
 * Shows a scanned calendar event from ZXing's CalendarParsedResult as a column of labelled rows:
 * title, start, end, location, organizer, attendees, description, latitude and longitude. Each row
 * is a container plus a text view, and setData shows a container only when its value is present.
 * Every call sets the visibility of each container either way, so the same view can be filled
 * again with another result without leftover rows showing.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateTimeUtils;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.client.result.CalendarParsedResult;

public class TypeCalendarView extends LinearLayout {

    private View rootView;
    private LinearLayout nameContainer;
    private TextView nameText;
    private LinearLayout startDateContainer, endDateContainer;
    private TextView startDateText, endDateText;
    /**
     * Each container is paired with the text view in the same position on the next line; the
     * container is what gets hidden or shown.
     */
    private LinearLayout locationContainer, organizerContainer, attendeeContainer, descriptionContainer, latitudeContainer, longitudeContainer;
    private TextView locationText, organizerText, attendeeText, descriptionText, latitudeText, longitudeText;

    public TypeCalendarView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Used when the view is inflated from XML. Both constructors go through initView.
     */
    public TypeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Looks up each container and its text view once, so setData can toggle them without further
     * searches.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout and returns this view, so rootView is
        // this.
        rootView = inflater.inflate(R.layout.scan_result_calendar_layout, this);
        nameContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__nameContainer);
        nameText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__name);
        startDateContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__startDateContainer);
        startDateText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__startDate);
        endDateContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__endDateContainer);
        endDateText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__endDate);
        locationContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__locationContainer);
        locationText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__location);
        organizerContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__OrganizerContainer);
        organizerText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__organizer);
        attendeeContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__AttendeeContainer);
        attendeeText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__attendee);
        descriptionContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__descriptionContainer);
        descriptionText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__description);
        latitudeContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__latitudeContainer);
        latitudeText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__latitude);
        longitudeContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_calendar__longitudeContainer);
        longitudeText = (TextView) rootView.findViewById(R.id.txv_scan_result_calendar__longitude);

        // Returning true marks each touch that reaches this view as handled, so it is not passed
        // on to the parent.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Consume touches on the root view
                return true;
            }
        });
    }

    /**
     * result must be non-null, since its getters are called directly. Text values count as missing
     * when null or empty, the end when negative, and coordinates when NaN.
     */
    public void setData(CalendarParsedResult result) {
        if (result.getSummary() == null || TextUtils.isEmpty(result.getSummary())) {
            nameContainer.setVisibility(GONE);
        } else {
            nameContainer.setVisibility(VISIBLE);
            nameText.setText(result.getSummary());
        }

        // A start is always present. An event without an end or duration has end -1, and its end
        // row is hidden.
        if (Double.isNaN(result.getStartTimestamp())) {
            startDateContainer.setVisibility(GONE);
        } else {
            startDateContainer.setVisibility(VISIBLE);
            startDateText.setText(DateTimeUtils.formatTimestamp(result.getStartTimestamp()));
        }

        if (result.getEndTimestamp() < 0) {
            endDateContainer.setVisibility(GONE);
        } else {
            endDateContainer.setVisibility(VISIBLE);
            endDateText.setText(DateTimeUtils.formatTimestamp(result.getEndTimestamp()));
        }

        if (result.getLocation() == null || TextUtils.isEmpty(result.getLocation())) {
            locationContainer.setVisibility(GONE);
        } else {
            locationContainer.setVisibility(VISIBLE);
            locationText.setText(result.getLocation());
        }

        if (result.getOrganizer() == null || TextUtils.isEmpty(result.getOrganizer())) {
            organizerContainer.setVisibility(GONE);
        } else {
            organizerContainer.setVisibility(VISIBLE);
            organizerText.setText(result.getOrganizer());
        }

        // Attendees are joined one per line, so ["Ann", "Bob"] becomes "Ann\nBob". A non-empty
        // array can still produce empty text, for example [""] gives "", and then the row is
        // hidden again.
        if (result.getAttendees() == null || result.getAttendees().length <= 0) {
            attendeeContainer.setVisibility(GONE);
        } else {
            attendeeContainer.setVisibility(VISIBLE);

            // The first entry seeds the string, so no leading newline appears. The loop starts at
            // index 1 and prefixes each later entry with a newline.
            String attendeeString = result.getAttendees()[0];
            for (int i = 1; i < result.getAttendees().length; i++) {
                attendeeString = attendeeString + "\n";
                attendeeString = attendeeString + result.getAttendees()[i];
            }

            if (!TextUtils.isEmpty(attendeeString)) {
                attendeeText.setText(attendeeString);
            } else {
                attendeeContainer.setVisibility(GONE);
            }
        }

        if (result.getDescription() == null || TextUtils.isEmpty(result.getDescription())) {
            descriptionContainer.setVisibility(GONE);
        } else {
            descriptionContainer.setVisibility(VISIBLE);
            descriptionText.setText(result.getDescription());
        }

        // NaN stands for no coordinate here, so a real latitude of 0.0 still shows, as "0.0".
        if (Double.isNaN(result.getLatitude())) {
            latitudeContainer.setVisibility(GONE);
        } else {
            latitudeContainer.setVisibility(VISIBLE);
            // String concatenation uses Java's default double formatting, so 48.8584 shows as
            // "48.8584", while a value such as 0.0001 shows in exponent form as "1.0E-4".
            latitudeText.setText("" + result.getLatitude());
        }

        if (Double.isNaN(result.getLongitude())) {
            longitudeContainer.setVisibility(GONE);
        } else {
            longitudeContainer.setVisibility(VISIBLE);
            longitudeText.setText("" + result.getLongitude());
        }
    }
}
