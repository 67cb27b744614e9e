/*
 * Feeds the course grid with one cell per course, showing the course name and a progress wheel
 * with the grade, its share of the maximum grade and the degree description. Cells are recycled
 * through a ViewHolder kept as the view tag, and each getView call resets every text and the wheel
 * value, so a recycled cell shows no old data.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.muqrarat;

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

public class MuqraratStudentAdapter extends BaseAdapter {

    // Declare Variables
    private final Context mContext;
    /**
     * May be null; getCount then reports 0 and the grid stays empty.
     */
    private ArrayList<MuqraratCourceResultList> mRequestList;

    public MuqraratStudentAdapter(Context context,
                                  ArrayList<MuqraratCourceResultList> requestList) {
        mContext = context;
        this.mRequestList = requestList;
    }

    @Override
    public int getCount() {
        return mRequestList == null ? 0 : mRequestList.size();
    }

    @Override
    public MuqraratCourceResultList getItem(int position) {

        // Out-of-range positions return null instead of throwing.
        if (mRequestList != null && mRequestList.size() > 0 && position < getCount()) {
            return mRequestList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout_ attributes of the cell root are not turned
            // into layout params.
            view = inflater.inflate(R.layout.result_international_cell, null);

            holder = new ViewHolder();

            holder.nameOfCorse = (TextView) view.findViewById(R.id.tv_name_of_corse);

            holder.DescriptionOfLevel = (TextView) view.findViewById(R.id.tv_desc_of_level);
            holder.arcProgress = (ProgressWheelControl) view.findViewById(R.id.international_arc_progress);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameOfCorse.setText(getItem(position).getCourseName());

        holder.DescriptionOfLevel.setText("");

        // A zero grade shows "-" and a fixed 360 in the wheel; any other grade shows its value,
        // and the wheel gets getProgressByAngle of the grade and the maximum grade, for example 45
        // and 50.
        if (getItem(position).getDegreeValue() == 0) {
            holder.arcProgress.setStepCountText("-");
        } else {
            holder.arcProgress.setStepCountText(String.valueOf(getItem(position).getDegreeValue()));
        }

        if (getItem(position).getDegreeValue() == 0) {
            holder.arcProgress.setPercentage(360);
        } else {
            holder.arcProgress.setPercentage(Utils.getProgressByAngle(getItem(position).getDegreeValue(), getItem(position).getMaxGrade()));

        }

        // A null or empty description shows "-".
        if (getItem(position).getDegreeDescription() == (null) || getItem(position).getDegreeDescription().equals("")) {
            holder.arcProgress.setDefText("-");
        } else {
            holder.arcProgress.setDefText(getItem(position).getDegreeDescription());
        }


        return view;
    }

    public class ViewHolder {

        TextView nameOfCorse;
        TextView DescriptionOfLevel;
        ProgressWheelControl arcProgress;
    }

}
