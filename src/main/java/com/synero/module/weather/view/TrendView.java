/*
 * Draws the forecast chart. setTreadData copies the days and asks for a redraw. onDraw then parses
 * each high and low, maps all of them onto one shared vertical scale between the text bands,
 * writes each day's state on top and hands each line to drawLine. Because the scale is shared, a
 * day's high dot sits at or above its low dot whenever high is at least low.
 */
package com.synero.module.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.synero.module.weather.model.FutureWeatherData;

import java.util.ArrayList;
import java.util.List;

/**
 * The forecast of the coming days, one column a day: the weather state on top, then the highs
 * and the lows as two polylines, each point labelled with its temperature (highs above, lows
 * below). Temperatures are whole numbers as text.
 */
public class TrendView extends View {

    private static final int HIGH_COLOR = 0xFFFFB74D;
    private static final int LOW_COLOR = 0xFF81D4FA;

    /**
     * Holds its own copy, so later changes to the caller's list don't reach the chart until
     * setTreadData runs again.
     */
    private final List<FutureWeatherData> days = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp; e.g. density 2 gives 24px text and a 4px stroke.
     */
    private final float density;

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /**
     * future must not be null, as addAll throws on it; parsing waits until onDraw.
     */
    public void setTreadData(List<FutureWeatherData> future) {
        days.clear();
        days.addAll(future);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = days.size();
        // Returning here also keeps count from being zero in the column width below.
        if (count == 0) {
            return;
        }
        int[] highs = new int[count];
        int[] lows = new int[count];
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            highs[i] = Integer.parseInt(days.get(i).getHigh());
            lows[i] = Integer.parseInt(days.get(i).getLow());
            // max and min span both lines, e.g. highs 30, 28 and lows 20, 18 give 30 and 18.
            max = Math.max(max, Math.max(highs[i], lows[i]));
            min = Math.min(min, Math.min(highs[i], lows[i]));
        }
        float text = textPaint.getTextSize();
        // Room for the state and a high label above the chart and a low label below it.
        float top = 3 * text + 8 * density;
        float bottom = getHeight() - 2 * text;
        // Pixels per degree, with the range held to at least 1 so equal temperatures don't divide
        // by zero. E.g. density 2 gives top 88, height 400 gives bottom 352, so 264 / 12 = 22.
        float scale = (bottom - top) / Math.max(max - min, 1);
        float column = getWidth() / (float) count;

        float[] highY = new float[count];
        float[] lowY = new float[count];
        for (int i = 0; i < count; i++) {
            // y grows downward, so max lands on top and min on bottom: 30 at 88, and 18 at 88 + 12
            // × 22 = 352.
            highY[i] = top + (max - highs[i]) * scale;
            lowY[i] = top + (max - lows[i]) * scale;
            canvas.drawText(days.get(i).getWeatherstate(), column * (i + 0.5f), text + 2 * density, textPaint);
        }
        // Text is drawn from its baseline, so a negative offset puts high labels above their dots
        // and the larger positive one puts low labels fully below.
        drawLine(canvas, highs, highY, column, HIGH_COLOR, -text * 0.6f);
        drawLine(canvas, lows, lowY, column, LOW_COLOR, text * 1.4f);
    }

    /** One polyline with a dot and its temperature at each day; labelOffset places the label. */
    private void drawLine(Canvas canvas, int[] values, float[] ys, float column, int color, float labelOffset) {
        Path path = new Path();
        linePaint.setColor(color);
        for (int i = 0; i < values.length; i++) {
            float x = column * (i + 0.5f);
            if (i == 0) {
                path.moveTo(x, ys[i]);
            } else {
                path.lineTo(x, ys[i]);
            }
            canvas.drawCircle(x, ys[i], 3 * density, linePaint);
            canvas.drawText(values[i] + "°", x, ys[i] + labelOffset, textPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
