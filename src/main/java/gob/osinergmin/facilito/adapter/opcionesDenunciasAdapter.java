/*
 * Feeds a card list of report options, each card showing a photo, a title and a description that
 * the user can fold and unfold with an arrow icon. Each row's position is kept as a tag on three
 * of its views, so the click listeners, which are created once per holder, know which item they
 * act on. Tapping the arrow flips the item's isOculto flag, rebinds all rows and animates the
 * arrow. Tapping the report text or the whole card stores the item id in shared preferences and
 * then routes the user. Ids 23 and 6 open their own screens directly. Any other id first checks
 * the stored user, prompting for login or profile completion before DenunciaActivity is opened.
 * The context given as the second constructor argument must be an Activity, because both report
 * handlers cast it for transitions.
 */
package gob.osinergmin.facilito.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.DenunciaActivity;
import gob.osinergmin.facilito.EditarPerfilActivity;
import gob.osinergmin.facilito.LoginUserActivity;
import gob.osinergmin.facilito.OtrasDenunciasActivity;
import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.SubTipoDenunciaPosteLuzActivity;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.model.denuncias;
import gob.osinergmin.facilito.util.Util;

import java.util.ArrayList;

public class opcionesDenunciasAdapter extends RecyclerView.Adapter<opcionesDenunciasAdapter.ViewHolderOpcionesPrincipal>{
    /**
     * Length in milliseconds of the arrow rotation started by rotate.
     */
    private static final int DURATION = 250;
    /**
     * Public and shared with the holders, whose arrow clicks change the isOculto flag of its items
     * in place.
     */
    public ArrayList<denuncias> lista;
    /**
     * Used to start activities, build dialogs and open shared preferences, and cast to Activity in
     * the report handlers.
     */
    Context context;
    Context ctxApli;


    UsuarioDAO userDao = null;
    /**
     * Loaded once here, but both report handlers reload it before checking it, so a login made
     * after the adapter was built is still seen.
     */
    Usuario muser      = null;

    public opcionesDenunciasAdapter(ArrayList<denuncias> lista, Context context, Context ctx){
        this.lista = lista;
        this.context = context;
        this.ctxApli = ctx;

        userDao = new UsuarioDAO();
        muser   = userDao.getUsuario();

    }

