package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.ws.SolisWS;

/**
 * Classe para tratar SIP 99 Comando SC Status message:
 * <code>
 * statuscode (1 char)
 * maxprintwidth (3 char)
 * protocolversion (4 char)
 *</code>
 */
public class StatusCmd extends SIPCommand {
	private Integer statusCode;
	private Integer maxPrintWidth;
	private String protocolVersion;
	
	/**
	 * Construtor padrão.
	 * 
	 * @param message Mensagem recebida do SC.
	 */
	public StatusCmd(String message) {
		super(message);
	}
	
	/*------------------------- métodos herdados ------------------------*/

	@Override
	protected void deserializa() throws GthecaException {
		
		// A message that is too short for positions 2 to 9 fails in parseInt or parseString, not
		// here.
		if ( campos.length < 1 ) throw new GthecaException("Recebeu comando Status com número inválido de campos");
		
		// Fixed positions after the "99" prefix. "9900402.00" gives status 0, print width 40 and
		// version "2.00".
		this.setStatusCode( parseInt(campos[0], 2, 1) );
		this.setMaxPrintWidth( parseInt(campos[0], 3, 3) );
		this.setProtocolVersion( parseString(campos[0], 6, 4) );
	}
	
	/**
	 * Processa o comando SIP, interagindo com o Webservice.
	 * 
	 * @param location Identificação do terminal.
     * @return StatusResp - Resposta processada pela classe StatusResp.
	 */
	@Override
	public StatusResp processa(String location) throws GthecaException {
		
		StatusResp statusResp = new StatusResp(this);
		// Status iremos solicitar para o webservice
		log.debug( String.format("SolisWS.status(%s, %d, %d, %s)", location, statusCode, maxPrintWidth, protocolVersion) );
		// statusCode, maxPrintWidth and protocolVersion come from deserializa, which the factory
		// runs before processa.
		String retWS = SolisWS.status( location, statusCode, maxPrintWidth, protocolVersion );
		log.debug( String.format("SolisWS.status:%s",retWS) );
		// Processa o retorno do ws
		statusResp.processaRespWS(retWS);
		
		return statusResp;
	}
	
	
	
	/*---------------------------------------------------------*/

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public Integer getMaxPrintWidth() {
		return maxPrintWidth;
	}

	public void setMaxPrintWidth(Integer maxPrintWidth) {
		this.maxPrintWidth = maxPrintWidth;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	
}
