/*
 * Parses a SIP checkin request and forwards it to the webservice. deserializa fills the fields
 * from the fixed header and from the id-tagged entries in campos. processa passes them, with the
 * terminal id from login, to SolisWS.checkin, then has a CheckinResp parse the reply and returns
 * it for serialization.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;
import com.wellaro.gtheca.ws.SolisWS;

import java.util.Date;

public class CheckinCmd extends SIPCommand {

	private Boolean noBlock;
	private Date dataHora;
	private Date returnDate;
	private String currentLocation;
	private String institutionId;
	private String itemIdentifier;
	private String terminalPwd;
	private String itemProperties;
	/**
	 * Defaults to false when no BI field is sent. The other fields stay null when their field is
	 * missing.
	 */
	private Boolean cancel = false;

	public CheckinCmd(String message) {
		super(message);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException {
		CheckinResp checkinResp = new CheckinResp(this);
		// The log masks the password, while the real password is passed to the webservice.
		log.debug(String.format(
				"SolisWS.checkin(%b, %s, %s, %s, %s, %s, %s, %s, %s, %b)", noBlock,
				Data.toString(dataHora), Data.toString(returnDate),
				currentLocation, institutionId, itemIdentifier, termId,
				Gtheca.hidePwd(terminalPwd), itemProperties, cancel));
		String retWS = SolisWS.checkin(noBlock, Data.toString(dataHora),
				Data.toString(returnDate), currentLocation, institutionId,
				itemIdentifier, termId, terminalPwd, itemProperties, cancel);
		log.debug(String.format("SolisWS.checkin:%s", retWS));

		// A malformed reply throws GthecaException from here, so RxTx sends no answer for this
		// command.
		checkinResp.processaRespWS(retWS);
		return checkinResp;
	}

	@Override
	protected void deserializa() throws GthecaException {
		if (campos.length < 4) {
			throw new GthecaException(
					"Recebeu comando Checkin com número inválido de campos");
		}

		// Cabeçalho fixo: noBlock, data da transação e data de devolução
		setNoBlock(parseYN(campos[0], 2));
		// Reads 18 characters from index 3 and 18 from index 21. With noBlock at index 2, right
		// after the two-character command id, the header ends at index 39.
		setDataHora(parseData(campos[0], 3, 18));
		setReturnDate(parseData(campos[0], 21, 18));
		// Strips the header so that campos[0] starts with its field id like every other element,
		// and the loop can treat them all alike.
		campos[0] = campos[0].substring(39);
		for (int i = 0; i < campos.length; i++) {
			// A field shorter than two characters makes substring throw, and RxTx logs that.
			// Unknown ids are skipped, and a repeated id keeps its last value.
			String campoId = campos[i].substring(0, 2);

			switch (campoId) {
			case "AP":
				setCurrentLocation(parseField(campos[i]));
				break;
			case "AO":
				setInstitutionId(parseField(campos[i]));
				break;
			case "AB":
				setItemIdentifier(parseField(campos[i]));
				break;
			case "AC":
				setTerminalPwd(parseField(campos[i]));
				break;
			case "CH":
				setItemProperties(parseField(campos[i]));
				break;
			case "BI":
				setCancel(parseFieldYN(campos[i]));
				break;
			}
		}
	}

	public Boolean getNoBlock() {
		return noBlock;
	}

	public void setNoBlock(Boolean noBlock) {
		this.noBlock = noBlock;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String getTerminalPwd() {
		return terminalPwd;
	}

	public void setTerminalPwd(String terminalPwd) {
		this.terminalPwd = terminalPwd;
	}

	public String getItemProperties() {
		return itemProperties;
	}

	public void setItemProperties(String itemProperties) {
		this.itemProperties = itemProperties;
	}

	public Boolean getCancel() {
		return cancel;
	}

	public void setCancel(Boolean cancel) {
		this.cancel = cancel;
	}

}
