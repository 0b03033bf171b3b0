/*
 * Inserts an event and then its reminder through the Calendar content provider, reporting the
 * first failing step as an EventResult. The target calendar is whichever row the provider returns
 * first. Because the steps run in order, FAILED_REMINDER means the event itself was already
 * inserted and stays in the calendar.
 */
package cn.brirelin.fortunecat.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.custom.config.AppConfig;

import java.util.TimeZone;

/**
 * Adds an event with a reminder to the device's first calendar. Needs the calendar permissions.
 */
public class CalendarEventUtils {

    public enum EventResult {
        SUCCESS("Added"),
        FAILED_ACCOUNT_ID("No calendar account found"),
        FAILED_EVENT("Failed to add the event"),
        FAILED_REMINDER("Failed to add the reminder");

        /**
         * desc is a readable message for each outcome, returned by getDesc.
         */
        private String desc;

        EventResult(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * @param remindMinutes how many minutes before begin the reminder fires
     */
    public static EventResult addEvent(String title, String description, long begin, int remindMinutes) {
        ContentResolver resolver = AppConfig.getContext().getContentResolver();
        long calendarId = getCalendarId(resolver);
        // getCalendarId returns -1 when the provider gives no cursor or no calendar rows.
        if (calendarId < 0) {
            return EventResult.FAILED_ACCOUNT_ID;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, begin);
        // DTEND equals DTSTART, so the event has zero length at begin, in epoch milliseconds.
        event.put(CalendarContract.Events.DTEND, begin);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for events that are not all-day, so the device default
        // is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return EventResult.FAILED_EVENT;
        }

        ContentValues reminder = new ContentValues();
        // parseId reads the trailing id of the returned uri; for example, ".../events/42" gives
        // 42, which links the reminder to the event.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // For example, remindMinutes 10 with begin at 20:00 makes the alert fire at 19:50.
        reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reminderUri = resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        if (reminderUri == null) {
            return EventResult.FAILED_REMINDER;
        }
        return EventResult.SUCCESS;
    }

    private static long getCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // An empty cursor gives -1. The finally block closes the cursor even if getLong
            // throws.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
