/*
 * Builds shapefile triples (.shp, .shx, .dbf) from shapes stored in the local field database,
 * writes them into a Dropbox folder tree of client/farm/field, and reads shapefile bytes back into
 * that database. Each upload method gathers all same-named shapes of one kind and encodes their
 * records into in-memory buffers while tracking a running bounding box. It then writes the
 * 100-byte header with the final lengths ahead of the buffered records, because those lengths are
 * known only at the end. Import goes the other way: it checks the header's shape-type byte, walks
 * the records by byte offset and inserts their points through a compiled SQLite statement. Shared
 * static byte arrays supply the fixed header values, and reverseBytes puts doubles into the
 * little-endian order the format uses.
 */
package com.bralero.fieldtracer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.bralero.dbf.DbfTable;
import com.bralero.models.Field;
import com.bralero.models.GpsPoint;
import com.bralero.models.LineShape;
import com.bralero.models.PointShape;
import com.bralero.models.PolygonShape;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.dropbox.sync.android.DbxPath.InvalidPathException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.List;

/**
 * Has only static methods and static constants, so callers never need an instance; the constants
 * are built once, when the class loads.
 */
public final class ShapefileSync
{

  /**
   * Copies the whole local fieldtracer.db file to the Dropbox root, replacing any copy already
   * there. A null file system means no linked account, and the user is told so instead.
   */
  public static void uploadDatabase(Context context, DbxFileSystem dbxFs) {
    if (dbxFs != null) {
      try {
        DbxPath testPath = new DbxPath("/fieldtracer.db");

        // An existing remote file is deleted first, so the create call below always makes a new
        // empty file rather than meeting one that is already there.
        if (dbxFs.exists(testPath)) {
          dbxFs.delete(testPath);
        }

        DbxFile testFile = dbxFs.create(testPath);
        // The source is the app's private database path from the Context, so the upload sends the
        // same file the app itself reads and writes.
        testFile.writeFromExistingFile(context.getDatabasePath("fieldtracer.db"), false);
        testFile.close();

        Toast.makeText(context, "fieldtracer.db uploaded.", Toast.LENGTH_LONG).show();
      } 
      catch(InvalidPathException e) {
        // Failures are only printed to the log: the success toast is skipped and the caller is not
        // told, because the method returns nothing.
        e.printStackTrace();
      } 
      catch(DbxException e) {
        e.printStackTrace();
      } 
      catch(IOException e) {
        e.printStackTrace();
      }
    }
    else {
      Toast.makeText(context, "Dropbox account not linked.  Please sync manually later.", Toast.LENGTH_LONG).show();	
    }
  }

  /**
   * Uploads every point shape stored under this shape's name in its field as one Point shapefile.
   * It returns true only when all three files were written and closed; that same flag decides
   * whether the points are then marked synced.
   */
  public static boolean uploadPointShapefile(FieldDatabase fdb, Context context, DbxFileSystem dbxFs, PointShape shape) {
    List<PointShape> points = null;
    boolean uploaded = false;

    try {
      points = shape.getField().findSamples(fdb, shape.getName());
    } 
    catch(NullPointerException npe) { /* leaves points null, treated as nothing to upload */ }

    // A null list (from the caught exception) and an empty list both end in the "No points here"
    // toast, and the method returns false.
    if (points != null && points.size() > 0) {
      if (dbxFs != null) {
        String fieldName = shape.getField().getName();
        String farmName = shape.getField().getFarm().getName();
        String clientName = shape.getField().getFarm().getClient().getName();

        DbxFile testShpFile = null;
        DbxFile testShxFile = null;
        DbxFile testDbfFile = null;

        try {
          // The folder path mirrors the client/farm/field hierarchy, and the shape name becomes
          // the common base name of the three files, so they sit side by side as one shapefile.
          DbxPath testShpPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+shape.getName()+".shp");
          DbxPath testShxPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+shape.getName()+".shx");
          DbxPath testDbfPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+shape.getName()+".dbf");

          /* Check if shapefile with this name already exists */
          if (dbxFs.exists(testShpPath)) {
            dbxFs.delete(testShpPath);
          }
          if (dbxFs.exists(testShxPath)) {
            dbxFs.delete(testShxPath);
          }
          if (dbxFs.exists(testDbfPath)) {
            dbxFs.delete(testDbfPath);
          }

          // If any create call throws, the later handles stay null; the check in the next try
          // block then turns that into a failed upload.
          testShpFile = dbxFs.create(testShpPath);
          testShxFile = dbxFs.create(testShxPath);
          testDbfFile = dbxFs.create(testDbfPath);
        } 
        catch(InvalidPathException e) {
          e.printStackTrace();
        } 
        catch(DbxException e) {
          e.printStackTrace();
        }

