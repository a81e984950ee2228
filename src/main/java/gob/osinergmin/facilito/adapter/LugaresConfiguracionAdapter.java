/*
 * Shows a list of places in a RecyclerView as rows with a name and a checkbox, and passes checkbox
 * taps to a registered listener. A row is checked when its item's estadoEnviar is "S", and its
 * checkbox is enabled from isActivado. desactivarItems recomputes isActivado across the whole list
 * from how many items are selected. setListaLugaresConfiguracions and desactivarItems only change
 * data and never call a notify method, so the caller must notify the adapter afterwards for the
 * rows to redraw.
 */
package gob.osinergmin.facilito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.LugaresConfiguracion;

import java.util.ArrayList;

public class LugaresConfiguracionAdapter extends RecyclerView.Adapter<LugaresConfiguracionAdapter.ViewHolderLugares> {

    ArrayList<LugaresConfiguracion> lista;
    Context context = null;
    OnItemClickListener mItemClickListener;

    public LugaresConfiguracionAdapter(ArrayList<LugaresConfiguracion> alList, Context context) {
        this.lista = alList;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int Position, LugaresConfiguracion itemsModel);
    }

    @Override
    public ViewHolderLugares onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fila_lugares_configuracion, viewGroup, false);
        return new ViewHolderLugares(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderLugares viewHolder, final int position) {
        // Only binds when the backing list has items, so the row views are left untouched for an
        // empty list.
        if (viewHolder != null && lista.size() > 0) {
            viewHolder.txtNombre.setText(lista.get(position).getNombreUnidad());
            boolean estado;
            // Only an exact "S" counts as checked. Calling equals on the constant means a null
            // estadoEnviar simply leaves the box unchecked.
            estado = "S".equals(lista.get(position).getEstadoEnviar());
            viewHolder.chkSeleccion.setChecked(estado);
            // A disabled checkbox does not receive taps, so its row never reaches onClick or the
            // listener.
            viewHolder.chkSeleccion.setEnabled(lista.get(position).isActivado());
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ViewHolderLugares extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtNombre;
        CheckBox chkSeleccion;

        public ViewHolderLugares(View itemView) {
            super(itemView);
            txtNombre = (TextView) itemView.findViewById(R.id.txt_lugares_configuracion);
            chkSeleccion = (CheckBox) itemView.findViewById(R.id.chk_lugares_configuracion);
            // Only the checkbox is a click target, not the whole row, so the view passed to the
            // listener is the checkbox.
            chkSeleccion.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The position is read when the tap happens, and the item is looked up in the
                // current list at that position.
                mItemClickListener.onItemClick(view, getPosition(), lista.get(getPosition()));
            }
        }

    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Swaps the backing list by reference only. The view shows the new list only after the caller
     * notifies the adapter.
     */
    public void setListaLugaresConfiguracions(ArrayList<LugaresConfiguracion> lugaresConfiguracions) {
        try {
            this.lista = lugaresConfiguracions;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables every item while fewer than {@code maximo} are selected; once the
     * limit is reached, only the selected items stay enabled.
     */
    public void desactivarItems(int maximo) {
        try {
            int contOption = 0;
            for (LugaresConfiguracion lugaresConfiguracion : lista) {
                // A null estadoEnviar is treated as "N", so it is not counted as selected.
                String estadoEnviar = lugaresConfiguracion.getEstadoEnviar() == null ? "N" : lugaresConfiguracion.getEstadoEnviar();
                if (estadoEnviar.equals("S")) {
                    contOption++;
                }
            }
            // Below the limit every item is enabled. For example, with maximo 3 and 2 items marked
            // "S", all rows can still be ticked.
            if (contOption==0||contOption<maximo) {
                int i = 0;
                for (LugaresConfiguracion lugaresConfiguracion : lista) {
                    lugaresConfiguracion.setActivado(true);
                    lista.set(i, lugaresConfiguracion);
                    i++;
                }
            }

            // At exactly the limit only the selected items stay enabled, so they can be unticked
            // while the rest are locked. With maximo 3 and 3 selected, the other items are
            // disabled. If the count is above maximo, neither branch runs and the flags stay as
            // they were.
            if (contOption==maximo) {
                int i = 0;
                for (LugaresConfiguracion lugaresConfiguracion : lista) {
                    lugaresConfiguracion.setActivado("S".equals(lugaresConfiguracion.getEstadoEnviar()));
                    lista.set(i, lugaresConfiguracion);
                    i++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
