/*
 * Shows the favorite grifos for the current business code in a RecyclerView and lets the user
 * either pick one to go back to the map or tick several to delete. onCreate takes shared state
 * from TabFavoritosActivity (the title TextView, the ViewPager and the context) and installs a
 * page listener that reloads lists and resets the selection on each page change. Ticked codes
 * collect in listaEliminar, whose size sets the title text, and that same title text decides
 * whether a tap navigates. Deletion goes through the local DAO, and also through the favorites web
 * service when a user is stored.
 */
package gob.osinergmin.facilito.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavMulti;
import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavMultiCuerpo;
import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.TabFavoritosActivity;
import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritoFragment extends Fragment {
    /**
     * The Retrofit service is created when the fragment object is built, before onCreate runs.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    /**
     * This DAO is only created in onCreate when arguments are present, and onCreateView and
     * refreshListaGrifo both read it.
     */
    FavoritoGrifoDAO dao_favoritos;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    UsuarioDAO daoUser;
    UtilUser utilUser;
    private ProgressDialog dialog;
    TextView text_seleccionar_fav;

    FavoritoLugarDAO lugares_favoritos_dao;
    MyFavoritoRecyclerViewAdapter adapter = null;
    /**
     * Holds the ticked favorites as code strings; the same list object is handed to the activity
     * through setListaEliminar and is used as the delete payload.
     */
    ArrayList<String> listaEliminar = new ArrayList<>();
    RecyclerView recyclerView;
    CheckBox chk_favorito_grifo;
    FavoritoGrifoDAO daoGrifo = null;
    FavoritoLugarDAO daoLugar = null;
    private ViewPager viewPager;
    Context ctx;
    Usuario user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be created with an arguments Bundle, even an empty one,
        // for dao_favoritos to exist.
        if (getArguments() != null) {
            dao_favoritos = new FavoritoGrifoDAO();
            lugares_favoritos_dao = new FavoritoLugarDAO();
        }

        preferences = getActivity().getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);

        // The title view is looked up in the activity's layout, not this fragment's, so it is the
        // same TextView that FavoritoFragmentLugar reads and writes.
        text_seleccionar_fav=(TextView)getActivity().findViewById(R.id.text_seleccionar_fav);

        daoUser=new UsuarioDAO();
        user=daoUser.getUsuario();
        utilUser=new UtilUser(user,getActivity());

        // The ViewPager must be fetched before changeViewPager runs, because the listener is
        // attached to this reference.
        viewPager=((TabFavoritosActivity)getActivity()).getViewPager();

        changeViewPager();
        ctx=((TabFavoritosActivity)getActivity()).getContext();
    }


    private void changeViewPager() {

        try {
            // setOnPageChangeListener keeps a single listener, so this one replaces any listener
            // set earlier on the pager.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.i("position ","position "+position);

                    // Page 1 reloads the grifo list here; every other page asks the activity to
                    // reload the places list.
                    if(position==1)
                        refreshListaGrifo();
                    else
                        ((TabFavoritosActivity)getActivity()).refreshListaLugares();

                    // Switching pages drops any ticked items, and resetting the title to
                    // title_seleccionar puts taps back into pick-and-return mode.
                    if(listaEliminar!=null)
                        listaEliminar.clear();

                    ((TabFavoritosActivity)getActivity()).setListaEliminar(listaEliminar);

                    text_seleccionar_fav.setText(getResources().getString(R.string.title_seleccionar));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The title text also works as the mode flag that onItemClick checks, so changing it changes
     * what a tap does.
     */
    public void changeTitleBar(String title){
        try{
            text_seleccionar_fav.setText(title);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "" if the view is missing, and "" never matches title_seleccionar, so taps then do
     * nothing.
     */
    public String getTitleBar(){
        try{
            return text_seleccionar_fav.getText().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A new adapter is built on each refresh, so setEventToAdapter must run again or ticks and
     * taps on the new list would go unheard.
     */
    public void refreshListaGrifo(){
        try {
            adapter = new MyFavoritoRecyclerViewAdapter(null, dao_favoritos.getElementsByNegocio(this.getCodigoNegocio()), 2, getActivity(), false);
            Log.e("grifos", "" + dao_favoritos.getElements().size());
            setEventToAdapter();
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored category and chooses a business code, for example "9" gives
     * codigoNegocioBalones and "8" gives codigoNegocioGrifos. A missing or non-numeric value makes
     * parseInt throw, and the method then returns "".
     */
    public String getCodigoNegocio(){

        try {
            if(Integer.parseInt(preferences.getString("categoriaSeleccionada",""))>8)
                return Constants.Values.codigoNegocioBalones;
            else
                return Constants.Values.codigoNegocioGrifos;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With no stored user the codes are deleted only locally and the list is cleared. With a user,
     * the web request is only queued, so the local delete and refresh below run before the server
     * answers, and listaEliminar is cleared only in the callback on success.
     */
    public void eliminarFavoritos(){
        Usuario usuario= new UsuarioDAO().getUsuario();

        try{
            if(usuario==null){
               daoGrifo=new FavoritoGrifoDAO();

                daoGrifo.deleteAllGrifoByCod(listaEliminar);

                refreshListaGrifo();
                listaEliminar.clear();
            }else{
                eliminarFavoritoGrifoServicio();

                daoGrifo=new FavoritoGrifoDAO();

                daoGrifo.deleteAllGrifoByCod(listaEliminar);

                refreshListaGrifo();
                // This dismisses the dialog that eliminarFavoritoGrifoServicio has just shown.
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
            Util.handleErrorMessage(getActivity(), 5);
        }
    }


    /**
     * Reuses a single progress dialog across calls and hands it, together with the current list,
     * to the activity before sending. The user's token and id come from the Usuario loaded in
     * onCreate; if that user is null, the exception lands in the outer catch, which closes the
     * dialog.
     */
    public void eliminarFavoritoGrifoServicio() {
        try {
            if (dialog == null)
                dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
            else
                dialog.show();

            ((TabFavoritosActivity)getActivity()).setListaEliminar(listaEliminar);

            ((TabFavoritosActivity)getActivity()).setDialog(dialog);

            JSONObject delete_favorito=utilUser.deleteFavoritoGrifoMultiple(listaEliminar);
            System.out.println("delete_favorito"+delete_favorito);
            PostDeleteFavMultiCuerpo postDeleteFavMultiCuerpo = new PostDeleteFavMultiCuerpo();
            PostDeleteFavMulti postDeleteFavMulti = new PostDeleteFavMulti();
            postDeleteFavMultiCuerpo.setToken(user.getToken());
            postDeleteFavMultiCuerpo.setIdUsuario(user.getIdUsuario());
            postDeleteFavMultiCuerpo.setListaGrifosFavoritos(listaEliminar);

            postDeleteFavMulti.setFavorito(postDeleteFavMultiCuerpo);

            // The request body carries the user's token and idUsuario and the checked codes.
            facilitoService.POST_DELETE_FAVORITO_COMPANY(postDeleteFavMulti).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // The dialog is closed first, whatever the answer turns out to be.
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            // A null body, such as on an HTTP error, makes toString throw, and the
                            // catch below reports error 5.
                            JSONObject results = new JSONObject(response.body().toString());
                            // optInt yields 0 when resultCode is absent. A missing favoritoOutRO
                            // object gives null and throws, which ends in the error message. Code
                            // 1 deletes and clears, code 2 shows the error, and any other value
                            // does nothing.
                            int resultCode = results.optJSONObject("favoritoOutRO").optInt("resultCode");
                            if (resultCode == 1) {
                                daoGrifo=new FavoritoGrifoDAO();

                                daoGrifo.deleteAllGrifoByCod(listaEliminar);

                                refreshListaGrifo();
                                listaEliminar.clear();
                            } else if(resultCode == 2){
                                Util.handleErrorMessage(ctx, 5);
                            }
                        } catch (Exception e ) {
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }

                }

                // A transport failure closes the wait and shows a short toast.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorito_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Type 2 with a null places list makes this adapter show grifos only, filtered by the
        // business code from preferences.
        adapter = new MyFavoritoRecyclerViewAdapter(null, dao_favoritos.getElementsByNegocio(this.getCodigoNegocio()), 2, getActivity(),false);
        Log.e("grifos", "" + dao_favoritos.getElements().size());
        setEventToAdapter();

        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * accion "CH" marks a checkbox toggle and anything else a plain tap. tipo "G" decides whether
     * obj is cast to GrifosFavoritos or to LugaresFavoritos.
     */
    public void setEventToAdapter() {
        try {
            adapter.setOnItemClickListener(new MyFavoritoRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object obj,String tipo,String accion, Boolean checked) {
                    Log.i("frag onItemClick", "frag " + position + " id " + view.getId() + " obj ");

                    if (!accion.equals("CH")) {
                        // A tap navigates only while no item is ticked and the title still reads
                        // title_seleccionar.
                        if(getTitleBar().equals(getResources().getString(R.string.title_seleccionar))){
                            editor = preferences.edit();

                            editor.putString("latitudSeleccionadaEnTab", String.valueOf((tipo.equals("G")) ?
                                    ((GrifosFavoritos) obj).getLatitud() :
                                    ((LugaresFavoritos) obj).getLatitud()));
                            editor.putString("longitudSeleccionadaEnTab", String.valueOf((tipo.equals("G")) ?
                                    ((GrifosFavoritos) obj).getLongitud() :
                                    ((LugaresFavoritos) obj).getLongitud()));
                            editor.putBoolean("banderaPuntoAzulTab", true);
                            // commit writes synchronously, so the coordinates and flag are stored
                            // before onBackPressed leaves the screen.
                            editor.commit();
                            getActivity().onBackPressed();
                        }
                    } else {
                        if (tipo.equals("G")) {
                            if (checked) {
                                // The code is cast to int before it becomes a string, so a numeric
                                // 1234.0 is stored as "1234", matching the strings passed to
                                // deleteAllGrifoByCod.
                                listaEliminar.add(String.valueOf((int) ((GrifosFavoritos) obj).getCodigoOsinergmin()));
                            } else {
                                // remove(Object) takes out only the first equal string, so a
                                // duplicated entry would leave one copy behind.
                                listaEliminar.remove(String.valueOf((int) ((GrifosFavoritos) obj).getCodigoOsinergmin()));
                            }
                        } else {
                            if (checked) {
                                // A place whose idFavorito is 0 is keyed by its name, and any
                                // other place by its id: id 0 with name "Casa" adds "Casa", while
                                // id 15 adds "15".
                                listaEliminar.add(String.valueOf(((LugaresFavoritos) obj).getIdFavorito()).equals("0") ?
                                        String.valueOf(((LugaresFavoritos) obj).getNombre()):
                                        String.valueOf(((LugaresFavoritos) obj).getIdFavorito()));
                            } else {
                                listaEliminar.remove(String.valueOf(((LugaresFavoritos) obj).getIdFavorito()).equals("0") ?
                                        String.valueOf(((LugaresFavoritos) obj).getNombre()):
                                        String.valueOf(((LugaresFavoritos) obj).getIdFavorito()));
                            }
                        }

                        // Any ticked item switches the title to title_eliminar. Unticking the last
                        // one gives title_cancelar, which still blocks navigation until a page
                        // change resets the title.
                        if(listaEliminar.size()>0){
                            changeTitleBar(getResources().getString(R.string.title_eliminar));
                        }else{
                            changeTitleBar(getResources().getString(R.string.title_cancelar));
                        }

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
