/*
 * Checks what launching MainActivity does: it clears posted notifications both when started and
 * when resumed, and loads the bundled index page into its web view. It also checks that web
 * contents debugging stays off and that a splash dialog holding the splash drawable is showing.
 */
package com.cognizant.generalieServicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Records whether the web view's contents were opened to remote debugging. */
    @Implements(WebView.class)
    public static class ShadowDebuggedWebView extends ShadowWebView {
        /**
         * Holds the last value passed in; it stays false if the activity never calls the method,
         * so the test fails only if debugging is switched on.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = ShadowDebuggedWebView.class)
    public void startLoadsThePageBehindTheSplashAndClearsNotifications() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context, "app").setSmallIcon(R.drawable.splash).build();
        notifications.notify(1, notification);

        // Stopping after start shows the first notification is already cleared by then; the second
        // one, posted before resume, shows that resume clears again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        assertEquals(0, shadowOf(notifications).size());
        notifications.notify(2, notification);
        controller.resume();
        assertEquals(0, shadowOf(notifications).size());

        assertEquals("file:///android_asset/www/index.html", shadowOf(AppLauncher.webView(controller.get())).getLastLoadedUrl());
        assertFalse("a release build opens its web view to remote debugging", ShadowDebuggedWebView.debugging);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup splash = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The splash image is found as the first child of the first child of the dialog's content
        // view, so a change to the splash layout breaks this lookup.
        ImageView image = (ImageView) ((ViewGroup) splash.getChildAt(0)).getChildAt(0);
        // getCreatedFromResId ties the image to the splash drawable resource rather than comparing
        // bitmaps.
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
