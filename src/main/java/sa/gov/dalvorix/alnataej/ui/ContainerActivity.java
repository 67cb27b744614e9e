/*
 * Hosts one fragment whose class name arrives in the launching intent's extras, and shows that
 * fragment's title in a custom toolbar view. onCreate sets up the toolbar with an up arrow that
 * acts as back. It then creates the fragment by reflection and hands it the whole extras bundle.
 * Attaching the fragment triggers onAttachFragment, which reads the fragment's title and inflates
 * the title view.
 */
package sa.gov.dalvorix.alnataej.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import sa.gov.dalvorix.alnataej.AbstractBaseFragment;
import sa.gov.dalvorix.alnataej.BaseActivity;
import sa.gov.dalvorix.alnataej.R;

public class ContainerActivity extends BaseActivity {
    /**
     * Key of the extra holding the fragment's fully qualified class name. The class must extend
     * AbstractBaseFragment and be instantiable through a no-argument constructor.
     */
    public static final String EXTRA_FRAGMENT_NAME = "SharedActivity_extra_fragment_name";

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setActionBarTitle(String title) {
        if (getSupportActionBar() == null)
            return;

        //Inflate the custom layout for the ActionBar
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // A fresh view is inflated on each call and replaces the earlier custom view, so the title
        // follows the most recently attached fragment.
        View mCustomView = mInflater.inflate(R.layout.custom_action_bar_general, null);

        //Setting the Title to the TextView
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_title);
        mTitleTextView.setText(title);
        mTitleTextView.setTextColor(getResources().getColor(R.color.white_text_color));
        getSupportActionBar().setCustomView(mCustomView);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every fragment attached here must implement NoorCommonListener, or this cast throws
        // ClassCastException.
        setActionBarTitle(((AbstractBaseFragment.NoorCommonListener) fragment).getFragmentTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle ab = getIntent().getExtras();

        String fragmentName = ab.getString(EXTRA_FRAGMENT_NAME);

        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));

        // Nothing is shown if the layout lacks the container or no class name was passed. A
        // recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null && findViewById(R.id.fragment) != null && fragmentName != null) {
            try {
                AbstractBaseFragment fragment =
                        (AbstractBaseFragment) Class.forName(fragmentName).newInstance();

                // The fragment receives the same bundle, class-name extra included, as its
                // arguments.
                fragment.setArguments(ab);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment, fragment);
                fragmentTransaction.commit();


            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                // A bad class name or a class that cannot be instantiated is only logged, and the
                // container stays empty.
                e.printStackTrace();
            }
        }
    }
}
