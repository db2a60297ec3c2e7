package com.wellaro.gtheca;

import static com.wellaro.gtheca.Gateway.DATA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * What RxTx does with each line: checksums, resends, and lines it must survive.
 */
public class RxTxTest {

	/** Appends AZ and the checksum that makes the characters add up to zero (mod 0x10000). */
	private static String comChecksum(String linha) {
		linha = linha + "AZ";
		// The checksum is the two's complement of the character sum, as four uppercase hex digits.
		// A sum of 0x1234 gives EDCC, because 0x1234 + 0xEDCC = 0x10000.
		return linha + String.format("%04X", -linha.chars().sum() & 0xFFFF);
	}

	private static boolean checksumValido(String linha) {
		int az = linha.lastIndexOf("AZ");
		// az > 0 rejects a reply with no AZ (-1) and one starting with it.
		return az > 0 && (linha.substring(0, az + 2).chars().sum() + Integer.parseInt(linha.substring(az + 2), 16))
				% 0x10000 == 0;
	}

	@Test
	public void checksumBomEcoaASequenciaComChecksumValido() throws Exception {
		Gateway terminal = new Gateway();
		String resposta = terminal.envia(comChecksum("9300CNterm1|COsenha1|CPBalcao|AY3"));
		assertTrue(resposta.startsWith("941AY3AZ"), resposta);
		assertTrue(checksumValido(resposta), resposta);
		terminal.fecha();
	}

	@Test
	public void checksumRuimPedeReenvioEO97RepeteAUltimaRespostaValida() throws Exception {
		Gateway terminal = new Gateway();
		terminal.envia("9300CNterm1|COsenha1|CPBalcao|");
		String status = terminal.envia(comChecksum("9900402.00AY1"));
		assertTrue(status.startsWith("98") && checksumValido(status), status);

		String ruim = comChecksum("9900402.00AY2");
		// Same line with its checksum replaced by 0000, so the gateway asks for a resend with 96.
		String resend = terminal.envia(ruim.substring(0, ruim.length() - 4) + "0000");
		assertTrue(resend.startsWith("96AY2AZ"), resend);

		// 97 must repeat the status reply, not the 96 sent after it.
		assertEquals(status, terminal.envia(comChecksum("97")));
		terminal.fecha();
	}

	@Test
	public void linhasInvalidasNaoTemRespostaEAConexaoContinua() throws Exception {
		Gateway terminal = new Gateway();
		terminal.envia("9300CNterm1|COsenha1|CPBalcao|");
		// Unknown command, non-numeric command, a line too short for its fixed fields, and a
		// checkin that the web service refuses with a SOAP fault (unknown item): none is answered,
		// so the first reply read is the status line's.
		terminal.escreve("88000|");
		terminal.escreve("AB000|");
		terminal.escreve("23000" + DATA.substring(0, 6));
		terminal.escreve("09N" + DATA + DATA + "APBalcao|AOBIB|ABNAOEXISTE|ACsenha1|");
		String resposta = terminal.envia("9900402.00");
		assertTrue(resposta.startsWith("98YYYYNN"), resposta);
		terminal.fecha();
	}
}
