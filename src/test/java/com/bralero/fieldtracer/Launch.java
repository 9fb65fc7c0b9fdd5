/*
 * start chooses the activity from the activity system property. Before building it, it starts
 * LicenseServer with the address from R.string.license_server_address and creates a ServiceHost.
 * It then calls host.run(1000) and prints the visible texts to standard out; the test passes
 * unless a step throws.
 */
package com.bralero.fieldtracer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralero.licenseserver.LicenseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: runs the launcher activity (or -Dactivity=class) under Robolectric and prints its visible texts. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        Intent intent;
        // When the property is unset or empty, it falls back to the package's launcher activity
        // from the manifest.
        if (name == null || name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            // A leading dot is relative to the package, so ".Main" becomes the package name
            // followed by ".Main"; anything else is taken as a full class name.
            intent = new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        LicenseServer.start(context.getString(R.string.license_server_address));
        ServiceHost host = new ServiceHost();
        // setup() runs create, start and resume and makes the window visible, so the tree is
        // attached before print walks it.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        host.run(1000);
        System.out.println("Started " + cls.getName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first, with a parent's text printed before its children's. A view that is not VISIBLE
     * hides its whole subtree, because the return comes before the child loop.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print; empty
        // texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