    @Override
    public ViewHolderOpcionesPrincipal onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_opciones_denuncias,parent,false);
        return new ViewHolderOpcionesPrincipal(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderOpcionesPrincipal holder, int position) {
        holder.txtDetalle.setText(this.lista.get(position).getDescripcion());
        holder.txtTitulo.setText(this.lista.get(position).getNombre());

        // The arrow is hidden only when the description is exactly the empty string; any other
        // value, including null, keeps it visible.
        if("".equals(this.lista.get(position).getDescripcion())){
            holder.img_ocultar.setVisibility(View.GONE);
        }else{
            holder.img_ocultar.setVisibility(View.VISIBLE);
        }


        // The flag works inverted to its name here: false hides the detail and shows the down
        // arrow, while true shows the detail with the up arrow.
        if(this.lista.get(position).isOculto()==false){
            holder.txtDetalle.setVisibility(View.GONE);
            holder.img_ocultar.setImageResource(R.drawable.btn_down_comment);
            holder.img_ocultar.setImageResource(R.drawable.btn_down_comment);
        }else{
            holder.txtDetalle.setVisibility(View.VISIBLE);
            holder.img_ocultar.setImageResource(R.drawable.btn_up_comment);
            holder.img_ocultar.setImageResource(R.drawable.btn_up_comment);
        }

        // getIdFoto is used as a drawable resource id, so each item must carry a valid one.
        holder.myFoto.setImageResource(this.lista.get(position).getIdFoto());

        // Tags are refreshed on every bind, so a recycled holder's listeners act on the item now
        // shown and not on the one it was created for.
        holder.txtDenunciar.setTag(position);
        holder.img_ocultar.setTag(position);
        holder.crdOpciones.setTag(position);

        // Only the row at position 5 gets a different label; this depends on the list order, not
        // on the item's id.
        if(position==5){
            holder.txtDenunciar.setText("Donde reportar");
        }else{
            holder.txtDenunciar.setText("Reportar");
        }


    }

    @Override
    public int getItemCount() {
        return this.lista.size();
    }
    public class ViewHolderOpcionesPrincipal extends RecyclerView.ViewHolder{

        public TextView txtTitulo   ;
        public TextView txtDetalle  ;
        public ImageView img_ocultar;
        public TextView txtDenunciar;
        public ImageView myFoto     ;
        public CardView crdOpciones ;

        public LinearLayout lnlOpciones;

        public ViewHolderOpcionesPrincipal(View itemView) {
            super(itemView);
            txtTitulo    = (TextView)  itemView.findViewById(R.id.text_nombre);
            txtDetalle   = (TextView)  itemView.findViewById(R.id.txt_detalle);
            img_ocultar  = (ImageView) itemView.findViewById(R.id.btnmostrar_denuncia);
            txtDenunciar = (TextView)  itemView.findViewById(R.id.txtDenunciar);
            myFoto       = (ImageView) itemView.findViewById(R.id.foto_modulo);

            crdOpciones  = (CardView) itemView.findViewById(R.id.card_opciones);

            lnlOpciones  = (LinearLayout) itemView.findViewById(R.id.lnl_opciones);

            // Listeners are attached once per holder, here in the constructor, and rely on the
            // position tags set in onBindViewHolder.
            img_ocultar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinearLayout lnl_parent = (LinearLayout) ((View)view.getParent()).getParent();
                    // The tag was stored as an Integer by onBindViewHolder, so this cast unboxes
                    // it directly.
                    int posicion = (int)img_ocultar.getTag();
                    // Flipping the flag and then calling notifyDataSetChanged rebinds every row,
                    // which makes onBindViewHolder swap this row's icon and detail visibility.
                    lista.get(posicion).setOculto(!lista.get(posicion).isOculto());

                    notifyDataSetChanged();
                    // Runs after the icon has been swapped, so the new icon starts turned by -180
                    // degrees and rotates back to its normal angle.
                    rotate(-180.0f);
                }
            });

            txtDenunciar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the position tag by parsing its string form, which gives the same
                    // value as the Integer stored at bind time.
                    int posicion  = Integer.parseInt(view.getTag().toString());
                    int idAsunto  = lista.get(posicion).getId();

                    // The id is written before any branching, so it stays in the
                    // "DENUNCIAS_PATH_FOTOS" preferences even when the user ends up in a login or
                    // profile dialog, or cancels it.
                    SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                    editor.putString("idAsunto",String.valueOf(idAsunto));
                    editor.apply();

                    // Ids 23 and 6 return early and skip the user and profile checks below.
                    if(lista.get(posicion).getId()==23){
                        Intent intent = new Intent(context, SubTipoDenunciaPosteLuzActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.transition.anim_slide_in_left,
                                R.transition.anim_slide_out_left);
                        return;
                    }
                    if(lista.get(posicion).getId()==6){
                        Intent intent = new Intent(context, OtrasDenunciasActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.transition.zoom_forward_in, 0);
                        return;
                    }


                    muser = userDao.getUsuario();

                    // With no stored user, a dialog that cannot be dismissed by tapping outside
                    // asks the user to log in. Continuar opens LoginUserActivity with the item id
                    // as the "modulo" extra, and Cancelar just closes the dialog.
                    if(muser == null){
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("Aviso")
                                .setMessage("Para reportar un problema debe iniciar sesión.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, LoginUserActivity.class);
                                        intent.putExtra("modulo",String.valueOf(lista.get(posicion).getId()));
                                        context.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });
                        alertDialog.create();
                        alertDialog.show();
                    }else if((muser.getNroDocumento() == null || muser.getNroDocumento().equals("")) && (muser.getTelefono() == null || muser.getTelefono().equals(""))){
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("Aviso")
                                .setMessage("Ud. no ha registrado su DNI y Teléfono, por favor regístrelos.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, EditarPerfilActivity.class);
                                        intent.putExtra("modulo",String.valueOf(lista.get(posicion).getId()));
                                        context.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });
                        alertDialog.create();
                        alertDialog.show();
                    }else{
                        // Reached only when at least one of the two fields is set. For example, a
                        // user with a phone but no DNI gets this dialog, and one with a DNI but no
                        // phone falls through to the next check.
                        if(muser.getNroDocumento() == null || muser.getNroDocumento().equals("")){
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("Aviso")
                                    .setMessage("Ud. no ha registrado su DNI, por favor regístrelo.")
                                    .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, EditarPerfilActivity.class);
                                            intent.putExtra("modulo",String.valueOf(lista.get(posicion).getId()));
                                            context.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            return;
                                        }
                                    });
                            alertDialog.create();
                            alertDialog.show();
                        }else{
                            if(muser.getTelefono() == null || muser.getTelefono().equals("")){
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("Aviso")
                                        .setMessage("Ud. no ha registrado su Teléfono, por favor regístrelo.")
                                        .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(context, EditarPerfilActivity.class);
                                                intent.putExtra("modulo",String.valueOf(lista.get(posicion).getId()));
                                                context.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                return;
                                            }
                                        });
                                alertDialog.create();
                                alertDialog.show();
                            }else{
                                // Only a stored user with both a DNI and a phone gets here; the id
                                // goes to DenunciaActivity as a string in the "modulo" extra, and
                                // no transition is overridden, unlike the card handler.
                                String cod_modulo1 = String.valueOf(lista.get(posicion).getId());
                                Intent intent1 = new Intent(context, DenunciaActivity.class );
                                intent1.putExtra("modulo",cod_modulo1);
                                context.startActivity(intent1);
                            }
                        }
                    }
                }
            });

            // Repeats the report-text routing for taps anywhere on the card, but only when the GPS
            // check passes; if Util.checkGpsActived returns false, this handler does nothing
            // further.
            crdOpciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The view's own context is cast to Activity for the GPS check, so the card
                    // must live inside an Activity.
                    if(Util.checkGpsActived((Activity)view.getContext())){
                        // The card carries the same position tag as the report text, so both
                        // handlers resolve the same item.
                        int posicion  = Integer.parseInt(view.getTag().toString());
                        int idAsunto  = lista.get(posicion).getId();

                        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                        editor.putString("idAsunto",String.valueOf(idAsunto));
                        editor.apply();

                        if(lista.get(posicion).getId()==23){
                            Intent intent = new Intent(context, SubTipoDenunciaPosteLuzActivity.class);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.transition.anim_slide_in_left,
                                    R.transition.anim_slide_out_left);
                            return;
                        }
                        if(lista.get(posicion).getId()==6){
                            Intent intent = new Intent(context, OtrasDenunciasActivity.class);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.transition.zoom_forward_in, 0);
                            return;
                        }


                        // Reloaded on each tap, so logging in or editing the profile from a
                        // previous dialog takes effect on the next attempt.
                        muser = userDao.getUsuario();

                        if(muser == null){
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("Aviso")
                                    .setMessage("Para reportar un problema debe iniciar sesión.")
                                    .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, LoginUserActivity.class);
                                            intent.putExtra("modulo",String.valueOf(lista.get(posicion).getId()));
                                            context.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            return;
                                        }
                                    });
                            alertDialog.create();
                            alertDialog.show();
                        }else if((muser.getNroDocumento() == null || muser.getNroDocumento().equals("")) && (muser.getTelefono() == null || muser.getTelefono().equals(""))){
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("Aviso")
                                    .setMessage("Ud. no ha registrado su DNI y Teléfono, por favor regístrelos.")
                                    .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, EditarPerfilActivity.class);
                                            intent.putExtra("modulo",String.valueOf(lista.get(posicion).getId()));
                                            context.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            return;
                                        }
                                    });
                            alertDialog.create();
                            alertDialog.show();
                        }else{
                            if(muser.getNroDocumento() == null || muser.getNroDocumento().equals("")){
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("Aviso")
                                        .setMessage("Ud. no ha registrado su DNI, por favor regístrelo.")
                                        .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(context, EditarPerfilActivity.class);
                                                intent.putExtra("modulo",String.valueOf(lista.get(posicion).getId()));
                                                context.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                return;
                                            }
                                        });
                                alertDialog.create();
                                alertDialog.show();
                            }else{
                                if(muser.getTelefono() == null || muser.getTelefono().equals("")){
                                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setCancelable(false);
                                    alertDialog.setTitle("Aviso")
                                            .setMessage("Ud. no ha registrado su Teléfono, por favor regístrelo.")
                                            .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(context, EditarPerfilActivity.class);
                                                    intent.putExtra("modulo",String.valueOf(lista.get(posicion).getId()));
                                                    context.startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    return;
                                                }
                                            });
                                    alertDialog.create();
                                    alertDialog.show();
                                }else{
                                    // Unlike the report text handler, this path adds a fade
                                    // transition after starting DenunciaActivity.
                                    String cod_modulo1 = String.valueOf(lista.get(posicion).getId());
                                    Intent intent1 = new Intent(context, DenunciaActivity.class );
                                    intent1.putExtra("modulo",cod_modulo1);
                                    context.startActivity(intent1);
                                    ((Activity)context).overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
                                }
                            }
                        }
                    }
                }
            });

        }

        /**
         * Rotates the arrow about its centre from degree back to 0 over DURATION ms, so the image
         * the rebind swapped in turns from the old direction to its own and keeps no angle.
         */
        private void rotate(float degree) {
            final RotateAnimation rotateAnim = new RotateAnimation(degree, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);

            // Keeps the final 0-degree state after the animation ends instead of jumping back.
            rotateAnim.setFillAfter(true);
            rotateAnim.setDuration(DURATION);
            img_ocultar.startAnimation(rotateAnim);
            rotateAnim.start();
        }
    }
}
