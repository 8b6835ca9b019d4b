// Stand-in for a date-and-time picker dialog library: a DialogFragment with a DatePicker and a TimePicker, within set bounds, that hands the picked Date to its listener.
package datetime.picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimePickerDialog extends DialogFragment {
    private String title;
    private String positiveText;
    private String negativeText;
    private boolean is24HoursMode;
    private Date minimumDateTime;
    private Date maximumDateTime;
    private Date defaultDateTime = new Date();
    private SimpleDateFormat monthAndDayFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    private OnButtonClickListener onButtonClickListener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    /** Declared by setMonthAndDayFormat, as the library does; never thrown here. */
    public static class MonthAndDayFormatException extends Exception {
    }

    public static DateTimePickerDialog newInstance(String title, String positiveText, String negativeText) {
        DateTimePickerDialog dialog = new DateTimePickerDialog();
        dialog.title = title;
        dialog.positiveText = positiveText;
        dialog.negativeText = negativeText;
        return dialog;
    }

    /** The date and the time are shown together here, the calendar first. */
    public void startAtCalendarView() {
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    public void setMinimumDateTime(Date minimumDateTime) {
        this.minimumDateTime = minimumDateTime;
    }

    public void setMaximumDateTime(Date maximumDateTime) {
        this.maximumDateTime = maximumDateTime;
    }

    public void setDefaultDateTime(Date defaultDateTime) {
        this.defaultDateTime = defaultDateTime;
    }

    /** The format of the picked day shown above the pickers. */
    public void setMonthAndDayFormat(SimpleDateFormat monthAndDayFormat) throws MonthAndDayFormatException {
        this.monthAndDayFormat = monthAndDayFormat;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDateTime);

        final TextView dayView = new TextView(context);
        dayView.setGravity(Gravity.CENTER);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HoursMode);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        datePicker = new DatePicker(context);
        if (minimumDateTime != null) datePicker.setMinDate(minimumDateTime.getTime());
        if (maximumDateTime != null) datePicker.setMaxDate(maximumDateTime.getTime());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> dayView.setText(monthAndDayFormat.format(getPickedDate())));
        dayView.setText(monthAndDayFormat.format(getPickedDate()));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(dayView);
        content.addView(datePicker);
        content.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scrollView)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (onButtonClickListener != null) onButtonClickListener.onPositiveButtonClick(getPickedDate());
                })
                .setNegativeButton(negativeText, (dialog, which) -> {
                    if (onButtonClickListener != null) onButtonClickListener.onNegativeButtonClick(getPickedDate());
                })
                .create();
    }

    /** The picked date and time, kept within the minimum and maximum (TimePicker's API 1 getters, for minSdk 21). */
    private Date getPickedDate() {
        Date date = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute()).getTime();
        if (minimumDateTime != null && date.before(minimumDateTime)) date = minimumDateTime;
        if (maximumDateTime != null && date.after(maximumDateTime)) date = maximumDateTime;
        return date;
    }
}
