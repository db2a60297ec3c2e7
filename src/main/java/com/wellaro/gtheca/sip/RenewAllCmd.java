/*
 * Handles the SIP renew-all request (65). deserializa reads the date from fixed positions after
 * the command code, cuts that header off the first field, and picks institution, patron and both
 * passwords by tag. processa sends them with the terminal id to the web service in its parameter
 * order and lets RenewAllResp parse the answer.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;
import com.wellaro.gtheca.ws.SolisWS;

import java.util.Date;

/**
 * Renew-all request (65): the date and tagged fields go to SolisWS.renewAll, and the reply is
 * wrapped in a RenewAllResp.
 */
public class RenewAllCmd extends SIPCommand {

	private Date dataHora;
	private String institutionId;
	private String patronId;
	private String patronPwd;
	private String terminalPwd;

	public RenewAllCmd(String message) {
		super(message);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException {
		RenewAllResp renewAllResp = new RenewAllResp(this);
		log.debug(String.format("SolisWS.renewAll(%s, %s, %s, %s, %s, %s)", Data.toString(dataHora), institutionId,
				patronId, Gtheca.hidePwd(patronPwd), termId, Gtheca.hidePwd(terminalPwd)));
		// Arguments follow the web service order (date, institution, patron, patron password,
		// terminal, terminal password), which differs from the order the request carries them.
		// Passwords are masked only in the log line above.
		String retWS = SolisWS.renewAll(Data.toString(dataHora), institutionId, patronId, patronPwd, termId,
				terminalPwd);
		log.debug(String.format("SolisWS.renewAll:%s", retWS));
		renewAllResp.processaRespWS(retWS);
		return renewAllResp;
	}

	@Override
	protected void deserializa() throws GthecaException {
		// Fewer than two fields is refused before the fixed-position date is read.
		if (campos.length < 2) {
			throw new GthecaException("Recebeu comando RenewAll com número inválido de campos");
		}

		// tamanho 18 caracteres, após o código do comando
		dataHora = parseData(campos[0], 2, 18);
		// Drops the 2-character code and the 18-character date. For "65" followed by a date and
		// "AA1002", the first field becomes "AA1002" and is handled by the loop like any other
		// tag.
		campos[0] = campos[0].substring(20);

		for (int i = 0; i < campos.length; i++) {
			// The tag selects the field. Unknown tags are ignored, and a repeated tag keeps its
			// last value.
			String campoId = campos[i].substring(0, 2);
			switch (campoId) {
			case "AO":
				institutionId = parseField(campos[i]);
				break;
			case "AA":
				patronId = parseField(campos[i]);
				break;
			case "AD":
				patronPwd = parseField(campos[i]);
				break;
			case "AC":
				terminalPwd = parseField(campos[i]);
				break;
			default:
				break;
			}
		}
	}
}
