/*
 * Shows a confirmation screen after a complaint is sent, rendering the HTML text passed in the
 * intent's "texto" extra. The back icon and the continue button both just trigger the back action.
 * Each onResume registers this screen as the current activity with the application singleton.
 */
package gob.osinergmin.facilito;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gob.osinergmin.facilito.app.OsinergminApplication;

public class ConfirmacionEnvioDenuncia extends AppCompatActivity implements View.OnClickListener {

    private Button btn_continuar;
    ImageView back;
    TextView textoCuerpo;
    private OsinergminApplication mApplication;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmacion_envio_denuncia);
        back = (ImageView) findViewById(R.id.back_envio_denuncia);
        btn_continuar = (Button) findViewById(R.id.btn_continuar);
        textoCuerpo = (TextView) findViewById(R.id.textoCuerpo);
        btn_continuar.setOnClickListener(this);
        // The body text comes from the caller's "texto" extra and is parsed as HTML, so markup in
        // it is rendered rather than shown literally.
        String contenido = getIntent().getStringExtra("texto");
        textoCuerpo.setText(Html.fromHtml(contenido));
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_envio_denuncia:
                this.onBackPressed();
                break;
            case R.id.btn_continuar:

                // Continue does the same as the back icon; the screen has no other way to proceed.
                onBackPressed();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the application always points at the visible screen.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }
}
