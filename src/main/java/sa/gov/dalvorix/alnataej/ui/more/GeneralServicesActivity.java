/*
 * Hosts the general services screen. onCreate installs the toolbar as the action bar, puts a
 * custom title view in it and places a MoreFragment in the container. setTitle and onBackPressed
 * both rebuild that title view, so titles set through the activity appear in the toolbar. Back
 * also restores the default title and hides the info and search buttons.
 */
package sa.gov.dalvorix.alnataej.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import sa.gov.dalvorix.alnataej.BaseActivity;
import sa.gov.dalvorix.alnataej.R;

public class GeneralServicesActivity extends BaseActivity {
   private void setActionBarTitle(String title)
   {
      // Needs an action bar; onCreate installs the toolbar before the first call.
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      LayoutInflater inflator = LayoutInflater.from(this);
      // Each call inflates a new view that replaces the previous custom view.
      View view =  inflator.inflate(R.layout.custom_action_bar_general,null);
      TextView title_tv = view.findViewById(R.id.actionbar_title);
      title_tv.setText(title);
      getSupportActionBar().setCustomView(view);
   }
   private ImageButton mIBInformation,mIBSearch;
   @Override
   public void onBackPressed() {
      setActionBarTitle(getString(R.string.title_activity_general_services));
      // Needs mIBInformation from onCreate, or this throws NullPointerException.
      showInfoButton(false);
      showSearchButton(false);
      super.onBackPressed();
   }

   public void showInfoButton(boolean isShown) {
      if (isShown) {
         mIBInformation.setVisibility(View.VISIBLE);
      } else {
         mIBInformation.setVisibility(View.GONE);
      }
   }
   public void showSearchButton(boolean isShown) {
      // the search button is never looked up in this activity
      if (mIBSearch == null) {
         return;
      }
      if(isShown) {
         mIBSearch.setVisibility(View.VISIBLE);
      } else {
         mIBSearch.setVisibility(View.GONE);
      }
   }
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_general_services);
      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      setActionBarTitle(getString(R.string.title_activity_general_services));

      mIBInformation = findViewById(R.id.ac_toolbar_ib_info);
      // The fragment is added only when the inflated layout has the container view.
      if (findViewById(R.id.fragment) != null) {

         // Add the more fragment to the fragment container
         MoreFragment firstFragment = new MoreFragment();
         FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
         transaction.replace(R.id.fragment, firstFragment);
         transaction.commit();


      }

   }
   /**
    * Any title set on the activity also goes to the custom action bar view; title must be non-null
    * because toString is called on it.
    */
   public void setTitle(CharSequence title)
   {
      super.setTitle(title);
      setActionBarTitle(title.toString());
   }
}
