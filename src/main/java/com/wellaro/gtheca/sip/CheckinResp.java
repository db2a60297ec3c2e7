/*
 * Holds a checkin answer: processaRespWS fills the fields from the webservice reply, and serializa
 * writes them as a SIP message starting with 10. The magnetic media flag and the media type are
 * never read from the reply. They keep their defaults, "N" and 1, unless set through their
 * setters.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

public class CheckinResp extends SIPAnswer {

	private Boolean ok;
	private Boolean resensitize;
	private String magneticMedia = "N";
	private Boolean alert;
	private Date dataHora;
	private String institutionId;
	private String itemId;
	private String permanentLocation;
	private String titleId;
	private Integer sortBin;
	private String patronId;
	private Integer mediaType = 1;
	private String itemProperties;
	private String screenMsg;
	private String printMsg;

	public CheckinResp(SIPCommand cmd) {
		super(cmd);
	}

	@Override
	public String serializa() {
		// Fixed part first: ok as 0/1, resensitize as Y/N, the magnetic media flag, alert as Y/N
		// and the date. The tagged variable fields follow.
		StringBuilder sb = new StringBuilder("10");
		sb.append(formata01(ok));
		sb.append(formataYN(resensitize));
		sb.append(magneticMedia);
		sb.append(formataYN(alert));
		sb.append(Data.toStringReverseZone(dataHora));

		sb.append(formataComando("AO", institutionId));
		sb.append(formataComando("AB", itemId));
		sb.append(formataComando("AQ", permanentLocation));
		sb.append(formataComando("AJ", titleId));
		sb.append(formataComando("CL",
				sortBin == null ? null : sortBin.toString()));
		sb.append(formataComando("AA", patronId));
		sb.append(formataComando("CK",
				mediaType == null ? null : String.format("%03d", mediaType)));
		sb.append(formataComando("CH", itemProperties));
		sb.append(formataComando("AF", screenMsg));
		sb.append(formataComando("AG", printMsg));

		// dados is set before finalizador runs and returned after it, so whatever finalizador does
		// to dados is part of the returned message.
		dados = sb.toString();
		finalizador();
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {
		// Rejected before splitting, because splitting "" gives a single empty field and would
		// only fail the count check with a less specific message.
		if (resp == null || resp.isEmpty()) {
			throw new GthecaException(
					"Checkin: Recebeu retorno do webservice null ou vazio!");
		}
		
		// With the default separator this splits on "||", and the limit -1 keeps trailing empties:
		// "Y||N||" gives ["Y", "N", ""], three fields.
		String[] campos = resp.split(Gtheca.FIELD_SEPARATOR_REGEX_WS, -1);
		
		// The count must be exactly 13. The limit -1 keeps empty fields at the end, so they count.
		if (campos.length != 13) {
			throw new GthecaException(String.format(
					"Checkin: resposta WS contem %d campos. Esperava 13! '%s'", campos.length,
					resp));
		}		
		
		// Field order: 0 ok, 1 resensitize, 2 alert, 3 date, 4 institution, 5 item, 6 permanent
		// location, 7 title, 8 sort bin, 9 patron, 10 item properties, 11 screen message, 12 print
		// message.
		try {
			setOk(parseYN(campos[0]));
			setResensitize(parseYN(campos[1]));
			setAlert(parseYN(campos[2]));
			setDataHora(parseData(campos[3], false));
			setInstitutionId(parseString(campos[4], false));
			setItemId(parseString(campos[5], false));
			setPermanentLocation(parseString(campos[6], false));
			setTitleId(parseString(campos[7], true));
			setSortBin(parseInt(campos[8], true));
			setPatronId(parseString(campos[9], true));
			setItemProperties(parseString(campos[10], true));
			setScreenMsg(parseString(campos[11], true));
			setPrintMsg(parseString(campos[12], true));
		} catch (GthecaException gthecaException) {
			log.errorf("Resposta inválida do WS para comando Checkin: '%s'", resp);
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

	public Boolean getResensitize() {
		return resensitize;
	}

	public void setResensitize(Boolean resensitize) {
		this.resensitize = resensitize;
	}

	public String getMagneticMedia() {
		return magneticMedia;
	}

	public void setMagneticMedia(String magneticMedia) {
		this.magneticMedia = magneticMedia;
	}

	public Boolean getAlert() {
		return alert;
	}

	public void setAlert(Boolean alert) {
		this.alert = alert;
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

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getPermanentLocation() {
		return permanentLocation;
	}

	public void setPermanentLocation(String permanentLocation) {
		this.permanentLocation = permanentLocation;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public Integer getSortBin() {
		return sortBin;
	}

	public void setSortBin(Integer sortBin) {
		this.sortBin = sortBin;
	}

	public String getPatronId() {
		return patronId;
	}

	public void setPatronId(String patronId) {
		this.patronId = patronId;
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
