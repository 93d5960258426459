/*
 * Drives the disco screen under Robolectric against a fake three-title music library, checking the
 * flashing background, the fading controls and the track changes of the shared player. The
 * activity keeps its track number, library size and player in static fields that outlive one
 * activity in the JVM, so telefono resets them before every test. Songs come from the Biblioteca
 * provider, and each id it serves is given a playable length for the shadow player. Every test
 * ends through salir, so the lights' worker is gone before the next test starts.
 */
package com.welvenor.lampsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 8 and 9: the disco lights and the disco music. */
@RunWith(RobolectricTestRunner.class)
public class DiscotecaTest {

	/** The phone's music library: MediaStore's audio table with _id and title. */
	public static class Biblioteca extends ContentProvider {
		/**
		 * Static so a test can change the library between openings of the screen; telefono puts it
		 * back to three titles.
		 */
		static String[] titulos = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columnas, String seleccion, String[] args, String orden) {
			// Ignores projection, selection and order; row i gets id 11 + i, so Uno, Dos and Tres
			// are ids 11 to 13, the ids given media entries in telefono.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE});
			for (int i = 0; i < titulos.length; i++) {
				cursor.addRow(new Object[] {11 + i, titulos[i]});
			}
			return cursor;
		}

		/**
		 * The library is read-only: no type, no inserts, nothing deleted or updated.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String seleccion, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String seleccion, String[] args) {
			return 0;
		}
	}

	@Before
	public void telefono() {
		// Static state survives from one test to the next, so each field goes back to its start
		// value here.
		DiscotecaActivity.n = 1;
		DiscotecaActivity.maximaCancion = 1;
		DiscotecaActivity.tocando = false;
		DiscotecaActivity.mp = null;
		DiscotecaActivity.EntrarDiscoteca = false;
		DiscotecaActivity.musica = new long[50000];
		Biblioteca.titulos = new String[] {"Uno", "Dos", "Tres"};
		// Registered under the media authority, so the activity's MediaStore queries reach
		// Biblioteca.
		Robolectric.buildContentProvider(Biblioteca.class).create("media");
		for (int id = 11; id <= 13; id++) {
			Uri cancion = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
			// Each URI the shadow player may be handed is registered as a 60000 ms track.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), cancion),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	private static void suena(String titulo) {
		assertEquals(titulo, ShadowToast.getTextOfLatestToast());
		assertTrue(DiscotecaActivity.mp.isPlaying());
	}

	/** Leaves, then waits one flash period so that the lights' worker sees the flag and ends. */
	private static void salir(DiscotecaActivity disco) throws InterruptedException {
		disco.menu(null);
		Thread.sleep(disco.tiempo + 100);
	}

