package sa.gov.dalvorix.alnataej.ui.dashboard.maharatwithdegree;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.util.ProgressWheelControl;
import sa.gov.dalvorix.alnataej.util.Utils;

/**
 * Rows for a list of course results. A fresh row is inflated on every getView call and convertView
 * is not reused.
 */
public class MaharatWithDgreeStudentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this default with the caller's list. It keeps a reference, not a
     * copy, so later changes to that list show up here.
     */
    private ArrayList<MaharatWithDgreeCourceResultList> mRequestList = new ArrayList();

    public int getCount() {
        if (this.mRequestList == null) {
            return 0;
        }
        return this.mRequestList.size();
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null for a null or empty list or a position at or past the end. A negative position
     * is passed to the list unchecked.
     */
    public MaharatWithDgreeCourceResultList getItem(int position) {
        if (this.mRequestList == null || this.mRequestList.size() <= 0 || position >= getCount()) {
            return null;
        }
        return this.mRequestList.get(position);
    }

    public MaharatWithDgreeStudentAdapter(Context conext, ArrayList<MaharatWithDgreeCourceResultList> list) {
        this.mContext = conext;
        this.mRequestList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater;
        View rowView = null;

        // Evaluated courses show the evaluation text on a full wheel, others show the degree
        if (getItem(position).getEvaluation()) {

            // The row is inflated with a null parent, so the root's layout params from the XML are
            // not applied.
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.result_maharat_with_dgree_cell, null);

            // Create a new ViewHolder object and cache it
            ViewHolder viewHolderItem = new ViewHolder();

            // Create a reference to widgets that will be updated
            viewHolderItem.nameOfCorse = rowView.findViewById(R.id.tv_name_of_corse);
            viewHolderItem.progressEvaluationText = rowView.findViewById(R.id.progress_evaluation_text);
            // Context.getColor needs API level 23 or later.
            viewHolderItem.progressEvaluationText.setStepCountTextColor(mContext.getColor(R.color.light_green));


            // Create a reference to each view and set its associated content
            viewHolderItem.nameOfCorse.setText(getItem(position).getCourseName());
            viewHolderItem.progressEvaluationText.setStepCountText(String.valueOf(getItem(position).getEvaluationDescription()));
            viewHolderItem.progressEvaluationText.setDefText("");
            // 360 is the full-wheel value. The degree branch instead passes the value from
            // Utils.getProgressByAngle.
            viewHolderItem.progressEvaluationText.setPercentage(360);
            // Attach the ViewHolder object to the row
            rowView.setTag(viewHolderItem);

            return rowView;
        } else {

            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.result_maharat_with_dgree_cell, null);

            // Create a new ViewHolder object and cache it
            ViewHolder viewHolderItem = new ViewHolder();

            // Create a reference to widgets that will be updated
            viewHolderItem.nameOfCorse = rowView.findViewById(R.id.tv_name_of_corse);

            viewHolderItem.progressEvaluationText = rowView.findViewById(R.id.progress_evaluation_text);
            // Create a reference to each view and set its associated content
            viewHolderItem.progressEvaluationText.setStepCountTextColor(Color.BLACK);


            viewHolderItem.nameOfCorse.setText(getItem(position).getCourseName());
            viewHolderItem.progressEvaluationText.setPercentage(Utils.getProgressByAngle(getItem(position).getDegreeValue(), getItem(position).getMaxGrade()));
            viewHolderItem.progressEvaluationText.setStepCountText(String.valueOf(getItem(position).getDegreeValue()));
            // A missing degree description leaves the wheel's def text blank.
            if (getItem(position).getDegreeDescription() != null) {
                viewHolderItem.progressEvaluationText.setDefText(getItem(position).getDegreeDescription());
            } else {
                viewHolderItem.progressEvaluationText.setDefText("");
            }
            // Attach the ViewHolder object to the row
            rowView.setTag(viewHolderItem);

            return rowView;
        }
    }


    // Holds references to the widgets of a row
    public class ViewHolder {
        TextView nameOfCorse;
        ProgressWheelControl progressEvaluationText;

        private ViewHolder() {
        }
    }
}
