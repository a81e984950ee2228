/*
 * Feeds a RecyclerView with one card per Denuncia: onCreateViewHolder inflates
 * item_denuncias_bandeja, MyViewHolder looks up the row views once, and onBindViewHolder fills
 * them with the number, subject, date and time, a multi-line description and a state label. The
 * state code picks one of seven fixed card colours, with grey for any other code. actualizar swaps
 * the whole list and redraws every row. The list is held by reference, and getItemCount reads its
 * size, so it must not be null.
 */
package gob.osinergmin.facilito.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.domain.Denuncia;

import java.util.List;

public class BandejaDenunciasAdapter extends RecyclerView.Adapter<BandejaDenunciasAdapter.MyViewHolder> {


    private List<Denuncia> listaDenuncias ;
    /**
     * Replaces the list reference and calls notifyDataSetChanged, which rebinds every visible row;
     * no per-item change events are sent.
     */
    public void actualizar(List<Denuncia> items) {
        listaDenuncias = items;
        notifyDataSetChanged();
    }

    public BandejaDenunciasAdapter(List<Denuncia> listaDenuncias) {
        this.listaDenuncias = listaDenuncias;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_denuncias_bandeja, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, which holds only while
        // the list is not changed behind the adapter's back without calling actualizar.
        Denuncia denuncia = listaDenuncias.get(position);
        holder.txt_num_denuncia.setText(denuncia.getNumeroInconformidad());
        Log.i("NumeroInconformidad",denuncia.getNumeroInconformidad());
        holder.itemView.setTag(position);

        holder.tipo_denuncia.setText(denuncia.getAsunto());
        holder.txt_fechahora.setText(denuncia.getFechaHora());


        // the description comes with "||" separators; show each part on its own line
        String descrip=denuncia.getDescripcionInconformidad();
        // split takes a regular expression, so both pipes are escaped; "A||B||C" gives [A, B, C]
        // and the loop joins them into "A\nB\nC". Trailing separators are dropped by split, so
        // "A||" shows just "A", a string without separators is shown unchanged, and a null
        // description throws here.
        String [] msg = descrip.split("\\|\\|");
        String msgReturn=msg[0];
        for (int i = 1; i < msg.length; i++) {
            msgReturn=msgReturn+"\n"+msg[i];
        }
        holder.descr_denuncia.setText(msgReturn);

        holder.estado_denuncia.setText(denuncia.getEstadoDescripcion());

        // estado is compared with equalsIgnoreCase below, so a null state code throws during
        // binding.
        String estado =denuncia.getEstado();



        // Every branch sets both the card colour and the text colour because rows are recycled,
        // and a view would otherwise keep the colours of the item it showed before; codes "1"
        // through "7" each map to one colour.
        if (estado.equalsIgnoreCase("1")){
            holder.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#008a1b"));
            holder.estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else if(estado.equalsIgnoreCase("2")){
            holder.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#fbbd00"));
            holder.estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else if(estado.equalsIgnoreCase("3")){
            holder.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#1962ff"));
            holder.estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else if(estado.equalsIgnoreCase("4")){
            holder.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#e619ff"));
            holder.estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        } else if(estado.equalsIgnoreCase("5")){
            holder.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#e23c4c"));
            holder.estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        } else if(estado.equalsIgnoreCase("6")){

            holder.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#990B50"));
            holder.estado_denuncia.setTextColor(Color.parseColor("#ffffff"));

        } else if(estado.equalsIgnoreCase("7")){

            holder.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#007CC0"));
            holder.estado_denuncia.setTextColor(Color.parseColor("#ffffff"));

        }else{
            // Any other code, including an empty string, gets the grey card with white text.
            holder.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#657678"));
            holder.estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    @Override
    public int getItemCount() {
        // The count is the size of the list last passed in.
        return listaDenuncias.size();
    }

    /**
     * Caches the views of one inflated row so each bind reuses them instead of searching the
     * layout again with findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tipo_denuncia, descr_denuncia, estado_denuncia;
        CardView cardEstadoDenuncia;
        public TextView txt_fechahora;
        public TextView txt_denuncia;
        public TextView txt_num_denuncia;

        public MyViewHolder(View view) {
            super(view);
            txt_denuncia = (TextView) view.findViewById(R.id.txt_denuncia);
            txt_num_denuncia = (TextView) view.findViewById(R.id.txt_num_denucia);
            cardEstadoDenuncia = (CardView) view.findViewById(R.id.card_estado_denuncia);
            tipo_denuncia = (TextView) view.findViewById(R.id.tipo_denuncia);
            descr_denuncia = (TextView) view.findViewById(R.id.descr_denuncia);
            estado_denuncia = (TextView) view.findViewById(R.id.estado_denuncia);
            txt_fechahora = (TextView) view.findViewById(R.id.tx_fecha_hora);
        }
    }
}
