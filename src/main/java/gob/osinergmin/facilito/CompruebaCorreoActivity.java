/*
 * Shows, in full screen, the email address passed in the "correo" extra, with a link that closes
 * the screen. The launching Intent must carry extras that contain that string. onResume registers
 * this screen as the current activity on the application object.
 */
package gob.osinergmin.facilito;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gob.osinergmin.facilito.app.OsinergminApplication;

public class CompruebaCorreoActivity extends AppCompatActivity {

    OsinergminApplication mApplication;
    TextView siguente = null;
    Context ctx=null;
    String correo=null;
    TextView set_correo=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comprueba_correo);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        siguente=(TextView)findViewById(R.id.back_inicio_sesion);

        set_correo=(TextView) findViewById(R.id.correo_user);
        ctx=this;
        Bundle  datos = this.getIntent().getExtras();
        String correo =datos.getString("correo");
        set_correo.setText(correo);
        siguente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retroceder();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        mApplication =  OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    /**
     * Runs back navigation and then finishes, so the screen is always closed.
     */
    public void retroceder(){
        onBackPressed();
        this.finish();
    }
}
