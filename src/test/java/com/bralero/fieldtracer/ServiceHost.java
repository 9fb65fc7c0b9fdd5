/*
 * Creates an instance of every service the app's manifest declares, registers each one's binder
 * with Robolectric's application shadow so bindService connects to it, and passes intents recorded
 * by startService to the matching service's onStartCommand. Tests build one per test, fetch
 * services by class with get, and call run to deliver started intents and run the main looper and
 * background threads together. Started intents are delivered only from run and from the lifecycle
 * callbacks registered in the constructor, so a start made elsewhere waits for the next run.
 */
package com.bralero.fieldtracer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: it creates each service the manifest declares, hands its binder to
 * bindService, and delivers startService intents to it, as the platform would.
 */
public final class ServiceHost {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by the manifest's class name, which get matches with cls.getName().
     */
    private final Map<String, Service> services = new HashMap<String, Service>();

    @SuppressWarnings("unchecked")
    public ServiceHost() throws Exception {
        ServiceInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
            // create() runs the service's onCreate before its binder is taken.
            Service service = Robolectric.buildService(cls).create().get();
            services.put(info.name, service);
            Intent intent = new Intent().setClassName(app, info.name);
            // onBind is called once here, so every bindService for that service gets this same
            // binder.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, info.name), service.onBind(intent));
        }
        // The platform runs onStartCommand for a start made in an activity callback before a bind made there connects.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // These callbacks follow onCreate and onResume, so starts made in those callbacks
            // reach onStartCommand before the main looper delivers the bind's connection.
            public void onActivityPostCreated(Activity activity, Bundle state) { deliverStarted(); }
            public void onActivityPostResumed(Activity activity) { deliverStarted(); }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    private void deliverStarted() {
        Intent started;
        // Drains the recorded starts in order; a start for a service the manifest does not declare
        // is dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Service service = services.get(started.getComponent().getClassName());
            if (service != null) {
                // Every delivery passes flags 0 and start id 1.
                service.onStartCommand(started, 0, 1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T get(Class<T> cls) {
        // Returns null for a class the manifest does not declare.
        return (T) services.get(cls.getName());
    }

    /** Delivers the started intents and lets background work and the main looper run for a while. */
    public void run(int millis) throws InterruptedException {
        // The loop always makes at least one pass, even for run(0). The sleep gives background
        // threads time, since idling the looper only runs main-thread work.
        long end = System.currentTimeMillis() + millis;
        do {
            deliverStarted();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
