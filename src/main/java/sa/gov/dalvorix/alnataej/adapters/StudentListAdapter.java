/*
 * Shows a list of Student objects as student_cell rows with each student's full name and class
 * description. Each newly inflated row keeps a ViewHolder in its tag, so a recycled row skips the
 * findViewById lookups.
 */
package sa.gov.dalvorix.alnataej.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.Student;

public class StudentListAdapter extends ArrayAdapter<Student> {
    public StudentListAdapter(Context context, ArrayList<Student> students) {
        // Resource id 0 is passed because getView inflates student_cell itself and never falls
        // back to ArrayAdapter's own view.
        super(context, 0, students);
    }


    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {

        Student student = getItem(position);

        ViewHolder myViewHolder;
        if(convertView==null){
            myViewHolder    = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.student_cell, parent, false);

            myViewHolder.studentName = convertView.findViewById(R.id.tv_student_name);
            myViewHolder.studentLevel = convertView.findViewById(R.id.tv_student_level);

            convertView.setTag(myViewHolder);
        }else{
            // A recycled row carries the holder that was stored when this adapter inflated it.
            myViewHolder = ( ViewHolder ) convertView.getTag();
        }

        myViewHolder.studentName.setText(student.getStudentFullName());
        myViewHolder.studentLevel.setText(student.getClassDesc());

        return convertView;
    }


    public static class ViewHolder{
        TextView studentLevel;
        TextView studentName;

        /**
         * The private constructor can still be called from getView, because the enclosing class
         * can reach private members of its nested class.
         */
        private ViewHolder() {}
    }
}
