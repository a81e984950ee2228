/*
 * Lists a fixed set of complaint sub-types for a light pole in a RecyclerView. llenarListaOpciones
 * builds the two entries, and SubTipoDenunciaPosteLuzAdapter displays them, receiving this
 * activity as its second argument. Each time the screen resumes, the "DENUNCIAS_PATH_FOTOS"
 * preferences are wiped. Back navigation, from the toolbar or the device, uses a slide-out-right
 * animation.
 */
package gob.osinergmin.facilito;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.adapter.SubTipoDenunciaPosteLuzAdapter;
import gob.osinergmin.facilito.model.denuncias;

import java.util.ArrayList;

public class SubTipoDenunciaPosteLuzActivity extends AppCompatActivity {


    private RecyclerView recycler;
    private SubTipoDenunciaPosteLuzAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ArrayList<denuncias> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_tipo_denuncia_poste_luz);

        recycler = (RecyclerView) findViewById(R.id.recicler_opciones_denuncias_postes_luz);
        // Tells RecyclerView that item changes will not resize the list view itself.
        recycler.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLayoutManager);

        items = new ArrayList<>();
        items = llenarListaOpciones();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        adapter = new SubTipoDenunciaPosteLuzAdapter(items, this);
        recycler.setAdapter(adapter);
    }

    /**
     * The entries are hard-coded, with first arguments 24 and 25 and the same alert icon; nothing
     * is loaded from the server.
     */
    private ArrayList<denuncias> llenarListaOpciones() {
        ArrayList<denuncias> lst = new ArrayList<>();
        lst.add(new denuncias(24, "Problema 2.1", "Descripción 2.1", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(25, "Problema 2.2", "Descripción 2.2", R.mipmap.ic_alert_report, false));

        return lst;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so it gets the same slide animation as the
            // device back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        // Clears every stored entry in DENUNCIAS_PATH_FOTOS whenever this screen resumes,
        // including on return from a later screen; apply() writes asynchronously.
        Context context = getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.clear();
        prefsEditor.apply();
        super.onPostResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super.onBackPressed() so that the slide-out-right transition replaces
        // the default one for the closing activity.
        overridePendingTransition(R.transition.anim_slide_in_right, R.transition.anim_slide_out_right);
    }
}
