/*
 * Exercises the Morse screen's text-to-light emitter and its dot-dash keypad, then the Morse class
 * directly. The screen tests poll editando and ledcamara while the emitter's worker runs, idling
 * the main looper so its text updates land, and check that leaving or destroying the screen stops
 * both the flash and the refresh. The last three tests pin the format: one space after each code,
 * two between words, nothing for unknown symbols.
 */
package com.welvenor.lampsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 6 and 7 on the Morse screen, then the rules of Morse itself. */
@RunWith(RobolectricTestRunner.class)
public class MorseTest {

	@Test
	public void elTextoSeConvierteYSeEmiteConLaLinterna() throws Exception {
		MorseActivity morse = Robolectric.buildActivity(MorseActivity.class).setup().get();
		EditText texto = morse.findViewById(R.id.editMorse);
		EditText salida = morse.findViewById(R.id.editTexto);
		texto.setText("et");
		morse.convertir(null);
		boolean encendida = false;
		// Waits at least 100 ms, then until editando clears or 10 s pass, noting whether the flash
		// was ever lit.
		for (int i = 0; i < 500 && (i < 5 || morse.editando); i++) {
			Thread.sleep(20);
			encendida |= morse.ledcamara != null;
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(250);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(encendida);
		assertNull(morse.ledcamara);
		// After the last update, e and t show as their codes, each framed by spaces.
		assertEquals(" . - ", salida.getText().toString());

		morse.limpiar_texto(null);
		assertEquals("", texto.getText().toString());
		assertEquals("", salida.getText().toString());
		morse.menu(null);
	}

	@Test
	public void alCerrarLaPantallaSeApagaLaLinternaYSeParaElRefresco() throws Exception {
		MorseActivity morse = Robolectric.buildActivity(MorseActivity.class).setup().get();
		((EditText) morse.findViewById(R.id.editMorse)).setText("e");
		morse.convertir(null);
		// Waits up to a second for the flash to light; menu must then turn it off at once and keep
		// it off for 400 ms.
		for (int i = 0; i < 200 && morse.ledcamara == null; i++) {
			Thread.sleep(5);
		}
		assertNotNull(morse.ledcamara);
		morse.menu(null);
		for (int i = 0; i < 80; i++) {
			Thread.sleep(5);
			assertNull(morse.ledcamara);
		}

		// Destroyed without finish, as on rotation.
		ActivityController<MorseActivity> girada = Robolectric.buildActivity(MorseActivity.class).setup();
		MorseActivity vieja = girada.get();
		girada.pause().stop().destroy();
		Thread.sleep(250);
		shadowOf(Looper.getMainLooper()).idle();
		// The destroyed screen's refresh must have stopped, so this new text never reaches its
		// output box.
		vieja.globalTextoMorse = "x";
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) vieja.findViewById(R.id.editTexto)).getText().toString());
	}

	@Test
	public void elTecladoMorseEditaEnElCursorYSeConvierteATexto() {
		MorseActivity morse = Robolectric.buildActivity(MorseActivity.class).setup().get();
		EditText codigo = morse.findViewById(R.id.editMorse2);
		EditText salida = morse.findViewById(R.id.editTexto2);
		// Raya then Punto give -.; with the cursor moved to 1, Punto is inserted there, giving -..
		// with the cursor after it.
		morse.findViewById(R.id.buttonRaya).performClick();
		morse.findViewById(R.id.buttonPunto).performClick();
		codigo.setSelection(1);
		morse.findViewById(R.id.buttonPunto).performClick();
		assertEquals("-..", codigo.getText().toString());
		assertEquals(2, codigo.getSelectionEnd());
		// Back deletes the character before the cursor: -.. at 2 becomes -. at 1.
		morse.findViewById(R.id.buttonBack).performClick();
		assertEquals("-.", codigo.getText().toString());
		assertEquals(1, codigo.getSelectionEnd());
		// With the cursor at the end Back drops the dot; Espacio and Raya then give - -, which
		// reads as TT.
		codigo.setSelection(2);
		morse.findViewById(R.id.buttonBack).performClick();
		morse.findViewById(R.id.buttonEspacio).performClick();
		morse.findViewById(R.id.buttonRaya).performClick();
		assertEquals("- -", codigo.getText().toString());

		morse.convertirMorse(null);
		assertEquals("TT", salida.getText().toString());
		morse.limpiar_morse(null);
		assertEquals("", codigo.getText().toString());
		assertEquals("", salida.getText().toString());

		// Each call toggles both help boxes between visible and invisible.
		morse.ver_ayuda(null);
		assertEquals(View.VISIBLE, morse.findViewById(R.id.editAyuda).getVisibility());
		assertEquals(View.VISIBLE, morse.findViewById(R.id.editAyuda2).getVisibility());
		morse.ver_ayuda(null);
		assertEquals(View.INVISIBLE, morse.findViewById(R.id.editAyuda).getVisibility());
		assertEquals(View.INVISIBLE, morse.findViewById(R.id.editAyuda2).getVisibility());
		morse.menu(null);
	}

	@Test
	public void unTextoVacioNoEmiteNada() throws Exception {
		MorseActivity morse = Robolectric.buildActivity(MorseActivity.class).setup().get();
		// Converting an empty box must not start emitting or light the flash.
		morse.convertir(null);
		Thread.sleep(400);
		assertFalse(morse.editando);
		assertNull(morse.ledcamara);
		morse.menu(null);
	}

	@Test
	public void lasLetrasEnCualquierCajaYLosDigitosTienenSuCodigo() {
		// Case is folded, so sOs codes as SOS, each code followed by one space.
		assertEquals("... --- ... ", new Morse("sOs").textoTomorse());
		assertEquals(".---- ----- ", new Morse("10").textoTomorse());
		assertEquals("SOS10", new Morse("... --- ... .---- -----").morseTotexto());
	}

	@Test
	public void lasPalabrasSeSeparanConDosEspacios() {
		// The space has no code, so it adds only its own space, making two between words;
		// morseTotexto splits on runs of two or more, so four spaces also part words.
		String codigo = new Morse("SOS 12").textoTomorse();
		assertEquals("... --- ...  .---- ..--- ", codigo);
		assertEquals("SOS 12", new Morse(codigo).morseTotexto());
		assertEquals("E T", new Morse(".    -").morseTotexto());
	}

	@Test
	public void loDesconocidoNoDaNadaYLoVacioTampoco() {
		// ? and ! have no code and give one space each; ........ matches no code and is dropped.
		assertEquals("  .- ", new Morse("?!a").textoTomorse());
		assertEquals("AE", new Morse(".- ........ .").morseTotexto());
		assertEquals("", new Morse("").textoTomorse());
		// Trim and split of empty text yield one empty word with one empty code, which matches
		// nothing.
		assertEquals("", new Morse("").morseTotexto());
	}
}
