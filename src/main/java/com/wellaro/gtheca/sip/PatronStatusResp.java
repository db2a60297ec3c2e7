/*
 * Builds the SIP patron status reply (code 24). processaRespWS rejects an empty answer, splits it
 * with trailing empties kept, demands exactly 10 fields and parses them in order. serializa then
 * writes code, 14 status characters, a 3-character language and the date as a fixed header,
 * followed by tagged identity, validity and message fields. The text goes into dados, passes
 * through finalizador, and dados is returned, so processaRespWS has to run first.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

/**
 * Patron status reply (24), filled from the 10-field web service answer.
 */
public class PatronStatusResp extends SIPAnswer {

	/**
	 * Comma-separated patron status positions (0 to 13) that get a 'Y'.
	 */
	private String patronStatus;
	private String language;
	private Date dataHora;
	private String institutionId;
	private String patronId;
	private String personalName;
	private Boolean validPatron;
	private Boolean validPatronPwd;
	private String screenMsg;
	private String printMsg;

	public PatronStatusResp(SIPCommand cmd) {
		super(cmd);
	}

	@Override
	public String serializa() {
		StringBuilder sb = new StringBuilder("24");
		// With no status positions set, this slot is 14 spaces; the session test expects "24"
		// followed by exactly 14 spaces.
		sb.append(formataPosicoes(patronStatus, 14));
		sb.append(formataString(language, 3));
		sb.append(Data.toStringReverseZone(dataHora));
		sb.append(formataComando("AO", institutionId));
		sb.append(formataComando("AA", patronId));
		sb.append(formataComando("AE", personalName));
		// The two validity flags come out as Y or N tags, "BLY" and "CQY" for a patron whose id
		// and password check out.
		sb.append(formataComandoYN("BL", validPatron));
		sb.append(formataComandoYN("CQ", validPatronPwd));
		sb.append(formataComando("AF", screenMsg));
		sb.append(formataComando("AG", printMsg));

		dados = sb.toString();
		finalizador();
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {
		if (resp == null || resp.isEmpty()) {
			throw new GthecaException("PatronStatus: Recebeu retorno do webservice null ou vazio!");
		}

		// The limit -1 keeps trailing empty fields, so an answer ending in empty messages still
		// counts as 10 fields.
		String[] campos = resp.split(Gtheca.FIELD_SEPARATOR_REGEX_WS, -1);
		if (campos.length != 10) {
			throw new GthecaException(String.format("PatronStatus: resposta WS contem %d campos. Esperava 10! '%s'",
					campos.length, resp));
		}

		// Field positions follow the web service answer order. The flag false marks
		// status-independent identity fields; every other field is parsed with true.
		try {
			patronStatus = parseString(campos[0], true);
			language = parseString(campos[1], false);
			dataHora = parseData(campos[2], false);
			institutionId = parseString(campos[3], false);
			patronId = parseString(campos[4], false);
			personalName = parseString(campos[5], true);
			validPatron = parseYN(campos[6], true);
			validPatronPwd = parseYN(campos[7], true);
			screenMsg = parseString(campos[8], true);
			printMsg = parseString(campos[9], true);
		} catch (GthecaException gthecaException) {
			log.errorf("Resposta inválida do WS para comando PatronStatus: '%s'", resp);
			log.errorf("Erro: %s", gthecaException.getMessage());
			throw gthecaException;
		}
	}
}
