/*
 * Shows notifications as cards with a title, a message and an icon, drawing read ones in grey. A
 * tap anywhere on a card is passed to a registered listener. The list can be replaced through
 * setLista or the public items field. Neither triggers a redraw, so the caller must notify the
 * adapter afterwards.
 */
package gob.osinergmin.facilito.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.Notificacion;

import java.util.ArrayList;
import java.util.List;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> {

    public List<Notificacion> items;
    OnItemClickListener mItemClickListener;

    public NotiAdapter(List<Notificacion> items) {
        this.items = items;
    }

    @Override
    public NotiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_notificaciones, parent, false);
        NotiAdapter.ViewHolder vh = new NotiAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.cNotificacion.setText(items.get(position).getMensaje());
        holder.tNotificacion.setText(items.get(position).getTitulo());
        // A notification counts as read when getEstadoLeido is exactly "S". Here the value is
        // dereferenced directly, so it must not be null. Both branches set the icon and both text
        // colours because holders are recycled. Setting all three keeps a read card's grey from
        // carrying over to an unread item bound into the same holder.
        if(items.get(position).getEstadoLeido().equals("S")){
            holder.cNotificacion.setTextColor(Color.GRAY);
            holder.tNotificacion.setTextColor(Color.GRAY);
            holder.iconNotifi.setImageResource(R.mipmap.notificacion_gris);
        }else{
            holder.iconNotifi.setImageResource(R.mipmap.notificacion_amarillo);
            // Unread items get a blue message and a near-black title, set from hex strings parsed
            // on every bind.
            holder.cNotificacion.setTextColor(Color.parseColor("#46a7e8"));
            holder.tNotificacion.setTextColor(Color.parseColor("#202020"));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tNotificacion;
        public ImageView iconNotifi;
        public TextView cNotificacion;
        public RadioButton rb_1;

        public ViewHolder(View itemView) {
            super(itemView);
            tNotificacion = (TextView) itemView.findViewById(R.id.txt_t_notificacio);
            cNotificacion = (TextView) itemView.findViewById(R.id.txt_c_notificacio);
            iconNotifi = (ImageView) itemView.findViewById(R.id.iconNotifi);
            // The whole card view is the click target, unlike the places list where only the
            // checkbox is.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The item is looked up in items at tap time, so it reflects whatever list is
                // current then.
                mItemClickListener.onItemClick(view, getPosition(), items.get(getPosition()));
            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Replaces the list by reference. The adapter must then be notified for the cards to change.
     */
    public void setLista(ArrayList<Notificacion> lista) {
        try {
            this.items = lista;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the tapped card view, its adapter position and the notification at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int Position, Notificacion modelo);
    }
}
