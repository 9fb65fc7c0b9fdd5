/*
 * Starts MainActivity with FROM_SPLASH_EXTRA set to true. It stores the intent in
 * splash.mainIntent, which Splash's onStop and onDestroy pass to stopService, then closes the
 * splash.
 */
package com.bralero.fieldtracer;

import android.content.Intent;
import android.view.View;

final class SplashClickListener implements View.OnClickListener {
    final Splash splash;
    
    SplashClickListener(Splash mySplashActivity) {
        splash = mySplashActivity;
    }
    
    @Override
    public final void onClick(View arg0) {
        splash.mainIntent = new Intent(splash,
                MainActivity.class);

        splash.mainIntent.putExtra(Splash.FROM_SPLASH_EXTRA, true);
        splash.startActivity(splash.mainIntent);
        splash.finish();
    }
}
