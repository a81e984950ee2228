/*
 * Lets the user choose search settings and saves them to SharedPreferences: vehicle stations or
 * gas cylinder sellers, a category, an optional product and one entry of a filter list. onCreate
 * builds the widgets from local DAO data, and onResume checks a radio button based on the saved
 * category id. A radio change rebuilds the category spinner and the filter list. A spinner
 * selection decides whether the product card is shown and can start a download in
 * cargarCategorias, whose response is stored and then shown through cargarSpinnerProductos. The
 * confirm button writes the category and product keys with "buscar" set to "S", and the close icon
 * writes "N".
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import gob.osinergmin.facilito.adapter.ConfAdapter;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.dao.FiltroGasolineraDAO;
import gob.osinergmin.facilito.dao.ProductoCategoriaDAO;
import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.model.FiltroGasolinera;
import gob.osinergmin.facilito.model.ProductoCategoria;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigurarBusquedaActivity extends AppCompatActivity implements View.OnClickListener {

    private RadioButton rb_vehiculo, rb_BDGas;
    private Spinner spin;
    private RecyclerView recycler;
    RadioButton rbSeleccionado;
    private RecyclerView.LayoutManager mLayoutManager;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Button btnConfirmarBusqueda;
    OsinergminApplication mApplication;
    ArrayAdapter<String> adapterBusinessType;
    CategoriaDAO daoCategoria;
    FiltroGasolineraDAO daoFiltro;
    ProductoCategoriaDAO daoProdCat;
    Spinner spinner2;
    /**
     * Built once per activity instance when the field is initialized; cargarCategorias uses it for
     * the only network call on this screen.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    ProgressDialog dialog;
    /**
     * Spinner position saved by the category listener just before a download starts;
     * cargarSpinnerProductos reads it after the response arrives, so the products shown match the
     * category that triggered the download.
     */
    int posSpinSelection;
    /**
     * Business code of the last cargarCategorias call, kept so callBack can pass it to
     * daoProdCat.insertAll without taking it as a parameter.
     */
    String codigoNegocio;
    /**
     * Card that holds the product spinner (spinner2); whether it is visible decides in onClick if
     * product keys come from spinner2 or get default values.
     */
    CardView ly34;
    /**
     * Category labels for each business, loaded once in onCreate; addSpinnerOnRB swaps between the
     * two arrays as the spinner's data source.
     */
    String[] arrayBalones = null;
    String[] arrayGrifos = null;
    ImageView icCloseConfigurarbusqueda;
    TextView txt_num_estab;
    Boolean changebeforeOption;
    Boolean changeOption;
    /**
     * Shared by the RecyclerView adapter, the item click handler and both radio listeners; the
     * radio listeners replace it and pass the new list to the adapter, so a clicked position
     * always indexes the list on screen.
     */
    List<FiltroGasolinera> items = new ArrayList<FiltroGasolinera>();
    private ConfAdapter adapter;
    Type listTypeCategorias = new TypeToken<ArrayList<Categoria>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configurar_busqueda);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_configurarbusqueda);
        // Every choice made on this screen is read from and written to this single preferences
        // file.
        preferences = getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
        daoCategoria = new CategoriaDAO();
        daoFiltro = new FiltroGasolineraDAO();
        daoProdCat = new ProductoCategoriaDAO();

        txt_num_estab = (TextView) findViewById(R.id.txt_num_estab);
        ly34 = (CardView) findViewById(R.id.ly34);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        changebeforeOption=false;

        // Both label arrays are read before any radio is checked, so switching business later
        // needs no further database query.
        arrayBalones = daoCategoria.getElementsByNegocioArray(Constants.Values.codigoNegocioBalones);
        arrayGrifos = daoCategoria.getElementsByNegocioArray(Constants.Values.codigoNegocioGrifos);

        rb_vehiculo = findViewById(R.id.rb_vehiculo);
        rb_BDGas = findViewById(R.id.rb_bdgas);
        spin = findViewById(R.id.spinner);

        rb_vehiculo.setOnClickListener(this);
        rb_BDGas.setOnClickListener(this);

        // Fills the spinner for vehicles as a starting state; onResume may switch it to cylinders
        // once the saved category is known.
        addSpinnerOnRB(Constants.Values.codigoNegocioGrifos);


        // Fires only when the checked state changes. Besides rebuilding the spinner it reloads the
        // filter list for vehicles and changes the count label, so the list and the label always
        // match the checked business.
        rb_vehiculo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changebeforeOption = true;
                    addSpinnerOnRB(Constants.Values.codigoNegocioGrifos);
                    // The saved "filtro" code (or the default) is passed in, so the rebuilt list
                    // can show the entry the user picked before.
                    items = daoFiltro.getElementsFiltro(preferences.getString("filtro",Constants.Values.filtroDefecto));
                    adapter.setLista(items);
                    adapter.notifyDataSetChanged();
                    txt_num_estab.setText(getResources().getString(R.string.content_configuracionbusqueda_numestablecimiento));
                }
            }
        });

        // Cylinder counterpart of the listener above: it uses the cylinder category labels, the
        // cylinder filter list and the label text for sales points.
        rb_BDGas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changebeforeOption = true;
                    addSpinnerOnRB(Constants.Values.codigoNegocioBalones);
                    items = daoFiltro.getElementsFiltroBalones(preferences.getString("filtro",Constants.Values.filtroDefecto));
                    adapter.setLista(items);
                    adapter.notifyDataSetChanged();
                    txt_num_estab.setText(getResources().getString(R.string.content_configuracionbusqueda_numlocalesvta));
                }
            }
        });

        // The first list is always the vehicle filter list; cargarOpcionesSeleccionadas replaces
        // it through the radio listener if the saved category belongs to cylinders.
        items = daoFiltro.getElementsFiltro(preferences.getString("filtro",Constants.Values.filtroDefecto));

        recycler = (RecyclerView)findViewById(R.id.reciclador);
        mLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLayoutManager);
        adapter = new ConfAdapter(items,getApplicationContext());
        recycler.setAdapter(adapter);

        // Keeps exactly one item selected: every flag is cleared first, then the clicked item is
        // marked and the adapter is refreshed.
        adapter.setOnItemClickListener(new ConfAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View viewIn, int position) {
                Log.i("clicl","click item"+position);
                reinicarLista();
                FiltroGasolinera filtro  = items.get(position);
                filtro.setSeleccionado(true);
                items.set(position, filtro);
                adapter.setLista(items);
                adapter.notifyDataSetChanged();

                // "filtro" is committed on each click, not on confirm, so the choice stays saved
                // even when the screen is closed with the close icon.
                editor =  preferences.edit();
                editor.putString("filtro",items.get(position).getCodColumna());
                editor.commit();

            }
        });

        btnConfirmarBusqueda = (Button)findViewById(R.id.btn_confirmar_busqueda);
        btnConfirmarBusqueda.setOnClickListener(this);

        icCloseConfigurarbusqueda = (ImageView)findViewById(R.id.ic_close_configurarbusqueda);
        icCloseConfigurarbusqueda.setOnClickListener(this);
    }

    /* Esta funcion se utiliza para cargar las seleccionadas del usuario en la vista.
    * */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after onCreate has built the widgets and the adapter that the
        // radio listeners use.
        cargarOpcionesSeleccionadas();
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    /**
     * Picks the business from the saved category id. With "10" stored, 10 > 8 checks the cylinder
     * radio; with "3" or the default "0", the vehicle radio is checked.
     */
    public void cargarOpcionesSeleccionadas(){
        int idCategoriaSelecionada;

        try{
            idCategoriaSelecionada = Integer.parseInt(preferences.getString("categoriaSeleccionada", "0"));
            if(idCategoriaSelecionada > 8){

                // setChecked fires the radio listener only when the state changes; the explicit
                // addSpinnerOnRB call then rebuilds the spinner even when that radio was already
                // checked.
                rb_BDGas.setChecked(true);
                addSpinnerOnRB(Constants.Values.codigoNegocioBalones);

            }else{
                rb_vehiculo.setChecked(true);
                addSpinnerOnRB(Constants.Values.codigoNegocioGrifos);

            }


        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /* Esta funcion se utiliza para hacer refresh a la lista y volver a los iconos
    redondos*/
    public void reinicarLista(){
        // Only clears the flags on the objects; the caller must refresh the adapter itself, as the
        // item click handler does.
        try{
            for (FiltroGasolinera item: items){
                item.setSeleccionado(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /** Esta funcion se utiliza para llenar e inicializar el spinner del xml.
     * Recibe como entrada un string con el codigoNegocio, basado en esto se elije el array correspondiente
     * @param codigoNegocio
     */
    private void addSpinnerOnRB(String codigoNegocio){
        // The spinner must show the labels of the business being configured, because
        // getCodigoCategoria later maps the spinner position to a category with the same business
        // code.
        if (codigoNegocio.equals(Constants.Values.codigoNegocioBalones)){
            adapterBusinessType = new ArrayAdapter<String>(ConfigurarBusquedaActivity.this, android.R.layout.simple_spinner_item,arrayBalones);

        } else if (codigoNegocio.equals(Constants.Values.codigoNegocioGrifos)){
            adapterBusinessType = new ArrayAdapter<String>(ConfigurarBusquedaActivity.this, android.R.layout.simple_spinner_item,arrayGrifos);
        }

        adapterBusinessType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapterBusinessType);

        /*Si es el codigo de negocio de balones se carga el indice categoriaBalon */
        if (codigoNegocio.equals(Constants.Values.codigoNegocioBalones)){
            changeOption = true;
            // Restores the position saved for this business by onClick; separate keys let vehicle
            // and cylinder choices survive a switch between the radios. If nothing was saved,
            // position 2 is selected.
            spin.setSelection(preferences.getInt("categoriaBalon", 2));
        }
        else{
            changeOption = true;
            spin.setSelection(preferences.getInt("categoriaVehiculo", 2));
        }

        // A new listener is attached on each call, replacing the previous one. It reads the
        // spinner's current position, not the position argument, to find the category id.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if(rb_vehiculo.isChecked()){
                     String codigoCategoria = getCodigoCategoria(spin.getSelectedItemPosition(), Constants.Values.codigoNegocioGrifos);


                    // Only the vehicle category with id "1" has a product card; every other
                    // category or business hides ly34.
                    if(codigoCategoria.equals("1")){

                        // Holds the saved category id. When it equals 1, the saved product
                        // position is restored in spinner2 after the products are loaded.
                        int masUsadoSpinner = Integer.parseInt(preferences.getString("categoriaSeleccionada", "0"));
                        /*Si la categoria no tiene productos guardados, se descargan del servicio*/
                        boolean cargar = false;
                        ArrayList<ProductoCategoria> productos = daoProdCat.getElements(codigoCategoria);
                        // Products for the category are read from the local store first; an empty
                        // result means they were never downloaded, so the position is kept for the
                        // async path.
                        if (codigoCategoria.equals("1") && productos.size() == 0) {
                            posSpinSelection = position;
                            cargar = true;
                        }

                    /* Cargar de nuevo las categorias y sus productos*/
                        if (cargar) {
                            // The download continues in onResponse, which stores the products and
                            // calls cargarSpinnerProductos to finish what this branch would have
                            // done.
                            cargarCategorias(Constants.Values.codigoNegocioGrifos);
                        } else if (productos.size() > 0) {
                            if (ly34.getVisibility() == View.GONE) {
                                ly34.setVisibility(View.VISIBLE);
                            }
                            cargarProductos(productos);
                            if (masUsadoSpinner == 1) {
                                int producto = preferences.getInt("producto", 0);
                                spinner2.setSelection(producto);
                            }
                        /*
                        *Si el producto como esta disponible entonces se mostrara el spinnerProductos*/
                        }
                    }else{
                        if(ly34.getVisibility() == View.VISIBLE){
                            ly34.setVisibility(View.GONE);
                        }
                    }
                }else{
                    if(ly34.getVisibility() == View.VISIBLE){
                        ly34.setVisibility(View.GONE);

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    public void cargarProductos( ArrayList<ProductoCategoria> productos ){
        ArrayAdapter<ProductoCategoria> adapterProductos = new ArrayAdapter<ProductoCategoria>(ConfigurarBusquedaActivity.this, android.R.layout.simple_spinner_item,productos);
        adapterProductos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapterProductos);
}
    @Override
    public void onClick( View view) {
        // Saves the choices only on confirm; the filter entry was already saved on item click.
        if(view == btnConfirmarBusqueda){
            Log.i("Categoria","" + spin.getSelectedItemPosition() );
            Log.i("categoriaSeleccionada","" + getCodigoCategoria(spin.getSelectedItemPosition(), Constants.Values.codigoNegocioBalones));

            // Validar si eligió vehiculo
            if (rb_vehiculo.isChecked() ){
                SharedPreferences.Editor editor =  preferences.edit();

                editor.putInt("categoriaVehiculo", spin.getSelectedItemPosition());
                // categoriaSeleccionada holds the category id, not the spinner position;
                // cargarOpcionesSeleccionadas and the spinner listener read it back with parseInt.
                editor.putString("categoriaSeleccionada",getCodigoCategoria(spin.getSelectedItemPosition(),Constants.Values.codigoNegocioGrifos ));

                // Si productoSpinner es visible
                if (ly34.getVisibility() == View.VISIBLE){

                    ProductoCategoria producto = (ProductoCategoria) spinner2.getSelectedItem();
                    editor.putInt("producto", spinner2.getSelectedItemPosition());
                    /*  Si eligo "Todos" favor guardar 0, y productoSeleccionado con "-"*/
                    if(spinner2.getSelectedItemPosition() == 0){
                        editor.putInt("metodoConsumo", 0);
                        editor.putString("productoSeleccionado", "-");

                    }else{
                        editor.putInt("metodoConsumo", 1);
                        editor.putString("productoSeleccionado", String.valueOf(producto.getCodigo()));
                    }
                }else{
                    // Si la categoria no tiene productos se guardan los valores por defecto
                    editor.putInt("producto", 0);
                    editor.putInt("metodoConsumo", 0);
                    editor.putString("productoSeleccionado", "-");
                }
                editor.commit();


            }else{
                SharedPreferences.Editor editor =  preferences.edit();
                // The cylinder branch saves under categoriaBalon. When the card is visible it
                // writes the product but leaves metodoConsumo as it was.
                editor.putInt("categoriaBalon", spin.getSelectedItemPosition());
                editor.putString("categoriaSeleccionada",getCodigoCategoria(spin.getSelectedItemPosition(),Constants.Values.codigoNegocioBalones ));


                if (ly34.getVisibility() == View.VISIBLE){
                    ProductoCategoria producto = (ProductoCategoria)spinner2.getSelectedItem();
                    editor.putInt("producto", spinner2.getSelectedItemPosition());
                    editor.putString("productoSeleccionado", String.valueOf(producto.getCodigo()));

                }else{
                    editor.putInt("metodoConsumo", 0);
                    editor.putString("productoSeleccionado", "-");
                }

                editor.commit();
            }

            // The "buscar" flag records how the screen was left: "S" after confirming, "N" after
            // closing.
            changePreferencesBuscar("S");
            onBackPressed();
        }

        if (view == icCloseConfigurarbusqueda){
            changePreferencesBuscar("N");
            onBackPressed();
        }

    }
    /*Esta función se utiliza para optener el codigoCategoria, primero elije segun codigoNegocio
    * Luego pasó la posicion, basado tanto del negocio como posizion del spinner elijo la categoria
    * y de esa categoria obtengo el codigoCategoria
    * String.valueOf : pasó un int como un String
    *
    * */
    public String getCodigoCategoria(int posicion, String codigoNegocio){
        // Looks up the category list of the business, takes the entry at the spinner position and
        // returns its id as text. For example, position 0 whose category has id 1 gives "1". An
        // out-of-range position or any other failure returns "", which fails the equals("1")
        // checks and makes later parseInt calls throw.
        try{
            Log.i("Cod Cat Return: ",String.valueOf(daoCategoria.getElementsByNegocio(codigoNegocio).get(posicion).getIdCategoria()));
            return String.valueOf(daoCategoria.getElementsByNegocio(codigoNegocio).get(posicion).getIdCategoria());

        }catch (Exception e){
            e.printStackTrace();
            return "";
        }

    }

    /**
     * commit writes synchronously, so the flag is stored before onBackPressed leaves the screen.
     */
    public void changePreferencesBuscar( String valor){
        try{
            SharedPreferences.Editor editor =  preferences.edit();
            editor.putString("buscar", valor);
            editor.commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /* Esta funcion se utiliza para hacer un llamado al servicio mediante el código de Negocio
    * recibe como entrada parametro el codigoNegocio obteniendo todos los productos de esa categoria
    * */
    public void cargarCategorias(final String codigoNegocio){

        try{
            // The progress dialog is created once and shown again on later calls; onResponse,
            // onFailure and callBack all dismiss this same instance.
            if (dialog == null) {
                dialog = ProgressDialog.show(ConfigurarBusquedaActivity.this, null, null);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.progress_layout);
            }else{
                dialog.show();
            }

            this.codigoNegocio = codigoNegocio;
            // enqueue runs the request in the background, and Retrofit on Android calls onResponse
            // or onFailure on the main thread, so the widgets can be changed there.
            facilitoService.GET_CATEGORIAS(codigoNegocio).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    dialog.dismiss();
                    System.out.println("response: " +response);
                    JSONObject res = null;
                    if (response != null)
                    {
                        try
                        {
                            /*1.-Obteniendo el response de la api.  Basicamente funciona así :
                             resultCode
                             categorias
                                -lista_categorias
                             */
                            res = new JSONObject(response.body().toString());
                            JSONObject resp = res.optJSONObject("categorias");
                            String resultCode = resp.optString("resultCode");

                            // Only resultCode "1" is processed; any other code leaves the screen
                            // as it was once the dialog is dismissed.
                            if (resultCode.equals("1"))
                            {
                                Gson gson = new Gson();
                                JSONArray categoriasJSON = new JSONArray();
                                JSONObject catObj = resp.optJSONObject("categorias");

                                // The server may send a single category as an object instead of an
                                // array; it is wrapped in a one-element array so that the loop
                                // below handles both shapes.
                                if(catObj != null){
                                   categoriasJSON.put(catObj);
                                   resp.put("categorias", categoriasJSON);
                                }else{
                                    categoriasJSON = resp.getJSONArray("categorias");
                                }

                                ArrayList<Categoria> categorias = new ArrayList<>();
                                ArrayList<ProductoCategoria> productos = new ArrayList<>();
                               // Agregando categorias
                                if(categoriasJSON != null){

                                    for (int i=0;i<categoriasJSON.length();i++){
                                        JSONObject jsonobject = categoriasJSON.getJSONObject(i);
                                        Categoria cat = new Categoria();
                                        cat.setCodigoCategoria(jsonobject.getString("codigoCategoria"));
                                        // Numeric fields arrive as strings and are parsed; a value
                                        // that is not a number throws and reaches the error
                                        // handler, and then nothing is stored.
                                        cat.setIdCategoria(Integer.parseInt(jsonobject.getString("idCategoria")));
                                        cat.setMasUsado(jsonobject.getString("estado"));
                                        cat.setNombreCorto(jsonobject.getString("nombreCorto"));
                                        cat.setNombreLargo(jsonobject.getString("nombreLargo"));
                                        categorias.add(cat);

                                        // Dentro de cada categoria tambien estan sus productos.
                                        JSONArray productosJSON = new JSONArray();
                                        JSONObject prodObj = jsonobject.optJSONObject("productos");
                                        // Products use the same object-or-array normalization as
                                        // categories.
                                        if(prodObj != null){
                                            productosJSON.put(prodObj);
                                            resp.put("productos", categoriasJSON);
                                        }else{
                                            productosJSON = jsonobject.getJSONArray("productos");}
                                        if (productosJSON != null){
                                            for (int j=0;j<productosJSON.length();j++){
                                                JSONObject jsonProducto = productosJSON .getJSONObject(j);
                                                ProductoCategoria producto = new ProductoCategoria();
                                                producto.setCodigo(jsonProducto.getString("codigo"));
                                                producto.setIdCategoria(Integer.parseInt(jsonProducto.getString("idCategoria")));
                                                producto.setOrden(Integer.parseInt(jsonProducto.getString("orden")));
                                                producto.setProducto(jsonProducto.getString("producto"));
                                                productos.add(producto);
                                            }
                                        }
                                    }
                                }else{
                                    throw new Exception("devolvio nulo");
                                }


                                // Only the products are stored, under the business code passed in;
                                // the parsed categories are not saved here. cargarSpinnerProductos
                                // then reads them back from the DAO.
                                daoProdCat.insertAll(productos,codigoNegocio);
                                cargarSpinnerProductos();

                            }
                        }
                        catch (Exception ex)
                        {
                            Log.e("error callback ", ex.toString());
                            dialog.dismiss();
                            Util.handleErrorMessage(ConfigurarBusquedaActivity.this, 5);
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    // Network failures only dismiss the dialog and show a short toast; the product
                    // card stays hidden.
                    Toast.makeText(ConfigurarBusquedaActivity.this, "..", Toast.LENGTH_SHORT).show();
                }
            });
            System.out.println("GET_CATEGORIAS " +codigoNegocio);

        }catch (Exception e){
            dialog.dismiss();
            e.printStackTrace();
        }


    }

    /**
     * Parses an already decoded response the same way as onResponse. It expects dialog and
     * codigoNegocio to have been set by cargarCategorias, and a non-zero errorCode goes directly
     * to Util.handleErrorMessage.
     */
    public void callBack(JSONObject response, boolean hasError, int errorCode) {

        Log.i("Response "+errorCode,response.toString());
        dialog.dismiss();

        if (errorCode == 0)
        {
            if (response != null)
            {
                try
                {
                    /*1.-Obteniendo el response de la api.  Basicamente funciona así :
                     resultCode
                     categorias
                        -lista_categorias
                     */
                    JSONObject resp = response.optJSONObject("categorias");
                    String resultCode = resp.optString("resultCode");

                    if (resultCode.equals("1"))
                    {
                        Gson gson = new Gson();
                        JSONArray categoriasJSON = new JSONArray();
                        JSONObject catObj = resp.optJSONObject("categorias");

                        // Same object-or-array normalization as in onResponse, so a response with
                        // one category is processed like a longer one.
                        if(catObj != null){
                            categoriasJSON.put(catObj);
                            resp.put("categorias", categoriasJSON);
                        }else{
                            categoriasJSON = resp.getJSONArray("categorias");
                        }

                        ArrayList<Categoria> categorias = new ArrayList<>();
                        ArrayList<ProductoCategoria> productos = new ArrayList<>();
                        // Agregando categorias
                        if(categoriasJSON != null){

                            for (int i=0;i<categoriasJSON.length();i++){
                                JSONObject jsonobject = categoriasJSON.getJSONObject(i);
                                Categoria cat = new Categoria();
                                cat.setCodigoCategoria(jsonobject.getString("codigoCategoria"));
                                cat.setIdCategoria(Integer.parseInt(jsonobject.getString("idCategoria")));
                                cat.setMasUsado(jsonobject.getString("estado"));
                                cat.setNombreCorto(jsonobject.getString("nombreCorto"));
                                cat.setNombreLargo(jsonobject.getString("nombreLargo"));
                                categorias.add(cat);

                                // Dentro de cada categoria tambien estan sus productos.
                                JSONArray productosJSON = new JSONArray();
                                JSONObject prodObj = jsonobject.optJSONObject("productos");
                                if(prodObj != null){
                                    productosJSON.put(prodObj);
                                    resp.put("productos", categoriasJSON);
                                }else{
                                    productosJSON = jsonobject.getJSONArray("productos");}
                                if (productosJSON != null){
                                    for (int j=0;j<productosJSON.length();j++){
                                        JSONObject jsonProducto = productosJSON .getJSONObject(j);
                                        ProductoCategoria producto = new ProductoCategoria();
                                        producto.setCodigo(jsonProducto.getString("codigo"));
                                        producto.setIdCategoria(Integer.parseInt(jsonProducto.getString("idCategoria")));
                                        producto.setOrden(Integer.parseInt(jsonProducto.getString("orden")));
                                        producto.setProducto(jsonProducto.getString("producto"));
                                        productos.add(producto);
                                    }
                                }
                            }
                        }else{
                            throw new Exception("devolvio nulo");
                        }


                        // Uses the codigoNegocio field saved by cargarCategorias, since this
                        // method receives no business code.
                        daoProdCat.insertAll(productos,codigoNegocio);
                        cargarSpinnerProductos();

                    }
                }
                catch (Exception ex)
                {
                    Log.e("error callback ", ex.toString());
                    dialog.dismiss();
                    Util.handleErrorMessage(this, 5);
                }

            }
        }
        else
        {
            dialog.dismiss();
            Util.handleErrorMessage(this, errorCode);
        }
    }


    /**
     * Repeats the product-card logic of the spinner listener for posSpinSelection, but it never
     * starts another download, so an empty response leaves the card hidden and does not fetch
     * again.
     */
    private void cargarSpinnerProductos(){
        if(rb_vehiculo.isChecked()){
            String codigoCategoria = getCodigoCategoria(posSpinSelection, Constants.Values.codigoNegocioGrifos);

            if(codigoCategoria.equals("1")){

                    // Restores the saved product only when the saved category id is 1, the same
                    // category whose products are shown here.
                    int masUsadoSpinner = Integer.parseInt(preferences.getString("categoriaSeleccionada", "0"));
                    ArrayList<ProductoCategoria> productos = daoProdCat.getElements(codigoCategoria);

                    // If the download stored no products for this category, nothing changes on
                    // screen.
                    if (productos.size() > 0) {
                        if (ly34.getVisibility() == View.GONE) {
                            ly34.setVisibility(View.VISIBLE);
                        }
                        cargarProductos(productos);
                        if (masUsadoSpinner == 1) {
                            int producto = preferences.getInt("producto", 0);
                            spinner2.setSelection(producto);
                        }
                            /*
                            *Si el producto como esta disponible entonces se mostrara el spinnerProductos*/
                    }

            }else{
                if(ly34.getVisibility() == View.VISIBLE){
                    ly34.setVisibility(View.GONE);
                }
            }
        }else{
            if(ly34.getVisibility() == View.VISIBLE){
                ly34.setVisibility(View.GONE);
            }
        }


    }
}
