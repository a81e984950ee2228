package gob.osinergmin.facilito;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one or two HTML-formatted messages and an image, all taken from the extras of the
 * launching intent.
 */
public class pantallaMensajeActivity extends AppCompatActivity {
    String mensaje;
    String mensaje2;
    int idImagen;
    TextView txtMessaje;
    TextView txtMessaje2;
    ImageView imagen;

    Button botonMensaje;
    ImageView backEnviodenuncia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pantalla_mensaje);


        //Instanciamos las referencias a las vistas o a elementos Layout
        txtMessaje2 = (TextView) findViewById(R.id.txt_messaje2);
        txtMessaje = (TextView) findViewById(R.id.txt_messaje);
        imagen = (ImageView) findViewById(R.id.mensaje);
        backEnviodenuncia = (ImageView) findViewById(R.id.back_envio_denuncia);

        //Con esta línea recibimos los parametros enviados en el intent
        mensaje = getIntent().getStringExtra("mensaje");
        mensaje2 = getIntent().getStringExtra("mensaje2");
        // Without an "imagen" extra the resource id falls back to 1.
        idImagen = getIntent().getIntExtra("imagen",1);

        // Only mensaje2 gets an empty-string default; mensaje is passed to Html.fromHtml as
        // received.
        if (mensaje2 == null) {
            mensaje2 = "";
        }

        //Con este procedimiento hacemos el set del parametro
        imagen.setImageResource(idImagen);
        // The pairing is crossed: mensaje fills txt_messaje2 and mensaje2 fills txt_messaje.
        txtMessaje2.setText(Html.fromHtml(mensaje));
        txtMessaje.setText(Html.fromHtml(mensaje2));


        //Aquí se declara la accion del botón para cerrar la pestaña
        botonMensaje = (Button) findViewById(R.id.boton_mensaje);
        // This button and the back image both close the screen the same way, through
        // onBackPressed.
        botonMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //Volvemos a la pantalla anterior
        backEnviodenuncia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }


}
