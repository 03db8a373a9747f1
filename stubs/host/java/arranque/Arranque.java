// Stand-in for the Android device: Robolectric hosts the app. It starts the server replacement
// (stubs/server) with the sample data, points the app at it, launches the launcher activity, and,
// given -Dusuario and -Dpassword, signs in as a person would. Each screen it reaches is saved as a
// picture under target/ and its texts are printed.
package arranque;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mx.com.quarano.playbook.R;
import servidor.ServidorOpem;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        ServidorOpem servidor = new ServidorOpem(new File(System.getProperty("playbook.datos")));
        servidor.iniciar(0);
        System.setProperty("playbook.servidor", servidor.url());

        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity pantalla = Robolectric.buildActivity(
                Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador).setup().get();
        muestra(pantalla, "inicio");

        String usuario = System.getProperty("usuario");
        if (usuario != null) {
            ((TextView) pantalla.findViewById(R.id.usuario)).setText(usuario);
            ((TextView) pantalla.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            pantalla.findViewById(R.id.entrar).performClick();
            long fin = System.currentTimeMillis() + 30000;
            Intent siguiente;
            while ((siguiente = shadowOf(pantalla).peekNextStartedActivity()) == null
                    && System.currentTimeMillis() < fin) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            if (siguiente == null) {
                muestra(pantalla, "inicio");
            } else {
                muestra(Robolectric.buildActivity(Class.forName(siguiente.getComponent().getClassName())
                        .asSubclass(Activity.class), siguiente).setup().get(), "principal");
            }
        }
        servidor.detener();
    }

    private static void muestra(Activity pantalla, String nombre) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View raiz = pantalla.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        File archivo = new File("target", nombre + ".png");
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + pantalla.getClass().getSimpleName() + " (" + archivo + ")");
        textos(raiz);
    }

    private static void textos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println(((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