        try {
          /* The files are made in turn, so without the last one the upload failed */
          if (testDbfFile == null) { throw new FileNotFoundException(); }
          FileOutputStream shpOut = testShpFile.getWriteStream();
          FileOutputStream shxOut = testShxFile.getWriteStream();
          FileOutputStream dbfOut = testDbfFile.getWriteStream();

          // Holds only the first 36 header bytes (up to and including the shape type). The
          // bounding box and the Z/M range are streamed separately afterwards, making up the
          // 100-byte header.
          byte[] header = new byte[36];
          int pointCount = 0;
          int minY = 0;
          int maxY = 0;
          int minX = 0;
          int maxX = 0;
          boolean started = false;
          // Stays -1 when no point has a sample, and that value is then handed to DbfTable along
          // with a count of zero.
          int shapeId = -1;

          /* First four bytes are the file code */
          header[0] = fileCodeBytes[0];
          header[1] = fileCodeBytes[1];
          header[2] = fileCodeBytes[2];
          header[3] = fileCodeBytes[3];

          /* Bytes 28-31 hold the file version */
          header[28] = versionBytes[0];
          header[29] = versionBytes[1];
          header[30] = versionBytes[2];
          header[31] = versionBytes[3];

          /* Last four bytes are shapeType */
          header[32] = pointTypeBytes[3];
          header[33] = pointTypeBytes[2];
          header[34] = pointTypeBytes[1];
          header[35] = pointTypeBytes[0];

          /* All record data */
          ByteArrayOutputStream recordFullContent = new ByteArrayOutputStream();
          ByteArrayOutputStream indexFullContent = new ByteArrayOutputStream();

          for (PointShape p : points) {
            // Points with no stored sample are skipped entirely, so record numbers and index
            // offsets count only the points that are actually written.
            if (p.getSample(fdb) != null) {
              pointCount++;
              /* ----------------------------------------------------*/
              /* Record header for all Shapefiles on all ShapeTypes */
              /* Record number is the count of points written, starting at 1 */
              GpsPoint temp = p.getSample(fdb);

              /* Track the bounds of the shapefile extent */
              if (!started) {
                // The first written point gives both the id handed to DbfTable and the starting
                // extent, so the min and max values never begin at zero.
                shapeId = p.getId();
                started = true;
                minX = temp.getLongitude();
                minY = temp.getLatitude();
                maxX = temp.getLongitude();
                maxY = temp.getLatitude();
              }

              // The record header is big-endian: record number, then content length in 16-bit
              // words. Ten words is 20 bytes: a 4-byte type plus two 8-byte doubles.
              recordFullContent.write(ByteBuffer.allocate(4).putInt(pointCount).array());
              recordFullContent.write(ByteBuffer.allocate(4).putInt(10).array());

              /* ----------------------------------------------------------*/
              /* Record header for Shapefiles with ShapeType == Point  */
              recordFullContent.write(pointTypeBytes[3]);
              recordFullContent.write(pointTypeBytes[2]);
              recordFullContent.write(pointTypeBytes[1]);
              recordFullContent.write(pointTypeBytes[0]);

              // Coordinates are stored as integer micro-degrees; dividing by 1,000,000.0 gives
              // degrees, so -93500000 is written as -93.5. X is longitude and Y is latitude.
              recordFullContent.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(temp.getLongitude() / 1000000.0)).array()));
              recordFullContent.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(temp.getLatitude() / 1000000.0)).array()));

              /* Calculate bounds */
              if (temp.getLongitude() < minX) { minX = temp.getLongitude(); }
              else if (temp.getLongitude() > maxX) { maxX = temp.getLongitude(); }
              if (temp.getLatitude() < minY) { minY = temp.getLatitude(); }
              else if (temp.getLatitude() > maxY) { maxY = temp.getLatitude(); }

              /* Index file and bytes */
              indexFullContent.write(ByteBuffer.allocate(4).putInt(((pointCount-1)*28+100)/2).array());
              indexFullContent.write(ByteBuffer.allocate(4).putInt(10).array());
            }
          }

          // Copied before the length is filled in, because the .shp and .shx headers differ only
          // in their file length at bytes 24-27.
          byte[] shxHeader = header.clone();

          /* Write the headers, be sure to actually update the content length field... */
          int shpSize = (100 + recordFullContent.size()) / 2;
          byte[] fileLengthBytesShp = ByteBuffer.allocate(4).putInt(shpSize).array();
          // The length goes in big-endian, as ByteBuffer wrote it, unlike the little-endian
          // version and shape type around it.
          header[24] = fileLengthBytesShp[0];
          header[25] = fileLengthBytesShp[1];
          header[26] = fileLengthBytesShp[2];
          header[27] = fileLengthBytesShp[3];
          shpOut.write(header);

          int shxSize = (100 + indexFullContent.size()) / 2;
          byte[] fileLengthBytesShx = ByteBuffer.allocate(4).putInt(shxSize).array();
          shxHeader[24] = fileLengthBytesShx[0];
          shxHeader[25] = fileLengthBytesShx[1];
          shxHeader[26] = fileLengthBytesShx[2];
          shxHeader[27] = fileLengthBytesShx[3];
          shxOut.write(shxHeader);

          /* The next 32 bytes are the bounding box: minimum X, Y and maximum X, Y */
          shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minX/1000000.0)).array()));
          shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minY/1000000.0)).array()));
          shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxX/1000000.0)).array()));
          shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxY/1000000.0)).array()));

          shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minX/1000000.0)).array()));
          shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minY/1000000.0)).array()));
          shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxX/1000000.0)).array()));
          shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxY/1000000.0)).array()));

          /* The next 32 bytes are the minimum and maximum Z, M values. */
          shpOut.write(new byte[32]);
          shxOut.write(new byte[32]);

          /* Write record data */
          shpOut.write(recordFullContent.toByteArray());
          shxOut.write(indexFullContent.toByteArray());

          /* All Records written.. now write matching Database file and finish up shapefile */
          shpOut.close();
          shxOut.close();

          // Gets the first written shape's id and the number of records written, so its output in
          // the .dbf lines up with the .shp records.
          DbfTable testDbf = new DbfTable(shapeId, pointCount, fdb);
          testDbf.writeTo(dbfOut, fdb);
          dbfOut.close();
          uploaded = true;
        } 
        catch (FileNotFoundException e) {
        } 
        catch (IOException e) {
        } 
        finally {
          // Runs on every path, so whichever remote files were created get closed even when the
          // write failed partway through.
          if (testShpFile != null) { testShpFile.close(); }
          if (testShxFile != null) { testShxFile.close(); }
          if (testDbfFile != null) { testDbfFile.close(); }
          if (uploaded) {
            Toast.makeText(context, "Uploaded files for: "+shape.getName(), Toast.LENGTH_SHORT).show();
            for(PointShape p : points) {
              // Each point is marked through a new FieldDatabase from the context rather than the
              // fdb passed in.
              p.markSynced(new FieldDatabase(context));
            }
          }
          else {
            Toast.makeText(context, "Upload failed for: "+shape.getName(), Toast.LENGTH_SHORT).show();
          }
        }
      } 
      else {
        Toast.makeText(context, "Dropbox account not linked.  Please sync manually later.", Toast.LENGTH_LONG).show();
      }
    } 
    else {
      Toast.makeText(context, "No points here to upload.", Toast.LENGTH_LONG).show();
    }
    return uploaded;
  }

  /**
   * Uploads all line shapes sharing this shape's name as one Polyline shapefile, with one
   * single-part record per line that has at least one point. It follows the same create, buffer,
   * then header-first order as the point upload, but returns nothing.
   */
  public static void uploadPolylineShapefile(FieldDatabase fdb, Context context, DbxFileSystem dbxFs, LineShape shape) {
    // Fetched before the null check on dbxFs, so the lines are read from the database even when no
    // account is linked.
    List<LineShape> lines = shape.getField().findLines(fdb, shape.getName());

    if (dbxFs != null) {
      String fieldName = shape.getField().getName();
      String farmName = shape.getField().getFarm().getName();
      String clientName = shape.getField().getFarm().getClient().getName();

      DbxFile testShpFile = null;
      DbxFile testShxFile = null;
      DbxFile testDbfFile = null;
      boolean uploaded = false;

      try {
        DbxPath testShpPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+shape.getName()+".shp");
        DbxPath testShxPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+shape.getName()+".shx");
        DbxPath testDbfPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+shape.getName()+".dbf");

        /* Check if shapefile with this name already exists */
        if (dbxFs.exists(testShpPath)) {
          dbxFs.delete(testShpPath);
        }
        if (dbxFs.exists(testShxPath)) {
          dbxFs.delete(testShxPath);
        }
        if (dbxFs.exists(testDbfPath)) {
          dbxFs.delete(testDbfPath);
        }

        testShpFile = dbxFs.create(testShpPath);
        testShxFile = dbxFs.create(testShxPath);
        testDbfFile = dbxFs.create(testDbfPath);
      } 
      catch(InvalidPathException e) {
        e.printStackTrace();
      } 
      catch(DbxException e) {
        e.printStackTrace();
      }

      try {
        /* The files are made in turn, so without the last one the upload failed */
        if (testDbfFile == null) { throw new FileNotFoundException(); }
        FileOutputStream shpOut = testShpFile.getWriteStream();
        FileOutputStream shxOut = testShxFile.getWriteStream();
        FileOutputStream dbfOut = testDbfFile.getWriteStream();

        byte[] header = new byte[36];

        /* First four bytes are the file code */
        header[0] = fileCodeBytes[0];
        header[1] = fileCodeBytes[1];
        header[2] = fileCodeBytes[2];
        header[3] = fileCodeBytes[3];

        /* Bytes 28-31 hold the file version */
        header[28] = versionBytes[0];
        header[29] = versionBytes[1];
        header[30] = versionBytes[2];
        header[31] = versionBytes[3];

        /* Last four bytes are shapeType */
        header[32] = polylineTypeBytes[3];
        header[33] = polylineTypeBytes[2];
        header[34] = polylineTypeBytes[1];
        header[35] = polylineTypeBytes[0];

        /* All record data */
        ByteArrayOutputStream recordFullContent = new ByteArrayOutputStream();
        ByteArrayOutputStream indexFullContent = new ByteArrayOutputStream();

        // The record number of the next record to be written; it rises only when a line with
        // points is written, so numbering stays contiguous across skipped lines.
        int index = 1;
        int shapeCount = 0;
        int minY = 0;
        int maxY = 0;
        int minX = 0;
        int maxX = 0;
        boolean started = false;
        int shapeId = -1;
        
        /* Bounds of the current record */
        int partMinX = 0;
        int partMinY = 0;

        for (LineShape l : lines) {
          /* ----------------------------------------------------*/
          /* Record header for all Shapefiles on all ShapeTypes */
          /* Record number is the record index, starting at 1 */
          List<GpsPoint> tempPoints = l.getPoints(fdb);
          // Lines with no points produce no record and no index entry, and they do not affect the
          // extent.
          if (tempPoints.size() > 0) {
            shapeCount++;

            /* Track the bounds of the shapefile extent */
            if (!started) {
              shapeId = l.getId();
              started = true;

              /* Seed the extent from the first point written */
              GpsPoint first = tempPoints.get(0);
              minX = first.getLongitude();
              minY = first.getLatitude();
              maxX = first.getLongitude();
              maxY = first.getLatitude();
            }
            
            // The index entry is the record's start in words, taken before the record is appended.
            // The first record is at 100/2 = 50; after a 3-point record (8-byte header plus 96
            // bytes of content) the next one is at (100+104)/2 = 102.
            indexFullContent.write(ByteBuffer.allocate(4).putInt((100 + recordFullContent.size())/2).array());
            recordFullContent.write(ByteBuffer.allocate(4).putInt(index).array());

            // The record content is built apart from the record header because its length in words
            // must be written before it, and that length is known only once the points are
            // encoded.
            ByteArrayOutputStream contentCollection = new ByteArrayOutputStream();
            /* ----------------------------------------------------------*/
            /* Record header for Shapefiles with ShapeType == Polyline  */
            contentCollection.write(polylineTypeBytes[3]);
            contentCollection.write(polylineTypeBytes[2]);
            contentCollection.write(polylineTypeBytes[1]);
            contentCollection.write(polylineTypeBytes[0]);

            /* Record Bounding Box and Points */
            List<GpsPoint> points = l.getPoints(fdb);

            ByteArrayOutputStream pointCollection = new ByteArrayOutputStream();
            // Little-endian 1: every record holds exactly one part.
            byte[] numParts = new byte[4];
            numParts[0] = 1;
            pointCollection.write(numParts);

            // Reversed to little-endian just like the shape type, so 3 points become bytes
            // 3,0,0,0.
            byte[] numPoints = ByteBuffer.allocate(4).putInt(points.size()).array();
            pointCollection.write(numPoints[3]);
            pointCollection.write(numPoints[2]);
            pointCollection.write(numPoints[1]);
            pointCollection.write(numPoints[0]);

            // The single part starts at point index 0. All four bytes are zero, so byte order does
            // not matter here.
            pointCollection.write(ByteBuffer.allocate(4).putInt(0).array());

            // The per-record box starts at the first point, so it is never padded out toward zero.
            partMinX = points.get(0).getLongitude();
            partMinY = points.get(0).getLatitude();
            int partMaxX = points.get(0).getLongitude();
            int partMaxY = points.get(0).getLatitude();

            for (GpsPoint p : points) {
              if (p.getLongitude() < partMinX) { 
                partMinX = p.getLongitude();
              }
              else if (p.getLongitude() > partMaxX) {
                partMaxX = p.getLongitude();
              }
              if (p.getLatitude() < partMinY) {
                partMinY = p.getLatitude();
              }
              else if (p.getLatitude() > partMaxY) {
                partMaxY = p.getLatitude();
              }
              // Each point takes 16 bytes (X then Y as little-endian doubles), which is the stride
              // the importer steps by.
              pointCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(p.getLongitude()/1000000.0)).array()));
              pointCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(p.getLatitude()/1000000.0)).array()));
            }

            /* Write out bounding box for Polyline */
            contentCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(partMinX/1000000.0)).array()));
            contentCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(partMinY/1000000.0)).array()));
            contentCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(partMaxX/1000000.0)).array()));
            contentCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(partMaxY/1000000.0)).array()));

            /* Write out all points for Polyline */
            contentCollection.write(pointCollection.toByteArray());

            // The content is 48 fixed bytes plus 16 per point, so 3 points give 96 bytes and a
            // length of 48 words.
            int recordSize = contentCollection.size()/2;
            
            byte[] recordSizeBytes = ByteBuffer.allocate(4).putInt(recordSize).array();
            // The same length goes into both the record header and the index entry; in each it
            // follows the record number or the offset written earlier.
            recordFullContent.write(recordSizeBytes);
            
            indexFullContent.write(recordSizeBytes);
            recordFullContent.write(contentCollection.toByteArray());
            index = index + 1;
            
            /* Calculate bounds */
            if (partMinX < minX) { minX = partMinX; }
            if (partMaxX > maxX) { maxX = partMaxX; }
            if (partMinY < minY) { minY = partMinY; }
            if (partMaxY > maxY) { maxY = partMaxY; }
          }
        }

        byte[] shxHeader = header.clone();

        /* Write the headers, be sure to actually update the content length field... */
        int shpSize = (100 + recordFullContent.size()) / 2;
        byte[] fileLengthBytesShp = ByteBuffer.allocate(4).putInt(shpSize).array();
        header[24] = fileLengthBytesShp[0];
        header[25] = fileLengthBytesShp[1];
        header[26] = fileLengthBytesShp[2];
        header[27] = fileLengthBytesShp[3];
        shpOut.write(header);

        int shxSize = (100 + indexFullContent.size()) / 2;
        byte[] fileLengthBytesShx = ByteBuffer.allocate(4).putInt(shxSize).array();
        shxHeader[24] = fileLengthBytesShx[0];
        shxHeader[25] = fileLengthBytesShx[1];
        shxHeader[26] = fileLengthBytesShx[2];
        shxHeader[27] = fileLengthBytesShx[3];
        shxOut.write(shxHeader);

        /* The next 32 bytes are the bounding box: minimum X, Y and maximum X, Y */
        shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minX/1000000.0)).array()));
        shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minY/1000000.0)).array()));
        shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxX/1000000.0)).array()));
        shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxY/1000000.0)).array()));

        shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minX/1000000.0)).array()));
        shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minY/1000000.0)).array()));
        shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxX/1000000.0)).array()));
        shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxY/1000000.0)).array()));

        /* The next 32 bytes are the minimum and maximum Z, M values. */
        shpOut.write(new byte[32]);
        shxOut.write(new byte[32]);

        /* Write record data */
        shpOut.write(recordFullContent.toByteArray());
        shxOut.write(indexFullContent.toByteArray());

        /* All Records written.. now write matching Database file and finish up shapefile */
        shpOut.close();
        shxOut.close();

        // As in the point upload, DbfTable gets the first written id and the number of records
        // written; the count is taken from shapeCount rather than from index, which starts at 1.
        DbfTable testDbf = new DbfTable(shapeId, shapeCount, fdb);
        testDbf.writeTo(dbfOut, fdb);
        dbfOut.close();
        uploaded = true;
      } 
      catch (FileNotFoundException e) {
      } 
      catch (IOException e) {
      } 
      finally {
        if (testShpFile != null) { testShpFile.close(); }
        if (testShxFile != null) { testShxFile.close(); }
        if (testDbfFile != null) { testDbfFile.close(); }
        if (uploaded) {
          Toast.makeText(context, "Uploaded files for: "+shape.getName(), Toast.LENGTH_SHORT).show();
          for(LineShape l : lines) {
            // Every line under the name is marked synced, including any skipped for having no
            // points.
            l.markSynced(new FieldDatabase(context));
          }
        }
        else {
          Toast.makeText(context, "Upload failed for: "+shape.getName(), Toast.LENGTH_SHORT).show();
        }
      }
    } 
    else {
      // Reached only when dbxFs is null.
      Toast.makeText(context, "No network connection.  Please sync manually later.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Uploads all polygons sharing this shape's name as one Polygon shapefile, with one single-ring
   * record each. Its layout and order match the polyline upload, except that each ring is closed
   * before it is encoded.
   */
  public static void uploadPolygonShapefile(FieldDatabase fdb, Context context, DbxFileSystem dbxFs, PolygonShape polygon) {
    List<PolygonShape> polygons = polygon.getField().findPolygons(fdb, polygon.getName());

    if (dbxFs != null) {
      String fieldName = polygon.getField().getName();
      String farmName = polygon.getField().getFarm().getName();
      String clientName = polygon.getField().getFarm().getClient().getName();

      DbxFile testShpFile = null;
      DbxFile testShxFile = null;
      DbxFile testDbfFile = null;
      boolean uploaded = false;

      try {
        DbxPath testShpPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+polygon.getName()+".shp");
        DbxPath testShxPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+polygon.getName()+".shx");
        DbxPath testDbfPath = new DbxPath("/"+clientName+"/"+farmName+"/"+fieldName+"/"+polygon.getName()+".dbf");

        /* Check if shapefile with this name already exists */
        if (dbxFs.exists(testShpPath)) {
          dbxFs.delete(testShpPath);
        }
        if (dbxFs.exists(testShxPath)) {
          dbxFs.delete(testShxPath);
        }
        if (dbxFs.exists(testDbfPath)) {
          dbxFs.delete(testDbfPath);
        }

        testShpFile = dbxFs.create(testShpPath);
        testShxFile = dbxFs.create(testShxPath);
        testDbfFile = dbxFs.create(testDbfPath);
      } 
      catch(InvalidPathException e) {
        e.printStackTrace();
      } 
      catch(DbxException e) {
        e.printStackTrace();
      }

      try {
        /* The files are made in turn, so without the last one the upload failed */
        if (testDbfFile == null) { throw new FileNotFoundException(); }
        FileOutputStream shpOut = testShpFile.getWriteStream();
        FileOutputStream shxOut = testShxFile.getWriteStream();
        FileOutputStream dbfOut = testDbfFile.getWriteStream();

        byte[] header = new byte[36];

        /* First four bytes are the file code */
        header[0] = fileCodeBytes[0];
        header[1] = fileCodeBytes[1];
        header[2] = fileCodeBytes[2];
        header[3] = fileCodeBytes[3];

        /* Bytes 28-31 hold the file version */
        header[28] = versionBytes[0];
        header[29] = versionBytes[1];
        header[30] = versionBytes[2];
        header[31] = versionBytes[3];

        /* Last four bytes are shapeType */
        header[32] = polygonTypeBytes[3];
        header[33] = polygonTypeBytes[2];
        header[34] = polygonTypeBytes[1];
        header[35] = polygonTypeBytes[0];

        /* All record data */
        ByteArrayOutputStream recordFullContent = new ByteArrayOutputStream();
        ByteArrayOutputStream indexFullContent = new ByteArrayOutputStream();

        int index = 1;
        int minY = 0;
        int maxY = 0;
        int minX = 0;
        int maxX = 0;
        boolean started = false;
        int shapeCount = 0;
        int shapeId = -1;
        
        /* Bounds of the current record */
        int partMinX = 0;
        int partMinY = 0;

        for (PolygonShape p : polygons) {
          /* ----------------------------------------------------*/
          /* Record header for all Shapefiles on all ShapeTypes */
          /* Record number is the record index, starting at 1 */
          List<GpsPoint> tempPoints = p.getPoints(fdb);
          // Polygons with no points are skipped, which also guards the points.get calls further
          // down, since those would fail on an empty list.
          if (tempPoints.size() > 0) {
            shapeCount++;
            /* Track the bounds of the shapefile extent */
            if (!started) {
              shapeId = p.getId();
              started = true;

              /* Seed the extent from the first point written */
              GpsPoint first = tempPoints.get(0);
              minX = first.getLongitude();
              minY = first.getLatitude();
              maxX = first.getLongitude();
              maxY = first.getLatitude();
            }

            // Same word-offset rule as in the polyline upload: the index entry is the record's
            // start, taken before the record is appended.
            indexFullContent.write(ByteBuffer.allocate(4).putInt((100 + recordFullContent.size())/2).array());
            recordFullContent.write(ByteBuffer.allocate(4).putInt(index).array());

            ByteArrayOutputStream contentCollection = new ByteArrayOutputStream();
            /* ----------------------------------------------------------*/
            /* Record header for Shapefiles with ShapeType == Polygon  */
            contentCollection.write(polygonTypeBytes[3]);
            contentCollection.write(polygonTypeBytes[2]);
            contentCollection.write(polygonTypeBytes[1]);
            contentCollection.write(polygonTypeBytes[0]);

            /* Record Bounding Box and Points */
            List<GpsPoint> points = p.getPoints(fdb);
            /* Repeat the first point to close the ring, unless it is closed already (an imported one) */
            GpsPoint last = points.get(points.size() - 1);
            if (last.getLatitude() != points.get(0).getLatitude() || last.getLongitude() != points.get(0).getLongitude()) {
              points.add(points.get(0));
            }

            ByteArrayOutputStream pointCollection = new ByteArrayOutputStream();
            byte[] numParts = new byte[4];
            numParts[0] = 1;
            pointCollection.write(numParts);

            // Computed after the possible closing point has been added, so the count matches the
            // points written below.
            byte[] numPoints = ByteBuffer.allocate(4).putInt(points.size()).array();
            pointCollection.write(numPoints[3]);
            pointCollection.write(numPoints[2]);
            pointCollection.write(numPoints[1]);
            pointCollection.write(numPoints[0]);

            pointCollection.write(ByteBuffer.allocate(4).putInt(0).array());

            partMinX = points.get(0).getLongitude();
            partMinY = points.get(0).getLatitude();
            int partMaxX = points.get(0).getLongitude();
            int partMaxY = points.get(0).getLatitude();

            for (GpsPoint point : points) {
              if (point.getLongitude() < partMinX) { 
                partMinX = point.getLongitude();
              }
              else if (point.getLongitude() > partMaxX) {
                partMaxX = point.getLongitude();
              }
              if (point.getLatitude() < partMinY) {
                partMinY = point.getLatitude();
              }
              else if (point.getLatitude() > partMaxY) {
                partMaxY = point.getLatitude();
              }
              pointCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(point.getLongitude()/1000000.0)).array()));
              pointCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(point.getLatitude()/1000000.0)).array()));
            }

            /* Write out bounding box for Polygon */
            contentCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(partMinX/1000000.0)).array()));
            contentCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(partMinY/1000000.0)).array()));
            contentCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(partMaxX/1000000.0)).array()));
            contentCollection.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(partMaxY/1000000.0)).array()));

            /* Write out all points for Polygon */
            contentCollection.write(pointCollection.toByteArray());

            // For a 4-point open ring, closed to 5 points: 48+80 = 128 bytes, or 64 words.
            int recordSize = contentCollection.size()/2;
            
            byte[] recordSizeBytes = ByteBuffer.allocate(4).putInt(recordSize).array();
            recordFullContent.write(recordSizeBytes);
            
            indexFullContent.write(recordSizeBytes);
            recordFullContent.write(contentCollection.toByteArray());
            index = index + 1;
            
            /* Calculate bounds */
            if (partMinX < minX) { minX = partMinX; }
            if (partMaxX > maxX) { maxX = partMaxX; }
            if (partMinY < minY) { minY = partMinY; }
            if (partMaxY > maxY) { maxY = partMaxY; }
          }
        }

        byte[] shxHeader = header.clone();

        /* Write the headers, be sure to actually update the content length field... */
        int shpSize = (100 + recordFullContent.size()) / 2;
        byte[] fileLengthBytesShp = ByteBuffer.allocate(4).putInt(shpSize).array();
        header[24] = fileLengthBytesShp[0];
        header[25] = fileLengthBytesShp[1];
        header[26] = fileLengthBytesShp[2];
        header[27] = fileLengthBytesShp[3];
        shpOut.write(header);

        int shxSize = (100 + indexFullContent.size()) / 2;
        byte[] fileLengthBytesShx = ByteBuffer.allocate(4).putInt(shxSize).array();
        shxHeader[24] = fileLengthBytesShx[0];
        shxHeader[25] = fileLengthBytesShx[1];
        shxHeader[26] = fileLengthBytesShx[2];
        shxHeader[27] = fileLengthBytesShx[3];
        shxOut.write(shxHeader);

        /* The next 32 bytes are the bounding box: minimum X, Y and maximum X, Y */
        shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minX/1000000.0)).array()));
        shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minY/1000000.0)).array()));
        shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxX/1000000.0)).array()));
        shpOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxY/1000000.0)).array()));

        shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minX/1000000.0)).array()));
        shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(minY/1000000.0)).array()));
        shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxX/1000000.0)).array()));
        shxOut.write(reverseBytes(ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(maxY/1000000.0)).array()));

        /* The next 32 bytes are the minimum and maximum Z, M values. */
        shpOut.write(new byte[32]);
        shxOut.write(new byte[32]);

        /* Write record data */
        shpOut.write(recordFullContent.toByteArray());
        shxOut.write(indexFullContent.toByteArray());

        /* All Records written.. now write matching Database file and finish up shapefile */
        shpOut.close();
        shxOut.close();

        // Same DbfTable hand-off as the other uploads: the first written polygon's id and the
        // number of records.
        DbfTable testDbf = new DbfTable(shapeId, shapeCount, fdb);
        testDbf.writeTo(dbfOut, fdb);
        dbfOut.close();
        uploaded = true;
      } 
      catch (FileNotFoundException e) {
      } 
      catch (IOException e) {
      } 
      finally {
        if (testShpFile != null) { testShpFile.close(); }
        if (testShxFile != null) { testShxFile.close(); }
        if (testDbfFile != null) { testDbfFile.close(); }
        if (uploaded) {
          Toast.makeText(context, "Uploaded files for: "+polygon.getName(), Toast.LENGTH_SHORT).show();
          for(PolygonShape p : polygons) {
            // Marks every polygon fetched under the name, whether or not it produced a record.
            p.markSynced(new FieldDatabase(context));
          }
        }
        else {
          Toast.makeText(context, "Upload failed for: "+polygon.getName(), Toast.LENGTH_SHORT).show();
        }
      }
    } 
    else {
      Toast.makeText(context, "No network connection.  Please sync manually later.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Reads a shapefile (and an optional .dbf) into the database as shapes of the given name in the
   * given field, after deleting any same-named shapes of that kind. It returns true only when the
   * per-field shape limit stops the import. Success, a header under 100 bytes, an unknown shape
   * type and errors caught in the point branch all return false.
   */
  public static boolean importShapefile(byte[] fileBytes, byte[] dbfBytes, FieldDatabase fdb, Field field, String name, SharedPreferences prefs) {
    /* Debugging */
    long startTime = System.currentTimeMillis();

    // Saved first so the field has a database id before any shape rows refer to it.
    field.save(fdb);
    int fieldId = field.getId();

    /* ShapeFile header is first 100 bytes; file length in 16-bit words is at bytes 24-27 */
    if (fileBytes.length < 100) {
      return false;
    }
    byte[] headerBytes = { fileBytes[24], fileBytes[25], fileBytes[26], fileBytes[27] };
    // The header stores the file length in 16-bit words, big-endian; 78 words means 156 bytes. A
    // value below the header size or beyond the array is replaced by the real array length.
    int bytesRemaining = (ByteBuffer.wrap(headerBytes)).getInt() * 2;
    if (bytesRemaining < 100 || bytesRemaining > fileBytes.length) {
      bytesRemaining = fileBytes.length;
    }

    // Both buffers wrap this same array, so the bytes copied in below are visible through both.
    // Record headers are read big-endian and shape data little-endian.
    byte[] contentBytes = new byte[bytesRemaining - 100];
    ByteBuffer little = ByteBuffer.wrap(contentBytes);
    little.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer big = ByteBuffer.wrap(contentBytes);
    big.order(ByteOrder.BIG_ENDIAN);

    /* Record content (contents start at byte offset 100 from head) */
    for(int i=100; i < bytesRemaining; i++) {
      contentBytes[i - 100] = fileBytes[i];
    }

    /* Parse and store the shapefile content creating appropriate objects along the way */

    /* Polygon - 5 */
    /* Polyline - 3 */
    /* Point - 1 */
    if (fileBytes[32] == PolygonShape.polygonTypeCode) {
      /* Store polygons */

      PolygonShape.deleteByName(fdb, name, field);

      /* limit the number of shapes per item */
      if (field.countNames(fdb) >= prefs.getInt(PreferenceKeys.LICENSE_POLYGON_LIMIT_KEY, PreferenceKeys.MAX_SHAPES_PER_FIELD_DEFAULT)) {
        // Same-named polygons have already been deleted by this point, so hitting the limit leaves
        // the field without them.
        return true;
      }
      else {
        // The name index given to the first record; each later record takes the next integer.
        int currentIndex = PolygonShape.nextNameIndex(fdb, field, name);
        int offset = 0;
        int firstId = -1;
        int recordNumber = -1;
        boolean started = false;
        fdb.getDatabase().execSQL("PRAGMA synchronous=ON");
        fdb.getDatabase().rawQuery("PRAGMA journal_mode=DELETE", null).close();
        
        fdb.open();
        while (offset < (bytesRemaining - 100)) {
          // 52 bytes cover the 8-byte record header plus the type, box, numParts and numPoints
          // fields, which must all be present before anything is read.
          if (offset + 52 > contentBytes.length) {
            break;
          }
          /* Record header is always 8 bytes */
          int contentLength = big.getInt(offset + 4) * 2;

          int contentOffset = offset + 8;
          /* numParts follows the shape type and bounding box */
          int numParts = little.getInt(contentOffset + 36);
          // Rejects negative part counts and counts whose index array would run past the buffer,
          // so a corrupt record cannot cause a huge allocation.
          if (numParts < 0 || numParts > (contentBytes.length - (contentOffset + 44)) / 4) {
            break;
          }
          int[] partOffsets = new int[numParts];
          /* Part indices follow numParts and numPoints */
          int start = contentOffset + 36 + 8;
          for (int k=0; k < numParts; k++) {
            // Part starts are point indices; each point is 16 bytes, so index 5 becomes a byte
            // offset of 80 from the first point.
            partOffsets[k] = little.getInt(start) * 16;
            start = start + 4;
          }

          String sqlBase = "INSERT INTO " + GpsPoint.tableName + " (latitude, longitude, datetime, shapeId) values(?,?,?,?)";
          // Compiled once per record and reused for every point with new bindings, which avoids
          // parsing the INSERT each time.
          SQLiteStatement statement = fdb.getDatabase().compileStatement(sqlBase);
          // All points in a record get the import time as their timestamp, because the shapefile
          // carries no time.
          String dateString = GpsPoint.dateFormat.format(new Date());
          int index = start;

          for (int k=0; k < numParts; k++) {
            // Each part becomes its own shape row, with the part number k, so a multi-part record
            // is stored as several shapes.
            PolygonShape.insertRow(fdb, name, currentIndex, k, fieldId);

            if (!started) {
              started = true;
              // The id is looked up only for the very first part of the import; every later part
              // takes the previous id plus one.
              recordNumber = PolygonShape.findId(fdb, name, currentIndex, fieldId);
              firstId = recordNumber;
            }
            int nextStart;

            // A part ends where the next part starts; the last one ends at the end of the record
            // content, as given by the record's content length.
            if (k < (numParts - 1)) { nextStart = start + partOffsets[k + 1]; }
            else { nextStart = contentOffset + contentLength; }

            // The second condition stops at the end of the buffer even when a part or content
            // length claims more points than there are.
            while (index < nextStart && index + 16 <= contentBytes.length) {
              Double x = little.getDouble(index);
              Double y = little.getDouble(index + 8);
              /* Coordinates are stored as micro-degrees */
              x = x * 1000000;
              y = y * 1000000;

              // Y (latitude) and X (longitude) are stored as rounded micro-degrees, so -93.5
              // becomes -93500000.
              statement.bindLong(1, Math.round(y));
              statement.bindLong(2, Math.round(x));
              statement.bindString(3, dateString);
              statement.bindLong(4, recordNumber);
              statement.execute();

              index = index + 16;
            }

            recordNumber = recordNumber + 1;
          }
          statement.close();

          // The next record is taken to begin right after the last point read.
          offset = index;
          currentIndex = currentIndex + 1;
        }

        if (dbfBytes.length > 0) {
          try {
            DbfTable dbf = new DbfTable(dbfBytes);
            // Attribute rows are tied to the shapes through the first inserted id; an index error
            // from a malformed .dbf is caught, and the shapes already stored are kept.
            dbf.importRecords(fdb, firstId);
          } catch(ArrayIndexOutOfBoundsException e) {
          }
        }

        fdb.close();
        // Called only after close, on every path that imported shapes.
        fdb.upgrade();
      }
    }
    else if (fileBytes[32] == LineShape.lineTypeCode) {
      /* Store polylines */

      LineShape.deleteByName(fdb, name, field);

      /* limit the number of shapes per item */
      if (field.countNames(fdb) >= prefs.getInt(PreferenceKeys.LICENSE_LINE_LIMIT_KEY, PreferenceKeys.MAX_SHAPES_PER_FIELD_DEFAULT)) {
        return true;
      }
      else {
        // Mirrors the polygon branch for polylines, with the same record layout and part handling.
        int currentIndex = LineShape.nextNameIndex(fdb, field, name);
        int offset = 0;
        int firstId = -1;
        int recordNumber = -1;
        boolean started = false;
        fdb.open();

        while (offset < (bytesRemaining - 100)) {
          // Same 52-byte minimum as the polygon branch, so the record header and all fields up to
          // the part indices can be read.
          if (offset + 52 > contentBytes.length) {
            break;
          }
          /* Record header is always 8 bytes */
          int contentLength = big.getInt(offset + 4) * 2;

          int contentOffset = offset + 8;
          /* numParts follows the shape type and bounding box */
          int numParts = little.getInt(contentOffset + 36);
          // Same bound as the polygon branch on part counts, checked against the bytes left after
          // the fixed fields.
          if (numParts < 0 || numParts > (contentBytes.length - (contentOffset + 44)) / 4) {
            break;
          }
          int[] partOffsets = new int[numParts];
          /* Part indices follow numParts and numPoints */
          int start = contentOffset + 36 + 8;
          for (int k=0; k < numParts; k++) {
            partOffsets[k] = little.getInt(start) * 16;
            start = start + 4;
          }

          String sqlBase = "INSERT INTO " + GpsPoint.tableName + " (latitude, longitude, datetime, shapeId) values(?,?,?,?)";
          SQLiteStatement statement = fdb.getDatabase().compileStatement(sqlBase);
          String dateString = GpsPoint.dateFormat.format(new Date());
          int index = start;

          // Each part is saved as a separate line shape; after the first part, ids are taken as
          // the previous id plus one.
          for (int k=0; k < numParts; k++) {
            LineShape.insertRow(fdb, name, currentIndex, k, fieldId);
            if (!started) {
              started = true;
              recordNumber = LineShape.findId(fdb, name, currentIndex, fieldId);
              firstId = recordNumber;
            }
            int nextStart;

            if (k < (numParts - 1)) { nextStart = start + partOffsets[k + 1]; }
            else { nextStart = contentOffset + contentLength; }

            // Same 16-byte stride and buffer-end guard as the polygon branch.
            while (index < nextStart && index + 16 <= contentBytes.length) {
              Double x = little.getDouble(index);
              Double y = little.getDouble(index + 8);
              /* Coordinates are stored as micro-degrees */
              x = x * 1000000;
              y = y * 1000000;

              statement.bindLong(1, Math.round(y));
              statement.bindLong(2, Math.round(x));
              statement.bindString(3, dateString);
              statement.bindLong(4, recordNumber);
              statement.execute();

              index = index + 16;
            }

            recordNumber = recordNumber + 1;
          }
          statement.close();

          // As in the polygon branch, the next record is taken to start where this one's points
          // ended.
          offset = index;
          currentIndex = currentIndex + 1;
        }

        if (dbfBytes.length > 0) {
          try {
            DbfTable dbf = new DbfTable(dbfBytes);
            // Links the .dbf records starting from the first line id; index errors from a
            // malformed table are caught.
            dbf.importRecords(fdb, firstId);
          } catch(ArrayIndexOutOfBoundsException e) { }
        }

        fdb.close();
        fdb.upgrade();
      }
    }
    else if (fileBytes[32] == PointShape.pointTypeCode) {
      /* Store points */

      PointShape.deleteByName(fdb, name, field);

      /* limit the number of shapes per item */
      if (field.countNames(fdb) >= prefs.getInt(PreferenceKeys.LICENSE_POINT_LIMIT_KEY, PreferenceKeys.MAX_SHAPES_PER_FIELD_DEFAULT)) {
        // Same limit rule as the other branches; same-named points have already been deleted.
        return true;
      }
      else {
        try {
          int offset = 0;
          // Stays -1 until the first point is saved; after that it holds the first point's id for
          // the .dbf link.
          int shapeIndex = -1;
          fdb.open();

          while (offset < (bytesRemaining - 100)) {
            /* Record header is 8 bytes, followed by the 4-byte shape type */
            int pointOffset = offset + 12;
            if (pointOffset + 16 > contentBytes.length) {
              break;
            }
            byte[] tempXBytes = new byte[8];
            byte[] tempYBytes = new byte[8];
            for (int k=0; k < 8; k++) {
              /* Go through and reverse bytes */
              tempXBytes[(8 - 1) - k] = contentBytes[pointOffset + k];
              tempYBytes[(8 - 1) - k] = contentBytes[pointOffset + k + 8];
            }

            Double x = Double.longBitsToDouble(ByteBuffer.wrap(tempXBytes).getLong());
            Double y = Double.longBitsToDouble(ByteBuffer.wrap(tempYBytes).getLong());
            /* Coordinates are stored as micro-degrees */
            x = x * 1000000;
            y = y * 1000000;

            // Each point record becomes its own named PointShape, with a fresh name index taken
            // from the database every time.
            PointShape tempPoint = new PointShape(name, PointShape.nextNameIndex(fdb, field, name), field);
            tempPoint.save(fdb);
            if (shapeIndex == -1) {
              shapeIndex = tempPoint.getId();
            }

            // The GpsPoint gets latitude, then longitude, as rounded micro-degrees, and is tied to
            // the new shape's id.
            GpsPoint tempGpsPoint = new GpsPoint((int) Math.round(y), (int) Math.round(x), tempPoint.getId());
            tempGpsPoint.saveBasic(fdb);

            // Imported points are marked as synced at once, since they came from a file rather
            // than from the device.
            tempPoint.markSynced(fdb);

            // Moves on a fixed 28 bytes per record, so every record is expected to be a plain
            // Point with no variable parts.
            offset = pointOffset + 16;
          }

          // Point attributes are linked from the first saved point's id.
          if (dbfBytes.length > 0) {
            try {
              DbfTable dbf = new DbfTable(dbfBytes);
              dbf.importRecords(fdb, shapeIndex);
            } 
            catch (ArrayIndexOutOfBoundsException e) { }
          }

          fdb.close();
          fdb.upgrade();
        } 
        catch (Exception e) {
        }
      }
    }
    
    long endTime = System.currentTimeMillis();
    // The elapsed time is logged on every path that gets here.
    Log.i("T", "Import: " + Long.toString(endTime - startTime) + "ms");
    
    // Reached after a finished import and after an unrecognised shape type alike, so false does
    // not tell the two apart.
    return false;
  }

  /* Private methods */
  private static byte[] reverseBytes(byte[] bytes) {
    return new byte[] {
      bytes[7], bytes[6], bytes[5], bytes[4], bytes[3], bytes[2], bytes[1], bytes[0] 
    };
  }

  /**
   * The file code, big-endian as the header needs, so it is copied into bytes 0-3 without being
   * reversed.
   */
  private static byte[] fileCodeBytes = ByteBuffer.allocate(4).putInt(9994).array();
  /* File version 1000, little-endian */
  private static byte[] versionBytes = new byte[] { (byte)0xE8, (byte)0x03, 0, 0 };
  /**
   * Stored big-endian; writers read indices 3 down to 0 to emit the type little-endian, so type 5
   * becomes bytes 5,0,0,0.
   */
  private static byte[] polygonTypeBytes = ByteBuffer.allocate(4).putInt(PolygonShape.polygonTypeCode).array();
  private static byte[] polylineTypeBytes = ByteBuffer.allocate(4).putInt(LineShape.lineTypeCode).array();
  private static byte[] pointTypeBytes = ByteBuffer.allocate(4).putInt(PointShape.pointTypeCode).array();

}
