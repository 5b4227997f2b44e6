package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's PieChart (the library is served only from JitPack), with the
 * setters the app calls. It draws the slices of the data it is given, each as its share of the
 * sum, with the gap between slices, an optional hole and see-through circle, and the value (and
 * label) on each slice. Dragging turns the pie when rotation is enabled; a tap on a slice
 * highlights it (moved out by the selection shift) when tap highlighting is enabled. Sizes given
 * in dp: offsets, slice space, selection shift, value text size; radii in percent of the pie.
 */
public class PieChart extends View {

    private PieData data;
    private boolean usePercentValues = false;
    private String description = "Description";
    private final float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private boolean holeTransparent = false;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private Highlight[] highlighted;
    /** Share of each slice drawn, 0..1, while animateY runs. */
    private float phaseY = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF outer = new RectF();
    private final RectF inner = new RectF();
    private final float density;

    private float centerX, centerY, radius;
    private float touchStartAngle;
    private float downX, downY;
    private boolean moved;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** Kept for the real library's fling; this stand-in turns the pie only while dragged. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        holeTransparent = enabled;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** The app sets no centre text, so there is nothing to draw for it. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    /** Grows the slices from nothing to their size over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private boolean isHighlighted(int xIndex) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h != null && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    private float sum(List<Entry> entries) {
        float sum = 0f;
        for (Entry e : entries) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + extraOffsets[0] * density;
        float top = getPaddingTop() + extraOffsets[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density;
        if (data == null || data.getDataSet() == null || right <= left || bottom <= top) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float sum = sum(entries);
        float shift = set.getSelectionShift() * density;
        centerX = (left + right) / 2;
        centerY = (top + bottom) / 2;
        radius = Math.min(right - left, bottom - top) / 2 - shift;
        if (radius <= 0 || sum <= 0) {
            return;
        }
        float innerRadius = drawHole ? radius * holeRadius / 100f : 0f;
        float spaceAngle = (float) Math.toDegrees(set.getSliceSpace() * density / radius);

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f * phaseY;
            float gap = entries.size() > 1 ? Math.min(spaceAngle, sweep) : 0f;
            float start = angle + gap / 2;
            float drawn = sweep - gap;
            if (drawn > 0) {
                float dx = 0, dy = 0;
                if (isHighlighted(e.getXIndex())) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    dx = (float) (shift * Math.cos(mid));
                    dy = (float) (shift * Math.sin(mid));
                }
                paint.setColor(set.getColor(i));
                canvas.drawPath(slicePath(centerX + dx, centerY + dy, radius, innerRadius, start, drawn), paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            float circleRadius = radius * transparentCircleRadius / 100f;
            if (circleRadius > innerRadius) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawPath(slicePath(centerX, centerY, circleRadius, innerRadius, 0, 360), paint);
                paint.setAlpha(255);
            }
            if (!holeTransparent && innerRadius > 0) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(centerX, centerY, innerRadius, paint);
            }
        }

        drawValues(canvas, entries, sum, innerRadius);

        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 4 * density,
                    getHeight() - getPaddingBottom() - 4 * density, paint);
        }
    }

    private void drawValues(Canvas canvas, List<Entry> entries, float sum, float innerRadius) {
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = paint.getFontSpacing();
        float textRadius = innerRadius > 0 ? (radius + innerRadius) / 2 : radius * 0.65f;
        List<String> labels = data.getXVals();
        float angle = rotationAngle;
        for (Entry e : entries) {
            float sweep = Math.abs(e.getVal()) / sum * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = centerX + (float) (textRadius * Math.cos(mid));
            float y = centerY + (float) (textRadius * Math.sin(mid));
            float value = usePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            canvas.drawText(text, x, y, paint);
            if (e.getXIndex() >= 0 && e.getXIndex() < labels.size()) {
                canvas.drawText(labels.get(e.getXIndex()), x, y + lineHeight, paint);
            }
            angle += sweep;
        }
    }

    /** A ring segment, or a pie segment when innerRadius is 0. */
    private Path slicePath(float cx, float cy, float outerRadius, float innerRadius, float start, float sweep) {
        path.reset();
        outer.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
        if (sweep >= 360f) {
            path.addCircle(cx, cy, outerRadius, Path.Direction.CW);
            if (innerRadius > 0) {
                path.addCircle(cx, cy, innerRadius, Path.Direction.CCW);
            }
            return path;
        }
        if (innerRadius > 0) {
            inner.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
            path.arcTo(outer, start, sweep);
            path.arcTo(inner, start + sweep, -sweep);
        } else {
            path.moveTo(cx, cy);
            path.arcTo(outer, start, sweep);
        }
        path.close();
        return path;
    }

    /** Angle of a point around the centre, in degrees from 3 o'clock, clockwise. */
    private float angleOf(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (float) ((a + 360) % 360);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || radius <= 0) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                touchStartAngle = angleOf(x, y) - rotationAngle;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > 8 * density) {
                    moved = true;
                }
                if (moved && rotationEnabled) {
                    rotationAngle = (angleOf(x, y) - touchStartAngle + 360) % 360;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && highlightPerTap) {
                    tapAt(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    /** A tap on a slice highlights it; a tap on the highlighted slice or off the pie clears it. */
    private void tapAt(float x, float y) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        List<Entry> entries = data.getDataSet().getYVals();
        float sum = sum(entries);
        int hit = -1;
        if (distance <= radius && sum > 0) {
            float target = (angleOf(x, y) - rotationAngle + 720) % 360;
            float angle = 0;
            for (Entry e : entries) {
                angle += Math.abs(e.getVal()) / sum * 360f;
                if (target <= angle) {
                    hit = e.getXIndex();
                    break;
                }
            }
        }
        if (hit < 0 || isHighlighted(hit)) {
            highlightValues(null);
        } else {
            highlightValues(new Highlight[]{new Highlight(hit)});
        }
    }
}
