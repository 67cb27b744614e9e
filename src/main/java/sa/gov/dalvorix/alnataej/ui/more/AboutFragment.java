/*
 * Builds the about screen as one TextView made in code, with the about text and 16dp of padding on
 * every side. Its title comes from getFragmentTitle.
 */
package sa.gov.dalvorix.alnataej.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sa.gov.dalvorix.alnataej.AbstractBaseFragment;
import sa.gov.dalvorix.alnataej.R;

/**
 * The about screen MoreFragment opens in ContainerActivity: the about text under the screen's title.
 */
public class AboutFragment extends AbstractBaseFragment implements AbstractBaseFragment.NoorCommonListener {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.more_about);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView about = new TextView(getContext());
        // 16dp converted to pixels and truncated; at density 2 this is 32px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        about.setPadding(padding, padding, padding, padding);
        about.setText(R.string.about_text);
        return about;
    }
}
