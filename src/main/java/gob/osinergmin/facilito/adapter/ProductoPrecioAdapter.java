/*
 * Shows the products of an establishment as read-only rows, each with a product name and a price.
 * The holder registers no click listener, and no setter replaces the list. The rows therefore
 * always show the list given to the constructor.
 */
package gob.osinergmin.facilito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.Establecimientos;
import gob.osinergmin.facilito.util.Util;

import java.util.ArrayList;

public class ProductoPrecioAdapter extends RecyclerView.Adapter<ProductoPrecioAdapter.ViewHolderEstablecimientos> {

    ArrayList<Establecimientos> lista;
    Context context = null;

    public ProductoPrecioAdapter(ArrayList<Establecimientos> alList, Context context) {
        this.lista = alList;
        this.context = context;
    }


    @Override
    public ViewHolderEstablecimientos onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fila_producto_precio, viewGroup, false);
        return new ViewHolderEstablecimientos(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderEstablecimientos viewHolder, final int position) {
        if (viewHolder != null) {
            // Name and price both come from the same list item at the bound position.
            viewHolder.txtNombre.setText(lista.get(position).getNombreProducto());
            // The price text is "S/ " followed by whatever Util.getFormatNumberDecimals returns
            // for getPrecio. Decimal formatting is left to that helper.
            viewHolder.txtPrecio.setText("S/ "+Util.getFormatNumberDecimals(lista.get(position).getPrecio()));
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read straight from the list, so the list passed to the constructor must
        // not be null.
        return lista.size();
    }

    public class ViewHolderEstablecimientos extends RecyclerView.ViewHolder {

        TextView txtNombre, txtPrecio;

        public ViewHolderEstablecimientos(View itemView) {
            super(itemView);
            txtNombre = (TextView) itemView.findViewById(R.id.txt_producto_lista);
            txtPrecio = (TextView) itemView.findViewById(R.id.txt_precio_lista);

        }
    }

}
