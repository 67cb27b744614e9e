/*
 * Application subclass that keeps a static reference to itself so static helpers can reach the
 * application context, and that reports device and build details such as OS release, device name,
 * secure ANDROID_ID and package version. In onCreate it stores the instance, runs root detection
 * once into a cached flag, then registers itself for every activity's lifecycle callbacks. Those
 * callbacks write the latest event name into a shared static string, which onTrimMemory reads to
 * mark that the app has gone to the background.
 */
package sa.gov.dalvorix.alnataej;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import sa.gov.dalvorix.libs.utils.RootDetection;

public class ALNataejApp extends MultiDexApplication
		implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
	private static ALNataejApp alNataejApp;

	/**
	 * Filled once in onCreate; isRooted() returns this cached value, so root status is not checked
	 * again later.
	 */
	private static boolean IsRooted = false;


	private static boolean isRooted(Context context) {

		RootDetection rootDetection = new RootDetection();

		return rootDetection.isDeviceRooted();
	}

	/**
	 * Reads alNataejApp, which is set only in onCreate, so call this only after the application
	 * has been created.
	 */
	public synchronized static Context getAppContext() {
		return alNataejApp.getApplicationContext();
	}

	public static String getAppPackageName() {
		return getAppContext().getPackageName();
	}

	public static boolean isRooted() {
		return IsRooted;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getUniqueDeviceId() {
		return Settings.Secure.getString(getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}


	/**
	 * Name of the most recent lifecycle event from any activity, shared by all of them; for
	 * example it is "Stop" after the last activity to change state has stopped.
	 */
	public static String stateOfLifeCycle = "";
	/**
	 * Set only by onTrimMemory and cleared whenever an activity is created or destroyed; resume,
	 * start, pause and stop leave it unchanged.
	 */
	public static boolean wasInBackground = false;

	/**
	 * When the model already begins with the maker, the maker is not repeated: maker "acme" with
	 * model "acme X1" gives "Acme X1", and with model "X1" it also gives "Acme X1".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Uppercases only the first character and leaves the rest as it is; null or empty input gives
	 * an empty string.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public String getAppVersionName() {
		String versionName = "";
		PackageManager manager = getAppContext().getPackageManager();
		String packagesName = getAppContext().getPackageName();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(packagesName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}


	/**
	 * Returns 0 if the package cannot be found; otherwise it reads the int versionCode field.
	 */
	public static int getAppVersionCode() {
		int versionCode = 0;
		PackageManager manager = getAppContext().getPackageManager();
		String packagesName = getAppContext().getPackageName();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(packagesName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	@Override
	public void onCreate() {

		super.onCreate();
		// Must come before the root check, because isRooted is passed getAppContext(), which reads
		// this field.
		alNataejApp = this;
		ALNataejApp.IsRooted = isRooted(getAppContext());
		// From here on, every activity's lifecycle events update stateOfLifeCycle and
		// wasInBackground.
		registerActivityLifecycleCallbacks(this);

	}

	@Override
	public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
		wasInBackground = false;
		stateOfLifeCycle = "Create";
	}

	@Override
	public void onActivityDestroyed(@NonNull Activity activity) {
		wasInBackground = false;
		stateOfLifeCycle = "Destroy";
	}

	@Override
	public void onActivityPaused(@NonNull Activity activity) {
		stateOfLifeCycle = "Pause";
	}

	@Override
	public void onActivityResumed(@NonNull Activity activity) {

		stateOfLifeCycle = "Resume";
	}

	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

	}

	@Override
	public void onActivityStarted(@NonNull  Activity activity) {
		stateOfLifeCycle = "Start";
	}

	@Override
	public void onActivityStopped(@NonNull  Activity activity) {
		stateOfLifeCycle = "Stop";
	}

	@Override
	public void onTrimMemory(int level) {

		// A trim-memory call that arrives while the latest event is Stop counts as the app having
		// gone to the background; the flag is set before the call is passed to the superclass.
		if(stateOfLifeCycle.equals("Stop"))
			wasInBackground = true;

		super.onTrimMemory(level);

	}



}
