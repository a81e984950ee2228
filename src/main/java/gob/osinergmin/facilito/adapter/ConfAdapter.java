/*
 * Shows a list of FiltroGasolinera items as one radio button each in a RecyclerView, checked when
 * the item's isSeleccionado is true. A tap on a radio button goes through ViewHolder.onClick to an
 * optional OnItemClickListener along with the holder's position. The adapter itself neither
 * changes the selection flags nor redraws after a tap or after setLista; the listener's owner has
 * to update the items and notify the adapter for the radio buttons to change.
 */
package gob.osinergmin.facilito.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.FiltroGasolinera;
import gob.osinergmin.facilito.util.Constants;

import java.util.List;

public class ConfAdapter extends RecyclerView.Adapter<ConfAdapter.ViewHolder>{

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private List<FiltroGasolinera> items;

    OnItemClickListener mItemClickListener = null;



    public ConfAdapter(List<FiltroGasolinera> items, Context context) {

        // Opens the private SharedPreferences file named by
        // Constants.Preferencias.MIS_PREFERENCIAS through the given context.
        preferences=context.getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
        this.items = items;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * Swaps the list without any notify call, so rows keep showing the old data until the adapter
     * is notified.
     */
    public void setLista(List<FiltroGasolinera> items) {
        this.items = items;
    }

    @Override
    public ConfAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemc_card, parent, false);

        return new ConfAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ConfAdapter.ViewHolder holder, int position) {
        holder.rb_1.setText(items.get(position).getDesColumna());
        // Both branches set the check state because a recycled radio button would otherwise keep
        // the state of the item it showed before.
        if (items.get(position).isSeleccionado()) {
            holder.rb_1.setChecked(true);
        }else{
            holder.rb_1.setChecked(false);
        }


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        public RadioButton rb_1;

        public ViewHolder(View itemView) {
            super(itemView);

            rb_1 = (RadioButton) itemView.findViewById(R.id.rb_opcion);

            // The listener sits on the radio button itself, so only taps on the button reach
            // onClick.
            rb_1.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Log.i("onclick","onclick");

            // With no listener set, a tap is only logged.
            if (mItemClickListener != null) {
                // getPosition is the older, deprecated call for the holder's position in
                // RecyclerView.
                mItemClickListener.onItemClick(v, getPosition());
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
