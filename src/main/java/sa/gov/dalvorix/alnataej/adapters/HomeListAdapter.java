/*
 * Supplies an ExpandableListView with one group per key of a student map, and each group holds at
 * most one child, the Student mapped to that key. Group rows show the student's full name and
 * change colours and indicator icons with the expanded state. Child rows are result cards whose
 * layout and fields depend on the student's evaluation type. The Details button on each card
 * passes the group key and the Student to the ItemClickListener given to the constructor. Group
 * and child positions are resolved through mQuestionsHeaderList, which keeps the map's key order
 * as it was at construction.
 */
package sa.gov.dalvorix.alnataej.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.Student;
import sa.gov.dalvorix.alnataej.util.ProgressWheelControl;
import sa.gov.dalvorix.alnataej.util.Utils;

/**
 * Expandable list adapter returning the {@link View}s for the student headers and their children
 */
public class HomeListAdapter extends BaseExpandableListAdapter {

    /**
     * A copy of the map's keys in LinkedHashMap iteration order: group position N reads key N, and
     * the map is then queried with that key, so keys added to the map later are not shown.
     */
    private List<String> mQuestionsHeaderList = new ArrayList<>();
    private LinkedHashMap<String, Student> mAnswer;
    private boolean mUseRowWebView = false;
    /**
     * When true and there is exactly one group, getGroupView hides the header row.
     */
    private boolean isStudent = false;
    private Context mContext;
    private ItemClickListener mItemClickListener;

    /**
     * A null map returns early and leaves mAnswer null, the listener unset and isStudent false;
     * getGroupCount then reports zero groups, so no child lookup runs.
     */
    public HomeListAdapter(Context mContext, LinkedHashMap<String, Student> mAnswer,ItemClickListener itemClickListener,boolean isStudent) {
        this.mContext = mContext;
        if (mAnswer == null) return;
        mQuestionsHeaderList.addAll(mAnswer.keySet());
        this.mAnswer = mAnswer;
        this.mItemClickListener=itemClickListener;
        this.isStudent=isStudent;
    }


