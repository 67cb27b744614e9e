/*
 * Models a calendar event parsed from JSON with a StartDate in dd-MM-yyyy form, a subject and a
 * Hijri date text. fromJSON keeps the raw date and parses it into eventDate. setgDate then
 * reparses it at 10:00, records its millisecond value for equals and hashCode, and rewrites gDate
 * into a display form. getDay and getMonthName read eventDate to build weekday and month labels.
 */
package sa.gov.dalvorix.alnataej.model;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.calendarevents.CalendarEvent;
import sa.gov.dalvorix.libs.json.JsonParser;
import sa.gov.dalvorix.libs.json.JsonUtils;

public class Event extends CalendarEvent implements Comparable<Event>, JsonParser  {
        private int id;
        private int sharedPreferenceId;
        private Date eventDate=null;
        private String title;
        private String rowDate;
        private String gDate;
        private String hDate;
        private long eventDateLong;

        /**
         * Input pattern for StartDate text, used by both fromJSON and setgDate.
         */
        private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        /**
         * Display pattern for gDate: weekday abbreviation, comma, unpadded day, month
         * abbreviation, comma, year, all in the default locale.
         */
        private static final SimpleDateFormat mDateFormat2 = new SimpleDateFormat("EEE,d MMM, yyyy");


        @Override
        public int compareTo(Event another) {
            return 0;

        }



        /**
         * Returns the same day with the hour set to 10 in the default time zone; minutes and
         * seconds stay as parsed, which are zero for dd-MM-yyyy text.
         */
        private Date correctDate(Date date){
            Calendar c=Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.HOUR_OF_DAY,10);
            return c.getTime();
        }


        @Override
        public boolean equals(Object o) {
            // Equality rests only on the parsed start time, so two events at the same day and hour
            // are equal whatever their title or id. Events whose date never parsed all hold 0 here
            // and so are equal to each other.
            return o instanceof Event && eventDateLong==((Event)o).eventDateLong;
        }

        @Override
        public void fromJSON(JSONObject json) {


            try {
                setRowDate(JsonUtils.getString("StartDate", json));
                // This midnight value is replaced by setgDate on the next line. If parsing throws,
                // the catch skips every later setter, leaving gDate, title, Hijri date and id
                // unset.
                setEventDate(mDateFormat.parse(JsonUtils.getString("StartDate", json)));
                setgDate(JsonUtils.getString("StartDate", json));
                setTitle(JsonUtils.getString("Subject", json));
                sethDate(JsonUtils.getString("HjriStartDate", json));
                setId(JsonUtils.getInt("ID",json));

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        /**
         * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to the app's weekday
         * strings; eventDate must be set before this is called.
         */
        public String getDay(){
            String mDay;
            int day;
            Calendar mCal=Calendar.getInstance();
            mCal.setTime(eventDate);
            day=mCal.get(Calendar.DAY_OF_WEEK);

            switch (day){
                case 1:
                    mDay=ALNataejApp.getAppContext().getString(R.string.ar_sunday);
                    break;
                case 2:
                    mDay=ALNataejApp.getAppContext().getString(R.string.ar_monday);
                    break;
                case 3:
                    mDay=ALNataejApp.getAppContext().getString(R.string.ar_tuseday);
                    break;
                case 4:
                    mDay=ALNataejApp.getAppContext().getString(R.string.ar_wednesday);
                    break;
                case 5:
                    mDay=ALNataejApp.getAppContext().getString(R.string.ar_thursday);
                    break;
                case 6:
                    mDay=ALNataejApp.getAppContext().getString(R.string.ar_friday);
                    break;
                case 7:
                    mDay=ALNataejApp.getAppContext().getString(R.string.ar_saturday);
                    break;
                default:
                    mDay="";
                    break;
            }
            return mDay;
        }

        public Date getEventDate() {
            return eventDate;
        }

        public int getId() {
            return id;
        }

        public String getMonthName(){
            // Month abbreviation of eventDate in the device locale.
            return (String) android.text.format.DateFormat.format("MMM", getEventDate());
        }

        public String getRowDate() {
            return rowDate;
        }

        public String getTitle() {
            return title;
        }

        public String getgDate() {
            return gDate;
        }

        /**
         * From the parsed start time alone, as equals compares.
         */
        @Override
        public int hashCode() {
            return Long.hashCode(eventDateLong);
        }

        public void setEventDate(Date eventDate) {
            this.eventDate = eventDate;
        }

        /**
         * Stores only the millisecond value; eventDate itself is not changed here.
         */
        public void setEventDateLong(Date eventDate) {
            this.eventDateLong = eventDate.getTime();
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRowDate(String rowDate) {
            this.rowDate = rowDate;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The input text is kept first, so gDate still holds it if parsing fails. On success
         * eventDate moves to 10:00 of that day and eventDateLong takes its milliseconds. gDate is
         * then replaced by the display form, so getgDate returns the formatted text rather than
         * the input.
         */
        public void setgDate(String gDate) {
            this.gDate=gDate;
            try {
                setEventDate(correctDate(mDateFormat.parse(gDate)));
                setEventDateLong(getEventDate());
                this.gDate=mDateFormat2.format(getEventDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        public String gethDate() {
            return hDate;
        }

        public void sethDate(String hDate) {
            this.hDate = hDate;
        }

        @Override
        public String toString() {
            return "ID:" + this.sharedPreferenceId + " - "+getgDate()+" : "+getTitle()+" : ";
        }

}
