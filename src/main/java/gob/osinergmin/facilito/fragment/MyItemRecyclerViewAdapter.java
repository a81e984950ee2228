/*
 * Adapter that shows a list of Establecimientos in the order the caller gives (ItemFragment passes
 * rows sorted by distance for use 2, by price otherwise). Each row holds a name, a distance, a
 * price and an icon chosen from the selected business category. fragment_use picks the row layout
 * and the distance wording. Taps on a row's linear_fragment view go to the OnItemClickListener
 * with the position and the item.
 */
package gob.osinergmin.facilito.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.Establecimientos;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Establecimientos} and notifies clicks
 * to its {@link OnItemClickListener}.
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    private final List<Establecimientos> mValues;
    private final ItemFragment.OnListFragmentInteractionListener mListener;
    OnItemClickListener mItemClickListener = null;
    int fragment_use;
    Context ctx;
    SharedPreferences preferences;


    public MyItemRecyclerViewAdapter(List<Establecimientos> items, ItemFragment.OnListFragmentInteractionListener listener, int frag_use, Context ctx) {
        mValues = items;
        mListener = listener;
        fragment_use = frag_use;
        this.ctx = ctx;
        // Opened once so getCodigoNegocio, which runs on every bind, doesn't fetch the preferences
        // each time.
        preferences = this.ctx.getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // 2 uses fragment_item; any other value, including 1, uses fragment_item_2.
        if (fragment_use == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_2, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.grifo.setText(mValues.get(position).getNombreUnidad());
        // Commas become dots, so "1,25" shows as "1.25".
        String mydistancia = mValues.get(position).getDistanciaKm().replace(',', '.');

        // Util.getFormatNumberDecimals formats the price, and any comma in its output is turned
        // into a dot the same way as the distance.
        String myprecio = Util.getFormatNumberDecimals(mValues.get(position).getPrecio()).replace(',', '.');

        // Example: "0,5" becomes "0.5" and is kept, while ",5" becomes ".5" and then "0.5".
        if (mydistancia.charAt(0) == '.') {
            mydistancia = "0" + mydistancia; // para validar si el valor de distancia inicia con '.'.
        }

        // 1 gives "3.2 Km de distancia", any other value the short "3.2 Km".
        if (fragment_use == 1) {
            holder.distancia.setText(mydistancia + " Km de distancia");
        } else {

            holder.distancia.setText(mydistancia + " Km");
        }

        // The icon follows the category on each bind, so a change to categoriaSeleccionada shows
        // up as rows are rebound.
        if (getCodigoNegocio().equals(Constants.Values.codigoNegocioBalones)) {
            holder.image.setBackgroundResource(R.drawable.ic_balon);
        } else {
            holder.image.setBackgroundResource(R.drawable.generico);
        }
        holder.precio.setText("S/ " + myprecio);


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView grifo;
        public final TextView precio;
        public final ImageView arrow;
        public final TextView distancia;
        public final ImageView image;
        LinearLayout linearFragment;
        public Establecimientos mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            image = (ImageView) view.findViewById(R.id.img);
            grifo = (TextView) view.findViewById(R.id.grifo);
            precio = (TextView) view.findViewById(R.id.precio);
            distancia = (TextView) view.findViewById(R.id.distancia);
            arrow = (ImageView) view.findViewById(R.id.flecha);
            linearFragment = (LinearLayout) view.findViewById(R.id.linear_fragment);
            // Only the linear_fragment view takes clicks, not the whole item view; both row
            // layouts need a view with that id, or this call throws on null.
            linearFragment.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            Log.i("view click", "view click");

            if (mItemClickListener != null) {
                // getPosition() gives the holder's current position, which indexes mValues to pass
                // the tapped item.
                mItemClickListener.onItemClick(v, getPosition(), mValues.get(getPosition()));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Establecimientos est);

    }

    public String getCodigoNegocio() {
        //Se obtiene la categoria de negocio seleccionado(Grifo- balon)
        try {
            // Same rule as the favourites adapter: "9" or more gives the balones code, 8 or less
            // the grifos code, and a missing or non-numeric value gives "".
            int data = Integer.parseInt(preferences.getString("categoriaSeleccionada", ""));
            if (data > 8) {
                return Constants.Values.codigoNegocioBalones;
            } else {
                return Constants.Values.codigoNegocioGrifos;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
