/*
 * Shows a list of Categoria items as rows, each with a name and a checkbox, and forwards every
 * checkbox click to a listener registered through setOnItemClickListener, passing the row position
 * and its item. Binding reads each item's isSeleccionado and isActivado flags, so the checkbox
 * state on screen comes from the model. desactivarItems recomputes the isActivado flags over the
 * whole list: if any item is selected, only the selected ones stay enabled; if none is, all are
 * enabled. Neither desactivarItems nor setListaCategorias calls a notify method, so the rows show
 * new flags only when they are next bound.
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
import gob.osinergmin.facilito.model.Categoria;

import java.util.ArrayList;

public class TipoCombustibleConfiguracionAdapter extends RecyclerView.Adapter<TipoCombustibleConfiguracionAdapter.ViewHolderCategoria>{

    Context context = null;
    /**
     * Read both by binding and by click handling, so the list given to the constructor or
     * setListaCategorias must stay index-aligned with what is displayed.
     */
    ArrayList<Categoria>lista;
    /**
     * Stays null until setOnItemClickListener is called; until then checkbox clicks only toggle
     * the box on screen and reach no one.
     */
    OnItemClickListener mItemClickListener ;

    public TipoCombustibleConfiguracionAdapter(ArrayList<Categoria> lista, Context context){
        this.lista = lista;
        this.context = context;
    }

    @Override
    public TipoCombustibleConfiguracionAdapter.ViewHolderCategoria onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_tipo_combustible_configuracion,parent,false);
        TipoCombustibleConfiguracionAdapter.ViewHolderCategoria vh = new TipoCombustibleConfiguracionAdapter.ViewHolderCategoria(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(TipoCombustibleConfiguracionAdapter.ViewHolderCategoria holder, int position){

        if(null != holder){
            // The adapter never writes isSeleccionado itself; a click toggles the CheckBox view,
            // and the model is only updated if the listener does it, otherwise the next rebind
            // restores the old checked state.
            holder.txtNombre.setText(lista.get(position).getNombreCorto());
            holder.chkSeleccion.setChecked(lista.get(position).isSeleccionado());
            // A disabled checkbox cannot be clicked, so after desactivarItems the unselected rows
            // stop producing listener calls while another item is selected.
            holder.chkSeleccion.setEnabled(lista.get(position).isActivado());
        }
    }

    @Override
    public int getItemCount(){
        return lista.size();
    }

    public class ViewHolderCategoria extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtNombre               ;
        CheckBox chkSeleccion            ;

        public ViewHolderCategoria(View itemView){
            super(itemView);
            txtNombre   = (TextView) itemView.findViewById(R.id.txt_tipo_combustible);
            chkSeleccion= (CheckBox) itemView.findViewById(R.id.chk_tipo_combustible);
            // Only the checkbox is wired, so tapping the name text does nothing.
            chkSeleccion.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            if(mItemClickListener != null){
                // The position is read at click time rather than stored at bind time, so it
                // follows the holder after recycling; the item passed is the one currently at that
                // index in lista.
                mItemClickListener.onItemClick(view,getPosition(),lista.get(getPosition()));
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View mView, int posicion, Categoria categoria);
    }


    public void setOnItemClickListener(final TipoCombustibleConfiguracionAdapter.OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }

    public void setListaCategorias( ArrayList<Categoria> lista){
        try{
            // Only swaps the reference; callers must trigger a redraw themselves for the new list
            // to appear.
            this.lista = lista;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Example: items A, B, C with only B selected gives A and C disabled and B enabled; with none
     * selected, all three become enabled again.
     */
    public void desactivarItems(){

        boolean item_selected = false;
        int posicion          = 0;

        try{
            for(Categoria c : this.lista){
                if (c.isSeleccionado()){
                    item_selected = true;
                }
            }

            // Sin selección: todos habilitados; con selección: solo los seleccionados
            if(item_selected == false){
                for(Categoria c : this.lista){
                    c.setActivado(true);
                    // Writes the same object back at its own index, with posicion counting up
                    // alongside the for-each loop; the flag was already changed on the object by
                    // the previous line.
                    this.lista.set(posicion,c);
                    posicion++;
                }
            }

            if(item_selected == true){
                for(Categoria c : this.lista){
                    // Each enabled flag copies the selected flag, so enabled exactly matches
                    // selected after this loop.
                    c.setActivado(c.isSeleccionado());
                    this.lista.set(posicion,c);

                    posicion++;
                }
            }

            setListaCategorias(this.lista);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void activarItems(){

        try{
            for(Categoria c : this.lista){
                c.isSeleccionado();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
