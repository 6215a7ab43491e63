package com.cognizant.generalieServicing;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Objects;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app in its host, Robolectric, and plays the page's part with the lines of the file
 * named by -Dlines: "SERVICE ACTION JSON-ARGS", "pick YYYY-MM-DD" or "cancel".
 * External storage is the folder named by -Dstorage (default target/storage).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Only ever grows, so each exec call gets a new callback id such as "EappDatePicker3". The
     * tests match it with \d+, not a fixed number.
     */
    private static int callbackId;

    @Test
    public void run() throws Exception {
        // This must come before start() so the app takes this folder as its external storage from
        // the first moment.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", "target/storage")).toAbsolutePath());
        MainActivity activity = start();
        System.out.println("loaded " + shadowOf(webView(activity)).getLastLoadedUrl()
                + ", splash showing: " + ShadowDialog.getLatestDialog().isShowing());
        if (System.getProperty("lines") != null) {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("lines")))) {
                System.out.println("> " + line + "\n< " + play(activity, line));
            }
        }
    }

    /** Launches MainActivity as Android does. */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static WebView webView(MainActivity activity) {
        return activity.findViewById(100);
    }

    /** Plays one line as the page and its user would; answers what Cordova queued for the page. */
    static String play(MainActivity activity, String line) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("_cordovaNative");
        // The line is split into at most three words, so the JSON arguments keep their spaces.
        // "cancel" gives one word, and words[1] is only read for "pick".
        String[] words = line.trim().split(" ", 3);
        Object queued = null;
        if (words[0].equals("pick") || words[0].equals("cancel")) {
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            if (words[0].equals("pick")) {
                LocalDate date = LocalDate.parse(words[1]);
                // DatePicker months count from zero, so 2021-12-25 is set as (2021, 11, 25).
                dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            }
            dialog.getButton(words[0].equals("pick") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
            exec.setAccessible(true);
            // As on a device, the page's call reaches the plugin on the web view's bridge thread.
            FutureTask<Object> call = new FutureTask<>(() -> exec.invoke(bridge, words[0], words[1], words[0] + ++callbackId, words[2]));
            new Thread(call).start();
            // get() blocks until exec returns on the other thread. If the plugin throws, get()
            // rethrows it wrapped in an ExecutionException.
            queued = call.get();
        }
        // Runs the work the plugin posted to the main thread, such as showing or answering the
        // dialog, so its messages are queued before they are retrieved.
        shadowOf(Looper.getMainLooper()).idle();
        Method retrieve = bridge.getClass().getMethod("retrieveJsMessages");
        retrieve.setAccessible(true);
        // A null part counts as "", so a call that queued nothing answers "".
        return Objects.toString(queued, "") + Objects.toString(retrieve.invoke(bridge), "");
    }
}
