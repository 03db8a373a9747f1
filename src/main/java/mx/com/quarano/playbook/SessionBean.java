/*
 * Holds the app's process-wide state as the Application subclass: onCreate keeps the
 * framework-created instance in a static field and opens the default SharedPreferences, and each
 * getter/setter pair then reads or writes one preference whose key text comes from a string
 * resource. Getters fall back to a fixed default when nothing is stored, and setters write with
 * commit, so the value is on disk before the call returns. getUsuario joins the stored user id
 * with UsuarioDAO, and getDefaultTracker lazily builds one analytics tracker. Every preference
 * accessor needs onCreate to have run, because preferences is null before that.
 */
package mx.com.quarano.playbook;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashSet;
import java.util.Set;

import mx.com.quarano.playbook.dao.UsuarioDAO;
import mx.com.quarano.playbook.model.Usuario;

public class SessionBean extends MultiDexApplication {
	private final static String TAG = "SessionBean";
	/**
	 * Static handle returned by getInstance; after startup it holds the instance the framework
	 * created.
	 */
	private static SessionBean sessionBean = null;
	/**
	 * Default SharedPreferences of the application; null until onCreate assigns it, so any
	 * accessor called earlier throws a NullPointerException.
	 */
	private SharedPreferences preferences = null;
	/**
	 * Created by the first getDefaultTracker call and reused by every later call.
	 */
	private Tracker mTracker;

	public static SessionBean getInstance() {
	    if(sessionBean == null) {
	        sessionBean = new SessionBean();
	    }
	    return sessionBean;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Opening the preferences after super.onCreate ties every accessor to the same default
		// file for the rest of the process.
		preferences = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());

