/*
 * Button that applies the app-wide typeface from ApplicationFont when inflated, skipping it in the
 * layout editor preview.
 */
package sa.gov.dalvorix.libs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FontedButton extends AppCompatButton {

	
	public FontedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	private void init() {

		if (!isInEditMode()) {


			setTypeface(ApplicationFont.getFont(getContext()));


		}
	}
}