	/**
	 * Compares icons by the resource id their bitmap was decoded from; SensoresTest uses it too.
	 */
	static int icono(ImageView boton) {
		return shadowOf(((BitmapDrawable) boton.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/** The worker hands its changes to the UI thread, so they show once that thread runs. */
	private static int color(DiscotecaActivity disco) {
		shadowOf(Looper.getMainLooper()).idle();
		return InicioTest.color(disco.findViewById(R.id.LayoutDiscoteca));
	}

	@Test
	public void lasLucesCambianDeColorSeParanYLosMandosSeEsconden() throws Exception {
		// Setting 99 gives the 40 ms flash period asserted next.
		InicioTest.guardar("configuraDiscoteca", 99);
		DiscotecaActivity disco = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		assertEquals(40, disco.tiempo);
		Set<Integer> colores = new HashSet<>();
		// Sixty samples 10 ms apart span several 40 ms flashes, which must include black and at
		// least two other colors.
		for (int i = 0; i < 60; i++) {
			Thread.sleep(10);
			colores.add(color(disco));
		}
		assertTrue(colores.contains(Color.BLACK));
		assertTrue(colores.size() >= 3);

		// Stopping the lights swaps the stop icon; after 100 ms to settle, the color must not
		// change over the next 200 ms.
		disco.findViewById(R.id.imagenstop).performClick();
		assertEquals(R.drawable.ic_stopmusica2, icono(disco.bparrarpantalla));
		Thread.sleep(100);
		int quieto = color(disco);
		Thread.sleep(200);
		assertEquals(quieto, color(disco));

		// Pushing tiempoLayout 9000 back must, per the asserts, fade all three controls to alpha
		// 0; a touch brings them back to 1 at once.
		disco.tiempoLayout -= 9000;
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, disco.findViewById(R.id.DatosDiscoteca).getAlpha(), 0f);
		assertEquals(0f, disco.findViewById(R.id.seekBarDisco).getAlpha(), 0f);
		assertEquals(0f, disco.findViewById(R.id.listMusica).getAlpha(), 0f);
		disco.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(1f, disco.findViewById(R.id.DatosDiscoteca).getAlpha(), 0f);
		assertEquals(1f, disco.findViewById(R.id.seekBarDisco).getAlpha(), 0f);
		salir(disco);
	}

	@Test
	public void aLaMayorVelocidadLosMandosSeVenAlAbrir() throws Exception {
		// At setting 100 the controls must still show after about half a second.
		InicioTest.guardar("configuraDiscoteca", 100);
		DiscotecaActivity disco = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1f, disco.findViewById(R.id.DatosDiscoteca).getAlpha(), 0f);
		assertEquals(1f, disco.findViewById(R.id.seekBarDisco).getAlpha(), 0f);
		salir(disco);
	}

	@Test
	public void laMusicaDelTelefonoSeToca() throws Exception {
		DiscotecaActivity disco = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		// From n = 1 the first track is Dos; the asserts pin siguiente to Tres, primero to Dos and
		// ultimo to Tres.
		disco.iniciar(null);
		suena("Dos");
		disco.siguiente(null);
		suena("Tres");
		disco.pausar(null);
		assertFalse(DiscotecaActivity.mp.isPlaying());
		disco.continuar(null);
		assertTrue(DiscotecaActivity.mp.isPlaying());
		disco.detener(null);
		assertFalse(DiscotecaActivity.mp.isPlaying());
		disco.primero(null);
		suena("Dos");
		disco.ultimo(null);
		suena("Tres");
		salir(disco);

		// A new process: the next opening starts from the track saved on leaving.
		DiscotecaActivity.n = 1;
		DiscotecaActivity otra = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		otra.iniciar(null);
		suena("Tres");
		salir(otra);
	}

	@Test
	public void laListaElegidaYLaRepeticionMandanSobreLaSiguiente() throws Exception {
		DiscotecaActivity disco = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		ListView lista = disco.findViewById(R.id.listMusica);
		assertEquals(3, lista.getAdapter().getCount());
		// Before lista opens the list a pick changes nothing and n stays 1; once open, the list
		// sits at alpha 100 and a pick plays the track and sets it back to 0.
		lista.performItemClick(null, 2, 2);
		assertEquals(1, DiscotecaActivity.n);
		disco.lista(null);
		assertEquals(100f, lista.getAlpha(), 0f);
		lista.performItemClick(null, 2, 2);
		suena("Tres");
		assertEquals(0f, lista.getAlpha(), 0f);
		disco.lista(null);
		lista.performItemClick(null, 0, 0);
		suena("Uno");

		disco.siguiente(null);
		suena("Dos");
		disco.anterior(null);
		suena("Dos");

		// Repeat on, shown by the inverse icon, makes siguiente replay Dos; cancionrepetir turns
		// it off and restores the plain icon.
		disco.findViewById(R.id.imagenrepetir).performClick();
		assertEquals(R.drawable.ic_repetirinverso, icono(disco.brepetir));
		disco.siguiente(null);
		suena("Dos");
		disco.cancionrepetir(null);
		assertEquals(R.drawable.ic_repetir, icono(disco.brepetir));
		salir(disco);
	}

	@Test
	public void alAcabarUnaCancionSuenaLaSiguienteUnaVez() throws Exception {
		DiscotecaActivity disco = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		disco.iniciar(null);
		MediaPlayer acabada = DiscotecaActivity.mp;
		// Clearing toasts lets the count prove the completion starts Tres only once, and the
		// finished player must reach END.
		ShadowToast.reset();
		shadowOf(acabada).invokeCompletionListener();
		suena("Tres");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(acabada).getState());
		salir(disco);
	}

	@Test
	public void laBibliotecaSeLeeHastaQuinientasYSiMenguaSeVuelveALaPrimera() throws Exception {
		// Of 600 rows only 500 are read.
		Biblioteca.titulos = new String[600];
		Arrays.fill(Biblioteca.titulos, "Otra");
		salir(Robolectric.buildActivity(DiscotecaActivity.class).setup().get());
		assertEquals(500, DiscotecaActivity.maximaCancion);

		Biblioteca.titulos = new String[] {"Uno", "Dos", "Tres"};
		DiscotecaActivity disco = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		disco.ultimo(null);
		suena("Tres");
		salir(disco);
		// A song is deleted, then the screen opens again in the same process.
		Biblioteca.titulos = new String[] {"Uno", "Dos"};
		DiscotecaActivity otra = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		// With the saved third track gone, iniciar must play Dos, as a fresh start does.
		otra.iniciar(null);
		suena("Dos");
		salir(otra);
	}

	@Test
	public void alRecrearLaPantallaSoloSigueUnaLuz() throws Exception {
		ActivityController<DiscotecaActivity> pantalla = Robolectric.buildActivity(DiscotecaActivity.class).setup();
		DiscotecaActivity vieja = pantalla.get();
		((SeekBar) vieja.findViewById(R.id.seekBarDisco)).setProgress(50);
		Thread.sleep(300);
		// After recreate the old layout's color must hold for 1.5 s, so only the new instance
		// keeps flashing.
		pantalla.recreate();
		int quieto = color(vieja);
		Thread.sleep(1500);
		assertEquals(quieto, color(vieja));
		salir(pantalla.get());
	}

	@Test
	public void sinMusicaNadaSuenaYLaBarraVaAlNoventa() throws Exception {
		// With no music the period is 220 ms and iniciar leaves the player silent.
		Biblioteca.titulos = new String[0];
		DiscotecaActivity disco = Robolectric.buildActivity(DiscotecaActivity.class).setup().get();
		assertEquals(220, disco.tiempo);
		disco.iniciar(null);
		assertFalse(DiscotecaActivity.mp.isPlaying());
		salir(disco);
	}
}
