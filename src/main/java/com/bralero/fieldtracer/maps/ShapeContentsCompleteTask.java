/*
 * Sends the NotifyRenderComplete broadcast through LocalBroadcastManager, using the activity
 * reached through the ShapeContentsTask and its receiver. Being a local broadcast, it stays within
 * this app's process.
 */
package com.bralero.fieldtracer.maps;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class ShapeContentsCompleteTask implements Runnable {

    final ShapeContentsTask task;

    ShapeContentsCompleteTask(ShapeContentsTask shapeContentsTask) {

        this.task = shapeContentsTask;
    }

    @Override
    public void run() {

        // Posted to the UI thread once the last file is counted; announces completion with a local
        // broadcast.
        Intent completeIntent = new Intent(
                "NotifyRenderComplete");
        LocalBroadcastManager.getInstance(
                task.receiver.activity).sendBroadcast(completeIntent);
    }
}
