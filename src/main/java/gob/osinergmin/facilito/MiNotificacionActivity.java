/*
 * Shows the user's name, email and phone above the stored notification list, with rows that lead
 * to the account menu, to complaint options and to the complaint inbox. NotificacionDAO supplies
 * items and NotiAdapter displays them. Tapping an unread ("N") item shows its message, marks it
 * "S" in the DAO and reloads the list. refreshListaNotificaciones is the reload path: it clears
 * the application's notification store and counter, cancels the system notifications and re-reads
 * the DAO, and it runs on every onResume. The activo flag, true from onResume until onStop, gates
 * the delayed refresh in comprobarNotifTask, which shares cont and continuar with its background
 * thread.
 */
package gob.osinergmin.facilito;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.adapter.NotiAdapter;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.NotificacionDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Notificacion;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

public class MiNotificacionActivity extends AppCompatActivity implements View.OnClickListener {

	private RelativeLayout linear_config_general;
	private RelativeLayout linear_config_general_2;
	private RelativeLayout linear_config_general_3;
	ImageView icBackMiCuenta;
	TextView account_and_notify_nombre;
	TextView account_and_notify_correo;
	TextView account_and_notify_numero;
	ArrayList<Notificacion> items;
	private NotiAdapter adapter;
	private RecyclerView recycler;
	private RecyclerView.LayoutManager mLayoutManager;
	Usuario mUsuario;
	UsuarioDAO userDAO;
	NotificacionDAO daoNotificacion;
	private OsinergminApplication mApplication;
	/**
	 * True between onResume and onStop. It is read by the runnable that comprobarNotifTask posts
	 * to the UI thread.
	 */
	boolean activo = true;
	/**
	 * Incremented on the background thread and read on the UI thread. It is never reset, so a
	 * later comprobarNotifTask run is already past 20 on its first tick.
	 */
	int cont = 0;
	/**
	 * Set to false once the delayed refresh runs and never set back to true, so the loop ends
	 * after the first refresh.
	 */
	boolean continuar = true;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mi_notificacion);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.textview_title_micuenta);
		linear_config_general=(RelativeLayout)findViewById(R.id.linear_config_general);
		linear_config_general.setOnClickListener(this);
		linear_config_general_2= (RelativeLayout)findViewById(R.id.linear_config_general_2);
		linear_config_general_2.setOnClickListener(this);
		linear_config_general_3=(RelativeLayout)findViewById(R.id.linear_config_general_3);
		linear_config_general_3.setOnClickListener(this);

		daoNotificacion = new NotificacionDAO();
		// The list is loaded before the adapter is built. The adapter keeps this list until
		// refreshListaNotificaciones hands it a new one through setLista.
		items = daoNotificacion.getElements();
		account_and_notify_nombre = (TextView) findViewById(R.id.input_my_account_and_notify_name);
		account_and_notify_correo = (TextView) findViewById(R.id.input_my_account_and_notify_mail);
		account_and_notify_numero = (TextView) findViewById(R.id.input_my_account_and_notify_number_phone);



		recycler = (RecyclerView) findViewById(R.id.recicler_noti);
		// Tells RecyclerView that content changes do not resize the view itself, so it can skip
		// layout passes.
		recycler.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		recycler.setLayoutManager(mLayoutManager);
		adapter = new NotiAdapter(items);
		adapter.setOnItemClickListener(new NotiAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position, Notificacion notificacion) {
				mostrarNotificacion(notificacion.getMensaje());
				// "N" marks an unread item. A read item only shows its message, with no DAO write
				// and no reload. estadoLeido must be non-null, because equals is called on it.
				if(notificacion.getEstadoLeido().equals("N")){
					updateEstadoNotificacion(notificacion.getId());
					refreshListaNotificaciones();
				}
			}
		});
		recycler.setAdapter(adapter);

		userDAO = new UsuarioDAO();
		mUsuario = userDAO.getUsuario();
		// With no stored user, the three text views keep their layout defaults.
		if(mUsuario != null){
			account_and_notify_nombre.setText(mUsuario.getNombre() + " " + mUsuario.getApellidos());
			account_and_notify_correo.setText(mUsuario.getCorreo());
			account_and_notify_numero.setText(mUsuario.getTelefono());
		}
		// Must be set here before any back press, because changePreferencesBuscar writes through
		// it.
		preferences =getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
		icBackMiCuenta = (ImageView) findViewById(R.id.ic_back_micuenta);
		icBackMiCuenta.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.linear_config_general:
				startActivity(new Intent(this, MiCuentaActivity.class));
				finish();
				break;
			case R.id.linear_config_general_2:
				// Wipes every entry in "DENUNCIAS_MAPS" before writing activityProcedencia "B".
				// The inbox branch below writes the same key without clearing, so it keeps the
				// other entries.
				getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).edit().clear().putString("activityProcedencia", "B").apply();
				startActivity(new Intent(this, opcionesDenunciaslActivity.class));
				finish();
				break;
			case R.id.linear_config_general_3:
				Intent intentD = new Intent(getApplicationContext(), BandejaDenunciaActivity.class);

				SharedPreferences.Editor mEditor = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).edit();
				mEditor.putString("activityProcedencia", "B");
				mEditor.apply();

				startActivity(intentD);
				// Unlike the other two rows, this branch does not finish the activity, so back
				// returns here.
				overridePendingTransition(R.transition.anim_slide_in_left, R.transition.anim_slide_out_left);
				break;
			case R.id.ic_back_micuenta:
				onBackPressed();
				break;
		}
	}
	public void mostrarNotificacion(String mensaje){

		try{

			AlertSender.showNotificacion(this, mensaje, "refreshListaNotificaciones");

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void updateEstadoNotificacion(int id){
		try{
			// Uses its own DAO instance and writes one row by id with estadoLeido "S". Failures
			// are only printed.
			NotificacionDAO daoNotificacion = new NotificacionDAO();
			Notificacion notificacion = new Notificacion();
			notificacion.setEstadoLeido("S");
			notificacion.setId(id);
			daoNotificacion.updateEstadoLeido(notificacion);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void mostrarNotificacionDesdeService(final String mensaje){
		try{
			// Posts to the UI thread so that service code can call this from a background thread.
			// The alert is given the application context rather than the activity.
			runOnUiThread(new Runnable() {
				public void run(){
					AlertSender.showNotificacion(MiNotificacionActivity.this.getApplicationContext(), mensaje, "refreshListaNotificaciones");
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void refreshListaNotificaciones(){
		try{
			// Order: the app-level store and counter are reset, then system notifications are
			// cancelled, then the list is re-read, so the badge count and the list agree.
			OsinergminApplication.clearNotifications();
			OsinergminApplication.setContadorNotificaciones(0);
			NotificationManager notificationManager = OsinergminApplication.getNotificationManager();
			notificationManager.cancelAll();

			items = daoNotificacion.getElements();
			adapter.setLista(items);
			adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Ticks every 20 ms. From the 20th tick on (about 400 ms), if the screen is active it
	 * refreshes once and stops. While stopped, the loop keeps ticking until the screen is active
	 * again, or ends once the screen is destroyed.
	 */
	public void comprobarNotifTask(){
		Thread thread = new Thread(){
			public void run(){
				try {
					// The loop ends only by break or by InterruptedException from sleep.
					while(true){

						sleep(20);
						cont = cont + 1;

						// A runnable is posted on every tick and reads cont when it runs.
						// continuar is set on the UI thread but checked here, so the loop can tick
						// again before that runnable has executed.
						MiNotificacionActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								 if(cont >= 20 ){

									 if(activo){
										 refreshListaNotificaciones();
										 continuar = false;
									 }

								}
							}
						});
						if(continuar == false || isDestroyed()){
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	/**
	 * Gives other code access to the adapter so it can change the displayed list.
	 */
	public NotiAdapter getAdapter(){
		try{
			return this.adapter;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApplication = OsinergminApplication.getApplication();
		mApplication.setActivityCurrent(this);
		refreshListaNotificaciones();
		activo = true;
	}

	/**
	 * Joins the messages of all unread notifications, each followed by a newline, marks each one
	 * read and shows them in one alert. For example, "A" and "B" give "A\nB\n". Nothing is shown
	 * when the unread query returns an empty list.
	 */
	private void comprobarNotificacionesPendientes(){

		try{

			NotificacionDAO daoNotificacion = new NotificacionDAO();
			ArrayList<Notificacion> listaNotificaciones = daoNotificacion.getElements("N");
			if(daoNotificacion.getElements("N").size() > 0){
				String mensajes = "";

				for(Notificacion objNotificacion:listaNotificaciones){
					mensajes += objNotificacion.getMensaje() + "\n";
					updateEstadoNotificacion(objNotificacion.getId());
				}
				mostrarNotificacion(mensajes);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Stores "buscar" = "N" before leaving. commit writes synchronously, so the value is saved
		// before the previous screen resumes.
		changePreferencesBuscar("N");
		super.onBackPressed();
	}
	public void changePreferencesBuscar(String valor){
		try{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("buscar", valor);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing activo makes the delayed refresh keep ticking without refreshing until the
		// screen resumes.
		activo = false;
	}
}
