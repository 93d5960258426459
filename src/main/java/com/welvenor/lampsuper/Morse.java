package com.welvenor.lampsuper;

import java.util.Arrays;
import java.util.List;

/**
 * International Morse code for letters and digits. textoTomorse gives each character's code
 * followed by one space, so words are parted by two spaces; morseTotexto reads that back.
 */
public class Morse {
	/**
	 * LETRAS and CODIGOS are parallel, so the code at index i belongs to the character at index i.
	 * Both hold 36 entries, and any addition has to keep the same position in each.
	 */
	private static final String LETRAS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final List<String> CODIGOS = Arrays.asList(
			".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--",
			"-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--", "--..",
			"-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----.");

	private final String texto;

	public Morse(String texto) {
		this.texto = texto;
	}

	/** A character with no code, such as a space, gives only its space. */
	public String textoTomorse() {
		StringBuilder morse = new StringBuilder();
		for (char letra : texto.toCharArray()) {
			// Upper-casing lets lower-case letters find their code, so "sOs" gives "... --- ... ".
			int i = LETRAS.indexOf(Character.toUpperCase(letra));
			if (i >= 0) {
				morse.append(CODIGOS.get(i));
			}
			morse.append(' ');
		}
		return morse.toString();
	}

	/** Codes parted by one space are letters, a longer gap is a space; unknown codes give nothing. */
	public String morseTotexto() {
		StringBuilder resultado = new StringBuilder();
		// trim drops the trailing space that textoTomorse leaves, so no empty word is read. For
		// example, "... --- ...  .---- ..--- " splits into "... --- ..." and ".---- ..---".
		for (String palabra : texto.trim().split(" {2,}")) {
			if (resultado.length() > 0) {
				resultado.append(' ');
			}
			for (String codigo : palabra.split(" ")) {
				// No code is the empty string, so empty input, or an empty piece, adds nothing.
				int i = CODIGOS.indexOf(codigo);
				if (i >= 0) {
					resultado.append(LETRAS.charAt(i));
				}
			}
		}
		return resultado.toString();
	}
}
