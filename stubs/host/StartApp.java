// Stands in for the phone: starts the manifest's launcher activity under Robolectric twice, as a
// first and a later start would, and prints what each screen shows. Run by stubs/start, which gives
// it the stand-in backend as its HTTP proxy; it is not one of the tests.
package com.caldador.maifangbei;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class StartApp {

    @Test
    public void startTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String start : new String[]{"first start", "later start"}) {
            System.out.println("=== " + start);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int screen = 0; screen < 2; screen++) {
                Activity activity = Backend.start(intent);
                // the splash waits 3 seconds; the other screens wait for the backend's answers
                for (int i = 0; i < 100; i++) {
                    ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
                    Thread.sleep(30);
                }
                System.out.println("--- " + activity.getLocalClassName());
                print(activity.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("--- dialog " + dialog.getClass().getSuperclass().getSimpleName());
                    print(dialog.getWindow().getDecorView());
                    dialog.dismiss();
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
