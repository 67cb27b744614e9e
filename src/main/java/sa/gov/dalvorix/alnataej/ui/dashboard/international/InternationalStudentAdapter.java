/*
 * Feeds course rows to the international result grid. It inflates result_international_cell only
 * for new views and caches the three widgets in a ViewHolder tag for recycled ones. Each row shows
 * the course name, the degree as step text, and an arc placed by the degree against the course's
 * MaxGrade.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.international;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.util.ProgressWheelControl;
import sa.gov.dalvorix.alnataej.util.Utils;

public class InternationalStudentAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * The constructor argument replaces this list and may be null. getCount and getItem treat null
     * as empty.
     */
    private ArrayList<InternationalCourceResultList> mRequestList = new ArrayList<>();


    /**
     * The constructor sets the list of course results and mContext
     * @param context
     */
    public InternationalStudentAdapter(
            Context context, ArrayList<InternationalCourceResultList> list) {
        super();


        mContext = context;
        mRequestList = list;
    }


    @Override
    public int getCount() {
        return mRequestList == null ? 0 : mRequestList.size();
    }

    @Override
    public InternationalCourceResultList getItem(int position) {
        // Returns null for a position past the end, or when the list is null or empty.
        if (mRequestList != null && mRequestList.size() > 0 && position < getCount())
            return mRequestList.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cell is inflated with no parent, so its root layout parameters are not resolved
            // against the grid.
            convertView = vi.inflate( R.layout.result_international_cell, null);

            holder = new ViewHolder();
            holder.nameOfCorse = (TextView) convertView.findViewById(R.id.tv_name_of_corse);
            holder.DescriptionOfLevel = (TextView) convertView.findViewById(R.id.tv_desc_of_level);
            holder.arcProgress = (ProgressWheelControl) convertView.findViewById(R.id.international_arc_progress);
            convertView.setTag(holder);



        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameOfCorse.setText(getItem(position).getCourseName());
        // The level description and the center text are cleared on every bind, so a recycled view
        // keeps no text from another row. For example, degree 45 with MaxGrade 50 shows "45.0" and
        // passes 45.0 and 50 to getProgressByAngle.
        holder.DescriptionOfLevel.setText("");
        holder.arcProgress.setStepCountText(String.valueOf(getItem(position).getCourseDegree()));
        holder.arcProgress.setPercentage(Utils.getProgressByAngle(getItem(position).getCourseDegree(), getItem(position).getMaxGrade()));
        holder.arcProgress.setDefText("");


        return convertView;
    }


    /**
     * Supporting UI elements
     */
    public class ViewHolder {
        TextView nameOfCorse, DescriptionOfLevel;
        ProgressWheelControl arcProgress;
    }


}
