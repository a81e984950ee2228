/*
 * Backs a RecyclerView of denuncias items, each row showing the item's name and the drawable from
 * getIdFoto. onBindViewHolder stores the row position as a tag on the clickable views, and the two
 * listeners set once in the holder constructor read that tag to find their item. Each click saves
 * the item id under idAsunto in the DENUNCIAS_PATH_FOTOS preferences and reloads the user from
 * UsuarioDAO. It then either opens DenunciaActivity or shows a dialog that sends the user to log
 * in or to complete the profile. The direct path casts the context to Activity, so the context
 * must be one.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.DenunciaActivity;
import gob.osinergmin.facilito.EditarPerfilActivity;
import gob.osinergmin.facilito.LoginUserActivity;
import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.model.denuncias;

import java.util.ArrayList;

public class SubTipoDenunciaPosteLuzAdapter extends RecyclerView.Adapter<SubTipoDenunciaPosteLuzAdapter.ViewHolderOpcionesPrincipal> {
    /**
     * Tags hold indices into this list, so each click reads the item at the index bound to its
     * row.
     */
    public ArrayList<denuncias> lista;
    /**
     * Used for preferences, dialogs and startActivity; the path that opens DenunciaActivity also
     * casts it to Activity.
     */
    Context context;
    UsuarioDAO userDao = null;
    /**
     * Session user from userDao, loaded at construction and read again on every click, so each tap
     * sees the current session rather than the one at adapter creation.
     */
    Usuario muser = null;

    public SubTipoDenunciaPosteLuzAdapter(ArrayList<denuncias> lista, Context context) {
        this.lista = lista;
        this.context = context;
        userDao = new UsuarioDAO();
        // This value is replaced in each click handler before use, so the handlers do not depend
        // on it.
        muser = userDao.getUsuario();
    }

    @Override
    public ViewHolderOpcionesPrincipal onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView attach the row itself while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_denuncia_postes_luz, parent, false);
        return new ViewHolderOpcionesPrincipal(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOpcionesPrincipal holder, int position) {
        // The listeners are attached once per holder, so the position is refreshed here on every
        // bind; a recycled holder then reports the item it now shows, not the one it was created
        // for.
        holder.txtTitulo.setTag(position);
        holder.txtDenunciar.setTag(position);
        holder.lnl_opciones_poste.setTag(position);
        holder.txtTitulo.setText(lista.get(position).getNombre());
        // getIdFoto is used as a drawable resource id.
        holder.myFoto.setImageResource(lista.get(position).getIdFoto());

    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list shows no rows.
        return lista.size();
    }

    /**
     * Holds the row views and wires both click targets in its constructor; they run the same flow
     * and differ only in the view tapped.
     */
    public class ViewHolderOpcionesPrincipal extends RecyclerView.ViewHolder {
        public ImageView img_ocultar;
        public TextView txtTitulo, txtDetalle;
        public ImageView myFoto;
        public TextView txtDenunciar;
        public LinearLayout lnl_opciones_poste;


        public ViewHolderOpcionesPrincipal(View view) {
            super(view);
            txtTitulo = (TextView) view.findViewById(R.id.text_nombre);
            myFoto = (ImageView) view.findViewById(R.id.foto_modulo);
            txtDenunciar = (TextView) view.findViewById(R.id.txtDenunciar);
            lnl_opciones_poste = (LinearLayout) view.findViewById(R.id.lnl_opciones_poste);

            // Tapping the lnl_opciones_poste container starts the report flow for this row's item.
            lnl_opciones_poste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Reads the index stored by onBindViewHolder and looks up the item id, turned
                    // into a string for both the preference and the intent extra.
                    final int itemPosition = (int) v.getTag();
                    String idAsunto = String.valueOf(lista.get(itemPosition).getId());
                    // The id is saved before any check, so it is stored even when a dialog opens
                    // and the user cancels; apply() writes in the background and returns at once.
                    SharedPreferences mPrefs = context.getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("idAsunto", idAsunto);
                    editor.apply();

                    // A one-element array lets the anonymous dialog listeners assign the intent,
                    // which a plain local could not, since captured locals must be effectively
                    // final.
                    final Intent[] intent = new Intent[1];
                    // Reloads the session user, so a login or profile edit made after this adapter
                    // was built is taken into account.
                    muser = userDao.getUsuario();
                    // No session: ask the user to log in; Continuar opens LoginUserActivity with
                    // the item id as the modulo extra.
                    if (muser == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Not cancelable, so a back press or an outside tap does not close it;
                        // only Continuar or Cancelar do.
                        builder.setCancelable(false);
                        builder.setTitle("Aviso")
                                .setMessage("Para reportar un problema debe iniciar sesión.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        intent[0] = new Intent(context, LoginUserActivity.class);
                                        intent[0].putExtra("modulo", String.valueOf(lista.get(itemPosition).getId()));
                                        context.startActivity(intent[0]);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    // Cancelar has no action; the button press alone closes the
                                    // dialog and nothing is opened.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create();
                        builder.show();
                    } else if ((muser.getNroDocumento() == null || muser.getNroDocumento().equals("")) && (muser.getTelefono() == null || muser.getTelefono().equals(""))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso")
                                .setMessage("Ud. no ha registrado su DNI y Teléfono, por favor regístrelos.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Every profile branch opens EditarPerfilActivity with the
                                        // same modulo extra; only the dialog message differs.
                                        intent[0] = new Intent(context, EditarPerfilActivity.class);
                                        intent[0].putExtra("modulo", String.valueOf(lista.get(itemPosition).getId()));
                                        context.startActivity(intent[0]);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create();
                        builder.show();
                    } else if (muser.getNroDocumento() == null || muser.getNroDocumento().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso")
                                .setMessage("Ud. no ha registrado su DNI, por favor regístrelo.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        intent[0] = new Intent(context, EditarPerfilActivity.class);
                                        intent[0].putExtra("modulo", String.valueOf(lista.get(itemPosition).getId()));
                                        context.startActivity(intent[0]);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create();
                        builder.show();
                    } else if (muser.getTelefono() == null || muser.getTelefono().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso")
                                .setMessage("Ud. no ha registrado su Teléfono, por favor regístrelo.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        intent[0] = new Intent(context, EditarPerfilActivity.class);
                                        intent[0].putExtra("modulo", String.valueOf(lista.get(itemPosition).getId()));
                                        context.startActivity(intent[0]);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create();
                        builder.show();
                    } else {
                        // Logged in with DNI and phone both non-empty: the report screen opens
                        // directly, with no dialog.
                        Intent myIntent = new Intent(context, DenunciaActivity.class);
                        myIntent.putExtra("modulo", idAsunto);
                        // The call after this one sets the fade animation for this start and casts
                        // the context to Activity.
                        context.startActivity(myIntent);
                        ((Activity) context).overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
                    }
                }
            });

            // Tapping the txtDenunciar label runs the same steps as the container listener, so
            // both targets save the id, check session and profile the same way and lead to the
            // same screens.
            txtDenunciar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Same index as the container's tag, since onBindViewHolder sets both to the
                    // bound position.
                    final int itemPosition = (int) v.getTag();
                    String idAsunto = String.valueOf(lista.get(itemPosition).getId());
                    SharedPreferences mPrefs = context.getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("idAsunto", idAsunto);
                    editor.apply();

                    // Array initialized with null instead of sized; it serves the same purpose as
                    // a slot the dialog listeners can write.
                    final Intent[] intent = {null};
                    muser = userDao.getUsuario();
                    // No session: the login prompt, as for the container.
                    if (muser == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso")
                                .setMessage("Para reportar un problema debe iniciar sesión.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        intent[0] = new Intent(context, LoginUserActivity.class);
                                        intent[0].putExtra("modulo", String.valueOf(lista.get(itemPosition).getId()));
                                        context.startActivity(intent[0]);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create();
                        builder.show();
                    } else if ((muser.getNroDocumento() == null || muser.getNroDocumento().equals("")) && (muser.getTelefono() == null || muser.getTelefono().equals(""))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso")
                                .setMessage("Ud. no ha registrado su DNI y Teléfono, por favor regístrelos.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        intent[0] = new Intent(context, EditarPerfilActivity.class);
                                        intent[0].putExtra("modulo", String.valueOf(lista.get(itemPosition).getId()));
                                        context.startActivity(intent[0]);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create();
                        builder.show();
                    } else if (muser.getNroDocumento() == null || muser.getNroDocumento().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso")
                                .setMessage("Ud. no ha registrado su DNI, por favor regístrelo.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        intent[0] = new Intent(context, EditarPerfilActivity.class);
                                        intent[0].putExtra("modulo", String.valueOf(lista.get(itemPosition).getId()));
                                        context.startActivity(intent[0]);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create();
                        builder.show();
                    } else if (muser.getTelefono() == null || muser.getTelefono().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso")
                                .setMessage("Ud. no ha registrado su Teléfono, por favor regístrelo.")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        intent[0] = new Intent(context, EditarPerfilActivity.class);
                                        intent[0].putExtra("modulo", String.valueOf(lista.get(itemPosition).getId()));
                                        context.startActivity(intent[0]);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .create();
                        builder.show();
                    } else {
                        // All checks passed: open DenunciaActivity with the id saved above as
                        // modulo.
                        Intent myIntent = new Intent(context, DenunciaActivity.class);
                        myIntent.putExtra("modulo", idAsunto);
                        context.startActivity(myIntent);
                        ((Activity) context).overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
                    }
                }
            });


        }
    }

}
