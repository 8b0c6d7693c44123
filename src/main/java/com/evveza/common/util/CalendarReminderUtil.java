/*
 * Keeps daily reminder events in a local calendar of its own. findOrCreateCalendar looks that
 * calendar up by account name and inserts it as a sync adapter when it is absent. addCalendarEvent
 * then deletes events with the same title before inserting the new event and its alert reminder,
 * while deleteCalendarEvent removes by title alone. Both public methods do their provider work on
 * the calling thread. They catch runtime exceptions, such as a SecurityException when calendar
 * permission is missing, and turn them into a false result.
 */
package com.evveza.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.evveza.common.Result;

import java.util.TimeZone;

/**
 * Daily reminder events in the device calendar (needs READ_CALENDAR and WRITE_CALENDAR). Events
 * are found again by their title. Each call answers its callback once, with false when the
 * calendar could not be reached.
 */
public final class CalendarReminderUtil {

    private static final String ACCOUNT_NAME = "evveza";
    private static final String CALENDAR_NAME = "evveza_reminder";
    /**
     * Ten minutes, written into the event as a duration string: 600000 ms / 60000 gives 10, so the
     * event gets "PT10M".
     */
    private static final long EVENT_DURATION_MS = 10 * 60 * 1000L;

    private CalendarReminderUtil() {
    }

    /**
     * Adds an event repeating daily from startMillis with a reminder at its start. An event with
     * the same title is replaced.
     */
    public static void addCalendarEvent(Context context, String title, String description, long startMillis,
                                        Result<Boolean> result) {
        boolean added = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = findOrCreateCalendar(resolver);
            // -1 means the calendar could not be created, so nothing is written and the callback
            // gets false.
            if (calendarId >= 0) {
                // Deleting first keeps one event per title, so calling again with a new start time
                // moves the reminder rather than adding a second one.
                deleteEvents(resolver, title);
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                event.put(CalendarContract.Events.TITLE, title);
                event.put(CalendarContract.Events.DESCRIPTION, description);
                event.put(CalendarContract.Events.DTSTART, startMillis);
                event.put(CalendarContract.Events.DURATION, "PT" + EVENT_DURATION_MS / 60000 + "M");
                // The repeating event gets DURATION rather than DTEND. With no UNTIL or COUNT, the
                // series repeats every day with no end.
                event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
                event.put(CalendarContract.Events.HAS_ALARM, 1);
                // The provider requires EVENT_TIMEZONE on insert. Using the device zone keeps the
                // daily repeat at the same local clock time.
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
                if (eventUri != null) {
                    ContentValues reminder = new ContentValues();
                    // The new event's row id is the last path segment of the URI that insert
                    // returned.
                    reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                    // Zero minutes before the start, so the alert fires when the event begins.
                    reminder.put(CalendarContract.Reminders.MINUTES, 0);
                    reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    // true only when both the event and its reminder were inserted. If the
                    // reminder insert fails, the event stays without an alert and the result is
                    // false.
                    added = resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The callback is answered once, on the caller's thread, after all provider work,
        // including when an exception was caught.
        if (result != null) {
            result.callBack(added);
        }
    }

    /**
     * Deletes every event with this title; true when at least one was removed.
     */
    public static void deleteCalendarEvent(Context context, String title, Result<Boolean> result) {
        boolean deleted = false;
        try {
            deleted = deleteEvents(context.getContentResolver(), title) > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (result != null) {
            result.callBack(deleted);
        }
    }

    /**
     * Returns the number of rows deleted. The match is on the exact title and is not limited to
     * this calendar's account.
     */
    private static int deleteEvents(ContentResolver resolver, String title) {
        return resolver.delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + " = ?", new String[]{title});
    }

    /**
     * Returns the calendar's row id, or -1 when the insert returned no URI.
     */
    private static long findOrCreateCalendar(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.ACCOUNT_NAME + " = ?",
                new String[]{ACCOUNT_NAME}, null)) {
            // If several calendars share the account name, the first row returned is used.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Creating a calendar is accepted only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the account name and the local account type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, calendar);
        return created == null ? -1 : Long.parseLong(created.getLastPathSegment());
    }
}
