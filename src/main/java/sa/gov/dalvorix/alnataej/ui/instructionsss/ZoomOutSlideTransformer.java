/*
 * A ViewPager page transformer that shrinks, fades and slides pages toward the centre as they
 * scroll away from it.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    public void transformPage( View page,  float position) {
        // Only pages within one page of the centre change; pages farther off keep whatever was
        // last set on them.
        if (position >= -1.0f && position <= 1.0f) {

            float height = page.getHeight();
            // Scale shrinks with distance but never drops below 0.85; position 0.1 gives 0.9, and
            // 0.5 gives 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1.0f - Math.abs(position));
            float vertMargin = (height * (1.0f - scaleFactor)) / 2.0f;
            float horzMargin = (page.getWidth() * (1.0f - scaleFactor)) / 2.0f;
            page.setPivotY(0.5f * height);
            if (position < 0.0f) {
                page.setTranslationX((horzMargin - (vertMargin / 2.0f)));
            } else {
                page.setTranslationX(((-horzMargin) + (vertMargin / 2.0f)));
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // Maps scale 0.85 to 1 onto alpha 0.5 to 1; for example, scale 0.9 gives (0.05 / 0.15)
            // * 0.5 + 0.5 = 0.667.
            page.setAlpha((((scaleFactor - MIN_SCALE) / (1.0f - MIN_SCALE)) * 0.50f) + 0.50f);
        }
    }
}
