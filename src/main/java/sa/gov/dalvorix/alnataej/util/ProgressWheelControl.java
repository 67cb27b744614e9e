package sa.gov.dalvorix.alnataej.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.libs.view.ApplicationFont;

/**
 * A result wheel: a ring with an arc of the given angle (0 to 360), the step count text in its
 * middle and the description text under it. The texts are also its content description.
 */
public class ProgressWheelControl extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDefPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private String mDefText = "";
    private String mStepCountText = "";
    private int mPercentage;
    private final float mStepSize;
    private final float mDefSize;

    public ProgressWheelControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(6 * density);
        mRingPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(6 * density);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mInsidePaint.setColor(mArcPaint.getColor());
        mStepPaint.setTextAlign(Paint.Align.CENTER);
        mStepSize = 18 * density;
        mStepPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mDefPaint.setTextAlign(Paint.Align.CENTER);
        mDefSize = 11 * density;
        mDefPaint.setColor(ContextCompat.getColor(context, R.color.textSecondary));
        if (!isInEditMode()) {
            mStepPaint.setTypeface(ApplicationFont.getFont(context));
            mDefPaint.setTypeface(ApplicationFont.getFont(context));
        }
    }

    public void setDefText(String text) {
        mDefText = text == null ? "" : text;
        updateTexts();
    }

    public void setStepCountText(String text) {
        mStepCountText = text == null ? "" : text;
        updateTexts();
    }

    public void setStepCountTextColor(int color) {
        mStepPaint.setColor(color);
        invalidate();
    }

    public void setPercentage(int angle) {
        mPercentage = Math.max(0, Math.min(360, angle));
        invalidate();
    }

    private void updateTexts() {
        setContentDescription((mStepCountText + " " + mDefText).trim());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mRingPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A light step colour is read on the arc's colour, which then fills the ring's inside.
        if (Color.luminance(mStepPaint.getColor()) > 0.5f)
            canvas.drawOval(mBounds, mInsidePaint);
        canvas.drawArc(mBounds, 0, 360, false, mRingPaint);
        canvas.drawArc(mBounds, -90, mPercentage, false, mArcPaint);
        // Each text shrinks from its size until its line fits inside the ring, with a margin.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2 * inset;
        float stepSize = Math.min(mStepSize, radius * 0.5f);
        float x = getWidth() / 2f, centerY = getHeight() / 2f;
        if (mDefText.isEmpty()) {
            fit(mStepPaint, mStepCountText, stepSize, 0, 0.5f, radius);
            canvas.drawText(mStepCountText, x, centerY + mStepPaint.getTextSize() * 0.25f, mStepPaint);
            return;
        }
        fit(mStepPaint, mStepCountText, stepSize, 0, 0.75f, radius);
        float below = mStepPaint.getTextSize() * 0.25f;
        fit(mDefPaint, mDefText, Math.min(mDefSize, radius * 0.32f), below, 1.1f, radius);
        canvas.drawText(mStepCountText, x, centerY, mStepPaint);
        canvas.drawText(mDefText, x, centerY + below + mDefPaint.getTextSize() * 0.85f, mDefPaint);
    }

    /**
     * Sets the paint to size, or smaller where the text is wider than the ring's inside at the
     * line's edge farthest from the centre (offset + share of the text size).
     */
    private static void fit(Paint paint, String text, float size, float offset, float share, float radius) {
        paint.setTextSize(size);
        float farthest = offset + share * size;
        float chord = 2 * (float) Math.sqrt(Math.max(0, radius * radius - farthest * farthest));
        float width = paint.measureText(text);
        if (width > chord)
            paint.setTextSize(size * chord / width);
    }
}
