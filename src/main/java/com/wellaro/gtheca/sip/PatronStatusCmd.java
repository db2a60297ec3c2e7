/*
 * Handles the SIP patron status request (23). deserializa takes language and date from fixed
 * positions at the start of the first field, then cuts that header off so the first tag is read
 * like every other field. Institution, patron and both passwords are picked out by their
 * two-letter tags. processa hands those values, plus the terminal id it receives, to the web
 * service and lets PatronStatusResp parse the answer, so it depends on deserializa having filled
 * the fields first.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;
import com.wellaro.gtheca.ws.SolisWS;

import java.util.Date;

/**
 * Patron status command (23): fixed-width language and date, followed by tagged fields, forwarded to
 * SolisWS.patronStatus.
 */
public class PatronStatusCmd extends SIPCommand {

	private String language;
	private Date dataHora;
	private String institutionId;
	private String patronId;
	private String terminalPwd;
	private String patronPwd;

	public PatronStatusCmd(String message) {
		super(message);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException {
		PatronStatusResp patronStatusResp = new PatronStatusResp(this);
		// Passwords are masked only in this log line; the web service call below receives them in
		// clear.
		log.debug(String.format("SolisWS.patronStatus(%s, %s, %s, %s, %s, %s, %s)", termId, language,
				Data.toString(dataHora), institutionId, patronId, Gtheca.hidePwd(terminalPwd), Gtheca.hidePwd(patronPwd)));
		String retWS = SolisWS.patronStatus(termId, language, Data.toString(dataHora), institutionId, patronId,
				terminalPwd, patronPwd);
		log.debug(String.format("SolisWS.patronStatus:%s", retWS));
		patronStatusResp.processaRespWS(retWS);
		return patronStatusResp;
	}

	@Override
	protected void deserializa() throws GthecaException {
		// A request with fewer than two fields is refused before any fixed-position parsing is
		// attempted.
		if (campos.length < 2) {
			throw new GthecaException("Recebeu comando PatronStatus com número inválido de campos");
		}

		// O primeiro campo é fixo: após o código do comando (2) vêm language (3) e data/hora (18)
		language = parseString(campos[0], 2, 3);
		dataHora = parseData(campos[0], 5, 18);
		// For "23000" followed by an 18-character date and "AA1003", the calls above read "000" as
		// the language and the date, and substring(23) leaves "AA1003" for the loop to treat as an
		// ordinary tagged field.
		campos[0] = campos[0].substring(23);

		for (int i = 0; i < campos.length; i++) {
			// The first two characters choose the field. Unknown tags are skipped, and if a tag
			// repeats, the last occurrence wins.
			String campoId = campos[i].substring(0, 2);
			switch (campoId) {
			case "AO":
				institutionId = parseField(campos[i]);
				break;
			case "AA":
				patronId = parseField(campos[i]);
				break;
			case "AC":
				terminalPwd = parseField(campos[i]);
				break;
			case "AD":
				patronPwd = parseField(campos[i]);
				break;
			default:
				break;
			}
		}
	}
}
