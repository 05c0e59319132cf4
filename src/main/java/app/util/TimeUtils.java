/*
 * Turns timestamps into short relative phrases, with one formatter for future instants and one for
 * past ones. A parser reads a UTC string, expresses it in the Asia/Kolkata zone and passes it to
 * one of them. Both relative formatters accept seconds or milliseconds and compare against the
 * device clock at the moment of the call.
 */
package app.util;

import android.app.Application;
import android.util.Log;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class TimeUtils extends Application {
   public static final TimeUtils INSTANCE = new TimeUtils();

   private TimeUtils() {
   }

   public final String formatFutureTime(long utcSeconds) {
      Format hr = new SimpleDateFormat("hh:mm a");
      Format day = new SimpleDateFormat("EEEE, hh:mm a");
      Format date = new SimpleDateFormat("dd MMM, yyyy");
      String dateText = "";
      // Values below 10^12 are taken as seconds, so 1,000 s becomes 1,000,000 ms.
      if (utcSeconds < 1000000000000L) {
         utcSeconds *= 1000;
      }

      long timeForUnit = utcSeconds - System.currentTimeMillis();
      // Anything less than two minutes ahead, including instants already past, reads "Next
      // minute.". Example: 25 minutes ahead is 1500000 ms, which gives "After 25  minutes"; this
      // form applies up to the 50-minute bound.
      if (timeForUnit < 120000L) {
         dateText = "Next minute.";
      } else if (timeForUnit < 3000000L) {
         dateText = "After " + (timeForUnit / 60000L) + "  minutes";
      } else if (timeForUnit < 5400000L) {
         dateText = "After an hour";
      } else if (timeForUnit < 86400000L) {
         // The Today and Tomorrow labels come only from the distance of 24 and 48 hours, not from
         // calendar days.
         dateText = "Today , " + hr.format(utcSeconds);
      } else if (timeForUnit < 172800000L) {
         dateText = "Tomorrow , " + hr.format(utcSeconds);
      } else if (timeForUnit < 604800000L) {
         dateText = "  " + day.format(utcSeconds);
      } else {
         dateText = date.format(utcSeconds);
      }

      return dateText;
   }

   public final String formatIndianTime(String time, String timePattern, int value) {
      Intrinsics.checkNotNullParameter(time, "time");
      Intrinsics.checkNotNullParameter(timePattern, "timePattern");
      SimpleDateFormat input = new SimpleDateFormat(timePattern);
      // The input is read as UTC; a string that does not match timePattern makes parse throw into
      // the catch.
      input.setTimeZone(TimeZone.getTimeZone("UTC"));
      String returnValue = "";

      try {
         Date date = input.parse(time);
         SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
         output.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
         String dateTime = output.format(date);
         Log.d("TimeUtils", "Time in Indian format is " + dateTime);
         // Parsing back in the same zone returns the same instant, cut to whole seconds by the
         // output pattern.
         date = output.parse(dateTime);

         // A value that matches neither type leaves the result empty.
         if (value == AppConstants.INSTANCE.getFutureTimeType()) {
            returnValue = "" + formatFutureTime(date.getTime());
         } else if (value == AppConstants.INSTANCE.getPastTimeType()) {
            returnValue = "" + formatPastTime(date.getTime());
         }

         return returnValue;
      } catch (Exception e) {
         Log.d("TimeUtils", "Error -> " + e.getMessage());
         return "";
      }
   }

   public final String format(String time, String timePattern, Locale locale) {
      // Always uses the future-time formatter.
      return formatIndianTime(time, timePattern, AppConstants.INSTANCE.getFutureTimeType());
   }

   public final String formatPastTime(long date) {
      Format hr = new SimpleDateFormat("hh:mm a");
      Format day = new SimpleDateFormat("EEEE, hh:mm a");
      Format date1 = new SimpleDateFormat("dd MMM, hh:mm a");
      String dateText = null;
      if (date < 1000000000000L) {
         date *= 1000;
      }

      long now = System.currentTimeMillis();
      // Future instants and values of zero or below return null.
      if (date <= now) {
         if (date <= 0L) {
            return null;
         }

         long timeForUnit = now - date;
         if (timeForUnit < 60000L) {
            dateText = "just now";
         } else if (timeForUnit < 120000L) {
            dateText = "a minute ago";
         } else if (timeForUnit < 3000000L) {
            // For example, 10 minutes ago is 600000 ms, which gives "10  minutes ago"; between 7
            // and 14 days it reads "a week ago".
            dateText = timeForUnit / 60000L + "  minutes ago";
         } else if (timeForUnit < 5400000L) {
            dateText = "an hour ago";
         } else if (timeForUnit < 86400000L) {
            dateText = "Today , " + hr.format(date);
         } else if (timeForUnit < 172800000L) {
            dateText = "Yesterday , " + hr.format(date);
         } else if (timeForUnit < 604800000L) {
            dateText = day.format(date);
         } else if (timeForUnit < 1209600000L) {
            dateText = "a week ago";
         } else {
            dateText = date1.format(date);
         }
      }

      return dateText;
   }
}
