/*
 * Shows the services screen and turns a tap on one of its three tiles into an intent. onCreateView
 * inflates the layout and registers the fragment itself as the click listener of every tile.
 * onClick then picks the intent by the tapped view's id. Two tiles open a web address with a view
 * action, and the third starts ContainerActivity, naming CalendarFragment by its class name.
 */
package sa.gov.dalvorix.alnataej.ui.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.ui.ContainerActivity;
import sa.gov.dalvorix.alnataej.ui.calendar.CalendarFragment;

public class ServicesMainFragment extends Fragment implements View.OnClickListener {

    public static ServicesMainFragment newInstance() {
        return new ServicesMainFragment();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch(v.getId()){

            case R.id.lin_Lost_Replacement:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/"));
                break;

            case R.id.lin_calender:
                intent = new Intent(getContext(), ContainerActivity.class);
                // The fragment to host is passed as its fully qualified class name under this key,
                // so the key text has to match the one the receiving activity reads.
                intent.putExtra("SharedActivity_extra_fragment_name", CalendarFragment.class.getName());
                break;

            case R.id.lin_my_results:
                intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://exams.example/rmsRequsterInfo.aspx?ActionType=equiv"));
                break;

            default: break;
        }
        // A view id other than the three tiles leaves intent null, and nothing is started.
        if(intent == null){
            return;
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services_main, container, false);

        RelativeLayout btn_lost_replacement = view.findViewById(R.id.lin_Lost_Replacement);
        RelativeLayout btn_calendar  = view.findViewById(R.id.lin_calender);
        RelativeLayout btn_my_results = view.findViewById(R.id.lin_my_results);

        // All three tiles share one listener, and onClick tells them apart only by view id.
        btn_lost_replacement.setOnClickListener(this);
        btn_calendar.setOnClickListener(this);
        btn_my_results.setOnClickListener(this);

        return view;
    }
}
