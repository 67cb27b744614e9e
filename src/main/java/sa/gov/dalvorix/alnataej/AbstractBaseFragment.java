/*
 * Base fragment that, when created, takes the configuration and display metrics of a context
 * wrapped for "ar" and applies them to the fragment's own resources; getMyContext returns such a
 * wrapped context on demand.
 */
package sa.gov.dalvorix.alnataej;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class AbstractBaseFragment extends Fragment {

	/**
	 * Single-method contract for supplying a title string for a fragment.
	 */
	public interface NoorCommonListener{
		
		public String getFragmentTitle();
		
	}

	public Context getMyContext() {
		return MyContextWrapper.wrap(getContext(), "ar");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = MyContextWrapper.wrap(this.getContext(), "ar");
		Resources resources = getResources();
		Configuration configuration = context.getResources().getConfiguration();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		resources.updateConfiguration(configuration, dm);
	}

}
