/*
 * Opens the home and settings screens under Robolectric, checking which activity each home button
 * starts, which screen a first start jumps to, that settings are stored in the
 * preferencia_superlamp preferences and handed back to home, and that each screen's Timer is
 * cancelled on pause and replaced on resume. MainActivity.gprogramaIniciado is static and records
 * that the app has already started in this JVM, so it is cleared before every test. The static
 * helpers guardar, fondo and color are shared with the other test classes.
 */
package com.welvenor.lampsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1, 2, 3 and 13: the home screen, the start screen, the settings and the ads. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Before
	public void primerArranque() {
		MainActivity.gprogramaIniciado = false;
	}

	/**
	 * Writes with commit so the value is stored before the next activity reads it, in the same
	 * file the asserts read back.
	 */
	static void guardar(String clave, int valor) {
		RuntimeEnvironment.getApplication().getSharedPreferences("preferencia_superlamp", Context.MODE_PRIVATE)
				.edit().putInt(clave, valor).commit();
	}

	static int fondo(View vista) {
		return shadowOf(vista.getBackground()).getCreatedFromResId();
	}

	static int color(View vista) {
		// Throws ClassCastException unless the background is a plain ColorDrawable.
		return ((ColorDrawable) vista.getBackground()).getColor();
	}

	private static String siguiente(MainActivity home) {
		// Pops the next started intent off the shadow's queue, so each call consumes one; null
		// means nothing was started.
		Intent intento = shadowOf(home).getNextStartedActivity();
		return intento == null ? null : intento.getComponent().getShortClassName();
	}

	@Test
	public void laPortadaMuestraElFondoElAnuncioYAbreCadaPantalla() {
		// Start screen 0 keeps home from jumping elsewhere, so no intent is queued before the
		// clicks.
		guardar("programaInicio", 0);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup portada = home.findViewById(R.id.LayoutMain);
		assertEquals(R.drawable.fondogris, fondo(portada));
		String[] pantallas = {".EncenderActivity", ".ReflectorActivity", ".MorseActivity", ".DiscotecaActivity",
				".SemaforoActivity", ".Telescopio", ".BrujulaLampActivity", ".ConfiguracionActivity"};
		// The first eight children of LayoutMain open these screens in order; the next one
		// finishes home and the last child is the ad.
		for (int i = 0; i < pantallas.length; i++) {
			assertTrue(portada.getChildAt(i).performClick());
			assertEquals(pantallas[i], siguiente(home));
		}
		assertTrue(portada.getChildAt(portada.getChildCount() - 1) instanceof AdView);
		portada.getChildAt(pantallas.length).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void elPrimerArranqueAbreLaPantallaGuardada() {
		// With nothing saved, a first start opens EncenderActivity.
		assertEquals(".EncenderActivity", siguiente(Robolectric.buildActivity(MainActivity.class).setup().get()));
		// Later starts in the same process stay on the home screen.
		assertNull(siguiente(Robolectric.buildActivity(MainActivity.class).setup().get()));
		// Values 0 to 5 of programaInicio map to these screens, 0 meaning stay on home; the flag
		// is cleared each round so every build is a first start.
		String[] pantallas = {null, ".EncenderActivity", ".MorseActivity", ".DiscotecaActivity", ".Telescopio",
				".SemaforoActivity"};
		for (int i = 0; i < pantallas.length; i++) {
			MainActivity.gprogramaIniciado = false;
			guardar("programaInicio", i);
			assertEquals(pantallas[i], siguiente(Robolectric.buildActivity(MainActivity.class).setup().get()));
		}
	}

	@Test
	public void laConfiguracionSeGuardaYLaPortadaTomaElFondo() {
		guardar("programaInicio", 0);
		// Values the settings screen must show when it opens; background 2 is the blue one.
		guardar("configuraDiscoteca", 40);
		guardar("fondoPantalla", 2);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The intent home sends is used to build the settings screen and later to deliver its
		// result.
		home.ConfiguracionClick(null);
		Intent pedido = shadowOf(home).getNextStartedActivity();
		ActivityController<ConfiguracionActivity> controlador =
				Robolectric.buildActivity(ConfiguracionActivity.class, pedido).setup();
		ConfiguracionActivity conf = controlador.get();
		SeekBar barra = conf.findViewById(R.id.configuraDiscoteca);
		Spinner inicio = conf.findViewById(R.id.programaInicio);
		Spinner fondo = conf.findViewById(R.id.fondoPantalla);
		assertEquals(40, barra.getProgress());
		assertEquals(0, inicio.getSelectedItemPosition());
		assertEquals(R.drawable.fondoazul, fondo(conf.findViewById(R.id.LayoutConfiguracion)));

		// Spinner selections reach their listeners only when the main looper runs, hence the idle
		// before checking the pink background.
		barra.setProgress(75);
		inicio.setSelection(3);
		fondo.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.fondorosa, fondo(conf.findViewById(R.id.LayoutConfiguracion)));
		conf.menu(null);
		controlador.pause().stop().destroy();
		android.content.SharedPreferences pref = conf.getSharedPreferences("preferencia_superlamp", 0);
		assertEquals(75, pref.getInt("configuraDiscoteca", -1));
		assertEquals(3, pref.getInt("programaInicio", -1));
		assertEquals(3, pref.getInt("fondoPantalla", -1));

		ShadowActivity resultado = shadowOf(conf);
		// The settings screen's result is fed back to home as on return, and home must repaint
		// with the chosen background.
		shadowOf(home).receiveResult(pedido, resultado.getResultCode(), resultado.getResultIntent());
		assertEquals(R.drawable.fondorosa, fondo(home.findViewById(R.id.LayoutMain)));
	}

	@Test
	public void elTemporizadorSoloMuestraUnAnuncioCargado() {
		EncenderActivity torch = Robolectric.buildActivity(EncenderActivity.class).setup().get();
		// Runs the ad timer's task by hand; with no ad loaded it must not throw.
		torch.timerTask.run();
		shadowOf(Looper.getMainLooper()).idle();
		torch.menu(null);
	}

	/**
	 * Timer.schedule throws IllegalStateException once the timer is cancelled, so an attempt tells
	 * which state it is in; a live timer just gets a no-op task 60 s out.
	 */
	private static boolean cancelado(Timer temporizador) {
		try {
			temporizador.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void cadaTemporizadorSeParaAlSalirYVuelveAlVolver() throws Exception {
		// Each screen keeps a Timer in a field named timer, read by reflection: pause must cancel
		// it and resume must leave a working one.
		Class<?>[] pantallas = {EncenderActivity.class, ReflectorActivity.class, MorseActivity.class,
				DiscotecaActivity.class, BrujulaLampActivity.class};
		for (Class<?> clase : pantallas) {
			ActivityController<? extends Activity> pantalla = Robolectric.buildActivity(clase.asSubclass(Activity.class)).setup();
			Timer antes = ReflectionHelpers.getField(pantalla.get(), "timer");
			pantalla.pause();
			assertTrue(clase.getSimpleName(), cancelado(antes));
			pantalla.resume();
			assertFalse(clase.getSimpleName(), cancelado(ReflectionHelpers.getField(pantalla.get(), "timer")));
			pantalla.get().finish();
		}
		// The workers see that their screens have finished.
		Thread.sleep(400);
	}
}
