/*
 * Shows the terms and conditions, rendered from an HTML string resource, under a custom action-bar
 * view, and closes the screen from its own back icon. On each resume it registers itself as the
 * application's current activity.
 */
package gob.osinergmin.facilito;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import gob.osinergmin.facilito.app.OsinergminApplication;

public class TerminosCondicionesActivity extends AppCompatActivity implements View.OnClickListener {
    
    TextView txtTerminos;
    Context ctx;
    ImageView icBackTermCondi;
    private OsinergminApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos_condiciones);
        // Only the custom view is shown in the action bar, so the standard title and home button
        // are gone.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //Colcoacr Vista Personalizada
        getSupportActionBar().setCustomView(R.layout.textview_title_terminos_condiciones);
        ctx = this;
        txtTerminos = findViewById(R.id.txt_contenido_terminos);
        // Html.fromHtml turns the resource's markup into styled text before it is shown.
        txtTerminos.setText(Html.fromHtml(getString(R.string.content_terminoscondiciones)));
        TextView textView = new TextView(ctx);
        textView.setText(Html.fromHtml(getString(R.string.content_terminoscondiciones)));

        icBackTermCondi = findViewById(R.id.ic_back_terminos_condiciones);
        icBackTermCondi.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the application always points to the visible screen.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    @Override
    public void onClick(View v) {
        // The click is handled only for the back icon's id; the activity is then finished so it
        // leaves the back stack.
        if(v.getId() == R.id.ic_back_terminos_condiciones) {
            onBackPressed();
            finish();
        }
    }
}
