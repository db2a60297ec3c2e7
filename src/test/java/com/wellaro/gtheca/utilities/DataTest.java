/*
 * Checks that Data accepts both date layouts and gives the same digits back through
 * toStringReverse, and that it rejects malformed dates.
 */
package com.wellaro.gtheca.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Data(String) reads the SIP date (18 characters) and the web service's (14).
 */
public class DataTest {

	@Test
	public void leDezoitoEQuatorzeCaracteres() throws Exception {
		// The four spaces between date and time must be dropped.
		assertEquals("20261212140509", new Data("20261212    140509").toStringReverse());
		assertEquals("20261212140509", new Data("20261212140509").toStringReverse());
	}

	@Test
	public void recusaDataInvalida() {
		// Thirteen characters, a month of 13 and a trailing letter must each throw.
		assertThrows(Exception.class, () -> new Data("2026121214050"));
		assertThrows(Exception.class, () -> new Data("20261312140509"));
		assertThrows(Exception.class, () -> new Data("2026121214050X"));
	}
}
