// Stand-in for Google Play services' map (not available here): a map in memory on a plain view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, camera, map type and traffic flag, and shows them in a plain FrameLayout: one
 * tappable ImageView per marker (content description = title) placed by a linear projection around
 * the camera target. A click on the view is a map click and a long click a long press, both at the
 * camera target; dragging pans the camera.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** The app passes none, so nothing is ever called back. */
    public interface CancelableCallback {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapLayout view;
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private int mapType;
    private boolean trafficEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap(Context context) {
        view = new MapLayout(context);
        view.setOnClickListener(v -> {
            if (onMapClickListener != null) {
                // Play services passes the tapped point; this stub always passes the camera
                // target, whatever was tapped.
                onMapClickListener.onMapClick(camera.target);
            }
        });
        view.setOnLongClickListener(v -> {
            // Likewise the long press reports the camera target, not the pressed point as in Play
            // services.
            if (onMapLongClickListener != null) {
                onMapLongClickListener.onMapLongClick(camera.target);
            }
            return true;
        });
        setMapType(MAP_TYPE_NORMAL);
    }

    View getView() {
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        final Marker marker = new Marker(icon, options);
        icon.setTag(marker);
        icon.setOnClickListener(v -> {
            if (onMarkerClickListener != null) {
                // The listener's return value is ignored: in Play services a false return also
                // lets the map centre on the marker and open its info window, while here nothing
                // else happens.
                onMarkerClickListener.onMarkerClick(marker);
            }
        });
        view.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** Drawn under the markers, through the same projection. */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void clear() {
        view.removeAllViews();
        polylines.clear();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The camera gets there at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveTo(update.apply(camera));
    }

    /** The camera-change listener hears of each move on the main looper, after the move. */
    private void moveTo(final CameraPosition position) {
        camera = position;
        view.requestLayout();
        handler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
            }
        });
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        // Only the background colour changes; no map tiles of either kind are drawn, unlike Play
        // services.
        view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? Color.rgb(46, 74, 46) : Color.rgb(237, 232, 220));
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        // The flag is only stored; no traffic layer is drawn.
        trafficEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    private final class MapLayout extends FrameLayout {

        private final int touchSlop;
        private float lastX;
        private float lastY;
        private boolean dragging;

        MapLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** The whole world is 256 dp wide at zoom 0 and twice as wide at each level up. */
        private double pixelsPerDegree() {
            return 256 * Math.pow(2, camera.zoom) / 360 * getResources().getDisplayMetrics().density;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            double scale = pixelsPerDegree();
            for (Polyline polyline : polylines) {
                List<LatLng> points = polyline.getPoints();
                for (int i = 0; i + 1 < points.size(); i++) {
                    canvas.drawLine(x(points.get(i), scale), y(points.get(i), scale),
                            x(points.get(i + 1), scale), y(points.get(i + 1), scale), polyline.getPaint());
                }
            }
            super.dispatchDraw(canvas);
        }

        private float x(LatLng position, double scale) {
            return (float) (getWidth() / 2.0 + (position.longitude - camera.target.longitude) * scale);
        }

        private float y(LatLng position, double scale) {
            // Latitude maps to y linearly, not through the Mercator projection Play services uses,
            // so vertical distances are not stretched with latitude as on the real map.
            return (float) (getHeight() / 2.0 - (position.latitude - camera.target.latitude) * scale);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            double scale = pixelsPerDegree();
            for (int i = 0; i < getChildCount(); i++) {
                View icon = getChildAt(i);
                LatLng position = ((Marker) icon.getTag()).getPosition();
                // The icon's bottom centre stands on the marker's position.
                icon.setTranslationX(x(position, scale) - icon.getMeasuredWidth() / 2f);
                icon.setTranslationY(y(position, scale) - icon.getMeasuredHeight());
            }
        }

        /** A drag that starts on a marker moves the map too. */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.hypot(event.getX() - lastX, event.getY() - lastY) > touchSlop) {
                dragging = true;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        // The press became a drag: no click or long click comes of it.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (dragging) {
                        pan(dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        return true;
                    }
                    break;
            }
            return super.onTouchEvent(event);
        }

        /** The map follows the finger, so the camera moves the other way. */
        private void pan(float dx, float dy) {
            double scale = pixelsPerDegree();
            LatLng target = camera.target;
            double latitude = Math.max(-85, Math.min(85, target.latitude + dy / scale));
            // Only one-finger panning is handled; pinch zoom, rotation, tilt and fling, which the
            // real map supports, do nothing here.
            moveTo(new CameraPosition(new LatLng(latitude, target.longitude - dx / scale), camera.zoom, camera.tilt));
        }
    }
}