    @Override
    public Student getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because a group has at most one child; a key mapped to null
        // gives null here, but getChildrenCount then reports no child.
        return mAnswer.get(mQuestionsHeaderList.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Constant ids go with hasStableIds returning false, so the list does not rely on them to
        // track rows.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is never reused here; each call inflates a fresh layout chosen by evaluation
        // type, so a recycled card of another type is never bound with the wrong fields.
        final Student student = getChild(groupPosition, childPosition);


         View view;
         Button btnDetails;
         // Each handled case assigns both view and btnDetails, because both are used after the
         // switch.
         switch(student.getEvaluationTypes()){
            case International:
                LayoutInflater  infalInflater_ = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater_.inflate(R.layout.header_international_layout, null);
                ProgressWheelControl progressBarResults = view.findViewById(R.id.arc_progress);
                TextView tvStudyType = view.findViewById(R.id.tv_study_type);
                TextView tvStudentName = view.findViewById(R.id.tv_username);
                TextView tvResultStatus = view.findViewById(R.id.tv_result_status);
                btnDetails = view.findViewById(R.id.btn_Details);
                // The username field is hidden in each handled card, and the group row above shows
                // the full name instead.
                tvStudentName.setVisibility(View.GONE);
                btnDetails.setVisibility(View.VISIBLE);
                // International cards drive the wheel from getTotal: a total of 87 gives the step
                // text "87%", while setDefText receives the percentage value.
                String totalPercentage=String.valueOf(student.getTotal())+"%";
                progressBarResults.setDefText(String.valueOf(student.getPercentage()));
                progressBarResults.setStepCountText(totalPercentage);
                progressBarResults.setPercentage(Utils.getProgressByAngle(student.getTotal(), 100));
                // The description is set only when present, so a null keeps the layout's text.
                if (student.getEvaluationDescription() != null) tvResultStatus.setText(student.getEvaluationDescription());
                tvStudyType.setText(student.getClassDesc());
                break;
            case Intermediate:
                LayoutInflater  inflaterIntermediate_ = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflaterIntermediate_.inflate(R.layout.header_intermediate_layout, null);
                ProgressWheelControl progressBarResultsIntermediate = view.findViewById(R.id.arc_progress);
                TextView tvStudyTypeIntermediate = view.findViewById(R.id.tv_study_type);
                TextView tvStudentNameIntermediate = view.findViewById(R.id.tv_username);
                TextView tvResultStatusIntermediate = view.findViewById(R.id.tv_result_status);
                btnDetails = view.findViewById(R.id.btn_Details);
                TextView tvTotalWeightedMarksIntermediate = view.findViewById(R.id.tv_weighted_marks_total);
                tvStudentNameIntermediate.setVisibility(View.GONE);
                btnDetails.setVisibility(View.VISIBLE);
                // Intermediate cards drive the wheel from getPercentage, so 92 gives "92%", and
                // getTotal goes separately into the weighted-marks field.
                if (student.getEvaluationDescription() != null) progressBarResultsIntermediate.setDefText(student.getEvaluationDescription());
                progressBarResultsIntermediate.setStepCountText(String.valueOf(student.getPercentage())+"%");
                progressBarResultsIntermediate.setPercentage(Utils.getProgressByAngle(student.getPercentage(), 100));
                // This setText runs whether or not the description is null, unlike the wheel's
                // text above.
                tvResultStatusIntermediate.setText(student.getEvaluationDescription());
                tvStudyTypeIntermediate.setText(student.getClassDesc());
                tvTotalWeightedMarksIntermediate.setText(String.valueOf(student.getTotal()));
                break;
            case Maharat:
                LayoutInflater  infalInflaterMahara = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflaterMahara.inflate(R.layout.header_maharat_layout, null);
                // Maharat layouts use progress_result_status as the wheel, which gets only the
                // evaluation description as step text and no percentage.
                ProgressWheelControl progressBarResultsMaharat = view.findViewById(R.id.progress_result_status);
                tvStudyType = view.findViewById(R.id.tv_study_type);
                tvStudentName = view.findViewById(R.id.tv_username);
                tvResultStatus = view.findViewById(R.id.tv_result_status);
                btnDetails = view.findViewById(R.id.btn_Details);
                TextView tvBehavior = view.findViewById(R.id.tv_behavior);
                TextView tvAttendance = view.findViewById(R.id.tv_attendance);
                tvBehavior.setText(student.getBehaviorPoints());
                tvAttendance.setText(student.getAttendancePoints());
                tvStudentName.setVisibility(View.GONE);
                btnDetails.setVisibility(View.VISIBLE);
                if (student.getEvaluationDescription() != null) progressBarResultsMaharat.setStepCountText(student.getEvaluationDescription());
                tvStudyType.setText(student.getClassDesc());
                break;
        case MaharatWithDegree:
            LayoutInflater  infalInflaterMaharaDegree = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the same layout and bindings as Maharat, but does not look up or set
            // tv_result_status.
            view = infalInflaterMaharaDegree.inflate(R.layout.header_maharat_layout, null);
            tvStudyType = view.findViewById(R.id.tv_study_type);
            tvStudentName = view.findViewById(R.id.tv_username);
            ProgressWheelControl progressResultStatus = view.findViewById(R.id.progress_result_status);
            btnDetails = view.findViewById(R.id.btn_Details);
            tvBehavior = view.findViewById(R.id.tv_behavior);
            tvAttendance = view.findViewById(R.id.tv_attendance);
            tvBehavior.setText(student.getBehaviorPoints());
            tvAttendance.setText(student.getAttendancePoints());
            tvStudentName.setVisibility(View.GONE);
            btnDetails.setVisibility(View.VISIBLE);
            if (student.getEvaluationDescription() != null) progressResultStatus.setStepCountText(student.getEvaluationDescription());
            tvStudyType.setText(student.getClassDesc());
            break;
        case Muqrarat:
            LayoutInflater  infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.header_muqrarat_layout, null);
            ProgressWheelControl progressBarResultsMuqrarat = view.findViewById(R.id.arc_progress);
            tvStudyType = view.findViewById(R.id.tv_study_type);
            tvStudentName = view.findViewById(R.id.tv_username);
            tvResultStatus = view.findViewById(R.id.tv_result_status);
            btnDetails = view.findViewById(R.id.btn_Details);
            tvStudentName.setVisibility(View.GONE);
            btnDetails.setVisibility(View.VISIBLE);
            // Muqrarat cards show the percentage on the wheel and put getTotal into the
            // result-status text rather than the description.
            if (student.getEvaluationDescription() != null) progressBarResultsMuqrarat.setDefText(student.getEvaluationDescription());
            progressBarResultsMuqrarat.setStepCountText(String.valueOf(student.getPercentage()) +"%");
            progressBarResultsMuqrarat.setPercentage(Utils.getProgressByAngle(student.getPercentage(),100));
            tvResultStatus.setText(String.valueOf(student.getTotal()));
            tvStudyType.setText(student.getClassDesc());
            break;
            default:

                LayoutInflater infalInflaterDefault = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View headerView = infalInflaterDefault.inflate(R.layout.header_intermediate_layout, null);
                ProgressWheelControl arcProgress = headerView.findViewById(R.id.arc_progress);
                if (arcProgress != null) {
                    throw new ClassCastException();
                }
                TextView tvStudyTypeIntermediateExt = headerView.findViewById(R.id.tv_study_type);
                TextView tvStudentNameIntermediateExt = headerView.findViewById(R.id.tv_username);
                TextView tvResultStatusIntermediateExt = headerView.findViewById(R.id.tv_result_status);
                Button btnDetailsIntermediateExt = headerView.findViewById(R.id.btn_Details);
                tvStudentNameIntermediateExt.setVisibility(View.GONE);
                btnDetailsIntermediateExt.setVisibility(View.VISIBLE);
                // unsupported evaluation type: no header can be built
                throw new NullPointerException();
        }
        // The listener field is read at click time, so a null listener makes the button do
        // nothing; otherwise the group key and the same Student are passed back.
        btnDetails.setOnClickListener(v -> {
            if(mItemClickListener!=null){
                mItemClickListener.onItemClick(getGroup(groupPosition).toString(), getChild(groupPosition, childPosition));
            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child when the key maps to a non-null Student, zero otherwise, and zero when no map
        // was given.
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


        // Group rows reuse convertView because they all share student_main_row; every visual is
        // set again below, so a recycled row keeps no state from its last group.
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

        // Both branches set all four visuals, so a recycled row never keeps the colours or icons
        // of the other state.
        if (isExpanded) {
            question.setTextColor(mContext.getColor(R.color.colorPrimary));
            aboutGroupIndicator.setImageResource(R.drawable.ic_expanded);
            relativeHeaderStudentRow.setBackgroundResource(R.drawable.white_rounded_border);
            img_header_background_image.setImageResource(R.drawable.ic_header_background_image);
        } else {
            question.setTextColor(mContext.getColor(R.color.white_text_color));
            aboutGroupIndicator.setImageResource(R.drawable.ic_collapsed);
            relativeHeaderStudentRow.setBackgroundResource(R.drawable.primary_green_rounded_border);
            img_header_background_image.setImageResource(R.drawable.ic_background_expandable);
        }
        // In student mode with a single group, the header row is hidden.
        if(mQuestionsHeaderList.size()==1&&isStudent){
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items; interaction goes through the Details button
        // listener set in getChildView.
        return false;
    }


    /**
     * Callback for the Details button; studentName receives the group key, which is the map key
     * and not a field read from Student.
     */
    public interface ItemClickListener{
        void onItemClick(String studentName,Student obj);
    }
}
