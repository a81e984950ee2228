/*
 * Full-screen confirmation screen with one button; both that button and the back key open
 * MapsActivity, and back also finishes this screen.
 */
package gob.osinergmin.facilito;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import gob.osinergmin.facilito.app.OsinergminApplication;

public class MensajeCuentaCreadaActivity extends AppCompatActivity implements View.OnClickListener {

    private OsinergminApplication mApplication;

    Button empezar = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden and the fullscreen flag set before setContentView, so the
        // layout shows with no title or status bar.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mensaje_cuenta_creada);
        empezar = (Button) findViewById(R.id.btn_empezar);
        empezar.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as the application's current activity whenever it resumes.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_empezar:
                Intent i = new Intent(this, MapsActivity.class);
                // This screen is not finished here, so it stays in the back stack under
                // MapsActivity.
                startActivity(i);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        Intent i = new Intent(this, MapsActivity.class);
        startActivity(i);
    }
}
