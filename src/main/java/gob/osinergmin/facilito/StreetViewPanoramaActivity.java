/*
 * Shows a Street View panorama at the coordinates passed as the "latitud" and "longitud" extras.
 * onCreate stores them, finds the panorama fragment in the layout and positions it once the
 * panorama is ready; onResume registers the activity with the application as the current one.
 */
package gob.osinergmin.facilito;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

import gob.osinergmin.facilito.app.OsinergminApplication;

public class StreetViewPanoramaActivity extends AppCompatActivity {

    //Param
    private double latitud;
    private double longitud;
    private OsinergminApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view_panorama);
        // Both extras are expected: getExtras() is used without a null check, and a missing key
        // reads as 0.0.
        latitud = getIntent().getExtras().getDouble("latitud");
        longitud = getIntent().getExtras().getDouble("longitud");
        SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
        // The callback runs after the panorama loads asynchronously, so it reads the fields stored
        // just above rather than the extras.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        // Only set the position on first creation (when savedInstanceState is null).
                        if (savedInstanceState == null) {
                            panorama.setPosition(new LatLng(latitud,longitud));
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }
}
