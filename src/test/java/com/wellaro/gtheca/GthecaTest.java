/*
 * Checks Gtheca.leConfiguracoes in the working folder. When no gtheca.ini exists, it must create
 * one and return defaults; when the file exists, its values must win.
 */
package com.wellaro.gtheca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.ini4j.Ini;
import org.junit.jupiter.api.Test;

/**
 * Start: gtheca.ini in the working folder (surefire's scratch folder, not the project's root).
 */
public class GthecaTest {

	@Test
	public void leConfiguracoesEscreveOPadraoELeOArquivoExistente() throws Exception {
		Path arquivo = Path.of("gtheca.ini");
		// Deleting first forces the default-writing path, whatever an earlier run left behind.
		Files.deleteIfExists(arquivo);

		Ini padrao = Gtheca.leConfiguracoes();
		assertTrue(Files.exists(arquivo));
		// The defaults checked are socket port 5000 and line separator "#".
		assertEquals(5000, padrao.get("config", "socketPort", Integer.class));
		assertEquals("#", padrao.get("ws", "lineSeparator"));

		// Port 6001 differs from the default 5000, so reading it back proves the value came from
		// the file.
		Files.writeString(arquivo, "[config]\nsocketPort = 6001\nacceptTimeout = 500\n"
				+ "[ws]\nlineSeparator = #\nendPoint = http://localhost:8080/\n");
		Ini lido = Gtheca.leConfiguracoes();
		assertEquals(6001, lido.get("config", "socketPort", Integer.class));
		assertEquals("#", lido.get("ws", "lineSeparator"));
		assertEquals("http://localhost:8080/", lido.get("ws", "endPoint"));
		// Removing the file leaves the folder as the test found it for the next run.
		Files.delete(arquivo);
	}
}
