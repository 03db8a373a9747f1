package mx.com.quarano.playbook;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.BatteryManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Clase que contiene metodos generales para todo el aplicativo
 */
public class Util {

	/**
	 * Metodo que obtiene el direccion en texto de una latitud y longitud.
	 * 
	 * @param latitude Latitud donde se requiere la localizacion
	 * @param longitude Longitud donde se requiere la localizacion
	 * @param activity Activity que se hace la peticion
	 * @return Direccion con las lineas separadas por espacios, precedida de "Dirección:"
	 */
	public static String geoCodeMyLocation(double latitude, double longitude,Context activity) {
		// Returned unchanged if the geocoder throws, including when getFromLocation gives an empty
		// list and get(0) below throws.
		String strAdd = "Sin localización Determinada";

		try {
			Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("Dirección:");
				// With no address lines getMaxAddressLineIndex() is -1, so the loop does not run
				// and the result is just "Dirección:". Example: lines "Calle 5" and "Centro" give
				// "Dirección:Calle 5 Centro ", with a trailing space.
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" ");
				}
				strAdd = strReturnedAddress.toString();
			} else {
				strAdd = "No se puede localizar";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strAdd;
	}

	/**
	 * Metodo que obtiene el direccion en texto de una latitud y longitud.
	 * 
	 * @param latitude Latitud donde se requiere la localizacion
	 * @param longitude Longitud donde se requiere la localizacion
	 * @param activity Activity que se hace la peticion
	 * @return Direccion codificada para URL, con lineas y comas reemplazadas por "*"
	 */
	public static String geoCodeMyLocationURL(double latitude, double longitude,Context activity) {
		String strAdd = "";

		try {
			Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder();
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("*");
				}

				// Line breaks and commas both become '*'. URLEncoder keeps '*' and turns spaces
				// into '+'. Example: "Calle 5, Centro" becomes "Calle 5* Centro*" and then
				// "Calle+5*+Centro*".
				String sReturnedAddress = strReturnedAddress.toString().replaceAll(",", "*");
				strAdd = URLEncoder.encode(sReturnedAddress, "UTF-8");
			} else {
				strAdd = URLEncoder.encode("SIN API", "UTF-8");
			}
		} catch (Exception e) {
			// On any failure the result is "SIN+API".
			try {
				strAdd = URLEncoder.encode("SIN API", "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				strAdd = "1.2.19";
			}
		}

		return strAdd;
	}

	/**
	 * Metodo que obtiene la fecha actual
	 * 
	 * @return Fecha actual con el formato indicado
	 */
	public static String getDate(String formato) {
		// Uses the default locale and time zone. An invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat dft = new SimpleDateFormat(formato);
		return dft.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Metodo que da formato a una fecha en milisegundos
	 * @return fecha con el formato indicado
	 */
	public static String getDate(long milliSeconds, String formato) {

		// Create a DateFormatter object for displaying date in specified
		// format.
		SimpleDateFormat formatter = new SimpleDateFormat(formato);

		// Create a calendar object that will convert the date and time value in
		// milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		// The time is rendered in the device's default time zone.
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Metodo para verificar si un servicio se encuentra en ejecucion;
	 * actualmente siempre devuelve False
	 * 
	 * @param context Contecto en donde se hace la ejecucion
	 * @param myService Clase de servicio a validar
	 * @return False
	 */
	public static boolean isMyServiceRunning(Context context, Class<?> myService) {
		boolean serviceRunning = false;
		return serviceRunning;
	}

	/**
	 * Metodo para obtener el porcentaje de bateria
	 * 
	 * @return Porcentaje de bateria
	 */
	@SuppressWarnings("deprecation")
	public static String getBatteryLevel(Context context) {
		IntentFilter pIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// With a null receiver, registerReceiver registers nothing and returns the current battery
		// intent.
		Intent battery = context.registerReceiver(null, pIntentFilter);
		// EXTRA_LEVEL is returned as is, without dividing by EXTRA_SCALE. It is 0 when the extra
		// is absent.
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		return level + "";
	}

	/**
	 * Metodo que obtiene el nivel de señal
	 */
	public static String getSignalLevel() {
		 return  "E";
	}

	/**
	 * Metodo que controla el log de la aplicacion
	 * 
	 * @param tag Nombre del tag
	 * @param msg Mensaje a mostrar
	 */
	public static void Log(String tag, String msg) {
		Log.v(tag, msg);
	}

	/**
	 * Escribe una linea con hora, tag y mensaje en el archivo de log del dia
	 * 
	 * @param tag Nombre del tag
	 * @param msg Mensaje a escribir
	 */
	public static void LogScript(String tag, String msg)
	{
		try {
			File f = getDirectory();
			// Opens in append mode, so all calls on the same day add to one file. Example line:
			// "<p>14:05:09 : TAG :: msg</p>".
			FileWriter ows = new FileWriter(f, true);
			
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				Date date = new Date();
				ows.write("<p>");
				ows.write(sdf.format(date));
				ows.write(" : ");
				ows.write(tag);
				ows.write(" :: ");
				ows.write(msg);
				ows.write("</p>");
				ows.write(System.getProperty("line.separator"));
				ows.flush();
			} finally {
				ows.close();
			}
		} 
		catch (IOException e) 
		{
			// Write failures are only printed and never reach the caller.
			e.printStackTrace();
		}
		catch (Exception e) {
		}
	}
	
	private static File getDirectory() {
		File dir;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// External storage: <sdcard>/Android
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android"));
		}
		else {
			// No external storage mounted: use the system data directory
			dir = Environment.getDataDirectory();
		}
		
		// The log folder is "gotTrack" under whichever base was chosen above.
		dir = new File(dir.getAbsolutePath() + "/gotTrack");
		
		dir.mkdirs();
		// The name is "Log", then the day as dd_MM_yyyy, then ".txt", so a new file starts each
		// day.
		return new File(dir, "Log" + (new SimpleDateFormat("dd_MM_yyyy")).format(new Date()) + ".txt");
	}
	
	/**
	 * Suma minutos a una fecha (negativos para restar)
	 */
	public static String restarFecha(String fecha, int minutos){
		// 'Z' expects an offset such as "-0600". Text that fails to parse is returned unchanged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	    try {
	      Calendar cal = Calendar.getInstance();
	      cal.setTime(format.parse(fecha));

	      // Negative minutes subtract. Calendar carries the change over into hours and days, so 30
	      // minutes before 00:10 is 23:40 of the day before.
	      cal.add(Calendar.MINUTE, minutos);

	      Date timeBack = cal.getTime();
	      // The result is formatted in the device time zone, so its offset can differ from the
	      // input's.
	      fecha = format.format(timeBack);
	    } catch (ParseException ex) {
	        Log.i("Utils", "Error al obtener la fecha");
	    }
	    
	    return fecha;
	}

	/**
	 * Suma minutos a una fecha (negativos para restar)
	 */
	public static Date restarDate(String fecha, int minutos) throws ParseException {
		// Unlike restarFecha, this throws ParseException instead of returning the input.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(format.parse(fecha));

		  cal.add(Calendar.MINUTE, minutos);

		  Date timeBack = cal.getTime();
		return timeBack;
	}

	public static Date getStringDate(String fecha) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Calendar cal = Calendar.getInstance();
		cal.setTime(format.parse(fecha));

		Date timeBack = cal.getTime();
		return timeBack;
	}

	/**
	 * Statically check to see if the device is a phone or tablet.
	 */
	public static String isTabletStr(Context context) {

		// Both LARGE and XLARGE screen layouts are counted as a tablet.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean isTablet = (xlarge || large);
		return isTablet ? "TABLET":"SMARTPHONE";
	}

}
