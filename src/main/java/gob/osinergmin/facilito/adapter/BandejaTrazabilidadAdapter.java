/*
 * Shows a list of Acciones as a vertical timeline in a RecyclerView. Every row except the last is
 * a state entry, with a coloured state card, a TimelineView marker chosen by state code, and the
 * date, description and state label. The last row, at position size - 1, hides the timeline and
 * state card and shows a central image, a title, a number and a multi-line detail instead. Because
 * holders are recycled, onBindViewHolder first resets the timeline and image visibility, and each
 * branch then sets the views it relies on. Markers and the image load through the private
 * getDrawable helper, using the Context given to the constructor.
 */
package gob.osinergmin.facilito.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vipul.hp_hp.timelineview.TimelineView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.domain.Acciones;

import java.util.ArrayList;

public class BandejaTrazabilidadAdapter extends RecyclerView.Adapter<BandejaTrazabilidadAdapter.ViewHolderDenuncias> {
    /**
     * Held by reference from the caller; its size drives getItemCount and also decides which
     * position counts as the final detail row.
     */
    public ArrayList<Acciones> lista;
    /**
     * Used only by getDrawable, so it must be non-null before any row is bound.
     */
    Context context;

    public BandejaTrazabilidadAdapter(ArrayList<Acciones> lista, Context c) {
        this.lista = lista;
        this.context = c;
    }

