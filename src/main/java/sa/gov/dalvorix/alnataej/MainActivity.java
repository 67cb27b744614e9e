/*
 * Main screen with a bottom navigation bar wired to the Navigation component's NavController,
 * using a context wrapped for "ar" from attachBaseContext onward. onCreate inflates activity_main,
 * turns off icon tinting and lets NavigationUI switch destinations when an item is selected.
 * startFragment is a manual route that swaps cached fragment instances into the same host
 * container, and getActiveFragment adds the top fragment of the back stack to that cache.
 */
package sa.gov.dalvorix.alnataej;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.LinkedHashMap;

import sa.gov.dalvorix.alnataej.model.Student;
import sa.gov.dalvorix.alnataej.ui.dashboard.DashboardFragment;
import sa.gov.dalvorix.alnataej.ui.home.HomeFragment;
import sa.gov.dalvorix.alnataej.ui.more.MoreFragment;
import sa.gov.dalvorix.alnataej.ui.services.ServicesMainFragment;

public class MainActivity extends BaseActivity implements View.OnScrollChangeListener {

    /**
     * Cache of fragments keyed by stack name; an entry found here is reused instead of creating a
     * new instance, and insertion order is kept.
     */
    private LinkedHashMap<String, Fragment> mFragmentList = new LinkedHashMap();
    private BottomNavigationView navView;
    private NavController navController;


    /**
     * index must be one of the four navigation item ids, since only those produce a fragment.
     */
    private void startFragment(int index, String stackName, Bundle args) {
        Fragment fragment = null;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragmentList.size() == 0 || !mFragmentList.containsKey(stackName)) {

            switch (index) {
                case R.id.navigation_dashboard:
                    fragment = DashboardFragment.newInstance();
                    break;
                case R.id.navigation_home:
                    fragment = HomeFragment.newInstance();
                    break;
                case R.id.navigation_notifications:
                    fragment = MoreFragment.newInstance();

                    break;
                case R.id.navigation_services:
                    fragment = ServicesMainFragment.newInstance();
                    break;
            }
            // Arguments are set only when the fragment is first created; a cached fragment keeps
            // the arguments it got at that time.
            if (args != null) {
                fragment.setArguments(args);
            }

            mFragmentList.put(stackName, fragment);
        } else {
            fragment = mFragmentList.get(stackName);
        }
        // replace removes whatever fragment is in nav_host_fragment, and the transaction is not
        // added to the back stack.
        fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
        // commit schedules the transaction, so the swap takes place after this method returns.
        fragmentTransaction.commit();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping at attach time makes this activity's resources use the wrapped configuration
        // from the start, before onCreate runs.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "ar"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        navView = findViewById(R.id.nav_view);

        // Passing null turns off tinting, so menu icons are drawn in their own colours.
        navView.setItemIconTintList(null);
        navView.setOnScrollChangeListener(this);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_services,
                R.id.navigation_notifications)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Selecting an item on navView now navigates through navController, and the selected item
        // follows the current destination.
        NavigationUI.setupWithNavController(navView, navController);

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /*
     * Stores the fragment on top of the back stack under its back stack entry name.
     */
    public void getActiveFragment() {
        // There is nothing to store when the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return;
        }
        String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager()
                .getBackStackEntryCount() - 1).getName();
        // The entry's name is used as a tag lookup, so the fragment must have been added with a
        // tag equal to that name; otherwise null is stored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        mFragmentList.put(tag, fragment);
    }


    public void onNavigate(String fragId, Student student) {
    }

    @Override
    public void onScrollChange(View view, int i, int i1, int i2, int i3) {


    }

}
