/*
 * Binds a list of Event objects to calender_item rows in a RecyclerView, showing each event's
 * weekday name, title, Gregorian day and month, and Hijri day and month. onCreateViewHolder
 * inflates the row and also creates the shared Calendar, which onBindViewHolder reuses for every
 * row to get the Gregorian day of month from the event's date. The constructor stores the given
 * list itself, so rows reflect whatever that list holds when they are bound.
 */
package sa.gov.dalvorix.alnataej.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.Event;

public class CalenderAdapter extends RecyclerView.Adapter<CalenderAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Shared by every bind and created in onCreateViewHolder, so it is set before any bind,
     * because RecyclerView creates a holder before binding it.
     */
    Calendar cal;
    private ArrayList<Event> mEvents = new ArrayList<>();
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    private ViewGroup mParentRecyclerView;

    @Override
    public void onBindViewHolder(@NonNull CalenderAdapter.ViewHolder holder, int position) {
        Event event = mEvents.get(position);


        holder.dayName.setText(event.getDay());
        holder.EventDescription.setText(event.getTitle());
        holder.GeoMonthName.setText(event.getMonthName());
        // The Hijri date comes as day-month-year, e.g. "15-08-1446".
        String[] hijri = event.gethDate().split("-");
        // Parsing and printing again drops leading zeros, so the day "05" in "05-08-1446" is shown
        // as 5.
        holder.HjriDayNumber.setText(String.valueOf(Integer.parseInt(hijri[0])));
        // Month numbers start at 1, so "08" maps to index 7 of hijri_months; a month outside 1 to
        // the array length throws ArrayIndexOutOfBoundsException.
        holder.HjriMonthName.setText(mContext.getResources().getStringArray(R.array.hijri_months)[Integer.parseInt(hijri[1]) - 1]);

        // setTime overwrites the shared Calendar, so the day-of-month read must follow in the same
        // bind before any other row uses it.
        cal.setTime(event.getEventDate());

        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        holder.GeoDayNumber.setText(String.valueOf(dayOfMonth));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.calender_item, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        this.mParentRecyclerView = parent;
        cal = Calendar.getInstance();
        return holder;
    }

    public CalenderAdapter(Context context, ArrayList<Event> list) {
        mContext = context;
        mEvents = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows.
        return mEvents == null ? 0 : mEvents.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView dayName;
        TextView HjriDayNumber;
        TextView HjriMonthName;
        TextView GeoDayNumber;
        TextView GeoMonthName;
        TextView EventDescription;

        public ViewHolder(View mView) {
            super(mView);

            dayName = mView.findViewById(R.id.txt_day_name);
            HjriDayNumber = mView.findViewById(R.id.txt_hjri_day_number);
            HjriMonthName = mView.findViewById(R.id.txt_hjri_month_name);
            GeoDayNumber = mView.findViewById(R.id.txt_geo_day_number);
            GeoMonthName = mView.findViewById(R.id.txt_geo_month_name);
            EventDescription = mView.findViewById(R.id.txt_event_description);


        }
    }
}
