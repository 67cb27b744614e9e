/*
 * Feeds per-course results into the intermediate grid: one cell per course showing its name and a
 * score wheel. getView reuses cells through a ViewHolder kept in the view's tag. Count and item
 * lookups treat a null list as empty.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.intermediate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.util.ProgressWheelControl;
import sa.gov.dalvorix.alnataej.util.Utils;

public class IntermediateStudentAdapter extends ArrayAdapter<IntermediateCourceResultList> {

    private Context mContext;
    /**
     * Replaced by the constructor with the caller's list itself, so changes the caller makes to
     * that list are what the grid shows.
     */
    private ArrayList<IntermediateCourceResultList> mRequestList = new ArrayList<>();

    @Override
    public int getCount() {
        // A null list counts as zero items, so a fragment holding a null list can still bind this
        // adapter.
        return mRequestList == null ? 0 : mRequestList.size();
    }

    @Override
    public IntermediateCourceResultList getItem(int pPosition) {
        // Returns null for an empty list or a position past the end, instead of throwing.
        return mRequestList != null && mRequestList.size() > 0 && pPosition < getCount() ? mRequestList.get(pPosition) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public IntermediateStudentAdapter(Context context, ArrayList<IntermediateCourceResultList> objects) {
        super(context, 0, objects);
        mContext = context;
        mRequestList = objects;
    }


    /**
     * Caches the cell's three views so reused cells skip findViewById.
     */
    public class ViewHolder {
        TextView nameOfCorse;
        TextView DescriptionOfLevel;
        ProgressWheelControl arcProgress;

        private ViewHolder() {}
    }

    @Override
    public View getView(int pPosition, View pConvertedView, ViewGroup pParent) {
        ViewHolder mainHolder = null;

        if (pConvertedView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pConvertedView = inflater.inflate(R.layout.result_international_cell, null);
            mainHolder = new ViewHolder();
            mainHolder.nameOfCorse = (TextView) pConvertedView.findViewById(R.id.tv_name_of_corse);
            mainHolder.DescriptionOfLevel = (TextView) pConvertedView.findViewById(R.id.tv_desc_of_level);
            mainHolder.arcProgress = (ProgressWheelControl) pConvertedView.findViewById(R.id.international_arc_progress);
            pConvertedView.setTag(mainHolder);
        } else {
            mainHolder = (ViewHolder) pConvertedView.getTag();
        }

        mainHolder.nameOfCorse.setText(getItem(pPosition).getCourseName());
        // The level line is always cleared, so a reused cell never shows stale text.
        mainHolder.DescriptionOfLevel.setText("");
        mainHolder.arcProgress.setStepCountText(String.valueOf(getItem(pPosition).getCourseDegree()));
        // The wheel's angle comes from the course degree taken against its maximum grade, and the
        // maximum is shown as the wheel's default text. For example, degree 45 with maximum 50
        // shows "45" over "50".
        mainHolder.arcProgress.setPercentage(Utils.getProgressByAngle(getItem(pPosition).getCourseDegree(),getItem(pPosition).getMaxGrade()));
        String mGrade = String.valueOf(getItem(pPosition).getMaxGrade());
        mainHolder.arcProgress.setDefText(mGrade);
        return pConvertedView;
    }
}
