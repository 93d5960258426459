/*
 * Checks the torch and strobe screens under Robolectric through the shadow camera, sound pool and
 * toasts. The battery level is set by a sticky broadcast before each screen opens, and the shown
 * percentage and low-battery toasts are checked against it. Click sounds are counted from the
 * shadow pool's played list, and flashing is sampled while the screens' workers run, so tests
 * sleep and then idle the main looper. Each test ends by calling menu on the screens it leaves
 * open.
 */
package com.welvenor.lampsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 4 and 5: the torch and the strobe. */
@RunWith(RobolectricTestRunner.class)
public class LuzTest {

	static void bateria(int nivel) {
		// A sticky broadcast is delivered to receivers registered later, so the screen sees this
		// level when it opens.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, nivel));
	}

	private static int sonidos(SoundPool sonido) {
		return ReflectionHelpers.<List<?>>getField(shadowOf(sonido), "playedSounds").size();
	}

	/** The phone finishes loading one click sample, which the pool hands to its listener. */
	private static int cargar(SoundPool sonido) {
		// Status 0 is success for SoundPool; calls the listener the screen registered and returns
		// the plays so far.
		ReflectionHelpers.<SoundPool.OnLoadCompleteListener>getField(shadowOf(sonido), "listener")
				.onLoadComplete(sonido, 1, 0);
		return sonidos(sonido);
	}

	private static void esperar(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the bar to its fastest rate and counts the flash's changes over half a second. */
	private static int parpadeos(ReflectorActivity estrobo) throws InterruptedException {
		((SeekBar) estrobo.findViewById(R.id.seekBarReflector)).setProgress(99);
		// Counts on/off edges of ledcamara, which is non-null while the flash is lit; 100 samples
		// 5 ms apart.
		int cambios = 0;
		boolean antes = false;
		for (int i = 0; i < 100; i++) {
			Thread.sleep(5);
			boolean ahora = estrobo.ledcamara != null;
			cambios += ahora != antes ? 1 : 0;
			antes = ahora;
		}
		return cambios;
	}

	@Test
	public void laLinternaSeEnciendeSeApagaYMuestraLaBateria() throws Exception {
		bateria(42);
		EncenderActivity torch = Robolectric.buildActivity(EncenderActivity.class).setup().get();
		// Opening the torch lights it at once in torch mode.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.ledcamara.getParameters().getFlashMode());
		// The click plays once its sample has loaded, not before.
		assertEquals(0, sonidos(torch.sP));
		// A finished load triggers exactly one play.
		assertEquals(1, cargar(torch.sP));
		esperar(700);
		assertEquals("42%", torch.textoBateria.getText().toString());
		assertEquals(42, torch.porcentaje.getProgress());

		// The first click turns off, with camera null and the on icon; the second turns back on
		// with the off icon.
		torch.findViewById(R.id.BotonEncender).performClick();
		assertNull(torch.ledcamara);
		assertEquals(R.drawable.ic_encender, InicioTest.fondo(torch.findViewById(R.id.BotonEncender)));
		torch.findViewById(R.id.BotonEncender).performClick();
		assertEquals(R.drawable.ic_apagado, InicioTest.fondo(torch.findViewById(R.id.BotonEncender)));
		// Each click's sound plays once loaded, so after two more loads three plays have happened
		// in all.
		cargar(torch.sP);
		assertEquals(3, cargar(torch.sP));

		// Kept to check after leaving that the camera was set to off and released.
		Camera camara = torch.ledcamara;
		torch.menu(null);
		assertNull(torch.ledcamara);
		assertTrue(shadowOf(camara).isReleased());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camara.getParameters().getFlashMode());
	}

	@Test
	public void conPocaBateriaLaLinternaAvisa() {
		bateria(3);
		EncenderActivity torch = Robolectric.buildActivity(EncenderActivity.class).setup().get();
		// At 3% the torch shows the level as a toast yet still lights.
		assertEquals("3%", ShadowToast.getTextOfLatestToast());
		assertNotNull(torch.ledcamara);
		torch.menu(null);
	}

	@Test
	public void elEstroboscopioParpadeaAlRitmoDeLaBarra() throws Exception {
		bateria(50);
		ReflectorActivity estrobo = Robolectric.buildActivity(ReflectorActivity.class).setup().get();
		// At bar 99 the period is 40 ms, so half a second must hold at least four on/off changes.
		assertTrue(parpadeos(estrobo) >= 4);
		assertEquals(40, estrobo.tiempo);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50%", estrobo.textoBateria.getText().toString());
		assertEquals(50, estrobo.porcentaje.getProgress());
		assertEquals(1, cargar(estrobo.sP));

		// Turning off clears RefletorEncendido, and within 200 ms the worker leaves the flash
		// unlit.
		estrobo.findViewById(R.id.BotonEncenderR).performClick();
		assertFalse(estrobo.RefletorEncendido);
		assertEquals(R.drawable.ic_encender, InicioTest.fondo(estrobo.findViewById(R.id.BotonEncenderR)));
		esperar(200);
		assertNull(estrobo.ledcamara);
		estrobo.findViewById(R.id.BotonEncenderR).performClick();
		assertTrue(estrobo.RefletorEncendido);
		assertEquals(R.drawable.ic_apagado, InicioTest.fondo(estrobo.findViewById(R.id.BotonEncenderR)));
		cargar(estrobo.sP);
		assertEquals(3, cargar(estrobo.sP));

		// After menu, EntrarBateria is false and the flash stays off.
		estrobo.menu(null);
		esperar(200);
		assertFalse(estrobo.EntrarBateria);
		assertNull(estrobo.ledcamara);
	}

	@Test
	public void alRecrearLaPantallaLaViejaSueltaLaCamara() throws Exception {
		bateria(50);
		ActivityController<EncenderActivity> linterna = Robolectric.buildActivity(EncenderActivity.class).setup();
		Camera camara = linterna.get().ledcamara;
		// recreate must release the old torch's camera while the new instance holds its own.
		linterna.recreate();
		assertTrue(shadowOf(camara).isReleased());
		assertNotNull(linterna.get().ledcamara);
		linterna.get().menu(null);

		ActivityController<ReflectorActivity> estrobo = Robolectric.buildActivity(ReflectorActivity.class).setup();
		ReflectorActivity viejo = estrobo.get();
		// The old strobe must stay dark for half a second after recreate, so its worker has
		// stopped flashing.
		estrobo.recreate();
		Thread.sleep(300);
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			assertNull(viejo.ledcamara);
		}
		estrobo.get().menu(null);
		esperar(300);
	}

	@Test
	public void conMenosDelDiezPorCientoElEstroboscopioAvisaAlPulsar() {
		bateria(7);
		ReflectorActivity estrobo = Robolectric.buildActivity(ReflectorActivity.class).setup().get();
		ShadowToast.reset();
		// Below ten percent, pressing the button shows the level as a toast.
		estrobo.EncenderR(null);
		assertEquals("7%", ShadowToast.getTextOfLatestToast());
		estrobo.menu(null);
	}

	@Test
	public void conMenosDelCincoPorCientoElEstroboscopioSigueParpadeandoYAvisa() throws Exception {
		bateria(3);
		ReflectorActivity estrobo = Robolectric.buildActivity(ReflectorActivity.class).setup().get();
		ShadowToast.reset();
		// Below five percent the strobe keeps flashing and the level toast appears once the looper
		// runs.
		assertTrue(parpadeos(estrobo) >= 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3%", ShadowToast.getTextOfLatestToast());
		estrobo.menu(null);
		esperar(200);
	}
}
