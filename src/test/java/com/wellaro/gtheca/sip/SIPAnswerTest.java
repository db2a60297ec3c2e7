/*
 * Unit checks on reply helpers with no socket or web service. They cover how formataComando writes
 * lines and drops null, that PatronInfoResp demands exactly 30 answer fields, and that
 * CheckoutResp refuses an answer missing a required field.
 */
package com.wellaro.gtheca.sip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.wellaro.gtheca.exceptions.GthecaException;

import org.junit.jupiter.api.Test;

/**
 * How a reply writes its fields, and which web service answers it refuses.
 */
public class SIPAnswerTest {

	@Test
	public void formataComandoEscreveUmCampoPorLinhaEOmiteNull() {
		// Any reply subclass exposes formataComando; this one is built without a command.
		SIPAnswer resposta = new RequestSCResendResp(null);
		// '#' splits the text into one tagged field per line, and both null and the literal text
		// "null" produce nothing.
		assertEquals("AFlinha 1|AFlinha 2|", resposta.formataComando("AF", "linha 1#linha 2"));
		assertEquals("AFuma linha|", resposta.formataComando("AF", "uma linha"));
		assertEquals("", resposta.formataComando("AF", null));
		assertEquals("", resposta.formataComando("AF", "null"));
	}

	@Test
	public void respostaWSComNumeroErradoDeCamposERecusada() throws Exception {
		// Counts to 29 fields: status, language, date, six counts, institution, patron, name and
		// 17 "null" fields. Inserting one more "null" after the name makes 30, which is accepted.
		String campos29 = "null||000||20261212140000" + "||0".repeat(6) + "||BIB||1001||Maria" + "||null".repeat(17);
		assertThrows(GthecaException.class, () -> new PatronInfoResp(null).processaRespWS(campos29));
		new PatronInfoResp(null).processaRespWS(campos29.replace("||Maria", "||Maria||null"));
	}

	@Test
	public void respostaWSSemCampoObrigatorioERecusada() throws Exception {
		// The same answer is accepted with an item id and refused once that field becomes "null".
		String resposta = "Y||N||Y||20261212140000||BIB||1001||LIV001||Dom Casmurro||20261226140000||N||null||ok||null";
		new CheckoutResp(null).processaRespWS(resposta);
		assertThrows(GthecaException.class,
				() -> new CheckoutResp(null).processaRespWS(resposta.replace("||LIV001||", "||null||")));
	}
}
