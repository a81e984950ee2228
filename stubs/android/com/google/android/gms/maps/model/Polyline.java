// Stand-in for Google Play services' maps model (not available here): a line through points, drawn by the map view.
package com.google.android.gms.maps.model;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        paint.setColor(options.color);
        paint.setStrokeWidth(options.width);
        paint.setStyle(Paint.Style.STROKE);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public Paint getPaint() {
        return paint;
    }
}
