/*
 * Handles a renew request from a terminal. deserializa reads two flags and two 18-character dates
 * from the fixed header of the first field, drops that header, then reads each tagged field by its
 * two-letter prefix. processa relies on those fields: it passes them, with the caller's terminal
 * id, to SolisWS.renew. It then lets a RenewResp parse the reply and returns that answer.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;
import com.wellaro.gtheca.ws.SolisWS;

import java.util.Date;

public class RenewCmd extends SIPCommand {

	private Boolean thdAllowed;
	private Boolean noBlock;
	private Date dataHora;
	private Date nbDueDate;
	private String institutionId;
	private String patronId;
	private String patronPwd;
	private String itemId;
	private String titleId;
	private String terminalPwd;
	private String itemProperties;
	private Boolean feeAck;

	public RenewCmd(String message) {
		super(message);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException {
		
		// The answer takes its sequence and checksum presence from this command through the
		// SIPAnswer constructor.
		RenewResp renewResp = new RenewResp(this);
		
		// Both passwords go through Gtheca.hidePwd for the log line only; the web service call
		// below receives them as parsed.
		log.debug(String.format("SolisWS.renew(%b, %b, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)", 
				thdAllowed, noBlock, Data.toString(dataHora), Data.toString(nbDueDate),
				institutionId, patronId, Gtheca.hidePwd(patronPwd), itemId, titleId, termId,
				Gtheca.hidePwd(terminalPwd), itemProperties));
		
		// Dates are handed over as text through Data.toString. The terminal id comes from the
		// caller, not from the message.
		String retWS = SolisWS.renew(thdAllowed, noBlock, Data.toString(dataHora), Data.toString(nbDueDate), 
				institutionId, patronId, patronPwd, itemId, titleId, termId, terminalPwd, itemProperties);
		
		log.debug(String.format("SolisWS.renew:%s", retWS));
		
		// A null, empty or wrongly sized reply throws here, and the exception leaves processa
		// without returning an answer.
		renewResp.processaRespWS(retWS);
		
		return renewResp;
	}

	@Override
	protected void deserializa() throws GthecaException {
		// At least two fields are required before the header offsets are read.
		if (campos.length < 2) {
			throw new GthecaException("Recebeu comando RenewCmd com número inválido de campos");
		} 

		// Field 0 holds flags at positions 2 and 3, an 18-character date at positions 4 to 21, and
		// another at positions 22 to 39.
		setThdAllowed(parseYN(campos[0], 2));
		setNoBlock(parseYN(campos[0], 3));
		setDataHora(parseData(campos[0], 4, 18));
		setNbDueDate(parseData(campos[0], 22, 18));
		// Cutting the first 40 characters leaves field 0 starting at its first tag, so the loop
		// can treat it like the rest. A field 0 shorter than 40 characters makes substring throw
		// StringIndexOutOfBoundsException.
		campos[0] = campos[0].substring(40);

		for (int i = 0; i < campos.length; i++) {
			// Each field must have at least two characters, or substring throws
			// StringIndexOutOfBoundsException.
			String campoId = campos[i].substring(0, 2);
			
			// Unknown tags are ignored, and a repeated tag keeps the last value read.
			switch (campoId) {
			case "AO":
				setInstitutionId(parseField(campos[i]));
				break;
			case "AA":
				setPatronId(parseField(campos[i]));
				break;
			case "AD":
				setPatronPwd(parseField(campos[i]));
				break;
			case "AB":
				setItemId(parseField(campos[i]));
				break;
			case "AJ":
				setTitleId(parseField(campos[i]));
				break;
			case "AC":
				setTerminalPwd(parseField(campos[i]));
				break;
			case "CH":
				setItemProperties(parseField(campos[i]));
				break;
			case "BO":
				setFeeAck(parseFieldYN(campos[i]));
				break;
			}
		}
	}

	public Boolean getThdAllowed() {
		return thdAllowed;
	}

	public void setThdAllowed(Boolean thdAllowed) {
		this.thdAllowed = thdAllowed;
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

	public Date getNbDueDate() {
		return nbDueDate;
	}

	public void setNbDueDate(Date nbDueDate) {
		this.nbDueDate = nbDueDate;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	public String getPatronId() {
		return patronId;
	}

	public void setPatronId(String patronId) {
		this.patronId = patronId;
	}

	public String getPatronPwd() {
		return patronPwd;
	}

	public void setPatronPwd(String patronPwd) {
		this.patronPwd = patronPwd;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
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

	public Boolean getFeeAck() {
		return feeAck;
	}

	public void setFeeAck(Boolean feeAck) {
		this.feeAck = feeAck;
	}
}
