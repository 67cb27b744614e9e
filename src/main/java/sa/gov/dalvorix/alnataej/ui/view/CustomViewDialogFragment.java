/*
 * Lists students in a plain Dialog and reports the choice through a listener. newInstance builds
 * the dialog with a transparent window background and stores the list and the listener. onCreate
 * inflates the layout, binds the list through StudentListAdapter and wires the taps. Tapping a row
 * passes that Student to onChildClick, while the back button and the system back key pass null,
 * and every one of these paths then dismisses. The list must be set before onCreate runs, because
 * the adapter is built from it there.
 */
package sa.gov.dalvorix.alnataej.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.adapters.StudentListAdapter;
import sa.gov.dalvorix.alnataej.model.Student;

public class CustomViewDialogFragment extends Dialog implements
        android.view.View.OnClickListener {

    public Activity mActivity;

    Button btnBack;
    ListView mListView;
    StudentListAdapter adapter;

    ArrayList<Student> mList;
    private CustomViewDialogFragmentListener mListener;


    public CustomViewDialogFragment(Activity activity) {
        super(activity);
        this.mActivity = activity;

    }

    public final static CustomViewDialogFragment newInstance(CustomViewDialogFragmentListener listener, Activity mActivity, ArrayList<Student> mList) {

        CustomViewDialogFragment f = new CustomViewDialogFragment(mActivity);
        // getWindow is available right after construction, so the background can be set before the
        // dialog is shown.
        f.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        f.mList = mList;
        f.setListener(listener);
        return f;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The listener receives null here, so the system back key reads the same as the on-screen
        // back button: closed with no student chosen.
        if (mListener != null) mListener.onChildClick(null);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only btnBack is registered with this listener, so null here means no student was picked.
        if (mListener != null) mListener.onChildClick(null);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.childs_layout);

        btnBack = (Button) findViewById(R.id.btn_back);
        mListView = (ListView) findViewById(R.id.list_Students);

        btnBack.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                // position is used directly as an index into mList, the same list handed to the
                // adapter.
                if (mListener != null)
                    mListener.onChildClick(mList.get(position));
                dismiss();
            }
        });


        adapter = new StudentListAdapter(mActivity, mList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }

    public void setListener(CustomViewDialogFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Receives the picked Student, or null when the dialog closes without a choice.
     */
    public interface CustomViewDialogFragmentListener {
        void onChildClick(Student item);
    }
}
