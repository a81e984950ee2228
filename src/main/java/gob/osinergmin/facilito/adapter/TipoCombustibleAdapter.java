/*
 * Shows Categoria items by their short name in a RecyclerView, with a separator shown only for
 * items whose isSubPadre is true. A click anywhere on a row goes through the holder's onClick to
 * an optional OnItemClickListener. The listener receives the view, a position and the Categoria at
 * the row's current layout position; with no listener set, clicks do nothing.
 */
package gob.osinergmin.facilito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.Categoria;

import java.util.ArrayList;

public class TipoCombustibleAdapter extends RecyclerView.Adapter<TipoCombustibleAdapter.ViewHolderCategoria> {
    ArrayList<Categoria> lista;
    Context context = null;
    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        /**
         * Called with the tapped row view, its position and the matching Categoria.
         */
        public void onItemClick(View view, int position, Categoria category);
    }

    public class ViewHolderCategoria extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtNombre;
        TextView separator;

        public ViewHolderCategoria(View itemView) {
            super(itemView);
            txtNombre = (TextView) itemView.findViewById(R.id.txt_tipo_combustible);
            separator = (TextView) itemView.findViewById(R.id.separator);
            // The whole row view is the click target, so a tap on any part of the row counts.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The Categoria is fetched from lista at tap time by getLayoutPosition, so it
                // reflects the row as currently laid out.
                mItemClickListener.onItemClick(view, getPosition(), lista.get(getLayoutPosition()));
            }
        }
    }

    public TipoCombustibleAdapter(ArrayList<Categoria> lista, Context context) {
        this.lista = lista;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolderCategoria onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_tipo_combustible, parent, false);
        return new ViewHolderCategoria(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderCategoria holder, int position) {
        if (holder != null) {
            // The short name, from getNombreCorto, is the only text set on the row.
            holder.txtNombre.setText(lista.get(position).getNombreCorto());

            // Only isSubPadre items show the separator; a reused row of one hides it again.
            if (lista.get(position).isSubPadre()) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Replaceable at any time; onClick checks the field on each tap, and null turns callbacks off.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
