/*
 * Feeds the course rows to the result grid, one cell per row showing the course name and a
 * progress wheel labelled with the evaluation description. The adapter holds the list it was given
 * rather than a copy, so MaharatFragment builds a new adapter whenever it replaces the list.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.util.ProgressWheelControl;

public class MaharatStudentAdapter extends BaseAdapter {
    private ArrayList<MaharatCourceResultList> mRequestList = new ArrayList<>();
    private Context mContext;

    public MaharatStudentAdapter(Context context, ArrayList<MaharatCourceResultList> coursesResult) {
        this.mContext = context;
        mRequestList = coursesResult;
    }

    @Override
    public int getCount() {
        return mRequestList == null ? 0 : mRequestList.size();
    }

    /**
     * Returns null, rather than throwing, for a null or empty list and for any position at or past
     * the count.
     */
    @Override
    public MaharatCourceResultList getItem(int position) {
        if (mRequestList != null && mRequestList.size() > 0) {
            return position < getCount() ? mRequestList.get(position) : null;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Cells are recycled through a ViewHolder kept in the view tag, so inflating and finding views
     * happen only for new cells. A null description shows "-", and every wheel gets the same
     * value, 360, whatever the course.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.result_maharat_with_dgree_cell, null);
            holder = new ViewHolder();
            holder.nameOfCorse = (TextView) convertView.findViewById(R.id.tv_name_of_corse);
            holder.arcProgress = (ProgressWheelControl) convertView.findViewById(R.id.progress_evaluation_text);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.nameOfCorse.setText(getItem(position).getCourseName());
        if (getItem(position).getCourseEvaluationDescription() != null)
            holder.arcProgress.setStepCountText(getItem(position).getCourseEvaluationDescription());
        else
            holder.arcProgress.setStepCountText("-");
        holder.arcProgress.setPercentage(360);
        return convertView;
    }

    private class ViewHolder {
        TextView nameOfCorse;
        ProgressWheelControl arcProgress;
    }

}