		// Replaces any instance getInstance built before startup, so static callers reach the
		// Application object the framework created.
		sessionBean = this;
	}

	public void iniciarSesion() {
		UsuarioDAO.obtenerInstancia(getApplicationContext());
	}

	public void cerrarSesion() {
		UsuarioDAO.obtenerInstancia(getApplicationContext());
	}

	/**
	 * The stored user id (ContextWrapper already has a getUserId). Returns 0 when no id has been
	 * stored.
	 */
	public long getSessionUserId() {
		// The key is the text of R.string.user_id, so renaming that resource leaves earlier ids
		// unreadable and this falls back to 0.
		return preferences.getLong(getApplicationContext()
				.getString(R.string.user_id), 0);
	}

	public void setUserId(long userId) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putLong(getApplicationContext().getString(R.string.user_id),
				userId);
		// commit writes synchronously on the calling thread and its boolean result is ignored, so
		// a failed write goes unnoticed; every setter below follows the same pattern.
		localEditor.commit();
	}

	public String getUserName() {
		return preferences.getString(getApplicationContext().getString(
				R.string.user_name), "");
	}

	public void setUserName(String userName) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.user_name), userName);
		localEditor.commit();
	}

	/**
	 * Stored as text rather than a number; defaults to "0" when unset.
	 */
	public String getTamImagenes() {
		return preferences.getString(getApplicationContext().getString(
				R.string.tam_imagen), "0");
	}

	public void setTamImagenes(String porcentaje) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext()
				.getString(R.string.tam_imagen), porcentaje);
		localEditor.commit();
	}

	/**
	 * Defaults to 1 when never set, whereas getLastLevel defaults to 0 and getIntervalGPS to 300.
	 */
	public int getMuestraNotificacionGeofence() {
		return preferences.getInt(getApplicationContext().getString(
				R.string.muestra_notificacion_geofence), 1);
	}

	public void setMuestraNotificacionGeofence(int porcentaje) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putInt(getApplicationContext().getString(
				R.string.muestra_notificacion_geofence), porcentaje);
		localEditor.commit();
	}

	public String getUserCompleteName() {
		return preferences.getString(getApplicationContext().getString(
				R.string.user_complete_name), "");
	}

	public void setUserCompleteName(String userCompleteName) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.user_complete_name), userCompleteName);
		localEditor.commit();
	}

	public String getUserEmail() {
		return preferences.getString(getApplicationContext().getString(
				R.string.user_email), "");
	}

	public void setUserEmail(String userEmail) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.user_email), userEmail);
		localEditor.commit();
	}

	/**
	 * Latitude, longitude, altitude and speed are stored and returned as strings, each defaulting
	 * to "0"; nothing checks on write that they are numeric.
	 */
	public String getLastLatitude() {
		return preferences.getString(getApplicationContext().getString(
				R.string.last_latitude), "0");
	}

	public void setLastLatitude(String lastLatitude) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.last_latitude), lastLatitude);
		localEditor.commit();
	}

	public String getLastLongitude() {
		return preferences.getString(getApplicationContext().getString(
				R.string.last_longitude), "0");
	}

	public void setLastLongitude(String lastLongitude) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.last_longitude), lastLongitude);
		localEditor.commit();
	}

	public String getLastAltitude() {
		return preferences.getString(getApplicationContext().getString(
				R.string.last_altitude), "0");
	}

	public void setLastAltitude(String lastAltitude) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.last_altitude), lastAltitude);
		localEditor.commit();
	}

	public int getLastLevel() {
		return preferences.getInt(getApplicationContext().getString(
				R.string.last_level), 0);
	}

	public void setLastLevel(int lastLevel) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putInt(getApplicationContext()
				.getString(R.string.last_level), lastLevel);
		localEditor.commit();
	}

	public String getLastVelecidad() {
		return preferences.getString(getApplicationContext().getString(
				R.string.last_velocidad), "0");
	}

	public void setLastVelecidad(String lastVelecidad) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.last_velocidad), lastVelecidad);
		localEditor.commit();
	}

	/**
	 * Stays false until setInSession(true) has been committed.
	 */
	public boolean isInSession() {
		return preferences.getBoolean(getApplicationContext().getString(
				R.string.in_session), false);
	}

	public void setInSession(boolean inSession) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putBoolean(getApplicationContext().getString(
				R.string.in_session), inSession);
		localEditor.commit();
	}

	public boolean getRastreo() {
		return preferences.getBoolean(getApplicationContext().getString(
				R.string.rastreo), false);
	}

	/**
	 * Writes the flag under the rastreo key, the same key getRastreo reads.
	 */
	public void setRestreo(boolean inSession) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putBoolean(getApplicationContext()
				.getString(R.string.rastreo), inSession);
		localEditor.commit();
	}

	public String getUltimaSincronizacion() {
		return preferences.getString(getApplicationContext().getString(
				R.string.ultimaSincronizacion), "");
	}

	public void setUltimaSincronizacion(String ultimaSincronizacion) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.ultimaSincronizacion), ultimaSincronizacion);
		localEditor.commit();
	}

	public long getCiaId() {
		return preferences.getLong(getApplicationContext().getString(
				R.string.cia_id), 0);
	}

	public void setCiaId(long ciaId) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor
				.putLong(getApplicationContext().getString(R.string.cia_id), ciaId);
		localEditor.commit();
	}

	/**
	 * Falls back to 300 when no interval has been stored.
	 */
	public int getIntervalGPS() {
		return preferences.getInt(getApplicationContext().getString(
				R.string.interval_gps), 300);
	}

	public void setIntervalGPS(int interval) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putInt(getApplicationContext().getString(
				R.string.interval_gps), interval);
		localEditor.commit();
	}

	public Long getTimerListener() {
		// Fixed value that is not backed by preferences, so no setter here changes it.
		return 3000L;
	}

	public Usuario getUsuario() {
		// Looks up the user whose id setUserId saved; with no saved id, id 0 is passed to the DAO.
		UsuarioDAO usuarioDAO = UsuarioDAO
				.obtenerInstancia(getApplicationContext());
		return usuarioDAO.getUsuarioForId(getSessionUserId());
	}

	public String getLastProvider() {
		return preferences.getString(getApplicationContext().getString(
				R.string.last_provider), "");
	}

	public void setLastProvider(String lastProvider) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.last_provider), lastProvider);
		localEditor.commit();
	}

	public long getFechaLocalizacion() {
		return preferences.getLong(getApplicationContext().getString(
				R.string.fecha_localizacion), 0L);
	}

	public void setFechaLocalizacion(long fechaLocalizacion) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putLong(getApplicationContext().getString(
				R.string.fecha_localizacion), fechaLocalizacion);
		localEditor.commit();
	}

	public String getTokenCloud() {
		return preferences.getString(getApplicationContext().getString(
				R.string.tokenCloud), "");
	}

	public void setTokenCloud(String tokenCloud) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(getApplicationContext().getString(
				R.string.tokenCloud), tokenCloud);
		localEditor.commit();
	}

	/**
	 * Falls back to a new empty HashSet when the key is absent; under SharedPreferences rules the
	 * returned set must not be modified in place.
	 */
	public Set<String> getCanales() {
		return preferences.getStringSet(getApplicationContext().getString(
				R.string.canales), new HashSet<String>());
	}

	public void setCanales(Set<String> canales) {
		SharedPreferences.Editor localEditor = preferences.edit();
		// The given set replaces the stored one whole, with no merging into what getCanales
		// returned.
		localEditor.putStringSet(getApplicationContext().getString(
				R.string.canales), canales);
		localEditor.commit();
	}

	synchronized public Tracker getDefaultTracker() {
		// The method is synchronized on this instance, so concurrent first calls still build a
		// single tracker.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker("UA-XXXXXXXX-X");
		}
		return mTracker;
	}

}
