package sa.gov.dalvorix.libs.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The one typeface of the whole app, loaded from the assets once.
 */
public abstract class ApplicationFont {

	private static Typeface sFont;

	public static synchronized Typeface getFont(Context context) {
		if (sFont == null)
			sFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/app_font.ttf");
		return sFont;
	}
}
