/*
 * Shows the services of an establishment as a read-only list, one text row per item. The list
 * comes from the constructor and no click handling is set up.
 */
package gob.osinergmin.facilito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.ServicioEstablecimiento;

import java.util.ArrayList;

public class ServicioEstablecimientoAdapter extends RecyclerView.Adapter<ServicioEstablecimientoAdapter.ViewHolderEstablecimientos> {

    ArrayList<ServicioEstablecimiento> lista;
    Context context = null;

    public ServicioEstablecimientoAdapter(ArrayList<ServicioEstablecimiento> alList, Context context) {
        this.lista = alList;
        this.context = context;
    }

    @Override
    public ViewHolderEstablecimientos onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fila_servicio_establecimiento, viewGroup, false);
        return new ViewHolderEstablecimientos(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderEstablecimientos viewHolder, final int position) {
        if (viewHolder != null) {
            // Each row shows only the getServicios text of its item, and the holder has a single
            // TextView for it.
            viewHolder.txtNombre.setText(lista.get(position).getServicios());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the constructor's list, which therefore must not be null.
        return lista.size();
    }

    public class ViewHolderEstablecimientos extends RecyclerView.ViewHolder {

        TextView txtNombre;

        public ViewHolderEstablecimientos(View itemView) {
            super(itemView);
            txtNombre = (TextView) itemView.findViewById(R.id.txt_servicio_establecimiento);
        }

    }

}
