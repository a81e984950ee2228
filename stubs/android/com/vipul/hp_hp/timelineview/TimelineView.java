// Stand-in for the timelineview library's TimelineView (not available here): a line with a marker.
package com.vipul.hp_hp.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical line through the middle with the marker drawable centred on it.
 */
public class TimelineView extends View {

    private final Paint line = new Paint();
    private Drawable marker;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setColor(Color.GRAY);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getWidth() / 2;
        int centreY = getHeight() / 2;
        canvas.drawLine(centreX, 0, centreX, getHeight(), line);
        if (marker != null) {
            // As large as the drawable wants, but never wider or taller than the view.
            int size = Math.min(getWidth(), getHeight());
            if (marker.getIntrinsicWidth() > 0) {
                size = Math.min(size, marker.getIntrinsicWidth());
            }
            marker.setBounds(centreX - size / 2, centreY - size / 2, centreX + size / 2, centreY + size / 2);
            marker.draw(canvas);
        }
    }
}
