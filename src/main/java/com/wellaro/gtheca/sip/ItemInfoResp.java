/*
 * Holds the answer to an item information request: processaRespWS fills the fields from a web
 * service reply that must split into exactly 13 fields, and serializa turns them into a message
 * starting with "18", a fixed block of two-digit codes and a date, then tagged fields built by
 * formataComando. Fee type, hold queue length, hold pickup date, currency, fee amount and media
 * type are not read from the reply; they change only through their setters, so serializa uses
 * their defaults otherwise.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

public class ItemInfoResp extends SIPAnswer {
	private Integer circulationStatus; // 2 digitos
	private Integer securityMarker; // 2 digitos
	/**
	 * Defaults to 1, so the fee type block is "01" unless setFeeType is called; processaRespWS
	 * never sets it.
	 */
	private Integer feeType = 1; // 2 digitos
	private Date dataHora;
	private Integer holdQueueLength; // inteiro
	private Date dueDate;
	private Date recallDate;
	private Date holdPickupDate;
	private String itemId;
	private String titleId;
	private String owner;
	private String currencyType;
	private Double feeAmount;
	private String mediaType;
	private String permanentLocation;
	private String currentLocation;
	private String itemProperties;
	private String screenMsg;
	private String printMsg;

	@Override
	public String serializa() {
		// The fixed part comes first, in this order: "18", then circulation status, security
		// marker and fee type as two zero-padded digits each, then dataHora; e.g. status 3, marker
		// 0 and fee type 1 give "18030001" followed by the date text.
		StringBuilder sb = new StringBuilder("18");
		sb.append(String.format("%02d", circulationStatus));
		sb.append(String.format("%02d", securityMarker));

		sb.append(String.format("%02d", feeType));

		sb.append(Data.toStringReverseZone(dataHora));

		// Tagged fields follow, each built by formataComando with its two-letter tag; the order of
		// these appends is the order of the fields in the message.
		sb.append(formataComando("CF",
				String.format("%d", holdQueueLength)));
		sb.append(formataComando("AH", Data.toStringReverseZone(dueDate)));
		sb.append(formataComando("CJ", Data.toStringReverseZone(recallDate)));

		sb.append(formataComando("CM", Data.toStringReverseZone(holdPickupDate)));

		sb.append(formataComando("AB", itemId));
		sb.append(formataComando("AJ", titleId));
		sb.append(formataComando("BG", owner));
		sb.append(formataComando("BH", currencyType, 3));
		// The fee amount is written with two decimals through String.format in the default locale,
		// e.g. 12.5 becomes "12.50".
		sb.append(formataComando("BV",
				feeAmount == null ? null : String.format("%.2f", feeAmount)));
		// mediaType must hold a number, since Integer.valueOf throws NumberFormatException
		// otherwise; "7" becomes "007".
		sb.append(formataComando("CK",
				mediaType == null ? null : String.format("%03d", Integer.valueOf(mediaType))));
		sb.append(formataComando("AQ", permanentLocation));
		sb.append(formataComando("AP", currentLocation));
		sb.append(formataComando("CH", itemProperties));
		sb.append(formataComando("AF", screenMsg));
		sb.append(formataComando("AG", printMsg));

		// dados is assigned before finalizador() is called, and the value returned is dados as it
		// stands after that call.
		this.dados = sb.toString();

		this.finalizador();
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {

		// Resposta do WS sem erros <ItemInformation>: campos separados
		// por Gtheca.FIELD_SEPARATOR_REGEX_WS
		//
		// ID Campo Descrição
		// 1 Circ Status (2 dígitos)
		// 2 Security Marker (2 dígitos)
		// 3 Data/hora de transação
		// 4 Due date (vazio se não houver nenhum)
		// 5 Recall date (vazio se não houver nenhum)
		// 6 Item identifier
		// 7 ID do titulo
		// 8 Owner da coleção
		// 9 Permanent location
		// 10 Current location
		// 11 Item properties
		// 12 Screen message
		// 13 Print line

		if (resp == null || resp.isEmpty()) {
			throw new GthecaException(
					"ItemInformation: Recebeu retorno do webservice null ou vazio!");
		}

		// The limit -1 keeps trailing empty strings, so a reply whose last fields are empty still
		// yields 13 entries; e.g. with a separator "|", "a|b||" gives 4 entries, not 2.
		String[] campos = resp.split( Gtheca.FIELD_SEPARATOR_REGEX_WS, -1 );

		// Any count other than 13 is rejected with the raw reply in the message, before any field
		// is set.
		if (campos.length != 13) {
			throw new GthecaException(
					String.format(
							"ItemInformation: resposta WS contem %d campos. Esperava 13! '%s'",
							campos.length, resp));
		}
		try {
			// Fields map in the order of the table above; the second argument is false for status,
			// marker, date/time, item ID and title ID and true for the rest. If one parse fails,
			// fields set before it keep their new values.
			this.setCirculationStatus(parseInt(campos[0], false));
			this.setSecurityMarker(parseInt(campos[1], false));
			this.setDataHora(parseData(campos[2], false));
			this.setDueDate(parseData(campos[3], true));
			this.setRecallDate(parseData(campos[4], true));
			this.setItemId(parseString(campos[5], false));
			this.setTitleId(parseString(campos[6], false));
			this.setOwner(parseString(campos[7], true));
			this.setPermanentLocation(parseString(campos[8], true));
			this.setCurrentLocation(parseString(campos[9], true));
			this.setItemProperties(parseString(campos[10], true));
			this.setScreenMsg(parseString(campos[11], true));
			this.setPrintMsg(parseString(campos[12], true));
		} catch (GthecaException gthecaException) {
			// The raw reply and the error text are logged, then the same exception is rethrown so
			// the caller still sees the failure.
			log.errorf("Resposta inválida do WS para comando ItemInformation: '%s'", resp);
			log.errorf("Erro: %s", gthecaException.getMessage());
			throw gthecaException;
		}

	}

	public Integer getCirculationStatus() {
		return circulationStatus;
	}

	public void setCirculationStatus(Integer circulationStatus) {

		this.circulationStatus = circulationStatus;
	}

	public Integer getSecurityMarker() {
		return securityMarker;
	}

	public void setSecurityMarker(Integer securityMarker) {
		this.securityMarker = securityMarker;
	}

	public Integer getFeeType() {
		return feeType;
	}

	public void setFeeType(Integer feeType) {
		this.feeType = feeType;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public Integer getHoldQueueLength() {
		return holdQueueLength;
	}

	public void setHoldQueueLength(Integer holdQueueLength) {
		this.holdQueueLength = holdQueueLength;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getRecallDate() {
		return recallDate;
	}

	public void setRecallDate(Date recallDate) {
		this.recallDate = recallDate;
	}

	public Date getHoldPickupDate() {
		return holdPickupDate;
	}

	public void setHoldPickupDate(Date holdPickupDate) {
		this.holdPickupDate = holdPickupDate;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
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

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getPermanentLocation() {
		return permanentLocation;
	}

	public void setPermanentLocation(String permanentLocation) {
		this.permanentLocation = permanentLocation;
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}

	public String getItemProperties() {
		return itemProperties;
	}

	public void setItemProperties(String itemProperties) {
		this.itemProperties = itemProperties;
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

	public ItemInfoResp(SIPCommand cmd) {
		super(cmd);
	}

}
