/*
 * Holds the latest fix and routes each NMEA line to a buffer keyed by its talker id and sentence
 * type. parse cuts that five-character key from the line and looks up a NmeaLineBuffer in the
 * static parsers map. The buffer checks the line and hands it, with this object, to its sentence
 * parser, which fills fields through the setters. parsers and satellitesInView are static, so all
 * instances share them, and each construction puts fresh, empty buffers under the same keys.
 * toText joins the lines that every buffer keeps.
 */
package com.bralero.services.nmea;

import android.util.Log;

import com.bralero.services.nmea.sentence.GgaParser;
import com.bralero.services.nmea.sentence.GsaParser;
import com.bralero.services.nmea.sentence.GsvParser;
import com.bralero.services.nmea.sentence.LorParser;
import com.bralero.services.nmea.sentence.RmcParser;
import com.bralero.services.nmea.sentence.VtgParser;
import com.bralero.services.nmea.talker.GlonassTalker;
import com.bralero.services.nmea.talker.GpsTalker;
import com.bralero.services.nmea.talker.MultiGnssTalker;
import com.bralero.services.nmea.talker.ProprietaryTalker;
import com.bralero.services.nmea.talker.QzssTalker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Current fix assembled from several sentence types. Position, altitude and fix quality resist
 * downgrades in rank unless a setter is called with force set.
 */
public final class NmeaData {

    /**
     * Maps each key from NmeaLineBuffer.getKey to its buffer. The instance initializer of every
     * new NmeaData overwrites these entries, which discards the lines the earlier buffers held.
     */
    private static final Map parsers = new HashMap();
    /**
     * Static and never cleared in this class, so it outlives each NmeaData; it is reached only
     * through getSatellitesInView.
     */
    private static final Map satellitesInView = new HashMap();

    /**
     * Returned by getHdop, getVdop and getPdop in place of a stored NaN.
     */
    private final double defaultAccuracy = 50D;

    private double latitude;
    private double longitude;
    /**
     * Starts at INVALID, rank 0, so an unforced position or altitude setter with any rank can
     * store its first value.
     */
    private FixQuality fixQuality = FixQuality.INVALID;
    private FixType fixType;
    private int satellites;
    private double hdop;
    private double vdop;
    private double pdop;
    private double altitude;
    private LocalTime clock;
    private LocalDate date;
    private double geoidHeight;
    private double course;
    private double magneticVariation;
    private double speed;

    /**
     * Used by getTimeString: 24-hour clock with milliseconds, e.g. 12:34:56.789.
     */
    DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm:ss.SSS");

