/*
 * A text view that applies the app's single typeface from ApplicationFont in both constructors. It
 * skips the typeface when isInEditMode is true.
 */
package sa.gov.dalvorix.libs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontedTextView extends AppCompatTextView {

	public FontedTextView(Context context) {
		super(context);
		init();
	}

	public FontedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (!isInEditMode())
			setTypeface(ApplicationFont.getFont(getContext()));
	}
}
