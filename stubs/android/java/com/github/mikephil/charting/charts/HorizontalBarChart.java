// Stand-in written for this project: a small working replacement of MPAndroidChart's HorizontalBarChart (the library is not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Draws each entry of each data set as a horizontal bar. The value axis runs left to right from
 * the left axis minimum (0 when not set and no value is negative) to max(100, largest value); the
 * slot axis (entry x) runs bottom to top. Entries are drawn in order, so a later bar lies over an
 * earlier one in the same slot. Values are written next to their bars and the legend (colour
 * square plus label per data set) goes where the Legend settings say. No zoom, touch or animation.
 */
public class HorizontalBarChart extends View {

    private static final int GRID_BACKGROUND_COLOR = 0xFFF0F0F0;
    private static final int SHADOW_COLOR = 0xFFE8E8E8;
    private static final int GRID_COLOR = 0xFFDDDDDD;
    private static final int AXIS_COLOR = 0xFF888888;
    private static final int TEXT_COLOR = 0xFF444444;
    private static final float LEGEND_TEXT_SIZE_DP = 11f;
    private static final float GAP_DP = 4f;
    private static final int GRID_INTERVALS = 5;

    /**
     * The description is kept but never drawn in this stub, whereas MPAndroidChart draws its text
     * when it is enabled.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    private BarData data;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean fitBars;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Math.max(1f, density));
        textPaint.setColor(TEXT_COLOR);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    /** Values are written only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** Kept for the callers; this stand-in has no zoom. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** True: the slot axis spans exactly the bars; false: it starts at 0. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    /** No animation in this stand-in: the chart is simply redrawn. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, or no data sets, this stub draws nothing, whereas MPAndroidChart writes
        // its no-data text when the data is null.
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float gap = GAP_DP * density;
        float left = getPaddingLeft() + gap;
        float top = getPaddingTop() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float bottom = getHeight() - getPaddingBottom() - gap;

        // Legend: measured first so the bars can leave room for it.
        textPaint.setTextSize(LEGEND_TEXT_SIZE_DP * density);
        Paint.FontMetrics lfm = textPaint.getFontMetrics();
        float formSize = legend.getFormSize() * density;
        float rowHeight = Math.max(formSize, lfm.descent - lfm.ascent);
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float legendWidth = 0f;
        float legendHeight = horizontal ? rowHeight : 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            float w = legendEntryWidth(data.getDataSetByIndex(s));
            if (horizontal) {
                legendWidth += (s > 0 ? legend.getXEntrySpace() * density : 0f) + w;
            } else {
                legendWidth = Math.max(legendWidth, w);
                legendHeight += (s > 0 ? gap : 0f) + rowHeight;
            }
        }
        float legendTop;
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            legendTop = top;
            if (!legend.isDrawInsideEnabled()) {
                top += legendHeight + gap;
            }
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            legendTop = bottom - legendHeight;
            if (!legend.isDrawInsideEnabled()) {
                bottom -= legendHeight + gap;
            }
        } else {
            legendTop = (top + bottom - legendHeight) / 2f;
        }
        float legendLeft;
        if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            legendLeft = right - legendWidth;
        } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
            legendLeft = (left + right - legendWidth) / 2f;
        } else {
            legendLeft = left;
        }

        // Value range (horizontal) and slot range (vertical).
        float min = axisLeft.isAxisMinimumCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        // The value axis never ends below 100 here, so small values keep a fixed scale;
        // MPAndroidChart derives the axis maximum from the data plus its top spacing instead.
        float max = Math.max(100f, data.getYMax());
        if (max <= min) {
            max = min + 1f;
        }
        float half = data.getBarWidth() / 2f;
        float slotLow = data.getXMin() - half;
        float slotHigh = data.getXMax() + half;
        if (!fitBars) {
            slotLow = Math.min(0f, slotLow);
        }
        if (slotHigh <= slotLow) {
            slotHigh = slotLow + 1f;
        }

        // Values: decide whether to draw them and leave room for those written past the bar end.
        IValueFormatter formatter = data.getValueFormatter();
        int entryCount = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            entryCount += data.getDataSetByIndex(s).getEntryCount();
        }
        boolean drawValues = entryCount < maxVisibleValueCount;
        textPaint.setTextSize(data.getValueTextSize() * density);
        if (drawValues && drawValueAboveBar) {
            float widest = 0f;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                List<BarEntry> values = data.getDataSetByIndex(s).getValues();
                for (BarEntry e : values) {
                    widest = Math.max(widest, textPaint.measureText(valueText(formatter, e, s)));
                }
            }
            right -= widest + gap;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        if (drawGridBackground) {
            barPaint.setColor(GRID_BACKGROUND_COLOR);
            rect.set(left, top, right, bottom);
            canvas.drawRect(rect, barPaint);
        }

        // Left value axis: vertical grid lines and its line along the top.
        if (axisLeft.isEnabled()) {
            if (axisLeft.isDrawGridLinesEnabled()) {
                linePaint.setColor(GRID_COLOR);
                for (int i = 0; i <= GRID_INTERVALS; i++) {
                    float x = left + (right - left) * i / GRID_INTERVALS;
                    canvas.drawLine(x, top, x, bottom, linePaint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                linePaint.setColor(AXIS_COLOR);
                canvas.drawLine(left, top, right, top, linePaint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            linePaint.setColor(AXIS_COLOR);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(AXIS_COLOR);
            canvas.drawLine(left, top, left, bottom, linePaint);
        }

        // Bars, in data set order and entry order.
        float base = Math.max(min, Math.min(0f, max));
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            List<BarEntry> values = set.getValues();
            for (int i = 0; i < values.size(); i++) {
                BarEntry e = values.get(i);
                float barTop = slotToPixel(e.getX() + half, slotLow, slotHigh, top, bottom);
                float barBottom = slotToPixel(e.getX() - half, slotLow, slotHigh, top, bottom);
                if (drawBarShadow) {
                    barPaint.setColor(SHADOW_COLOR);
                    rect.set(left, barTop, right, barBottom);
                    canvas.drawRect(rect, barPaint);
                }
                float start = valueToPixel(Math.min(base, e.getY()), min, max, left, right);
                float end = valueToPixel(Math.max(base, e.getY()), min, max, left, right);
                barPaint.setColor(set.getColor(i));
                rect.set(start, barTop, end, barBottom);
                canvas.drawRect(rect, barPaint);
            }
        }

        // Values, written after all bars so no later bar covers them.
        if (drawValues) {
            Paint.FontMetrics vfm = textPaint.getFontMetrics();
            for (int s = 0; s < data.getDataSetCount(); s++) {
                List<BarEntry> values = data.getDataSetByIndex(s).getValues();
                for (BarEntry e : values) {
                    String text = valueText(formatter, e, s);
                    float centerY = slotToPixel(e.getX(), slotLow, slotHigh, top, bottom);
                    float baseline = centerY - (vfm.ascent + vfm.descent) / 2f;
                    float end = valueToPixel(e.getY(), min, max, left, right);
                    float x = drawValueAboveBar ? end + gap : end - gap - textPaint.measureText(text);
                    canvas.drawText(text, x, baseline, textPaint);
                }
            }
        }

        // Legend.
        textPaint.setTextSize(LEGEND_TEXT_SIZE_DP * density);
        float x = legendLeft;
        float y = legendTop;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            // One square per data set, in the colour of its last entry; MPAndroidChart draws a
            // square for each colour of a plain bar set, with the label after the last one.
            barPaint.setColor(set.getColor(set.getEntryCount() - 1));
            float formTop = y + (rowHeight - formSize) / 2f;
            rect.set(x, formTop, x + formSize, formTop + formSize);
            canvas.drawRect(rect, barPaint);
            String label = set.getLabel() != null ? set.getLabel() : "";
            float baseline = y + rowHeight / 2f - (lfm.ascent + lfm.descent) / 2f;
            canvas.drawText(label, x + formSize + legend.getFormToTextSpace() * density, baseline, textPaint);
            if (horizontal) {
                x += legendEntryWidth(set) + legend.getXEntrySpace() * density;
            } else {
                y += rowHeight + gap;
            }
        }
    }

    private float legendEntryWidth(IBarDataSet set) {
        String label = set.getLabel() != null ? set.getLabel() : "";
        return legend.getFormSize() * density + legend.getFormToTextSpace() * density
                + textPaint.measureText(label);
    }

    private static String valueText(IValueFormatter formatter, BarEntry e, int dataSetIndex) {
        return formatter != null ? formatter.getFormattedValue(e.getY(), e, dataSetIndex) : String.valueOf(e.getY());
    }

    private static float valueToPixel(float value, float min, float max, float left, float right) {
        float clamped = Math.max(min, Math.min(max, value));
        return left + (clamped - min) / (max - min) * (right - left);
    }

    private static float slotToPixel(float slot, float low, float high, float top, float bottom) {
        return bottom - (slot - low) / (high - low) * (bottom - top);
    }
}
