/*
 * Lists the signed-in user's students in an expandable list. onCreateView inflates the layout and
 * attaches a ProfileListAdapter. onActivityCreated then reads the students from UserSettings, keys
 * them by full name in list order and passes the map to the adapter. The order matters because
 * loadData uses the adapter and list created in onCreateView.
 */
package sa.gov.dalvorix.alnataej.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import sa.gov.dalvorix.alnataej.AbstractBaseFragment;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.adapters.ProfileListAdapter;
import sa.gov.dalvorix.alnataej.model.Student;
import sa.gov.dalvorix.alnataej.model.UserSettings;

public class ProfileFragment extends AbstractBaseFragment implements AbstractBaseFragment.NoorCommonListener {
    /**
     * If two students share a full name, only the later one is kept, at the first one's position,
     * because LinkedHashMap keeps the original insertion slot when a key is put again.
     */
    private LinkedHashMap<String, Student> mAboutEntity;
    private ProfileListAdapter mAboutAdapter;
    private TextView mEmptyTextView;
    private ExpandableListView mAboutList;
    /**
     * Picks which adapter constructor is used; it starts false and nothing here sets it.
     */
    private boolean mIsFaq = false;
    private void loadData() {
        mAboutEntity = new LinkedHashMap<>();
        // If getUser or its students list is null, this throws NullPointerException.
        ArrayList<sa.gov.dalvorix.alnataej.model.Student> studentsArray =
                UserSettings.Companion.getInstance().getUser().getStudentsArray();
        for (int i = 0; i < studentsArray.size(); i++) {
            mAboutEntity.put(studentsArray.get(i).getStudentFullName(), studentsArray.get(i));
        }
        // The adapter gets a new map on each load instead of the one it was built with.
        mAboutAdapter.updateData(mAboutEntity);
        mAboutList.setVisibility(View.VISIBLE);
    }

    public String getFragmentTitle() {
        return getString(R.string.more_profile);
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        /*About View*/
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        mEmptyTextView = root.findViewById(R.id.tv_expand_list_empty);
        mAboutList = root.findViewById(R.id.faq_expand_list);

        if (mIsFaq) {
            // On first creation mAboutEntity is still null here, because loadData fills it only
            // after the view exists.
            mAboutAdapter = new ProfileListAdapter(getActivity(), mAboutEntity,true);
        } else {
            mAboutAdapter = new ProfileListAdapter(getActivity(), mAboutEntity);
        }



        /*set Adapter to list*/
        mAboutList.setAdapter(mAboutAdapter);
        // Child rows are separated by a drawable made from the platform white colour resource.
        mAboutList.setChildDivider(ResourcesCompat.getDrawable(getContext().getResources(),android.R.color.white,getContext().getTheme()));
        mAboutList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        return root;
    }



}
