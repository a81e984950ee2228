package gob.osinergmin.facilito.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.ConfigCombustibleActivity;
import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.dao.EstablecimientosDAO;
import gob.osinergmin.facilito.model.Establecimientos;
import gob.osinergmin.facilito.util.Constants;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ItemFragment extends Fragment {

    private int fragment_use;
    MyItemRecyclerViewAdapter adapter=null;
    EstablecimientosDAO daoEst;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context ctx;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments with a "frag" int are required. 2 orders by distanciaKm (a text column, read
        // as a number), and any other value by "precio".
        fragment_use = getArguments().getInt("frag");
        daoEst=new EstablecimientosDAO();
        preferences=this.getActivity().getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS,Context.MODE_PRIVATE);
        // The host must be ConfigCombustibleActivity, or this cast throws ClassCastException.
        ctx= ((ConfigCombustibleActivity) getActivity()).getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        Log.e("frag_use", "USADO FRAGMENT " + fragment_use);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            if(fragment_use==2){
                // mListener is already set here, because onAttach runs before onCreate and
                // onCreateView.
                adapter = new MyItemRecyclerViewAdapter(daoEst.getElements("CAST(distanciaKm AS REAL)"), mListener,fragment_use,ctx);
            }else{
                adapter = new MyItemRecyclerViewAdapter(daoEst.getElements("precio"), mListener,fragment_use,ctx);
            }

            adapter.setOnItemClickListener(new MyItemRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int pos, Establecimientos est){
                    Log.i("frag onItemClick", "frag " + pos + " id " + itemView.getId()+" obj "+est.getCodigoOsinergmin() + " " + est.getNombreUnidad());
                    editor=preferences.edit();

                    // Coordinates are stored as strings, so readers must parse them back into
                    // numbers.
                    editor.putString("latitudSeleccionadaEnTab", String.valueOf(est.getLatitud()));
                    editor.putString("longitudSeleccionadaEnTab", String.valueOf((est.getLongitud())));

                    // commit() writes synchronously, so the coordinates are saved before going
                    // back.
                    editor.commit();
                    changePreferencesBuscar("S");
                    // Returns to the previous screen only after both the coordinates and "buscar"
                    // = "S" are written.
                    getActivity().onBackPressed();
                }


            });

            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Stores valor under "buscar". Any failure is printed and swallowed.
     */
    public void changePreferencesBuscar(String valor){
        try {
            SharedPreferences.Editor editor=preferences.edit();
            editor.putString("buscar",valor);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private OnListFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment holds no detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Establecimientos item);
    }
}
