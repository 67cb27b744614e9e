/*
 * Supplies an ExpandableListView with one group per key of a student map, each holding one child
 * row with the mapped Student's school, district, supervision office, class description and study
 * level. Group rows show the full name and change colours and icons with the expanded state.
 * Positions are resolved through a key list copied from the map; updateData replaces that list and
 * the map, then asks the list to redraw.
 */
package sa.gov.dalvorix.alnataej.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.Student;

public class ProfileListAdapter extends BaseExpandableListAdapter {

    /**
     * Key order follows the LinkedHashMap; the list is refreshed only by updateData.
     */
    private List<String> mQuestionsHeaderList = new ArrayList<>();
    private Context mContext;
    private boolean mUseRowWebView = false;
    private LinkedHashMap<String, Student> mAnswer;

    /**
     * A null map returns before anything is stored, so the group count stays zero until updateData
     * supplies a map.
     */
    public ProfileListAdapter(Context mContext, LinkedHashMap<String, Student> mAnswer) {
        this.mContext = mContext;
        if (mAnswer == null) return;
        mQuestionsHeaderList.addAll(mAnswer.keySet());
        this.mAnswer = mAnswer;
    }

    @Override
    public Student getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has one child.
        return mAnswer.get(mQuestionsHeaderList.get(groupPosition));
    }

    /**
     * Works like the two-argument form, except that the flag is stored before the null check, so
     * it is kept even when the map is null.
     */
    public ProfileListAdapter(Context mContext, LinkedHashMap<String, Student> mAnswer, boolean useRowWebView) {
        this.mContext = mContext;
        mUseRowWebView = useRowWebView;
        if (mAnswer == null) return;
        mQuestionsHeaderList.addAll(mAnswer.keySet());
        this.mAnswer = mAnswer;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Child rows reuse convertView because every child uses personal_info_cell; all text
        // fields and the background are written again below.
        View view = convertView;


        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (mUseRowWebView) {
                view = infalInflater.inflate(R.layout.personal_info_cell, null);
            } else {
                view = infalInflater.inflate(R.layout.personal_info_cell, null);
            }
        }

        TextView tvPersonalInfoSchool = view.findViewById(R.id.tvPersonalInfoSchool);
        TextView tvStudyType = view.findViewById(R.id.tv_study_type);
        TextView tvPersonalInfoDistrict = view.findViewById(R.id.tvPersonalInfoDistrict);
        TextView tvPersonalInfosupervsionOffice = view.findViewById(R.id.tvPersonalInfosupervsionOffice);
        TextView tvPersonalInfoSystem = view.findViewById(R.id.tvPersonalInfoSystem);
        TextView tvPersonalInfoSystemName = view.findViewById(R.id.tvPersonalInfoSystemName);
        // Each getChild call repeats the same key lookup, so every field reads the same Student.
        tvPersonalInfoSchool.setText(getChild(groupPosition, childPosition).getSchoolName());
        tvPersonalInfoDistrict.setText(getChild(groupPosition, childPosition).getDistrict());
        tvPersonalInfosupervsionOffice.setText(getChild(groupPosition, childPosition).getSuppervionOffice());
        // The class description goes into both the system field and the study-type field.
        tvPersonalInfoSystem.setText(getChild(groupPosition, childPosition).getClassDesc());
        tvPersonalInfoSystemName.setText(getChild(groupPosition, childPosition).getStudyLevel());
        tvStudyType.setText(getChild(groupPosition, childPosition).getClassDesc());
        // The background is cleared on every bind, over whatever the layout sets.
        view.setBackgroundColor(Color.TRANSPARENT);


        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child when the key maps to a non-null Student, zero otherwise, and zero before any
        // map is set.
        return mAnswer == null || mQuestionsHeaderList == null ? 0 : ((mAnswer.get(mQuestionsHeaderList
                .get(groupPosition)) != null) ? 1 : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mQuestionsHeaderList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mQuestionsHeaderList == null ? 0 : mQuestionsHeaderList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.student_main_row, null);

        }

        TextView question = convertView.findViewById(R.id.question_text);
        ImageView aboutGroupIndicator = convertView.findViewById(R.id.about_group_indicator);
        RelativeLayout relativeHeaderStudentRow = convertView.findViewById(R.id.relative_header_student_row);
        ImageView img_header_background_image = convertView.findViewById(R.id.img_header_background_image);
        // Getting header title
        Student studentHeader = getChild(groupPosition, 0);
        question.setText(studentHeader.getStudentFullName());

        // Both branches set every visual, so a recycled row keeps no colours or icons from the
        // other state.
        if (isExpanded) {
            question.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            aboutGroupIndicator.setImageResource(R.drawable.ic_expanded);
            relativeHeaderStudentRow.setBackgroundResource(R.drawable.white_rounded_border);
            img_header_background_image.setImageResource(R.drawable.ic_header_background_image);
        } else {
            question.setTextColor(mContext.getResources().getColor(R.color.white_text_color));
            aboutGroupIndicator.setImageResource(R.drawable.ic_collapsed);
            relativeHeaderStudentRow.setBackgroundResource(R.drawable.primary_green_rounded_border);
            img_header_background_image.setImageResource(R.drawable.ic_background_expandable);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * A null map is ignored and no refresh happens. The header list is replaced by the new keys.
     */
    public void updateData(LinkedHashMap<String, Student> answer) {
        if (answer == null) return;
        // The list is cleared and refilled in place, so group positions follow the new map's key
        // order.
        mQuestionsHeaderList.clear();
        mQuestionsHeaderList.addAll(answer.keySet());
        mAnswer = answer;
        // Makes the ExpandableListView ask again for counts and views, which now read the new keys
        // and map.
        notifyDataSetChanged();
    }
}
