/*
 * Launches the app through Phone and prints what a user would see. It walks the decor view tree,
 * then the latest dialog if it is still showing, then each notification the notification manager
 * holds, and reports whether the flash service runs. onStarted runs last with the same resumed
 * activity, so a subclass can act on that screen.
 */
package com.daltarel.flashlight;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltarel.flashlight.ui.FlashlightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the manifest's Application, then the launcher through create, start
 * and resume on a phone with a rear flash and the camera permission granted. It prints the visible
 * views and the posted notifications, and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Phone phone = new Phone();
        FlashlightActivity activity = phone.launch().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is printed; none may have been opened at all.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("== notification: " + n.tickerText);
        }
        // flashService is null when launch started no FlashControlService.
        System.out.println("== flash service running: " + (phone.flashService() != null));
        onStarted(activity);
    }

    /**
     * Empty hook that runs after all printing; AppStartScreenshot overrides it to render the
     * screen.
     */
    protected void onStarted(FlashlightActivity activity) {
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids above 0x7f000000 belong to the app's own resources and have entry names; framework
        // ids and generated view ids fall below and stay unnamed.
        String id = view.getId() != View.NO_ID && view.getId() > 0x7f000000
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces, so the printed indent mirrors the view hierarchy.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
