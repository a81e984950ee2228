/*
 * Wraps the view built by SupportMapFragment in a FrameLayout so that every touch can be observed
 * before the map sees it. setOnDragListener only forwards to that wrapper, so it must be called
 * after onCreateView; before that mapWrapperLayout is null.
 */
package gob.osinergmin.facilito;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of activity_maps. Its view is the map wrapped in a MapWrapperLayout, which
 * tells the drag listener of every touch before the map handles it.
 */
public class CustomMapFragment extends SupportMapFragment {

    private MapWrapperLayout mapWrapperLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper becomes the fragment's root view, with the map view as its only child.
        mapWrapperLayout = new MapWrapperLayout(getActivity());
        mapWrapperLayout.addView(mapView);
        return mapWrapperLayout;
    }

    public void setOnDragListener(MapWrapperLayout.OnDragListener onDragListener) {
        mapWrapperLayout.setOnDragListener(onDragListener);
    }

    public static class MapWrapperLayout extends FrameLayout {

        private OnDragListener mOnDragListener;

        public interface OnDragListener {
            void onDrag(MotionEvent motionEvent);
        }

        public MapWrapperLayout(Context context) {
            super(context);
        }

        public void setOnDragListener(OnDragListener onDragListener) {
            mOnDragListener = onDragListener;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The listener is optional; without one, touches pass through untouched.
            if (mOnDragListener != null) {
                mOnDragListener.onDrag(ev);
            }
            // The listener only observes: the event still reaches the map, and the map's result
            // decides whether it is consumed.
            return super.dispatchTouchEvent(ev);
        }
    }
}
