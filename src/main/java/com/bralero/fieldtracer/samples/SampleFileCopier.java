/*
 * Seeds Dropbox with a sample client, a sample farm and three sample fields by copying files
 * bundled as app assets, then makes the sample the default selection. Each asset passes through a
 * temporary local file, because the Dropbox file is written from an existing file. Any file
 * already at the destination is deleted first, so running this again replaces the samples. If one
 * asset fails with an I/O error, the stack trace is printed and the remaining assets are still
 * copied.
 */
package com.bralero.fieldtracer.samples;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralero.fieldtracer.PreferenceKeys;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SampleFileCopier {
	
	public static void copySampleFiles(DbxFileSystem fileSystem, Context context) {
		
		// Each .bmp has a .bpw with the same base name in the same folder, and each shape comes as
		// a .dbf, .shp and .shx set; the destination names differ from the asset names.
		copyAssetToDropbox("cornSeed.bmp", new DbxPath("/Sample Client/Sample Farm/Sample Field Corn Seed/Corn Seed.bmp"), context, fileSystem);
		copyAssetToDropbox("cornSeed.bpw", new DbxPath("/Sample Client/Sample Farm/Sample Field Corn Seed/Corn Seed.bpw"), context, fileSystem);
		
		copyAssetToDropbox("depressions.bmp", new DbxPath("/Sample Client/Sample Farm/Sample Field Flow Mains/Depressions.bmp"), context, fileSystem);
		copyAssetToDropbox("depressions.bpw", new DbxPath("/Sample Client/Sample Farm/Sample Field Flow Mains/Depressions.bpw"), context, fileSystem);
		
		copyAssetToDropbox("flowAccumulationMain.bmp", new DbxPath("/Sample Client/Sample Farm/Sample Field Flow Mains/Flow Accumulation Main.bmp"), context, fileSystem);
		copyAssetToDropbox("flowAccumulationMain.bpw", new DbxPath("/Sample Client/Sample Farm/Sample Field Flow Mains/Flow Accumulation Main.bpw"), context, fileSystem);
		
		copyAssetToDropbox("grid.dbf", new DbxPath("/Sample Client/Sample Farm/Sample Field Soil Sampling/Grid.dbf"), context, fileSystem);
		copyAssetToDropbox("grid.shp", new DbxPath("/Sample Client/Sample Farm/Sample Field Soil Sampling/Grid.shp"), context, fileSystem);
		copyAssetToDropbox("grid.shx", new DbxPath("/Sample Client/Sample Farm/Sample Field Soil Sampling/Grid.shx"), context, fileSystem);
		
		copyAssetToDropbox("hills.bmp", new DbxPath("/Sample Client/Sample Farm/Sample Field Flow Mains/Hills.bmp"), context, fileSystem);
		copyAssetToDropbox("hills.bpw", new DbxPath("/Sample Client/Sample Farm/Sample Field Flow Mains/Hills.bpw"), context, fileSystem);
		
		copyAssetToDropbox("samplePoint.dbf", new DbxPath("/Sample Client/Sample Farm/Sample Field Soil Sampling/Sample Points.dbf"), context, fileSystem);
		copyAssetToDropbox("samplePoint.shp", new DbxPath("/Sample Client/Sample Farm/Sample Field Soil Sampling/Sample Points.shp"), context, fileSystem);
		copyAssetToDropbox("samplePoint.shx", new DbxPath("/Sample Client/Sample Farm/Sample Field Soil Sampling/Sample Points.shx"), context, fileSystem);
		
		// make these the defaults
		
		SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        
        // The defaults point to the Soil Sampling field, which holds the Grid and Sample Points
        // shapes copied above.
        editor.putString(PreferenceKeys.DEFAULT_CLIENT_KEY, "Sample Client");
        editor.putString(PreferenceKeys.DEFAULT_FARM_KEY, "Sample Farm");

        editor.putString(PreferenceKeys.DEFAULT_FIELD_KEY, "Sample Field Soil Sampling");
        // commit writes synchronously, so the defaults are stored before this method returns.
        editor.commit();
      
	}
	
	private static void copyAssetToDropbox(String sourceName, DbxPath destPath, Context context, DbxFileSystem fileSystem) {
		
		InputStream in;
		
		try {
			in = context.getApplicationContext().getAssets().open(sourceName);
			
			// Creates a uniquely named file, such as stream2file123.tmp, in the default temporary
			// directory.
			File tempFile = File.createTempFile("stream2file", ".tmp");
			FileOutputStream out = new FileOutputStream(tempFile);
			
			int len = 0;
			byte[] buf = new byte[1024];
			
			// Copies in 1024-byte chunks; read returns -1 at the end of the stream, which ends the
			// loop.
			while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
			}
			
			out.flush();
			out.close();
			in.close();
			
			// An existing file is removed, so create starts from an empty path and a rerun
			// replaces the old sample.
			if (fileSystem.exists(destPath)) {
				fileSystem.delete(destPath);
			}
	
			DbxFile sampleFile = fileSystem.create(destPath);			
			
			// With false the temp file stays where it is, which is why it is deleted separately
			// after the Dropbox file is closed.
			sampleFile.writeFromExistingFile(tempFile, false);
			sampleFile.close();
			
			tempFile.delete();

		} catch (IOException e) {
			e.printStackTrace();
		}
        		
	}
}