    @Override
    public BandejaTrazabilidadAdapter.ViewHolderDenuncias onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_trazabilidad,parent,false);
        return new ViewHolderDenuncias(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDenuncias denuncias, int position) {
        Acciones acciones=lista.get(position);

        // Sets the state-row defaults first, because a recycled holder may come from the last row
        // with the timeline hidden and the central image shown.
        denuncias.tl.setVisibility(View.VISIBLE);
        denuncias.imgCent.setVisibility(View.INVISIBLE);




        // the last item holds the complaint details instead of a state
        if (lista.size()-1 == position) {

            // With three items, position 2 takes this branch and positions 0 and 1 take the state
            // branch; a one-item list shows only this detail row.
            denuncias.tl.setVisibility(View.INVISIBLE);
            denuncias.imgCent.setVisibility(View.VISIBLE);
            denuncias.cardEstadoDenuncia.setVisibility(View.GONE);
            denuncias.txtInconformidad.setVisibility(View.VISIBLE);
            denuncias.txtDenuncia.setText("Inconformidad N°:");
            // The value after the fixed "Inconformidad N°:" label is whatever getEstadoDescripcion
            // holds for this last item.
            denuncias.txtNDenuncia.setText(acciones.getEstadoDescripcion());

            denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#ffffff"));


            // The detail row shows a fixed image in the centre in place of a timeline marker.
            denuncias.imgCent.setImageDrawable(getDrawable(R.mipmap.detalledenuncia));
            denuncias.txtTitulo.setVisibility(View.VISIBLE);
            denuncias.txtNDenuncia.setVisibility(View.VISIBLE);





            // In this row getEstadoAccion is shown as the title text instead of being matched
            // against state codes.
            denuncias.txtTitulo.setText(acciones.getEstadoAccion());


            String detalls=acciones.getDescripcion();
            // The same "||" split as in the list adapter: "X||Y" becomes two lines, trailing
            // separators add nothing, and a null description throws.
            String [] msg = detalls.split("\\|\\|");

            String msgReturn=msg[0];
            for (int i = 1; i < msg.length; i++) {
                msgReturn=msgReturn+"\n"+msg[i];
            }

            // The joined text, not the raw description, goes into the detail view for this row
            // only.
            denuncias.txtDetalle.setText(msgReturn);
            denuncias.fechaYHora.setText(acciones.getFecha());




        }
        else
        {


            // Undoes what the detail branch hid or showed, since this holder may last have bound
            // the final row.
            denuncias.cardEstadoDenuncia.setVisibility(View.VISIBLE);
            denuncias.txtTitulo.setVisibility(View.GONE);
            denuncias.txtNDenuncia.setVisibility(View.GONE);
            denuncias.txtInconformidad.setVisibility(View.GONE);




            denuncias.txtNDenuncia.setText(acciones.getEstadoDescripcion());
            denuncias.fechaYHora.setText(acciones.getFecha());


            // Unlike the last row, the description is shown as it comes, so any "||" separators
            // stay in the text.
            denuncias.txtDetalle.setText(acciones.getDescripcion());


            // estado picks the colour and the marker, and a null value throws at equalsIgnoreCase.
            // For codes 1, 2, 3 and 5, position 0 (the top row) gets the "final" drawable and
            // other positions get the plain mipmap marker; codes 4, 6 and 7 use one marker
            // wherever they sit.
            String estado =acciones.getEstadoAccion();
            denuncias.txtDenuncia.setText(acciones.getEstadoDescripcion());
            if (estado.equalsIgnoreCase("1")){
                denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#008a1b"));
                denuncias.txtDenuncia.setTextColor(Color.parseColor("#ffffff"));
                if(position==0){

                    denuncias.tl.setMarker(getDrawable(R.drawable.estado1final));
                }else{
                    denuncias.tl.setMarker(getDrawable(R.mipmap.estado1));

                }

            }else if(estado.equalsIgnoreCase("2") || estado.equalsIgnoreCase("EN ATENCIÓN")){
                // Code 2 also matches the literal text "EN ATENCIÓN", in any letter case.
                denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#fbbd00"));
                denuncias.txtDenuncia.setTextColor(Color.parseColor("#ffffff"));

                if(position==0){

                    denuncias.tl.setMarker(getDrawable(R.drawable.estado2final));
                }else{
                    denuncias.tl.setMarker(getDrawable(R.mipmap.estado2));

                }

            }else if(estado.equalsIgnoreCase("3")){
                denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#1962ff"));
                denuncias.txtDenuncia.setTextColor(Color.parseColor("#ffffff"));

                if(position==0){

                    denuncias.tl.setMarker(getDrawable(R.drawable.estado3final));
                }else{
                    denuncias.tl.setMarker(getDrawable(R.mipmap.estado3));

                }

            }else if(estado.equalsIgnoreCase("4")){
                denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#e619ff"));
                denuncias.txtDenuncia.setTextColor(Color.parseColor("#ffffff"));

                denuncias.tl.setMarker(getDrawable(R.drawable.estado4final));

            } else if(estado.equalsIgnoreCase("5")){
                denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#e23c4c"));
                denuncias.txtDenuncia.setTextColor(Color.parseColor("#ffffff"));

                if(position==0){

                    denuncias.tl.setMarker(getDrawable(R.drawable.estado5final));
                }else{
                    denuncias.tl.setMarker(getDrawable(R.mipmap.estado_no_conforme_1));

                }

            } else if(estado.equalsIgnoreCase("6")){

                denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#990B50"));
                denuncias.txtDenuncia.setTextColor(Color.parseColor("#ffffff"));
                denuncias.tl.setMarker(getDrawable(R.drawable.estado6final));


            } else if(estado.equalsIgnoreCase("7")){

                denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#007CC0"));
                denuncias.txtDenuncia.setTextColor(Color.parseColor("#ffffff"));
                denuncias.tl.setMarker(getDrawable(R.drawable.estado7));



            }else{
                // Any other code gets a grey card with black text rather than white.
                denuncias.cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#657678"));
                denuncias.txtDenuncia.setTextColor(Color.parseColor("#000000"));
            }





        }






    }

    /**
     * One layout serves both kinds of row, so the holder keeps the views of both, and binding
     * switches between them by visibility.
     */
    public class ViewHolderDenuncias extends RecyclerView.ViewHolder {



        public TextView txtTitulo;
        public TextView txtTipoDenuncia;
        public TextView fechaYHora;
        public TextView txtDetalle;
        public CardView cardEstadoDenuncia;
        public TextView txtNDenuncia;
        public TextView txtDenuncia;
        public TimelineView tl;
        public ImageView imgCent;
        public TextView txtInconformidad;

        public ViewHolderDenuncias(View itemView) {
            super(itemView);
            txtTitulo=(TextView) itemView.findViewById(R.id.txt_titulo);
            txtTipoDenuncia=(TextView) itemView.findViewById(R.id.tipo_denuncia);
            fechaYHora=(TextView) itemView.findViewById(R.id.tx_fecha_hora);
            txtDetalle =(TextView) itemView.findViewById(R.id.txt_detalle);
            cardEstadoDenuncia = (CardView) itemView.findViewById(R.id.card_estado_denuncia);
            txtTitulo=(TextView) itemView.findViewById(R.id.txt_titulo);
            txtNDenuncia=(TextView) itemView.findViewById(R.id.txt_n_denuncia);
            txtDenuncia=(TextView) itemView.findViewById(R.id.txt_denuncia);
            tl=(TimelineView) itemView.findViewById(R.id.time_marker);
            imgCent= (ImageView) itemView.findViewById(R.id.img_cent);
            txtInconformidad=(TextView) itemView.findViewById(R.id.txt_denuncia2);


        }
    }
    /**
     * Context.getDrawable exists from API 21 (Lollipop) on; older devices go through
     * Resources.getDrawable, the form later API levels deprecate.
     */
    private Drawable getDrawable(int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            // this is Android L or higher
            return context.getDrawable(id);
        } else {
            // this is Android K or below
            return context.getResources().getDrawable(id);
        }
    }
    @Override
    public int getItemCount() {
        // The count includes the final detail row, so n actions plus the detail row need a list of
        // n + 1 items.
        return lista.size();
    }




}
