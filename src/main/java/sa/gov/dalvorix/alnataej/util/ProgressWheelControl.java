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
    private final RectF mBounds = new RectF();
    private String mDefText = "";
    private String mStepCountText = "";
    private int mPercentage;

    public ProgressWheelControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(6 * density);
        mRingPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(6 * density);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mStepPaint.setTextAlign(Paint.Align.CENTER);
        mStepPaint.setTextSize(18 * density);
        mStepPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mDefPaint.setTextAlign(Paint.Align.CENTER);
        mDefPaint.setTextSize(11 * density);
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
        canvas.drawArc(mBounds, 0, 360, false, mRingPaint);
        canvas.drawArc(mBounds, -90, mPercentage, false, mArcPaint);
        float centerY = getHeight() / 2f;
        canvas.drawText(mStepCountText, getWidth() / 2f, centerY, mStepPaint);
        canvas.drawText(mDefText, getWidth() / 2f, centerY + mDefPaint.getTextSize() * 1.4f, mDefPaint);
    }
}
