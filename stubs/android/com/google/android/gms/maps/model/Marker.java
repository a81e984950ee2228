// Stand-in for Google Play services' maps model (not available here): a marker.
package com.google.android.gms.maps.model;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shown as a tappable ImageView (its icon; content description = its title) that the map view places.
 */
public final class Marker {

    private final ImageView view;
    private final String title;
    private final String snippet;
    private LatLng position;

    public Marker(ImageView view, MarkerOptions options) {
        this.view = view;
        this.title = options.title;
        this.snippet = options.snippet;
        this.position = options.position;
        view.setContentDescription(title);
        if (options.icon != null) {
            setIcon(options.icon);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.requestLayout();
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap(icon.bitmap);
    }

    public void remove() {
        ViewGroup map = (ViewGroup) view.getParent();
        if (map != null) {
            map.removeView(view);
        }
    }
}
