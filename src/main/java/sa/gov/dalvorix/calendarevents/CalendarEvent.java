/*
 * Abstract base for calendar events; each instance's private calendarId starts at 1.
 */
package sa.gov.dalvorix.calendarevents;

public abstract class CalendarEvent{
    private int calendarId = 1;
}
