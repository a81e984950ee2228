/*
 * Screen listing the complaint options in a vertical RecyclerView. onCreate builds the list of
 * denuncias once and hands it to opcionesDenunciasAdapter together with the activity and the
 * application context; the adapter handles taps on the rows. The home button acts as back.
 */
package gob.osinergmin.facilito;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.adapter.opcionesDenunciasAdapter;
import gob.osinergmin.facilito.model.denuncias;

import java.util.ArrayList;

/**
 * Lists what can be reported. The adapter opens the light-pole subtypes for id 23, the companies'
 * phones for id 6 (labelled "Donde reportar" at position 5) and the report form for the others.
 */
public class opcionesDenunciaslActivity extends AppCompatActivity {

    private RecyclerView recycler;
    private opcionesDenunciasAdapter adapter;
    /**
     * Built once in onCreate; the adapter receives this same list.
     */
    ArrayList<denuncias> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opciones_denuncias);

        recycler = (RecyclerView) findViewById(R.id.recicler_opciones_denuncias);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // Filled before the adapter is made, since the adapter is given the list in its
        // constructor.
        items = llenarListaOpciones();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new opcionesDenunciasAdapter(items, this, getApplicationContext());
        recycler.setAdapter(adapter);
    }

    /**
     * Insertion order is the display order: "Otras" (id 6) must stay at position 5.
     */
    private ArrayList<denuncias> llenarListaOpciones() {
        ArrayList<denuncias> lst = new ArrayList<>();
        // Ids are not in list order; the adapter branches on the id, so changing an id changes
        // what tapping the row opens.
        lst.add(new denuncias(20, "Problema 1", "Descripción 1", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(23, "Problema 2", "Descripción 2", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(22, "Problema 3", "Descripción 3", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(21, "Problema 4", "Descripción 4", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(29, "Problema 5", "Descripción 5", R.mipmap.ic_alert_report, false));
        // Sixth row, index 5: five options come before it, so inserting a row above it moves it
        // off that position.
        lst.add(new denuncias(6, "Otras", "", R.mipmap.ic_alert_report, false));
        // Labels for ids 43 to 47 come from string resources and have empty descriptions; every
        // row starts with oculto false.
        lst.add(new denuncias(43, getString(R.string.asunto_uno), "", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(44, getString(R.string.asunto_dos), "", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(45, getString(R.string.asunto_tres), "", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(46, getString(R.string.asunto_cuatro), "", R.mipmap.ic_alert_report, false));
        lst.add(new denuncias(47, getString(R.string.asunto_quinto), "", R.mipmap.ic_alert_report, false));
        return lst;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
