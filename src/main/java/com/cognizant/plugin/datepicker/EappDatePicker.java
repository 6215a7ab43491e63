/*
 * Shows a native date picker for a Cordova JavaScript call and returns the chosen date, formatted
 * with a caller-supplied pattern. execute reads the pattern and a default date from the arguments
 * and stores them in the calendar and mPattern fields. It then hands off to the UI thread, where
 * showDatePicker opens the dialog. The dialog's listeners reuse those same fields and report back
 * through the saved callback context: datePicked on selection, datePickerCancelled on Cancel.
 */
package com.cognizant.plugin.datepicker;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EappDatePicker extends CordovaPlugin {
    /**
     * Shared between execute, which seeds it, and the dialog listener, which writes the picked
     * date into it before formatting; each new call replaces it.
     */
    Calendar calendar = new GregorianCalendar();
    /**
     * Pattern used when formatting the picked date; it keeps the last pattern that compiled in
     * execute and starts as dd/MM/yyyy.
     */
    String mPattern = "dd/MM/yyyy";

    @Override
    @SuppressLint("SimpleDateFormat")
    public boolean execute(String action, JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        // Any action other than showDatePicker returns false, which Cordova treats as an unknown
        // action.
        boolean ret = true;
        // Both arguments must be present; a missing index throws JSONException out of execute
        // before any dialog is shown.
        if (action.equals("showDatePicker")) {
            calendar = new GregorianCalendar();
            // Initializing current date
            calendar.setTime(new Date());
            // Getting the default date
            String defaultDate = args.getString(1);
            // Getting the pattern for the date
            String pattern = args.getString(0);
            SimpleDateFormat format;
            // Validating pattern, falling back to dd/MM/yyyy
            try {
                // The SimpleDateFormat constructor throws IllegalArgumentException for a malformed
                // pattern, so mPattern is only overwritten with a pattern that compiled.
                format = new SimpleDateFormat(pattern);
                mPattern = pattern;
            } catch (IllegalArgumentException e) {
                Log.w("EappDatePicker","Invalid date format pattern supplied.So using dd/MM/yyyy");
                mPattern = "dd/MM/yyyy";
                format = new SimpleDateFormat(mPattern);
            }
            // Validating the default date. Defaulting to Current Date.
            try {
                // parse reads from the start of the text and throws ParseException only when
                // nothing can be parsed there, in which case today's date is used.
                Date date = format.parse(defaultDate);
                calendar.setTime(date);
            } catch (ParseException e) {
                Log.w("EappDatePicker","Invalid date input. So using current date");
                Date date = new Date();
                calendar.setTime(date);
            }
            // Dialogs must be created on the UI thread, so execute returns true at once and the
            // result arrives later through callbackContext.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDatePicker(callbackContext);
                }
            });
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Display modal date picker.
     *
     * @param callbackContext
     */
    private void showDatePicker(final CallbackContext callbackContext) {

        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
        // is needed.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        DatePickerDialog datePicker = new DatePickerDialog(
                this.cordova.getActivity(), new OnDateSetListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        // Only year, month and day are set; the time of day left from execute
                        // stays, which does not show in date-only patterns.
                        calendar.set(year, month, day);
                        // mPattern is read when the user picks a date, not when the dialog opened.
                        SimpleDateFormat format = new SimpleDateFormat(mPattern);
                        String dateSelected = format.format(calendar.getTime());
                        datePicked(callbackContext, dateSelected);
                    }
                }, year, month, day);
        // BUTTON2 is the negative button; tapping it rejects the JavaScript callback with an
        // object whose Error field is Cancel, then closes the dialog.
        datePicker.setButton(DialogInterface.BUTTON2, "Cancel", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePickerCancelled(callbackContext, "Cancel");
                dialog.dismiss();
            }
        });
        datePicker.show();
    }


    /**
     * Build callback with date that has been picked.
     *
     * @param callbackContext
     * @param date
     */
    private void datePicked(CallbackContext callbackContext, String date) {
        // Resolves the JavaScript success callback with an object holding the formatted date under
        // SelectedDate.
        JSONObject arg_object = new JSONObject();
        try {
            arg_object.put("SelectedDate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(arg_object);

    }

    /**
     * Set datepicker as cancelled
     *
     * @param callbackContext
     * @param error
     */

    private void datePickerCancelled(CallbackContext callbackContext, String error) {
        // The error callback gets the given text under the Error key.
        JSONObject arg_object = new JSONObject();
        try {
            arg_object.put("Error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.error(arg_object);

    }

}
