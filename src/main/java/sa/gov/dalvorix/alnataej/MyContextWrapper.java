/*
 * ContextWrapper factory that builds a context from a given context's configuration, switching the
 * locale only when the requested language is not "ar" and differs from the current one. Reading
 * and writing the locale are split into helpers that pick the calls suited to the API level.
 */
package sa.gov.dalvorix.alnataej;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context context) {
        super(context);
    }

    /**
     * getLocales needs API 24; older versions read the legacy locale field.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return configuration.locale;
        return configuration.getLocales().get(0);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale sysLocale = getSystemLocale(configuration);

        // Example: "en" on a device set to Arabic sets both the JVM default and the configuration
        // to en; "ar", or a language equal to the current one, leaves both unchanged.
        if (!language.equals("ar") && !sysLocale.getLanguage().equals(language)) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            setSystemLocale(configuration, locale);
        }
        context = context.createConfigurationContext(configuration);
        return new MyContextWrapper(context);
    }
}
