/*
 * Shows the stored favorite places in a RecyclerView, with the same tap-or-tick handling as the
 * grifo tab. A tap while the shared title reads title_seleccionar saves the place's coordinates to
 * preferences and goes back, while ticking boxes fills this fragment's own listaEliminar and
 * switches the title. onCreate takes the title view, context and ViewPager from
 * TabFavoritosActivity; no page listener is set here, and the grifo tab's listener asks the
 * activity to refresh places on pages other than 1.
 */
package gob.osinergmin.facilito.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.TabFavoritosActivity;
import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.UtilUser;

import java.util.ArrayList;

public class FavoritoFragmentLugar extends Fragment {
    private int fragment_use = 1;
    /**
     * Unlike the grifo tab, both DAOs are created on every onCreate, with or without arguments.
     */
    FavoritoGrifoDAO dao_favoritos;
    FavoritoLugarDAO lugares_favoritos_dao;
    MyFavoritoRecyclerViewAdapter adapter = null;
    RecyclerView recyclerView;
    CheckBox chk_favorito_grifo;

    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    UsuarioDAO daoUser;
    UtilUser utilUser;
    TextView text_seleccionar_fav;

    private ViewPager viewPager;

    /**
     * This list belongs to this fragment alone; ticks made here do not reach FavoritoFragment's
     * listaEliminar.
     */
    ArrayList<String> listaEliminar = new ArrayList<>();

    Context ctx;
    Usuario user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dao_favoritos = new FavoritoGrifoDAO();

        lugares_favoritos_dao = new FavoritoLugarDAO();
        daoUser=new UsuarioDAO();
        user=daoUser.getUsuario();
        utilUser=new UtilUser(user,getActivity());

        ctx=((TabFavoritosActivity)getActivity()).getContext();

        // The title view is shared with FavoritoFragment, so mode changes made in either tab are
        // seen by both.
        text_seleccionar_fav=(TextView)getActivity().findViewById(R.id.text_seleccionar_fav);

        preferences = getActivity().getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);

        viewPager=((TabFavoritosActivity)getActivity()).getViewPager();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorito_list_lugar, container, false);

        // Set the adapter
            Context context = view.getContext();
            recyclerView = (RecyclerView) view.findViewById(R.id.list_recycler_lugar);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));


            // Type 1 with a null grifo list makes the adapter show places only, taken unfiltered
            // from the DAO.
            adapter = new MyFavoritoRecyclerViewAdapter(lugares_favoritos_dao.getElements(), null, 1, getActivity(),false);
            setEventToAdapter();

            recyclerView.setAdapter(adapter);
        return view;
    }

    public void setEventToAdapter() {
        try {
            adapter.setOnItemClickListener(new MyFavoritoRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object obj,String tipo,String accion, Boolean checked) {
                    Log.i("frag onItemClick", "frag " + position + " id " + view.getId() + " obj ");

                    // accion "CH" is a checkbox toggle; any other action is a tap that may pick
                    // the item.
                    if (!accion.equals("CH")) {
                        // A tap navigates only while the shared title still reads
                        // title_seleccionar, that is, while nothing is ticked.
                        if(getTitleBar().equals(getResources().getString(R.string.title_seleccionar))){
                            editor = preferences.edit();

                            editor.putString("latitudSeleccionadaEnTab", String.valueOf((tipo.equals("G")) ?
                                    ((GrifosFavoritos) obj).getLatitud() :
                                    ((LugaresFavoritos) obj).getLatitud()));
                            editor.putString("longitudSeleccionadaEnTab", String.valueOf((tipo.equals("G")) ?
                                    ((GrifosFavoritos) obj).getLongitud() :
                                    ((LugaresFavoritos) obj).getLongitud()));
                            editor.putBoolean("banderaPuntoAzulTab", true);
                            // commit writes synchronously, so the chosen coordinates and the flag
                            // are stored before onBackPressed leaves the screen.
                            editor.commit();
                            getActivity().onBackPressed();
                        }
                    } else {
                        if (tipo.equals("G")) {
                            if (checked) {
                                // Here the grifo code goes through String.valueOf with no int
                                // cast, so its string form follows the getter's own type.
                                listaEliminar.add(String.valueOf(((GrifosFavoritos) obj).getCodigoOsinergmin()));
                            } else {
                                listaEliminar.remove(String.valueOf(((GrifosFavoritos) obj).getCodigoOsinergmin()));
                            }
                        } else {
                            if (checked) {
                                // A place whose idFavorito is 0 is keyed by its name, otherwise by
                                // its id: id 0 named "Casa" adds "Casa", while id 15 adds "15".
                                listaEliminar.add(String.valueOf(((LugaresFavoritos) obj).getIdFavorito()).equals("0") ?
                                        String.valueOf(((LugaresFavoritos) obj).getNombre()):
                                        String.valueOf(((LugaresFavoritos) obj).getIdFavorito()));
                            } else {
                                // remove(Object) takes out only the first equal string, using the
                                // same key rule as the add above.
                                listaEliminar.remove(String.valueOf(((LugaresFavoritos) obj).getIdFavorito()).equals("0") ?
                                        String.valueOf(((LugaresFavoritos) obj).getNombre()):
                                        String.valueOf(((LugaresFavoritos) obj).getIdFavorito()));
                            }
                        }

                        // A non-empty selection sets title_eliminar. Clearing it gives
                        // title_cancelar, which still keeps taps from navigating.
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

    public void changeTitleBar(String title){
        try{
            text_seleccionar_fav.setText(title);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the view is missing, which never matches title_seleccionar, so a tap then
     * does nothing.
     */
    public String getTitleBar(){
        try{
            return text_seleccionar_fav.getText().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
