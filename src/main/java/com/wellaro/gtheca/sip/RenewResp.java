/*
 * Builds the single-item renew answer. processaRespWS takes thirteen fields from the web service
 * reply. serializa writes the "30" code, four fixed status characters and a timestamp, then tagged
 * fields, and finally the sequence and checksum through finalizador. The fee type, currency, fee
 * amount and transaction id are not filled from the reply, so they appear only when a caller sets
 * them. The magnetic media and media type fields start from defaults.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

public class RenewResp extends SIPAnswer {

	private Boolean ok;
	private Boolean renewalOk;
	/**
	 * Appended as is with no tag, so this default fills its fixed position. A null value would be
	 * written as "null".
	 */
	private String magneticMedia = "N";
	private Boolean desensitize;
	private Date dataHora;
	private String institutionId;
	private String patronId;
	private String itemId;
	private String titleId;
	private Date dueDate;
	private Integer feeType;
	private Boolean securityInhibit;
	private String currencyType;
	private Double feeAmount;
	/**
	 * With this default the answer carries "CK001".
	 */
	private Integer mediaType = 1;
	private String itemProperties;
	private String transactionId;
	private String screenMsg;
	private String printMsg;
	
	public RenewResp(SIPCommand cmd) {
		super(cmd);
	}
	
	@Override
	public String serializa() {
		StringBuilder sb = new StringBuilder("30");
		sb.append(formata01(ok));
		// A null flag comes back from formataYN as null and is appended as "null".
		sb.append(formataYN(renewalOk));
		sb.append(magneticMedia);
		sb.append(formataYN(desensitize));
		sb.append(Data.toStringReverseZone(dataHora));
		sb.append(formataComando("AO", institutionId));
		sb.append(formataComando("AA", patronId));
		sb.append(formataComando("AB", itemId));
		sb.append(formataComando("AJ", titleId));
		sb.append(formataComando("AH", Data.toStringReverseZone(dueDate)));
		// A fee type of 1 becomes "BT01". A null fee type passes null to formataComando, which
		// leaves the field out.
		sb.append(formataComando("BT", feeType == null ? null : String.format("%02d", feeType)));
		sb.append(formataComandoYN("CI", securityInhibit));
		// The currency is padded or cut to three characters, so "US" becomes "US " and "EURO"
		// becomes "EUR".
		sb.append(formataComando("BH", currencyType, 3));
		// Uses two decimals under the default locale's formatting, so 2.5 becomes "2.50" in a
		// locale with a dot separator.
		sb.append(formataComando("BV", feeAmount == null ? null : String.format("%.2f", feeAmount)));
		sb.append(formataComando("CK", mediaType == null ? null : String.format("%03d", mediaType)));
		sb.append(formataComando("CH", itemProperties));
		sb.append(formataComando("BK", transactionId));
		sb.append(formataComando("AF", screenMsg));
		sb.append(formataComando("AG", printMsg));
		
		dados = sb.toString();
		finalizador();
		
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {
		if (resp == null || resp.isEmpty()) {
			throw new GthecaException("Renew: Recebeu retorno do webservice null ou vazio!");
		}
		
		// The -1 limit keeps trailing empty fields, so a reply with empty optional messages still
		// has thirteen parts.
		String[] campos = resp.split(Gtheca.FIELD_SEPARATOR_REGEX_WS, -1);
		if (campos.length != 13) {
			throw new GthecaException(String.format("Checkout: resposta WS contem %d campos. Esperava 13! '%s'", campos.length, resp));
		}
		
		try {
			setOk(parseYN(campos[0]));
			setRenewalOk(parseYN(campos[1]));
			setDesensitize(parseYN(campos[2]));
			setDataHora(parseData(campos[3], false));
			setInstitutionId(parseString(campos[4], false));
			setPatronId(parseString(campos[5], false));
			setItemId(parseString(campos[6], false));
			setTitleId(parseString(campos[7], false));
			setDueDate(parseData(campos[8], false));
			// The security inhibit flag is optional. A null here makes formataComandoYN drop the
			// CI field.
			setSecurityInhibit(parseYN(campos[9], true));
			// Absent optional strings become "" and are still written as empty tagged fields.
			setItemProperties(parseString(campos[10], true));
			setScreenMsg(parseString(campos[11], true));
			setPrintMsg(parseString(campos[12], true));
			
		} catch (GthecaException gthecaException) {
			log.errorf("Resposta inválida do WS para comando Renew: '%s'", resp);
			log.errorf("Erro: %s", gthecaException.getMessage());
			throw gthecaException;
		}
	}

	public Boolean getOk() {
		return ok;
	}

	public void setOk(Boolean ok) {
		this.ok = ok;
	}

	public Boolean getRenewalOk() {
		return renewalOk;
	}

	public void setRenewalOk(Boolean renewalOk) {
		this.renewalOk = renewalOk;
	}

	public String getMagneticMedia() {
		return magneticMedia;
	}

	public void setMagneticMedia(String magneticMedia) {
		this.magneticMedia = magneticMedia;
	}

	public Boolean getDesensitize() {
		return desensitize;
	}

	public void setDesensitize(Boolean desensitize) {
		this.desensitize = desensitize;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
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

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Integer getFeeType() {
		return feeType;
	}

	public void setFeeType(Integer feeType) {
		this.feeType = feeType;
	}

	public Boolean getSecurityInhibit() {
		return securityInhibit;
	}

	public void setSecurityInhibit(Boolean securityInhibit) {
		this.securityInhibit = securityInhibit;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public Double getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(Double feeAmount) {
		this.feeAmount = feeAmount;
	}

	public Integer getMediaType() {
		return mediaType;
	}

	public void setMediaType(Integer mediaType) {
		this.mediaType = mediaType;
	}

	public String getItemProperties() {
		return itemProperties;
	}

	public void setItemProperties(String itemProperties) {
		this.itemProperties = itemProperties;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getScreenMsg() {
		return screenMsg;
	}

	public void setScreenMsg(String screenMsg) {
		this.screenMsg = screenMsg;
	}

	public String getPrintMsg() {
		return printMsg;
	}

	public void setPrintMsg(String printMsg) {
		this.printMsg = printMsg;
	}
}
