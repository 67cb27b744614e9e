/*
 * Draws a row of short lines centred along the bottom of a RecyclerView, one per adapter item, and
 * reserves that band below every item. The line at the first visible position is white and the
 * others are translucent white. The list must use a LinearLayoutManager, because onDrawOver casts
 * to it.
 */
package sa.gov.dalvorix.alnataej.ui.instruction;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the page indicator under the pages: one short line per page, the current page's line
 * highlighted. Leaves room for it below each page.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final float mDensity = Resources.getSystem().getDisplayMetrics().density;
    /**
     * 16dp in pixels, truncated to an int; getItemOffsets reserves this much and onDrawOver
     * centres the lines in it.
     */
    private final int mIndicatorHeight = (int) (mDensity * 16);
    private final float mItemLength = mDensity * 16;
    private final float mItemPadding = mDensity * 4;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        mPaint.setStrokeWidth(mDensity * 2);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // With no adapter or no items nothing is drawn, which also keeps the padding term below
        // from going negative.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (itemCount == 0)
            return;
        // For example, 5 items at density 2 need 5*32 + 4*8 = 192px, so in a 1080px-wide list
        // startX is (1080 - 192) / 2 = 444.
        float totalLength = mItemLength * itemCount + mItemPadding * (itemCount - 1);
        float startX = (parent.getWidth() - totalLength) / 2f;
        // Half the reserved height up from the bottom edge, so the line sits in the middle of the
        // band.
        float y = parent.getHeight() - mIndicatorHeight / 2f;
        // When nothing is visible this is RecyclerView.NO_POSITION (-1), which matches no index,
        // so every line stays translucent.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < itemCount; i++) {
            mPaint.setColor(i == active ? Color.WHITE : 0x66FFFFFF);
            float x = startX + i * (mItemLength + mItemPadding);
            c.drawLine(x, y, x + mItemLength, y, mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom is set, so pages keep their full width and height and the indicator band
        // is added below each of them.
        outRect.bottom = mIndicatorHeight;
    }
}
