/*
 * The Dropbox app key and secret that SelectLayers passes to DbxService as the "AppKey" and
 * "AppSecret" extras.
 */
package com.bralero.fieldtracer;

public final class DropboxCredentials {
	public static String 
			APP_KEY = "YOUR_DROPBOX_APP_KEY", APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
}
