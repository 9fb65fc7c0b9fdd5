/*
 * Runnable that imports a shapefile from two byte arrays in an intent. It uses the database
 * helper, field model, shape name and preferences of the activity reached through a
 * DbfImportReceiver, then counts itself as one loaded file toward that activity's total.
 */
package com.bralero.fieldtracer.maps;

import android.content.Intent;

import com.bralero.fieldtracer.ShapefileSync;

final class FileImportTask implements Runnable {

    final DbfImportReceiver receiver;
    private final Intent intent;

    FileImportTask(DbfImportReceiver dbfImportReceiver,
                   Intent intent) {

        this.receiver = dbfImportReceiver;
        this.intent = intent;
    }

    @Override
    public void run() {

        // The two arrays are passed in the order FirstFileContents, then FileContents, exactly as
        // they were placed in the intent.
        ShapefileSync.importShapefile(
                intent.getByteArrayExtra("FirstFileContents"),
                intent.getByteArrayExtra("FileContents"),
                receiver.activity.databaseHelper,
                receiver.activity.fieldModel,
                receiver.activity.shapeName,
                receiver.activity.preferences);
        // Counts toward the same filesRequested total as drawn files; the last one closes the dialog
        // and signals completion.
        receiver.activity.filesLoaded++;
        if (receiver.activity.filesLoaded == receiver.activity.filesRequested) {

            receiver.activity.progressDialog.dismiss();

            // Whatever thread this task runs on, RenderCompleteTask is posted to the UI thread
            // with runOnUiThread.
            receiver.activity.runOnUiThread(new RenderCompleteTask(this));
        }
    }
}
