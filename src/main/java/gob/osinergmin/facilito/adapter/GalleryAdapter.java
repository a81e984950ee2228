package gob.osinergmin.facilito.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.model.fotogalery;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
{
    public ArrayList<fotogalery> paths;
    private int itemLayout;
    AdapterInterface buttonListener;
    /**
     * Number of items selected through taps; the click handler keeps it between 0 and cant_fotos.
     */
    int cont = 0;
    int cant_fotos;
    public GalleryAdapter(ArrayList<fotogalery> paths, int itemLayout, AdapterInterface buttonListener, int cantidadFotos) {
        this.paths = paths;
        this.itemLayout = itemLayout;
        this.buttonListener = buttonListener;
        // Only 0, 1 and 2 are copied; any other value leaves cant_fotos at its default 0, which
        // blocks every new selection.
        if (cantidadFotos == 0){
            cant_fotos = 0;
        }
        else if(cantidadFotos == 1){
            cant_fotos = 1;
        }
        else if(cantidadFotos == 2){
            cant_fotos = 2;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayout,parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String path = paths.get(position).getFoto();
        // Clears the old bitmap first so a recycled view doesn't show the previous picture while
        // Glide loads the new one.
        holder.image.setImageBitmap(null);
        Glide.with(holder.image.getContext())
                .load(Uri.parse("file://" + path))

                .into(holder.image);

        GalleryAdapter.messaga mg=new GalleryAdapter.messaga();
        mg.setPosition(position);
        mg.setRuta(path);

        // The click listener is set once per holder, so this tag is how it learns the current
        // position and path of the row it belongs to.
        holder.itemView.setTag(mg);

        if (paths.get(position).getSelected()){
            holder.imgSelect.setVisibility(View.VISIBLE);
            // The border marks a selected photo; the else branch sets resource 0 to remove a
            // border left from an earlier bind.
            holder.image.setBackgroundResource(R.drawable.border_foto);
        }else{
            holder.imgSelect.setVisibility(View.GONE);
            holder.image.setBackgroundResource(0);
        }


    }


    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView imgSelect;
        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            imgSelect = (ImageView) itemView.findViewById(R.id.img_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messaga mgf=(messaga)v.getTag();

                    // With cant_fotos 2, a tap on an unselected photo selects it and cont goes
                    // from 0 to 1, and a second photo brings it to 2. At 2, a tap on a third photo
                    // changes nothing, while a tap on a selected photo clears it and cont drops to
                    // 1.
                    if((cont < cant_fotos)) {
                        if (paths.get(mgf.getPosition()).getSelected()) {
                            paths.get(mgf.getPosition()).setSelected(false);
                            cont = cont - 1;
                        } else {
                            paths.get(mgf.getPosition()).setSelected(true);
                            cont=cont+1;
                        }
                    }else{
                        if((cont == cant_fotos)){
                            if (paths.get(mgf.getPosition()).getSelected()){
                                paths.get(mgf.getPosition()).setSelected(false);
                                cont=cont-1;
                            }
                        }
                    }

                    //mandamos el contador
                    buttonListener.buttonPressed(mgf,cont);
                    // Redraws every row so the selection marks and borders match the flags just
                    // changed.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface AdapterInterface {
        /**
         * Receives the tapped row's tag and the count after the change, even when the tap changed
         * nothing.
         */
        public void buttonPressed(messaga mgf,int contador);
    }

    /**
     * Carries one row's position and file path from onBindViewHolder to the click handler and on
     * to the AdapterInterface.
     */
    public class messaga{
        int position ;
        String ruta;
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) { this.position = position;
        }

        public String getRuta() {
            return ruta;
        }

        public void setRuta(String ruta) { this.ruta = ruta;
        }
    }
}
