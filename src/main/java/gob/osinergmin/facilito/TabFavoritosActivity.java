/*
 * Shows the user's favorite places and favorite stations in two tabs and lets the user check
 * several entries and delete them together. A ViewPager holds the places fragment at index 0 and
 * the stations fragment at index 1. The text of text_seleccionar_fav acts as a three-state switch
 * (select, cancel, delete) that decides what a click on it does. Checkbox events from the list
 * adapter add or remove keys in listaEliminar, which the delete methods consume. With no stored
 * user the keys are deleted from the local DAO at once; otherwise a Retrofit request is sent, and
 * local rows are removed only when favoritoOutRO.resultCode is 1.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavMulti;
import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavMultiCuerpo;
import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavoritoLugar;
import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavoritoLugarCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.fragment.FavoritoFragment;
import gob.osinergmin.facilito.fragment.FavoritoFragmentLugar;
import gob.osinergmin.facilito.fragment.MyFavoritoRecyclerViewAdapter;
import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;
import gob.osinergmin.facilito.util.UtilUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class TabFavoritosActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Loaded once in onCreate; the remote delete methods read its token and id from here, while
     * eliminarFavoritos and eliminarFavoritosGrifos reload their own copy only to choose between
     * the local and the remote path.
     */
    Usuario user;
    UtilUser utilUser;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    UsuarioDAO daoUser;
    FavoritoGrifoDAO dao_favoritos;
    RecyclerView recyclerView;
    MyFavoritoRecyclerViewAdapter adapter;
    private OsinergminApplication mApplication;
    /**
     * Built when the field is initialized, before onCreate runs, so it is ready for every delete
     * request.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    /**
     * Keys of the checked entries: station codes for the stations tab, place ids or names for the
     * places tab. ArrayList allows duplicates, and remove drops only the first match. The list is
     * cleared only after a successful delete, so failed requests leave the keys in place.
     */
    ArrayList<String> listaEliminar = new ArrayList<>();
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Updated by the page listener installed in onResume; the tab branch in onClick uses
     * viewPager.getCurrentItem() instead.
     */
    int positionCurrent = 0;
    /**
     * Assigned only in onClick; refreshListaGrifo and refreshListaLugares read it, so they depend
     * on the label having been clicked at least once.
     */
    FavoritoLugarDAO lugares_favoritos_dao;
    private Context ctx;

    private ImageView ic_back_favoritos;
    /**
     * Shared progress dialog. The remote delete methods create it on first use and reuse it with
     * show() afterwards, setDialog can replace it, and every response path dismisses it.
     */
    private ProgressDialog dialog;
    FavoritoGrifoDAO daoGrifo = null;
    FavoritoLugarDAO daoLugar = null;

    /**
     * Its current text is the selection state that onClick and the item listener read and write.
     */
    TextView text_seleccionar_fav;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_favoritos);
        ctx = this;
        preferences = getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so the tabs take their titles from
        // getPageTitle.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setPadding(0, 24, 0, 0);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setSelectedTabIndicatorHeight(9);

        //Elimina opciones de navegacion(menu de opciones)
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //Colcoacr Vista Personalizada
        getSupportActionBar().setCustomView(R.layout.edit_text_localizacion);
        Log.e("Prueba", ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.text_ubicacion)).getText().toString());
        ic_back_favoritos = (ImageView) findViewById(R.id.ic_back_favoritos);
        // The custom back icon behaves exactly like the system back button.
        ic_back_favoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        text_seleccionar_fav = (TextView) findViewById(R.id.text_seleccionar_fav);
        // Handled by this activity's onClick, which reacts only to this view's id.
        text_seleccionar_fav.setOnClickListener(this);
        daoUser = new UsuarioDAO();
        user = daoUser.getUsuario();
        utilUser = new UtilUser(user, TabFavoritosActivity.this);
        dao_favoritos = new FavoritoGrifoDAO();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
        // Reinstalled on every resume; it only records which tab is selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                positionCurrent = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The places fragment is added first so it sits at index 0, matching the getCurrentItem() == 0
     * branches that use list_recycler_lugar and adapter mode 1; stations follow at index 1 with
     * mode 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle bundle = new Bundle();
        Bundle bundle2 = new Bundle();

        bundle.putInt("frag", 1);
        bundle2.putInt("frag", 2);
        FavoritoFragment fragment = new FavoritoFragment();
        fragment.setArguments(bundle);

        FavoritoFragmentLugar fragLugar = new FavoritoFragmentLugar();
        fragLugar.setArguments(bundle2);

        adapter.addFragment(fragLugar, "Lugar");
        // For example, a stored category of "9" yields the balones code and the title "Local",
        // while "8" yields "Grifo".
        String title = (getCodigoNegocio().equals(Constants.Values.codigoNegocioBalones)) ? "Local" : "Grifo";
        adapter.addFragment(fragment, title);
        viewPager.setAdapter(adapter);
    }

    /**
     * Fragments go into the activity's mFragmentList and titles into this adapter's own list.
     * addFragment appends to both, so one position indexes both lists.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public ViewPager getViewPager() {
        try {
            return viewPager;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the shown dialog in the shared field so later dismiss calls close the same dialog.
     */
    public void mostrarDialogoEspera() {
        try {
            dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
        } catch (Exception ex) {
            dialog.dismiss();
            ex.printStackTrace();
        }

    }

    /**
     * Filled only through ViewPagerAdapter.addFragment, in tab order, so an index here is a tab
     * position.
     */
    final private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Typical cycle: with the label on Select, a click switches it to Cancel and shows the
        // list with checkboxes. Checking an entry turns the label to the delete text, and the next
        // click falls into the final else branch and deletes the checked entries.
        if (v.getId() == R.id.text_seleccionar_fav) {
            Fragment fragment = mFragmentList.get(positionCurrent);
            // A fresh DAO on every click; the refresh methods later read this same field.
            lugares_favoritos_dao = new FavoritoLugarDAO();


            if (viewPager.getCurrentItem() == 0) {
                // The label reads Cancel only right after Select, or when the last checkbox change
                // left listaEliminar empty.
                if (text_seleccionar_fav.getText().equals(getResources().getString(R.string.title_seleccionar))) {
                    text_seleccionar_fav.setText(getResources().getString(R.string.title_cancelar));
                    // The RecyclerView is looked up only here, so the Cancel and delete branches
                    // reuse the view found by the last Select click.
                    recyclerView = (RecyclerView) findViewById(R.id.list_recycler_lugar);
                    adapter = new MyFavoritoRecyclerViewAdapter(lugares_favoritos_dao.getElements(), null, 1, TabFavoritosActivity.this, true);
                    Log.e("lugares", "" + lugares_favoritos_dao.getElements().size());

                } else if (text_seleccionar_fav.getText().equals(getResources().getString(R.string.title_cancelar))) {
                    text_seleccionar_fav.setText(getResources().getString(R.string.title_seleccionar));
                    adapter = new MyFavoritoRecyclerViewAdapter(lugares_favoritos_dao.getElements(), null, 1, TabFavoritosActivity.this, false);
                    Log.e("lugares", "" + lugares_favoritos_dao.getElements().size());
                } else {
                    eliminarFavoritos();
                    text_seleccionar_fav.setText(getResources().getString(R.string.title_seleccionar));
                }
                // Each new adapter needs its own listener, so it is attached before the adapter is
                // shown.
                setEventToAdapter();
                recyclerView.setAdapter(adapter);
            } else {
                if (text_seleccionar_fav.getText().equals(getResources().getString(R.string.title_seleccionar))) {
                    text_seleccionar_fav.setText(getResources().getString(R.string.title_cancelar));
                    recyclerView = (RecyclerView) findViewById(R.id.list_recycler);
                    // The station list is filtered by the business code derived from the stored
                    // category, the same filter refreshListaGrifo uses.
                    adapter = new MyFavoritoRecyclerViewAdapter(null, dao_favoritos.getElementsByNegocio(getCodigoNegocio()), 2, TabFavoritosActivity.this, true);
                } else if (text_seleccionar_fav.getText().equals(getResources().getString(R.string.title_cancelar))) {
                    text_seleccionar_fav.setText(getResources().getString(R.string.title_seleccionar));
                    adapter = new MyFavoritoRecyclerViewAdapter(null, dao_favoritos.getElementsByNegocio(getCodigoNegocio()), 2, TabFavoritosActivity.this, false);
                    Log.e("lugares", "" + dao_favoritos.getElements().size());

                } else {
                    eliminarFavoritosGrifos();
                    text_seleccionar_fav.setText(getResources().getString(R.string.title_seleccionar));
                }
                setEventToAdapter();
                recyclerView.setAdapter(adapter);
            }
        }

    }

    /**
     * Every adapter built in this class passes through here before display; without it, checkbox
     * and tap events would be lost.
     */
    public void setEventToAdapter() {
        try {
            adapter.setOnItemClickListener(new MyFavoritoRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object obj, String tipo, String origen, Boolean check) {
                    Log.i("frag onItemClick", "frag " + position + " id " + view.getId() + " obj ");
                    // "CH" events toggle keys in listaEliminar; any other origin is treated as a
                    // tap on the entry itself.
                    if(origen.equals("CH")) {
                        if(tipo.equals("G")) {
                            if(check) {
                                // The int cast turns the numeric code into a plain integer string;
                                // a code of 1234 is stored as "1234", the form the delete methods
                                // send.
                                listaEliminar.add(String.valueOf((int) ((GrifosFavoritos) obj).getCodigoOsinergmin()));
                            } else {
                                listaEliminar.remove(String.valueOf((int) ((GrifosFavoritos) obj).getCodigoOsinergmin()));
                            }
                        } else {
                            // Si el id es 0 se usa el nombre como clave
                            if(check) {
                                listaEliminar.add((String.valueOf(((LugaresFavoritos) obj).getIdFavorito()).equals("0")) ?
                                        String.valueOf(((LugaresFavoritos) obj).getNombre()) :
                                        String.valueOf(((LugaresFavoritos) obj).getIdFavorito()));
                            } else {
                                // Removal computes the key the same way as the add above, so
                                // unchecking finds the string that checking stored.
                                listaEliminar.remove((String.valueOf(((LugaresFavoritos) obj).getIdFavorito()).equals("0")) ?
                                        String.valueOf(((LugaresFavoritos) obj).getNombre()) :
                                        String.valueOf(((LugaresFavoritos) obj).getIdFavorito()));
                            }
                        }

                        // Moving the label between the delete and cancel texts is what makes the
                        // next onClick delete or simply leave selection mode.
                        if(listaEliminar.size() > 0) {
                            text_seleccionar_fav.setText(getResources().getString(R.string.title_eliminar));
                        } else {
                            text_seleccionar_fav.setText(getResources().getString(R.string.title_cancelar));
                        }
                    } else {
                        // Taps act only outside selection mode; while choosing entries, a tap on
                        // the entry itself is ignored.
                        if (text_seleccionar_fav.getText().toString().equals(getResources().getString(R.string.title_seleccionar))) {
                            editor = preferences.edit();
                            editor.putString("latitudSeleccionadaEnTab", String.valueOf(tipo.equals("G") ? ((GrifosFavoritos) obj).getLatitud() : ((LugaresFavoritos) obj).getLatitud()));
                            editor.putString("longitudSeleccionadaEnTab", String.valueOf(tipo.equals("G") ? ((GrifosFavoritos) obj).getLongitud() : ((LugaresFavoritos) obj).getLongitud()));
                            editor.putBoolean("banderaPuntoAzulTab", true);
                            // commit writes synchronously, so the coordinates and the flag are
                            // stored before onBackPressed returns to the previous screen.
                            editor.commit();
                            onBackPressed();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local deletion passes the flag "N"; the remote success path passes "C".
     */
    public void eliminarFavoritos() {

        UsuarioDAO daoUser = new UsuarioDAO();
        Usuario user = daoUser.getUsuario();

        try {
            if (user == null) {
                daoLugar = new FavoritoLugarDAO();
                daoLugar.deleteAllPlaceByCod(listaEliminar, "N");
                // refreshListaGrifo rebuilds the list for whichever tab is current, which is the
                // places tab here.
                refreshListaGrifo();
                // Cleared after the refresh so the next selection starts empty; the remote path
                // clears only on success.
                listaEliminar.clear();
            } else {
                EliminarLugarFavorito(listaEliminar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleErrorMessage(TabFavoritosActivity.this, 5);
        }
    }


    /**
     * Same local-or-remote split as eliminarFavoritos, for station keys.
     */
    public void eliminarFavoritosGrifos() {
        UsuarioDAO usuarioDAO = new UsuarioDAO();
        Usuario user = usuarioDAO.getUsuario();
        try {
            if (user == null) {
                daoGrifo = new FavoritoGrifoDAO();
                daoGrifo.deleteAllGrifoByCod(listaEliminar);
                refreshListaGrifo();
                listaEliminar.clear();
            } else {
                eliminarFavoritoGrifoServicio();
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleErrorMessage(TabFavoritosActivity.this,5);
        }
    }


    /**
     * The request body carries the listaEliminar list itself, not a copy, together with the token
     * and id of the user loaded in onCreate.
     */
    public void eliminarFavoritoGrifoServicio() {
        try {
            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, this.getResources().getString(R.string.app_name), "Espere...");
            } else {
                dialog.show();
            }
            JSONObject favoritos = utilUser.deleteFavoritoGrifoMultiple(listaEliminar);
            System.out.println("delete_favorito"+favoritos);

            PostDeleteFavMultiCuerpo postDeleteFavMultiCuerpo = new PostDeleteFavMultiCuerpo();
            PostDeleteFavMulti postDeleteFavMulti = new PostDeleteFavMulti();
            postDeleteFavMultiCuerpo.setToken(user.getToken());
            postDeleteFavMultiCuerpo.setIdUsuario(user.getIdUsuario());
            postDeleteFavMultiCuerpo.setListaGrifosFavoritos(listaEliminar);
            postDeleteFavMulti.setFavorito(postDeleteFavMultiCuerpo);

            Call<JsonElement> callPostDeleteGrifoMulti = facilitoService.POST_DELETE_FAVORITO_COMPANY(postDeleteFavMulti);
            // Retrofit runs this callback on the main thread, so it can touch views and the dialog
            // directly.
            callPostDeleteGrifoMulti.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            JSONObject jsonResult = jsonObject.optJSONObject("favoritoOutRO");
                            int resultCode = jsonResult.optInt("resultCode");
                            // Only resultCode 1 deletes the local rows and clears the keys; code 2
                            // and any parse failure show error message 5 and keep the keys.
                            if (resultCode == 1) {
                                daoGrifo = new FavoritoGrifoDAO();
                                daoGrifo.deleteAllGrifoByCod(listaEliminar);
                                refreshListaGrifo();
                                listaEliminar.clear();

                            } else if (resultCode == 2) {
                                Util.handleErrorMessage(TabFavoritosActivity.this, 5);
                            }
                        } catch (Exception e) {
                            Util.handleErrorMessage(TabFavoritosActivity.this, 5);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Toast.makeText(TabFavoritosActivity.this, "..", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            dialog.dismiss();
        }
    }


    /**
     * Rebuilds the list for the current tab outside selection mode; the mode argument is
     * getCurrentItem() + 1, giving 1 for places and 2 for stations, as in onClick. It reuses the
     * RecyclerView found by the last Select click.
     */
    public void refreshListaGrifo() {
        try {
            if (viewPager.getCurrentItem() == 0) {
                adapter = new MyFavoritoRecyclerViewAdapter(lugares_favoritos_dao.getElements(), null, viewPager.getCurrentItem() + 1, TabFavoritosActivity.this, false);
            } else {
                adapter = new MyFavoritoRecyclerViewAdapter(null, dao_favoritos.getElementsByNegocio(getCodigoNegocio()), viewPager.getCurrentItem() + 1, TabFavoritosActivity.this, false);
            }
            Log.e("lugares", "" + lugares_favoritos_dao.getElements().size());
            setEventToAdapter();
            recyclerView.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public String getCodigoNegocio() {
        try {
            // Categories above 8 map to the balones code and the others to the stations code. For
            // example, "12" gives balones and "3" gives stations. A missing or non-numeric value
            // makes parseInt throw, and the catch returns "".
            return (Integer.parseInt(preferences.getString("categoriaSeleccionada", "")) > 8 ? Constants.Values.codigoNegocioBalones : Constants.Values.codigoNegocioGrifos);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Unlike refreshListaGrifo, this always targets the places list and looks up its own
     * RecyclerView.
     */
    public void refreshListaLugares() {
        try {
            recyclerView = (RecyclerView) findViewById(R.id.list_recycler_lugar);
            adapter = new MyFavoritoRecyclerViewAdapter(lugares_favoritos_dao.getElements(), null, 1, TabFavoritosActivity.this, false);
            Log.e("lugares", "" + lugares_favoritos_dao.getElements().size());
            setEventToAdapter();
            recyclerView.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The list passed in from eliminarFavoritos is listaEliminar itself, so clearing listaEliminar
     * in the callback also empties arrayPlace.
     */
    public void EliminarLugarFavorito(ArrayList<String> arrayPlace) {
        try {
            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, this.getResources().getString(R.string.app_name), "Espere...");
            } else {
                dialog.show();
            }
            JSONObject favoritos = utilUser.deleteLugarFavorito(arrayPlace);
            Log.i("favoritoOutRO", "favoritoOutRO " + favoritos.toString());

            PostDeleteFavoritoLugarCuerpo postDeleteFavoritoLugarCuerpo = new PostDeleteFavoritoLugarCuerpo();
            PostDeleteFavoritoLugar postDeleteFavoritoLugar = new PostDeleteFavoritoLugar();
            postDeleteFavoritoLugarCuerpo.setToken(user.getToken());
            postDeleteFavoritoLugarCuerpo.setIdUsuario(user.getIdUsuario());
            postDeleteFavoritoLugarCuerpo.setListaGrifosPorLugar(arrayPlace);
            postDeleteFavoritoLugar.setFavorito(postDeleteFavoritoLugarCuerpo);
            Call<JsonElement> callPostDeleteLugar = facilitoService.POST_DELETE_FAVORITO_LUGAR(postDeleteFavoritoLugar);
            callPostDeleteLugar.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            JSONObject jsonResult = jsonObject.optJSONObject("favoritoOutRO");
                            int resultCode = jsonResult.optInt("resultCode");

                            // Code 2 shows the server's own message; any parse error clears the
                            // keys, unlike the stations path.
                            if (resultCode == 1) {
                                daoLugar = new FavoritoLugarDAO();
                                daoLugar.deleteAllPlaceByCod(listaEliminar, "C");
                                refreshListaGrifo();
                                listaEliminar.clear();
                            } else if (resultCode == 2) {
                                AlertSender.showAlert(ctx, jsonResult.optString("message"));
                            }
                        } catch (Exception e) {
                            Util.handleErrorMessage(TabFavoritosActivity.this, 5);
                            listaEliminar.clear();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // On a network failure the dialog closes and the keys stay, so the same
                    // selection can be deleted again.
                    dialog.dismiss();
                    Toast.makeText(TabFavoritosActivity.this, "..", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            dialog.dismiss();
        }
    }


    public Context getContext() {
        try {
            return ctx;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }


    /**
     * Replaces the reference, so later checkbox events and deletes work on the caller's list.
     */
    public void setListaEliminar(ArrayList<String> arrayEliminar) {
        try {
            listaEliminar = arrayEliminar;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialog(ProgressDialog progress) {
        try {
            dialog = progress;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternative result handler that receives the already-parsed JSON and an error id; a nonzero
     * idError shows the message for that id. It dismisses the shared dialog first, so a dialog
     * must have been set. On failure it keeps listaEliminar.
     */
    public void callBackdeleteFavoritoGrifo(JSONObject incomingJson, boolean esGeneral, int idError) {

        Log.e("responsedelete", String.valueOf(incomingJson));
        dialog.dismiss();
        if (idError == 0) {
            if (incomingJson != null) {
                try {

                    JSONObject jsonObject = incomingJson.optJSONObject("favoritoOutRO");
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 1) {
                        daoGrifo = new FavoritoGrifoDAO();
                        daoGrifo.deleteAllGrifoByCod(listaEliminar);
                        refreshListaGrifo();
                        listaEliminar.clear();
                    } else if (resultCode == 2) {
                        Util.handleErrorMessage(this, 5);
                    }

                } catch (Exception e) {
                    Util.handleErrorMessage(this, 5);
                }
            }
        } else {
            Util.handleErrorMessage(this, idError);
        }
    }

    /**
     * Same flow for place deletes, but every failure path clears listaEliminar and code 2 shows
     * the server's message.
     */
    public void callBackdeleteLugarFavorito(JSONObject incomingJson, boolean esGeneral, int idError) {
        Log.e("responsedelete", String.valueOf(incomingJson));
        dialog.dismiss();
        if (idError == 0) {
            if (incomingJson != null) {
                try {

                    JSONObject jsonObject = incomingJson.optJSONObject("favoritoOutRO");
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 1) {
                        daoLugar = new FavoritoLugarDAO();
                        daoLugar.deleteAllPlaceByCod(listaEliminar, "C");
                        refreshListaGrifo();
                        listaEliminar.clear();
                    } else if (resultCode == 2) {
                        AlertSender.showAlert(this, jsonObject.optString("message"));
                    }

                } catch (Exception e) {
                    Util.handleErrorMessage(this, 5);
                    listaEliminar.clear();
                }
            }
        } else {
            Util.handleErrorMessage(this, idError);
            listaEliminar.clear();
        }
    }

}
