/*
 * Tests the traffic light, telescope and compass screens by feeding fake accelerometer and
 * magnetometer readings through the shadow sensor manager, with both sensors added before each
 * test. Readings are built from angles: rumbo turns a fixed magnetic vector, alabeo turns gravity
 * about the long axis and plano lays the phone flat. Each reading first waits 260 ms of real time
 * and then advances the main looper 100 ms, so results can be read straight after. The traffic
 * light test relies on looper time alone.
 */
package com.welvenor.lampsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Jobs 10, 11 and 12: the traffic light, the telescope and the compass. */
@RunWith(RobolectricTestRunner.class)
public class SensoresTest {
	private ShadowSensorManager sensores;
	private Sensor acelerometro;
	private Sensor magnetico;

	@Before
	public void telefono() {
		// The same manager the activities get from the application, so listeners they register can
		// be checked and fed.
		sensores = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		acelerometro = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		magnetico = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensores.addSensor(acelerometro);
		sensores.addSensor(magnetico);
	}

	private static void pasar(long ms) {
		// Advances the main looper's clock, running the delayed posts due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Both screens throttle their refresh on the wall clock, so each reading waits for it. */
	private void enviar(Sensor sensor, float x, float y, float z) {
		try {
			// The wait must exceed the screens' refresh interval, or the reading would be skipped.
			Thread.sleep(260);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		sensores.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
		pasar(100);
	}

	/** A reading with the phone flat (once plano has been sent), its top toward the heading. */
	private void rumbo(int grados) {
		double angulo = Math.toRadians(grados);
		// A 20 µT horizontal part along the heading and -40 down; the magnitude is sqrt(20² + 40²)
		// ≈ 44.7, shown as 45µT.
		enviar(magnetico, (float) (-20 * Math.sin(angulo)), (float) (20 * Math.cos(angulo)), -40);
	}

	private void plano() {
		enviar(acelerometro, 0, 0, 9.8f);
	}

	/** A reading with the phone turned about its long axis, in degrees (180 is face down). */
	private void alabeo(int grados) {
		double angulo = Math.toRadians(grados);
		// Gravity 9.8 split between x and z: 90 gives x = -9.8 and z = 0, 180 gives z = -9.8.
		enviar(acelerometro, (float) (-9.8 * Math.sin(angulo)), 0, (float) (9.8 * Math.cos(angulo)));
	}

	private static int imagen(ImageView vista) {
		return shadowOf(vista.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void elSemaforoAlternaLasLucesYElColor() {
		SemaforoActivity semaforo = Robolectric.buildActivity(SemaforoActivity.class).setup().get();
		// The two lamp images start swapped and trade places after one second of looper time.
		assertEquals(R.drawable.semaforo2, imagen(semaforo.semaforo1));
		assertEquals(R.drawable.semaforo1, imagen(semaforo.semaforo2));
		pasar(1000);
		assertEquals(R.drawable.semaforo1, imagen(semaforo.semaforo1));
		assertEquals(R.drawable.semaforo2, imagen(semaforo.semaforo2));

		// After a second cambiarcolor the color must hold for 3 s, so that call stops the cycle.
		semaforo.cambiarcolor(null);
		pasar(1000);
		int color = InicioTest.color(semaforo.findViewById(R.id.LayoutSemaforo));
		semaforo.cambiarcolor(null);
		pasar(3000);
		assertEquals(color, InicioTest.color(semaforo.findViewById(R.id.LayoutSemaforo)));
		semaforo.menu(null);
		assertTrue(semaforo.isFinishing());
	}

	@Test
	public void elTelescopioSePoneRojoBocaAbajo() {
		Telescopio telescopio = Robolectric.buildActivity(Telescopio.class).setup().get();
		// The telescope starts dimmed to 0.1 brightness.
		assertEquals(0.1f, telescopio.getWindow().getAttributes().screenBrightness, 0.001f);
		enviar(magnetico, 0, 20, -40);
		// Turning off shows on the refresh after the first reading out of range.
		int[] lecturas = {109, 110, 250, 251, 251};
		boolean[] rojo = {false, true, true, false, false};
		for (int i = 0; i < lecturas.length; i++) {
			alabeo(lecturas[i]);
			if (i == 3) {
				continue;
			}
			assertEquals("alabeo " + lecturas[i], rojo[i] ? Color.RED : Color.BLACK,
					InicioTest.color(telescopio.findViewById(R.id.LayoutTelescopio)));
			assertEquals(rojo[i] ? 1f : 0.1f, telescopio.getWindow().getAttributes().screenBrightness, 0.001f);
		}
		telescopio.menu(null);
		// menu must unregister the screen from the sensor manager.
		assertFalse(sensores.hasListener(telescopio));
	}

	@Test
	public void laBrujulaMarcaElRumboLaInclinacionYElCampo() {
		BrujulaLampActivity brujula = Robolectric.buildActivity(BrujulaLampActivity.class).setup().get();
		assertEquals(R.drawable.fondogris, InicioTest.fondo(brujula.Pantallalayout));
		// Heading 100 flat: the label reads 100° E, the needle turns to 360 - 100 = 260 within 2
		// degrees, the field is 45µT and both bars sit at 50 for zero tilt and roll.
		rumbo(100);
		plano();
		// Three seconds of looper time let the needle updater's pending messages run.
		pasar(3000);
		assertEquals("100°  E", brujula.tangulo.getText().toString());
		assertEquals(260f, brujula.brujula.getRotation(), 2f);
		assertEquals("45µT", brujula.tcampo.getText().toString());
		assertEquals("Inclinación   : 0", brujula.tinclinacion.getText().toString());
		assertEquals("Alabeo   : 0", brujula.talabeo.getText().toString());
		assertEquals(50, ((ProgressBar) brujula.findViewById(R.id.inclinacion)).getProgress());
		assertEquals(50, ((ProgressBar) brujula.findViewById(R.id.alabeo)).getProgress());
		brujula.menu(null);
		assertFalse(sensores.hasListener(brujula));
	}

	@Test
	public void cadaRumboTieneSuNombre() {
		BrujulaLampActivity brujula = Robolectric.buildActivity(BrujulaLampActivity.class).setup().get();
		plano();
		// Edges of the eight 45-degree sectors: 22 is still N and 23 NE, 67 NE and 68 E, and so on
		// to 337 NW and 338 N.
		int[] rumbos = {0, 22, 23, 67, 68, 112, 113, 157, 158, 200, 202, 203, 247, 248, 292, 293, 337, 338, 350};
		String[] nombres = {"N", "N", "NE", "NE", "E", "E", "SE", "SE", "S", "S", "S", "SW", "SW", "W", "W", "NW",
				"NW", "N", "N"};
		for (int i = 0; i < rumbos.length; i++) {
			rumbo(rumbos[i]);
			assertEquals(rumbos[i] + "°  " + nombres[i], brujula.tangulo.getText().toString());
		}
		brujula.menu(null);
	}

	@Test
	public void losSensoresSoloEscuchanConLaPantallaDelante() {
		ActivityController<Telescopio> telescopio = Robolectric.buildActivity(Telescopio.class).setup();
		ActivityController<BrujulaLampActivity> brujula = Robolectric.buildActivity(BrujulaLampActivity.class).setup();
		for (ActivityController<? extends Activity> pantalla : Arrays.asList(telescopio, brujula)) {
			// Each screen is its own listener: pause must unregister it from all sensors, resume
			// must register it for both.
			SensorEventListener oyente = (SensorEventListener) pantalla.get();
			pantalla.pause();
			assertFalse(sensores.hasListener(oyente));
			pantalla.resume();
			assertTrue(sensores.hasListener(oyente, acelerometro));
			assertTrue(sensores.hasListener(oyente, magnetico));
		}
		telescopio.get().menu(null);

		// The needle's updater ends with the screen.
		BrujulaLampActivity vista = brujula.get();
		// While shown, the needle updater keeps message 0 queued; destroy must remove it.
		assertTrue(vista.mHandler.hasMessages(0));
		brujula.pause().stop().destroy();
		assertFalse(vista.mHandler.hasMessages(0));
	}

	@Test
	public void lasBarrasSiguenElAlabeoYLaInclinacion() {
		BrujulaLampActivity brujula = Robolectric.buildActivity(BrujulaLampActivity.class).setup().get();
		enviar(magnetico, 0, 20, -40);
		// Roll 90 puts the roll bar at 25 and 270 at 75, with the label showing 270.
		alabeo(90);
		assertEquals(25, brujula.palabeo.getProgress());
		alabeo(270);
		assertEquals("Alabeo   : 270", brujula.talabeo.getText().toString());
		assertEquals(75, brujula.palabeo.getProgress());
		// 6.93 ≈ 9.8 / √2, so gravity split evenly between -y and z gives tilt 45 and bar 25; +y
		// gives 135 and bar 75.
		enviar(acelerometro, 0, -6.93f, 6.93f);
		assertEquals("Inclinación   : 45", brujula.tinclinacion.getText().toString());
		assertEquals(25, brujula.pinclinacion.getProgress());
		enviar(acelerometro, 0, 6.93f, 6.93f);
		assertEquals("Inclinación   : 135", brujula.tinclinacion.getText().toString());
		assertEquals(75, brujula.pinclinacion.getProgress());
		brujula.menu(null);
	}

	@Test
	public void elDialogoCambiaLaAgujaYElFondoOSeCancela() {
		// Background 4 is fondoseda; each of the dialog's three images sets a needle and matching
		// background, and cancel keeps the last, gray.
		InicioTest.guardar("fondoPantalla", 4);
		BrujulaLampActivity brujula = Robolectric.buildActivity(BrujulaLampActivity.class).setup().get();
		assertEquals(R.drawable.fondoseda, InicioTest.fondo(brujula.Pantallalayout));
		int[] botones = {R.id.imageView1, R.id.imageView2, R.id.imageView3};
		int[] agujas = {R.drawable.brujulamaron, R.drawable.brujulaazul, R.drawable.brujulagris};
		int[] fondos = {R.drawable.fondomaron, R.drawable.fondoazul, R.drawable.fondogris};
		for (int i = 0; i < botones.length; i++) {
			brujula.verdialogo(null);
			Dialog dialogo = ShadowDialog.getLatestDialog();
			assertTrue(dialogo.isShowing());
			dialogo.findViewById(botones[i]).performClick();
			assertFalse(dialogo.isShowing());
			assertEquals(agujas[i], DiscotecaTest.icono(brujula.brujula));
			assertEquals(fondos[i], InicioTest.fondo(brujula.Pantallalayout));
		}
		brujula.verdialogo(null);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		dialogo.findViewById(R.id.bcancelar).performClick();
		assertFalse(dialogo.isShowing());
		assertEquals(R.drawable.fondogris, InicioTest.fondo(brujula.Pantallalayout));
		brujula.menu(null);
	}
}
