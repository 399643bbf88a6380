/*
 * Date helpers for shifting dates between UTC and the default time zone, parsing with a pattern,
 * and checking whether a date is today. They also clamp a Calendar to the start or end of its day
 * and measure the gap between two dates in a chosen unit.
 */
package br.com.brirerix.android.mobiltracker.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Retorna o deslocamento atual do fuso horário padrão, em horas.
     */
    public static int getTimeZoneOffset () {
        TimeZone timezone = TimeZone.getDefault();
        // Integer division by 3600000 ms per hour truncates, so an offset of -3.5 hours gives -3.
        return timezone.getOffset(new Date().getTime()) / 3600000;
    }

    /**
     * Converte a data de UTC para o fuso horário padrão.
     * 
     * @param date
     * @return
     */
    public static Date fromUtc(Date date) {
        TimeZone timezone = TimeZone.getDefault();
        // Uses the offset in effect at the current instant, not at the given date. In a UTC-3 zone
        // this adds -10800000 ms, so 12:00 UTC becomes 09:00.
        long offset = timezone.getOffset(new Date().getTime());
        long localTime = date.getTime() + offset;
        
        return new Date(localTime);
    }

    /**
     * Converte a data do fuso horário padrão para UTC.
     */
    public static Date toUtc(Date date) {
        TimeZone timezone = TimeZone.getDefault();
        long offset = timezone.getOffset(new Date().getTime());
        // The inverse of fromUtc with the same current-instant offset, so toUtc(fromUtc(d))
        // returns d.
        long utcTime = date.getTime() - offset;

        return new Date(utcTime);
    }

    public static Date parseDate(String date, String dateFormat) throws ParseException {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads. It parses in the default zone unless the overload sets one.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.parse(date);
    }

    public static Date parseDate(String date, String dateFormat, TimeZone timeZone) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        format.setTimeZone(timeZone);
        return format.parse(date);
    }

    @SuppressWarnings("deprecation")
	public static boolean isToday(Date date) {
        Date today = new Date();
        // Compares the day-of-month, month and year fields in the default zone and ignores the
        // time of day.
        return today.getDate() == date.getDate()
                && today.getMonth() == date.getMonth()
                && today.getYear() == date.getYear();
    }

    public static Calendar setDaysStart(Calendar date) {
        // Mutates and returns the same Calendar, so the caller's instance changes too.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    public static Calendar setDaysEnd(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 23);
        date.set(Calendar.MINUTE, 59);
        date.set(Calendar.SECOND, 59);
        date.set(Calendar.MILLISECOND, 999);
        return date;
    }

    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Positive when date2 is later. convert truncates, so 90000 ms in MINUTES gives 1.
        long diffInMillisec = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
    }
}
