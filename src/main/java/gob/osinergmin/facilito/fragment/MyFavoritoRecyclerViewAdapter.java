/*
 * Adapter that lists either favourite places (fragment_use 1, from lugar_favoritos) or favourite
 * stations (any other value, from mValues) in rows holding a name, an icon and a checkbox.
 * Checkbox visibility follows estVisible, which changeVisibility switches for editing. Each
 * position's ticked state is kept in marcados so rebinding restores it. Taps on a row or its
 * checkbox go to the OnItemClickListener with the item, a type code ("L" place, "G" station) and
 * an action code ("V" row, "CH" checkbox).
 */
package gob.osinergmin.facilito.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.util.Constants;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link GrifosFavoritos} or a {@link LugaresFavoritos}
 * and notifies clicks to its {@link OnItemClickListener}.
 */
public class MyFavoritoRecyclerViewAdapter extends RecyclerView.Adapter<MyFavoritoRecyclerViewAdapter.ViewHolder>{
    CheckBox chk_favorito_grifo;

    private final List<GrifosFavoritos> mValues;
    private final List<LugaresFavoritos> lugar_favoritos;
    OnItemClickListener mItemClickListener=null;
    private int fragment_use;
    Context ctx;
    SharedPreferences preferences;
    public boolean estVisible=false;
    // The ticked positions: a recycled row view shows the state of the item it is bound to.
    private final SparseBooleanArray marcados=new SparseBooleanArray();

    /**
     * Both lists are kept, but only the one matching fragment_use is read; the preferences are
     * opened once here for getCodigoNegocio.
     */
    public MyFavoritoRecyclerViewAdapter(List<LugaresFavoritos> lugar_favoritos, List<GrifosFavoritos> items, int fragment_use, Context ctx, Boolean estVisible) {
        mValues = items;
        this.lugar_favoritos=lugar_favoritos;
        this.fragment_use=fragment_use;
        this.ctx=ctx;
        this.estVisible=estVisible;
        preferences=this.ctx.getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS , Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both branches inflate fragment_favorito, so fragment_use does not change the row layout.
        if(fragment_use==2){
            view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_favorito, parent, false);
        }else{
            view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_favorito, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only 1 selects places, whereas onCreateViewHolder tests for 2; the icon is chosen only
        // for stations, by calling getCodigoNegocio on each bind.
        if(fragment_use==1){
            holder.mItem_lugar=lugar_favoritos.get(position);
            holder.mContentView.setText(lugar_favoritos.get(position).getNombre());

        }else{
            holder.mItem = mValues.get(position);
            holder.mContentView.setText(mValues.get(position).getNombre());
            if (getCodigoNegocio().equals(Constants.Values.codigoNegocioBalones)){
                holder.estrella.setBackgroundResource(R.drawable.ic_balon);
            }else{
                holder.estrella.setBackgroundResource(R.drawable.generico);
            }

        }
        if (estVisible==true){
            holder.chk_favorito_grifo.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout doesn't
            // shift when editing is toggled.
            holder.chk_favorito_grifo.setVisibility(View.INVISIBLE);
        }
        // SparseBooleanArray gives false for positions never recorded, so untouched rows show
        // unticked.
        holder.chk_favorito_grifo.setChecked(marcados.get(position));

    }



    @Override
    public int getItemCount() {
        // Must test fragment_use the same way as onBindViewHolder, or binding would index the list
        // that isn't counted.
        if(fragment_use==1){
            return lugar_favoritos.size();
        }else{
            return mValues.size();
        }

    }


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    //evento para implementar check en opción modificar favoritos
    public void changeVisibility(boolean visibility){
        try {

            // Only the flag changes; rows already on screen keep their old visibility until they
            // are bound again, so the caller has to trigger a rebind.
            this.estVisible=visibility;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView mContentView;
        public final ImageView estrella;
        public GrifosFavoritos mItem;
        public LugaresFavoritos mItem_lugar;
        public CheckBox chk_favorito_grifo;



        public ViewHolder(View view) {
            super(view);
            mView = view;
            estrella =  (ImageView) view.findViewById(R.id.estrella);
            mContentView = (TextView) view.findViewById(R.id.content);
            chk_favorito_grifo = (CheckBox) view.findViewById(R.id.chk_favorito_grifo);
            view.setOnClickListener(ViewHolder.this);
            chk_favorito_grifo.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            Log.i("view click","view click");
            if (v.getId() == R.id.chk_favorito_grifo) {//ubicación en check favorito grifo

                // By the time this listener runs the CheckBox has already toggled, so isChecked()
                // is the new state; storing it by position lets a recycled view show it later.
                marcados.put(getPosition(), chk_favorito_grifo.isChecked());
                if (mItemClickListener!=null) {
                    if(fragment_use==1){
                        mItemClickListener.onItemClick(v, getPosition(), lugar_favoritos.get(getPosition()),"L","CH",chk_favorito_grifo.isChecked());
                    }else{
                        mItemClickListener.onItemClick(v, getPosition(), mValues.get(getPosition()),"G","CH",chk_favorito_grifo.isChecked());
                    }
                }
            } else {//ubicación es nombre grifo
                if (mItemClickListener!=null) {
                    if(fragment_use==1){
                        // A tap on the row reports "V" and always passes false for isChecked,
                        // whatever the checkbox shows.
                        mItemClickListener.onItemClick(v, getPosition(), lugar_favoritos.get(getPosition()),"L","V",false);
                    }else{
                        mItemClickListener.onItemClick(v, getPosition(), mValues.get(getPosition()),"G","V",false);
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view , int position, Object obj, String tipo_pers, String accion, Boolean isChecked);

    }


    public String getCodigoNegocio(){
        //Se obtiene la categoria de negocio seleccionado(Grifo- balon)
        try {
            // A missing key gives "", which parseInt rejects, so the catch returns "". Example:
            // "9" gives the balones code, "8" or lower the grifos code.
            int data=Integer.parseInt(preferences.getString("categoriaSeleccionada", ""));
            if(data>8){
                return Constants.Values.codigoNegocioBalones;
            }else{
                return Constants.Values.codigoNegocioGrifos;
            }
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
