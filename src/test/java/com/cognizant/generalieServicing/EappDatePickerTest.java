/*
 * Drives the EappDatePicker plugin the way AppLauncher plays the page, through the bridge and the
 * date dialog the plugin opens. Each test starts a fresh MainActivity and sends showDatePicker
 * with a pattern and a start date. It then checks the date the dialog opens at and the message
 * queued for the page after a pick or a cancel.
 */
package com.cognizant.generalieServicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EappDatePickerTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = AppLauncher.start();
    }

    /**
     * DatePicker reports months from zero, so April is passed as Calendar.APRIL, which is 3, and
     * the compared text reads 2020-3-3.
     */
    private void assertOpenAt(int year, int month, int day) {
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(year + "-" + month + "-" + day, picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }

    @Test
    public void pickingADateAnswersItInThePattern() throws Exception {
        // Nothing is queued while the dialog is open; the answer only arrives once the user picks
        // or cancels.
        assertEquals("", AppLauncher.play(activity, "EappDatePicker showDatePicker [\"dd-MM-yyyy\",\"03-04-2020\"]"));
        assertOpenAt(2020, Calendar.APRIL, 3);
        String answer = AppLauncher.play(activity, "pick 2021-12-25");
        assertTrue(answer, answer.matches("\\d+ S01 EappDatePicker\\d+ \\{\"SelectedDate\":\"25-12-2021\"\\}"));
    }

    @Test
    public void cancelAnswersTheCancelError() throws Exception {
        AppLauncher.play(activity, "EappDatePicker showDatePicker [\"dd-MM-yyyy\",\"03-04-2020\"]");
        String answer = AppLauncher.play(activity, "cancel");
        assertTrue(answer, answer.matches("\\d+ F09 EappDatePicker\\d+ \\{\"Error\":\"Cancel\"\\}"));
    }

    @Test
    public void anInvalidPatternFallsBackToDayMonthYear() throws Exception {
        AppLauncher.play(activity, "EappDatePicker showDatePicker [\"qq\",\"03/04/2020\"]");
        assertOpenAt(2020, Calendar.APRIL, 3);
        String answer = AppLauncher.play(activity, "pick 2021-12-25");
        // With the invalid pattern the date is read and written as day/month/year with slashes,
        // and the JSON answer escapes each slash, so 25/12/2021 appears as 25\/12\/2021.
        assertTrue(answer, answer.contains("{\"SelectedDate\":\"25\\/12\\/2021\"}"));
    }

    @Test
    public void aDateThatDoesNotParseOpensAtToday() throws Exception {
        // The date puts the year first and uses slashes, so it fails the dd-MM-yyyy pattern and
        // the picker opens at the current date instead.
        AppLauncher.play(activity, "EappDatePicker showDatePicker [\"dd-MM-yyyy\",\"2020/04/03\"]");
        Calendar today = Calendar.getInstance();
        assertOpenAt(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
    }

    @Test
    public void anotherActionAnswersInvalidAction() throws Exception {
        String answer = AppLauncher.play(activity, "EappDatePicker showTimePicker [\"dd-MM-yyyy\",\"03-04-2020\"]");
        // An unknown action is answered straight from the exec call, with no dialog opened.
        assertTrue(answer, answer.matches("\\d+ F07 EappDatePicker\\d+ sInvalid action"));
    }
}
