/*
 * Parses a patron information request and forwards it: deserializa cuts language, date/time and
 * summary out of fixed positions in the first field, then reads the tagged fields. processa passes
 * all of these plus the terminal ID to SolisWS.patronInfo and hands the reply to a PatronInfoResp.
 * An empty institution ID is replaced by Gtheca.DEFAULT_INST_ID in its setter.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;
import com.wellaro.gtheca.ws.SolisWS;

import java.util.Date;

public class PatronInfoCmd extends SIPCommand {

	private String language;
	private Date dataHora;
	private String summary;
	private String institutionId;
	private String patronId;
	private String terminalPwd;
	private String patronPwd;
	private Integer startItem;
	private Integer endItem;

	public PatronInfoCmd(String msg) {
		super(msg);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException {
		PatronInfoResp patronInfoResp = new PatronInfoResp(this);
		// Both passwords go through Gtheca.hidePwd in the log line; the web service receives the
		// real values, and dataHora as text from Data.toString.
		log.debug(String.format( "SolisWS.patronInfo(%s, %s, %s, %s, %s, %s, %s, %s, %d, %d)",
				language, Data.toString(dataHora),
				summary, institutionId, patronId, Gtheca.hidePwd(patronPwd), termId, Gtheca.hidePwd(terminalPwd), startItem, endItem));
		String retWS = SolisWS.patronInfo(language, Data.toString(dataHora), summary, institutionId, patronId, patronPwd, termId, terminalPwd, startItem, endItem);
		log.debug(String.format( "SolisWS.patronInfo:%s", retWS));
		patronInfoResp.processaRespWS(retWS);
		return patronInfoResp;
	}

	@Override
	protected void deserializa() throws GthecaException {

		// Fewer than 2 fields raises a GthecaException before anything is parsed.
		if (campos.length < 2) {
			throw new GthecaException("Recebeu comando PatronInfo com número inválido de campos");
		}

		// O primeiro campo é fixo: após o código do comando (2) vêm
		// language (3), data/hora (18) e summary (10)
		setLanguage(parseString(campos[0], 2, 3));
		setDataHora(parseData(campos[0], 5, 18));
		setSummary(parseString(campos[0], 23, 10));
		// The fixed part ends at 2 + 3 + 18 + 10 = 33, so dropping it leaves the first field
		// starting with its tag, as the loop below needs.
		campos[0]=campos[0].substring(33);

		// Tags are read from the first two characters; unknown tags are skipped, a repeated tag
		// keeps the last value, and BP and BQ are read as integers.
		for (int i = 0; i < campos.length; i++) {
			String campoId = campos[i].substring(0, 2);
			switch (campoId) {
			case "AO":
				setInstitutionId(parseField(campos[i]));
				break;
			case "AA":
				setPatronId(parseField(campos[i]));
				break;
			case "AC":
				setTerminalPwd(parseField(campos[i]));
				break;
			case "AD":
				setPatronPwd(parseField(campos[i]));
				break;
			case "BP":
				setStartItem(parseFieldAsInteger(campos[i]));
				break;
			case "BQ":
				setEndItem(parseFieldAsInteger(campos[i]));
				break;
			default:
				break;
			}
		}
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
		// A null or empty value falls back to Gtheca.DEFAULT_INST_ID, so a blank AO field still
		// yields the default ID; without an AO field this setter is not called and the value stays
		// null.
		if (this.institutionId == null || this.institutionId.isEmpty()) {
			this.institutionId = Gtheca.DEFAULT_INST_ID;
		}
	}

	public String getPatronId() {
		return patronId;
	}

	public void setPatronId(String patronId) {
		this.patronId = patronId;
	}

	public String getTerminalPwd() {
		return terminalPwd;
	}

	public void setTerminalPwd(String terminalPwd) {
		this.terminalPwd = terminalPwd;
	}

	public String getPatronPwd() {
		return patronPwd;
	}

	public void setPatronPwd(String patronPwd) {
		this.patronPwd = patronPwd;
	}

	public Integer getStartItem() {
		return startItem;
	}

	public void setStartItem(Integer startItem) {
		this.startItem = startItem;
	}

	public Integer getEndItem() {
		return endItem;
	}

	public void setEndItem(Integer endItem) {
		this.endItem = endItem;
	}

}
