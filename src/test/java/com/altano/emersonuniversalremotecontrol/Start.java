/*
 * Looks up the launcher activity through the package manager's launch intent and runs it through
 * create, start and resume. It then prints the activity's class name and every visible TextView
 * under the window's decor view, depth first in child order.
 */
package com.altano.emersonuniversalremotecontrol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command: Robolectric, the app's host here, launches the manifest's launcher
 * activity and prints the text that its screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .getComponent().getClassName();
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        System.out.println("Started " + launcher);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Groups are descended into and never printed. A view hidden by itself or by an ancestor
        // fails isShown and is skipped.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty view prints its hint in parentheses, or (null) when it has no hint.
            System.out.println(view.getClass().getSimpleName() + ": "
                    + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
    }
}
