package com.welvenor.lampsuper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as the phone: opens the MAIN/LAUNCHER activity of the
 * manifest, prints its screen, then opens and prints the screen that it starts. Run it with
 * mvn -q test -Dtest=Arranque (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		// mostrar reads this intent's component, so the manifest needs a MAIN/LAUNCHER activity.
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity home = mostrar(lanzador);
		// This gives only the first activity the home screen started, or null if it started none.
		Intent siguiente = shadowOf(home).getNextStartedActivity();
		if (siguiente != null) {
			mostrar(siguiente).finish();
		}
		home.finish();
	}

	private static Activity mostrar(Intent intento) throws Exception {
		// asSubclass throws if the named class is not an Activity.
		Class<? extends Activity> clase = Class.forName(intento.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the screen through create, start and resume, so its layout is complete
		// before printing.
		Activity pantalla = Robolectric.buildActivity(clase, intento).setup().get();
		System.out.println("== " + clase.getSimpleName() + ": " + pantalla.getTitle());
		imprimir(pantalla.findViewById(android.R.id.content), "");
		return pantalla;
	}

	private static void imprimir(View vista, String sangria) {
		// A view that is INVISIBLE or GONE is skipped together with all its children.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		String linea = sangria + vista.getClass().getSimpleName();
		if (vista.getId() != View.NO_ID) {
			linea += " " + vista.getResources().getResourceEntryName(vista.getId());
		}
		if (vista instanceof TextView) {
			linea += " \"" + ((TextView) vista).getText() + "\"";
		}
		System.out.println(linea);
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				// Each level of nesting indents by two more spaces.
				imprimir(((ViewGroup) vista).getChildAt(i), sangria + "  ");
			}
		}
	}
}
