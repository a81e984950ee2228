/*
 * Lists phone number strings in a RecyclerView and reports taps to an optional
 * OnItemClickListener. The holder registers itself as the click handler for both the call icon and
 * the row container. On a click it passes the tapped view, the row position and that row's string
 * from lista; with no listener set, a tap only writes a log line.
 */
package gob.osinergmin.facilito.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;

import java.util.ArrayList;

public class TelefonoContactoAdapter extends RecyclerView.Adapter<TelefonoContactoAdapter.ViewHolderTelefonoContacto> {
    ArrayList<String> lista;
    Context context = null;
    OnItemClickListener mItemClickListener = null;

    /**
     * Receives the tapped view, so a caller can tell the icon from the container, plus the
     * position and the phone string.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, String telefono);
    }

    public class ViewHolderTelefonoContacto extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTelefono;
        ImageView imgLlamar;
        LinearLayout lyllamar;

        public ViewHolderTelefonoContacto(View itemView) {
            super(itemView);
            txtTelefono = (TextView) itemView.findViewById(R.id.txt_telefono);
            imgLlamar = (ImageView) itemView.findViewById(R.id.img_llamar);
            imgLlamar.setOnClickListener(this);
            lyllamar = (LinearLayout) itemView.findViewById(R.id.ly_llamar_contacto);
            lyllamar.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            Log.i("view click","view click");
            if (mItemClickListener != null) {
                // Position is read at click time with getLayoutPosition, so it matches the row as
                // currently laid out, and the number is looked up from lista by that index.
                mItemClickListener.onItemClick(view, getLayoutPosition(), lista.get(getLayoutPosition()));
            }
        }
    }

    public TelefonoContactoAdapter(ArrayList<String> lista, Context context) {
        this.lista = lista;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolderTelefonoContacto onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_telefono_contacto, parent, false);
        return new ViewHolderTelefonoContacto(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderTelefonoContacto holder, int position) {
        if (holder != null) {
            holder.txtTelefono.setText(lista.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Can be set or replaced at any time, since onClick reads the field on each tap; passing null
     * turns the callback off.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
