/*
 * Edit text that applies the app-wide typeface from ApplicationFont when inflated, except in the
 * layout editor preview.
 */
package sa.gov.dalvorix.libs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class FontedEditText extends AppCompatEditText {

	
	public FontedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, -1);
	}
	
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		
		// With null attributes the view keeps its default typeface.
		if(attrs == null)
			return;
		
		if (!isInEditMode()) {


			setTypeface(ApplicationFont.getFont(getContext()));

		}
	}
}
