/*
 * Builds an iCalendar VEVENT text from a scrollable event form for a QR code. The start and end
 * are chosen in date-time picker dialogs, which open from either the buttons or the date labels. A
 * confirmed pick writes a readable label into the text view and the exact instant into startMillis
 * or endMillis. getData requires the name and both labels, then writes the stored instants in UTC.
 * When an instant is still zero, it falls back to now for the start and now plus one hour for the
 * end. The context must be an AppCompatActivity, because the dialogs are shown through its
 * fragment manager.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.generate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import datetime.picker.dialog.DateTimePickerDialog;

import com.syderix.qrcodereader.qrscanner.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GenerateTypeEvent extends ScrollView implements View.OnClickListener {
    private Context context;
    private View rootView;
    private EditText nameEditText;
    private TextView startingDateText;
    private ImageButton pickStartDateButton;
    private TextView endingDateText;
    private ImageButton pickEndDateButton;
    private EditText locationEditText;
    private EditText organizerEditText;
    private EditText descriptionEditText;

    /**
     * Milliseconds since the epoch of the confirmed start. 0 means no pick yet, and then getData
     * uses the current time.
     */
    private long startMillis = 0;
    /**
     * Same for the end; 0 makes getData use one hour after the current time.
     */
    private long endMillis = 0;

    public GenerateTypeEvent(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.generate_type_event_layout, this);
        nameEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_event__name);
        startingDateText = (TextView) rootView.findViewById(R.id.txv_generate_type_event__startingDate);
        pickStartDateButton = (ImageButton) rootView.findViewById(R.id.imb_generate_type_event__pickStartDate);
        endingDateText = (TextView) rootView.findViewById(R.id.txv_generate_type_event__endingDate);
        pickEndDateButton = (ImageButton) rootView.findViewById(R.id.imb_generate_type_event__pickEndDate);
        locationEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_event__location);
        organizerEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_event__Organizer);
        descriptionEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_event__description);
        pickStartDateButton.setOnClickListener(this);
        pickEndDateButton.setOnClickListener(this);

        // The date labels open the same pickers as the buttons, so either can be tapped.
        startingDateText.setOnClickListener(this);
        endingDateText.setOnClickListener(this);

        // Consumes touches that no child takes, so this view's own onTouchEvent does not run for
        // them and nothing behind the form receives them.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returns null unless the name and both date labels have text.
     */
    public String getData() {
        if (TextUtils.isEmpty(nameEditText.getText()) || TextUtils.isEmpty(startingDateText.getText())
                || TextUtils.isEmpty(endingDateText.getText())) {
            return null;
        }

        String data = "BEGIN:VEVENT\n";

        // The summary line is always present, because the name is required above.
        data += "SUMMARY:" + nameEditText.getText().toString() + "\n";
        // Start Date
        if (startMillis != 0) {
            // The pattern writes a literal Z after the time, and the formatter is set to UTC, so
            // the instant is converted to UTC. A start picked at 14:30 on a device in UTC+2 is
            // written with the time part 123000Z.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'",
                    Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            data += "DTSTART:" + formatter.format(new Date(startMillis)) + "\n";
        } else {
            // Fallback start is the moment getData runs.
            Calendar beginTime = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'",
                    Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            data += "DTSTART:" + formatter.format(new Date(beginTime.getTimeInMillis())) + "\n";
        }

        // End Date
        if (endMillis != 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'",
                    Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            data += "DTEND:" + formatter.format(new Date(endMillis)) + "\n";
        } else {
            Calendar endTime = Calendar.getInstance();
            // 60 * 60 * 1000 = 3,600,000 ms, so the fallback end is one hour after now.
            endTime.setTimeInMillis(endTime.getTimeInMillis() + 60 * 60 * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'",
                    Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            data += "DTEND:" + formatter.format(new Date(endTime.getTimeInMillis())) + "\n";
        }

        // Location
        if (!TextUtils.isEmpty(locationEditText.getText())) {
            // Location, description and organizer are optional and written in that order, each
            // only when non-empty.
            data += "LOCATION:" + locationEditText.getText().toString() + "\n";
        }

        //Description
        if (!TextUtils.isEmpty(descriptionEditText.getText())) {
            data += "DESCRIPTION:" + descriptionEditText.getText().toString() + "\n";
        }

        // Organizer
        if (!TextUtils.isEmpty(organizerEditText.getText())) {
            data += "ORGANIZER:" + organizerEditText.getText().toString() + "\n";
        }

        // No trailing newline after the closing tag.
        data += "END:VEVENT";
        return data;
    }

    @Override
    public void onClick(View v) {
        // Start picker. The title and the OK and Cancel labels come from string resources.
        if (v == pickStartDateButton || v == startingDateText) {
            DateTimePickerDialog pickerDialog = DateTimePickerDialog.newInstance(context.getResources().getString(R.string.choose_starting_date_event), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel));
            pickerDialog.startAtCalendarView();
            pickerDialog.set24HoursMode(true);
            // Limits the choice to the years 1900 through 2099. GregorianCalendar months are
            // zero-based, so 0 is January and 11 is December.
            pickerDialog.setMinimumDateTime(new GregorianCalendar(1900, 0, 1).getTime());
            pickerDialog.setMaximumDateTime(new GregorianCalendar(2099, 11, 31).getTime());

            Calendar now = Calendar.getInstance();
            // Opens at the current local time with seconds dropped, because the calendar is
            // rebuilt from year, month, day, hour and minute only.
            pickerDialog.setDefaultDateTime(new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)).getTime());
            try {
                pickerDialog.setMonthAndDayFormat(new SimpleDateFormat("dd MMMM", Locale.getDefault()));
            } catch (DateTimePickerDialog.MonthAndDayFormatException e) {
                // A rejected month-and-day pattern is only logged; the dialog still opens.
                e.printStackTrace();
            }

            pickerDialog.setOnButtonClickListener(new DateTimePickerDialog.OnButtonClickListener() {
                // Cancel leaves both the label and startMillis as they were.
                @Override
                public void onNegativeButtonClick(Date date) {

                }

                @Override
                public void onPositiveButtonClick(Date date) {
                    // The label is for display only; getData reads the stored millis, not this
                    // text.
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm | dd/MM/yyyy");
                    startingDateText.setText(formatter.format(date));
                    startMillis = date.getTime();
                }
            });

            // Both pickers are shown under the same fragment tag.
            pickerDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "dialog_time");
        } else if (v == pickEndDateButton || v == endingDateText) {
            // End picker. The setup is the same as the start picker except for the title. A
            // confirmed pick sets endingDateText and endMillis instead.
            DateTimePickerDialog pickerDialog = DateTimePickerDialog.newInstance(context.getResources().getString(R.string.choose_ending_date_event), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel));
            pickerDialog.startAtCalendarView();
            pickerDialog.set24HoursMode(true);
            pickerDialog.setMinimumDateTime(new GregorianCalendar(1900, 0, 1).getTime());
            pickerDialog.setMaximumDateTime(new GregorianCalendar(2099, 11, 31).getTime());
            Calendar now = Calendar.getInstance();
            pickerDialog.setDefaultDateTime(new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)).getTime());
            try {
                pickerDialog.setMonthAndDayFormat(new SimpleDateFormat("dd MMMM", Locale.getDefault()));
            } catch (DateTimePickerDialog.MonthAndDayFormatException e) {
                e.printStackTrace();
            }

            pickerDialog.setOnButtonClickListener(new DateTimePickerDialog.OnButtonClickListener() {
                @Override
                public void onNegativeButtonClick(Date date) {

                }

                @Override
                public void onPositiveButtonClick(Date date) {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm | dd/MM/yyyy");
                    endingDateText.setText(formatter.format(date));
                    endMillis = date.getTime();
                }
            });

            pickerDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "dialog_time");
        }

    }
}
