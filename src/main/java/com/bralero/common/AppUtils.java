package com.bralero.common;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A static application utilities class.
 */
public final class AppUtils
{
    /**
     * An ISO8601 date formatter object.
     */
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * A condensed date formatter for string comparison.
     */
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("ddMMyy");

    /**
     * Return whether the first date occurs after the second date, allowing one day of grace.
     *
     * @param dateString1 The first date, in ddMMyy format.
     * @param dateString2 The second date, in ddMMyy format.
     *
     * @return True if the first date occurs later; false otherwise.
     */
    private static boolean isAfter(String dateString1, String dateString2)
    {
        boolean dateAfter = false;
        // The second date is read as dd at 0-2, MM at 2-4 and yy at 4-6; a shorter string throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException, and neither
        // is caught here.
        int expirationYear = Integer.parseInt(dateString2.substring(4, 6));
        int expirationMonth = Integer.parseInt(dateString2.substring(2, 4));
        int expirationDay = Integer.parseInt(dateString2.substring(0, 2));

        if(dateString1 != "")
        {
            int currentYear = Integer.parseInt(dateString1.substring(4, 6));

            // Years are compared first, then months, then days, all as two-digit numbers.
            if(currentYear == expirationYear)
            {
                int currentMonth = Integer.parseInt(dateString1.substring(2, 4));

                if(currentMonth == expirationMonth)
                {
                    int currentDay = Integer.parseInt(dateString1.substring(0, 2));

                    // One day of grace: with an expiration day of 15, day 16 is not after it and
                    // day 17 is.
                    if(currentDay > expirationDay + 1)
                    {
                        dateAfter = true;
                    }
                }
                else if(currentMonth >= expirationMonth)
                {
                    dateAfter = true;
                }
            }
            else if(currentYear >= expirationYear)
            {
                dateAfter = true;
            }
        }

        return dateAfter;
    }

    /**
     * Get this device's Android ID.
     *
     * @param contentResolver An Android system object that can be used to request a setting by a string token.
     *
     * @return The device's Android ID.
     */
    public static String getAndroidId(ContentResolver contentResolver)
    {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns whether the first date is no later than "checkDays" days after the second date.
     *
     * @param dateString1 Date string in ISO format.
     * @param dateString2 Date string in ISO format.
     * @param checkDays   The number of days after the second date that the first date may still fall on.
     *
     * @return True if the first date occurs within the limit; false otherwise.
     */
    private static boolean isWithinDays(String dateString1, String dateString2, int checkDays)
    {
        boolean isValid = false;
        try
        {
            // Reformatted to ddMMyy because isAfter reads fixed character positions of that
            // layout.
            String date1 = shortDateFormat.format(isoDateFormat.parse(dateString1));

            Calendar expirationCal = Calendar.getInstance();
            expirationCal.setTime(isoDateFormat.parse(dateString2));
            // Adding days rolls over month ends, e.g. the 30th of a 31-day month plus 5 days
            // becomes the 4th of the next month.
            expirationCal.add(Calendar.DAY_OF_MONTH, checkDays);
            String date2 = shortDateFormat.format(expirationCal.getTime());

            // True unless the first date is more than one day past the shifted second date.
            if(isAfter(date1, date2) == false)
            {
                isValid = true;
            }
        }
        catch(ParseException ex)
        {
        }

        // Unparseable ISO input leaves this false.
        return isValid;
    }

    /**
     * Returns whether the first date is within the check interval after the start date and not after the expiration date.
     *
     * @param allegedLastVerifiedDate Date string in ISO format.
     * @param startDate               Date string in ISO format.
     * @param checkDays               The number of days after the start date that the first date may still fall on.
     * @param expirationDate          Date string in ddMMyy format.
     *
     * @return True if both conditions hold; false otherwise.
     */
    public static boolean isLicenseValid(String allegedLastVerifiedDate, String startDate, int checkDays, String expirationDate)
    {
        try
        {
            // The first date is checked against startDate plus checkDays, and then against
            // expirationDate.
            boolean withinDays = isWithinDays(allegedLastVerifiedDate, startDate, checkDays);
            String date1 = shortDateFormat.format(isoDateFormat.parse(allegedLastVerifiedDate));
            // expirationDate is already ddMMyy, so only the first date is converted before the
            // comparison.
            boolean notBeforeExpiration = !isAfter(date1, expirationDate);

            if(withinDays && notBeforeExpiration)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch(ParseException ex)
        {
            // A first date that fails ISO parsing counts as not valid instead of throwing.
            return false;
        }
    }

    /**
     * Size of a 16-bit character.
     */
    private static final int CHARACTER_SIZE = 2;

    /**
     * Salt prepended to the hashed input.
     */
    private static final String TOKEN = Integer.toString(1234567);

    /**
     * Get this device's name.
     */
    public static String getDeviceName()
    {
        // Build.DEVICE is the device's industrial design name, not a name the user sets.
        return Build.DEVICE;
    }

    /**
     * Hashes the input string using the SHA1 algorithm.
     *
     * @param inputString String to hash.
     *
     * @return Hash value of the input string.
     */
    public static String sha1Hash(String inputString)
    {
        // The UTF-16 encoder writes a two-byte byte order mark before the characters, so input
        // always holds at least two bytes.
        byte[] input = (TOKEN + inputString).getBytes(Charset.forName("UTF-16"));
        // Two bytes shorter, to hold everything after the mark, e.g. a 9-character string encodes
        // to 20 bytes and keeps 18.
        byte[] trimmedInput = new byte[input.length - CHARACTER_SIZE];

        // skip the byte order mark written by the UTF-16 encoder
        for(int i = 0; i < input.length; i++)
        {
            if(i >= CHARACTER_SIZE)
            {
                trimmedInput[i - CHARACTER_SIZE] = input[i];
            }
        }

        // Returned unchanged when no SHA1 digest is available.
        String hash = "";

        try
        {
            MessageDigest encryptedMessage = MessageDigest.getInstance("SHA1");
            encryptedMessage.update(trimmedInput);
            hash = new String(encryptedMessage.digest(), Charset.forName("UTF-16"));
        }
        catch(NoSuchAlgorithmException exception)
        {
            exception.printStackTrace();
        }

        return hash;
    }

    /**
     * Get the current date as a string in international standard format (ISO8601).
     */
    public static String getCurrentDate()
    {
        // Uses the device's default time zone, so "today" follows the device clock.
        return isoDateFormat.format(new Date());
    }
}
