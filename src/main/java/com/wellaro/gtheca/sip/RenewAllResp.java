/*
 * Builds the renew-all answer. processaRespWS splits the web service reply into nine fields and
 * stores them through the setters. serializa then writes them after the "66" code, with
 * fixed-width values first and tagged fields after. finalizador appends the sequence and checksum,
 * using the presence flags that the SIPAnswer constructor copied from the originating command. The
 * fields stay null until processaRespWS or the setters fill them, so serializa is meant to run
 * after them.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

public class RenewAllResp extends SIPAnswer {

	private Boolean ok;
	private Integer renewedCount;
	private Integer unrenewedCount;
	private Date dataHora;
	private String institutionId;
	private String renewedItems;
	private String unrenewedItems;
	private String screenMsg;
	private String printMsg;
	
	public RenewAllResp(SIPCommand cmd) {
		super(cmd);
	}
	
	@Override
	public String serializa() {
		StringBuilder sb = new StringBuilder("66");
		// formata01 returns null for a null ok, and StringBuilder.append writes a null String as
		// the four characters "null".
		sb.append(formata01(ok));
		// Counts are zero-padded to four digits; a null count makes String.format print "null" in
		// place of a number.
		sb.append(String.format("%04d", renewedCount));
		sb.append(String.format("%04d", unrenewedCount));
		sb.append(Data.toStringReverseZone(dataHora));
		sb.append(formataComando("AO", institutionId));
		// A comma-separated list becomes one BM field per item, so "A1,B2" gives "BMA1" and
		// "BMB2", each followed by the field separator. An empty string still yields a bare "BM"
		// field.
		sb.append(formataComandoMultiplo("BM", renewedItems, ","));
		sb.append(formataComandoMultiplo("BN", unrenewedItems, ","));
		// Absent optional messages arrive as "" from parseString, and formataComando only skips
		// null or "null", so an empty AF field is still written.
		sb.append(formataComando("AF", screenMsg));
		sb.append(formataComando("AG", printMsg));
	
		// dados must hold the body before finalizador runs, because the checksum is summed over
		// dados.
		dados = sb.toString();
		finalizador();
		
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {
		if (resp == null || resp.isEmpty()) {
			throw new GthecaException("RenewAll: Recebeu retorno do webservice null ou vazio!");
		}
		
		// The -1 limit keeps trailing empty strings, so empty optional fields at the end still
		// count toward the nine.
		String[] campos = resp.split(Gtheca.FIELD_SEPARATOR_REGEX_WS, -1);
		if (campos.length != 9) {
			throw new GthecaException(String.format("RenewAll: resposta WS contem %d campos. Esperava 9! '%s'", campos.length, resp));
		}
		
		try {
			// Any value starting with "Y" gives true and any other non-empty value gives false. An
			// empty value or "null" throws.
			setOk(parseYN(campos[0]));
			// Both counts are mandatory, and a non-numeric value throws GthecaException.
			setRenewedCount(parseInt(campos[1], false));
			setUnrenewedCount(parseInt(campos[2], false));
			setDataHora(parseData(campos[3], false));
			setInstitutionId(parseString(campos[4], false));
			// Optional lists and messages become "" rather than null when the service leaves them
			// empty.
			setRenewedItems(parseString(campos[5], true));
			setUnrenewedItems(parseString(campos[6], true));
			setScreenMsg(parseString(campos[7], true));
			setPrintMsg(parseString(campos[8], true));
			
		} catch (GthecaException gthecaException) {
			log.errorf("Resposta inválida do WS para comando RenewedAll: '%s'", resp);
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

	public Integer getRenewedCount() {
		return renewedCount;
	}

	public void setRenewedCount(Integer renewedCount) {
		this.renewedCount = renewedCount;
	}

	public Integer getUnrenewedCount() {
		return unrenewedCount;
	}

	public void setUnrenewedCount(Integer unrenewedCount) {
		this.unrenewedCount = unrenewedCount;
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

	public String getRenewedItems() {
		return renewedItems;
	}

	public void setRenewedItems(String renewedItems) {
		this.renewedItems = renewedItems;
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

	public String getUnrenewedItems() {
		return unrenewedItems;
	}

	public void setUnrenewedItems(String unrenewedItems) {
		this.unrenewedItems = unrenewedItems;
	}
}