    {

        // Runs for each new NmeaData. A map holds one buffer per key, so a later buffer whose key
        // matched an earlier one would replace it.
        NmeaLineBuffer lineBuffer = new NmeaLineBuffer(new GpsTalker(), new GgaParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new GpsTalker(), new GsaParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new GpsTalker(), new VtgParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new GpsTalker(), new GsvParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new GpsTalker(), new RmcParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new MultiGnssTalker(), new GsaParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new GlonassTalker(), new GgaParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new GlonassTalker(), new GsvParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new QzssTalker(), new GsaParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new QzssTalker(), new GsvParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

        lineBuffer = new NmeaLineBuffer(new ProprietaryTalker(), new LorParser());
        parsers.put(lineBuffer.getKey(), lineBuffer);

    }


    /**
     * Returns true only when the line's key equals that of the GpsTalker/GgaParser buffer and
     * addLine threw nothing. NmeaLineReceiver and NmeaSentenceListener broadcast only then. Every
     * other handled sentence still updates state but returns false.
     */
    public final boolean parse(String message){

        // talker id and sentence type: the five characters after the leading '$'
        // A shorter line, such as the tail of a sentence read first, has none and is not handled.
        if (message.length() < 6) return false;
        String key = message.substring(1, 6);

        // An unknown key is logged and gives false. An exception from the checksum read or the
        // sentence parser is caught, logged with the whole line, and also gives false.
        if(parsers.containsKey(key)) try {
            NmeaLineBuffer buffer = (NmeaLineBuffer) parsers.get(key);
            buffer.addLine(message, this);

            // The throwaway buffer is built only for its key, the one key for which parse reports
            // true.
            if(key.equals((new NmeaLineBuffer(new GpsTalker(), new GgaParser())).getKey()))
                return true;
        } catch (Exception e) {
            Log.i("NMEA parser", String.format("Failed to parse: %s", message));
        } else {
            Log.i("NMEA parser", String.format("No parser for %s NMEA line.", key));
        }

        return false;
    }

    /**
     * Each kept line ends in CRLF, and buffers come in HashMap order, which is unspecified, so the
     * order of sentence types can vary between calls. The final trim drops the trailing CRLF.
     */
    public static String toText(){

        StringBuilder stringBuilder = new StringBuilder();
        NmeaLineBuffer buffer;
        for(Iterator iterator = parsers.values().iterator(); iterator.hasNext(); )
            if((buffer = (NmeaLineBuffer) iterator.next()).getText() != "")
                stringBuilder.append(buffer.getText());

        return stringBuilder.toString().trim();
    }

    public final double getLatitude() {
        return latitude;
    }

    /**
     * Outside -90..90 it throws LatitudeException. With force set, value and quality are always
     * replaced. Otherwise a lower rank is ignored: stored DGPS(2) keeps out GPS(1), while a higher
     * rank also raises the stored quality.
     */
    public final void setLatitude(double latitude, FixQuality fixQuality, boolean force) {

        if(latitude >= -90 && latitude <= 90)
        {
            if(force)
            {
                this.fixQuality = fixQuality;
                this.latitude = latitude;
            } else if(fixQuality.rank == this.fixQuality.rank){
                this.latitude = latitude;
            } else if(fixQuality.rank >= this.fixQuality.rank) {
                this.fixQuality = fixQuality;
                this.latitude = latitude;
            }
        } else {
            throw new LatitudeException(this);
        }
    }

    public final double getLongitude() {
        return longitude;
    }

    /**
     * Same rules as setLatitude, over -180..180 inclusive and with LongitudeException. It writes
     * the same shared fixQuality, so a higher-ranked longitude also raises the rank that later
     * latitude and altitude calls are compared against.
     */
    public final void setLongitude(double longitude, FixQuality fixQuality, boolean force) {

        if(longitude >= -180 && longitude <= 180)
        {
            if(force)
            {
                this.fixQuality = fixQuality;
                this.longitude = longitude;
            } else if(fixQuality.rank == this.fixQuality.rank){
                this.longitude = longitude;
            } else if(fixQuality.rank >= this.fixQuality.rank) {
                this.fixQuality = fixQuality;
                this.longitude = longitude;
            }
        } else {
            throw new LongitudeException(this);
        }
    }

    public final FixQuality getFixQuality() {
        // A null can only arrive through a forced setter given null; here it reads back as
        // INVALID.
        return this.fixQuality == null ? FixQuality.INVALID : this.fixQuality;
    }

    /**
     * Without force, only a strictly higher rank replaces the stored quality.
     */
    public final void setFixQuality(FixQuality fixQuality, boolean force) {

        // Unlike the position setters, equal rank changes nothing: with GPS(1) stored, an unforced
        // DGPS(2) replaces it, but another GPS(1) does not.
        if(force)
            this.fixQuality = fixQuality;
        else
            if(fixQuality.rank > this.fixQuality.rank) this.fixQuality = fixQuality;
    }

    public final void setFixType(FixType fixType) {
        this.fixType = fixType;
    }

    public final int getSatellites() {
        return satellites;
    }

    public final void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public final double getHdop() {
        // The field starts at 0.0, not NaN, so before any set this returns 0 rather than 50. The
        // same holds for vdop and pdop.
        return Double.isNaN(hdop) ? defaultAccuracy : hdop;
    }

    public final void setHdop(double hdop) {
        this.hdop = hdop;
    }

    public final double getVdop() {
        return Double.isNaN(vdop) ? defaultAccuracy : vdop;
    }

    public final void setVdop(double vdop) {
        this.vdop = vdop;
    }

    public final double getPdop() {
        return Double.isNaN(pdop) ? defaultAccuracy : pdop;
    }

    public final void setPdop(double pdop) {
        this.pdop = pdop;
    }

    public final double getAltitude() {
        return altitude;
    }

    /**
     * Same rank rules as setLatitude but with no range check, so any value, NaN included, is
     * stored.
     */
    public final void setAltitude(double altitude, FixQuality fixQuality, boolean force) {
        if(force)
        {
            this.fixQuality = fixQuality;
            this.altitude = altitude;
        } else if(fixQuality.rank == this.fixQuality.rank){
            this.altitude = altitude;
        } else if(fixQuality.rank >= this.fixQuality.rank) {
            this.fixQuality = fixQuality;
            this.altitude = altitude;
        }
    }

    public final void setClock(LocalTime clock) {
        this.clock = clock;
    }

    public final String getTimeString() {
        // clock is null until setClock is called, so calling this earlier throws
        // NullPointerException.
        return clock.toString(timeFormat);
    }

    public final void setDate(LocalDate date) {
        this.date = date;
    }

    public final double getGeoidHeight() {
        return geoidHeight;
    }

    public final void setGeoidHeight(double geoidHeight) {
        this.geoidHeight = geoidHeight;
    }

    public final double getCourse() {
        return course;
    }

    public final void setCourse(double course) {
        this.course = course;
    }
    public final void setMagneticVariation(double magneticVariation) {
        this.magneticVariation = magneticVariation;
    }

    public final double getSpeed() {
        return speed;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    public static Map getSatellitesInView() {
        // Returns the shared static map itself, so every caller sees and can change the same
        // instance.
        return satellitesInView;
    }
}
