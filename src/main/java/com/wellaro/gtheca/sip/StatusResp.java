package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

/**
 * Classe que representa a resposta a uma mensagem SIP 99 Comando SC Status message:
 *
 * <code>
 * onlineStatus (1 char) 
 * checkinOk (1 char)
 * checkoutOk (1 char) 
 * renewalPolicy (1 char)
 * statusUpdateOk (1 char)
 * offlineOk (1 char)
 * timeoutPeriod (3 char)
 * retriesAllowed (3 char)
 * dateTimeSync (18 char) 
 * protocolVersion (4 char)
 * institutionId (AO variable length)
 * libraryName (AM variable length)
 * bx (BX variable length)
 * <optional fields:>
 * terminalLocation (AN variable length) 
 * screenMsg (AF variable length)
 * printLine (AG variable length)
 * </code>
 */
public class StatusResp extends SIPAnswer {
	/**
	 * Answer "98" to the SC status command. It is filled from the webservice reply and then
	 * serialized in fixed field order.
	 */
	private Boolean onlineStatus;
	private Boolean checkinOk;
	private Boolean checkoutOk;
	private Boolean renewalPolicy;
	private Boolean statusUpdateOk;
	private Boolean offlineOk;
	private Integer timeoutPeriod;
	private Integer retriesAllowed;
	private Date dateTimeSync;
	/**
	 * processaRespWS never sets this field, and serializa sends Gtheca.SIP_VERSION instead.
	 */
	private String protocolVersion;
	private String institutionId;
	private String libraryName;
	/**
	 * A comma-separated list of message positions that formataSupportedMessages marks with 'Y'.
	 */
	private String supportedMsg = Gtheca.SUPPORTED_MESSAGES;
	private String terminalLocation;
	private String screenMsg;
	private String printLine;
	
	/**
	 * Construtor padrão
	 */
	public StatusResp(SIPCommand statusCmd) {
		super(statusCmd);
	}
	
	/**
	 * Formata o campo supported messages de acordo com a doc do sip. 
	 * Exemplo: supportedMsg = "3,9,11,17". Já que a resposta é um textão com 16 caracteres, onde cada 
	 * posição deve conter um 'Y' ou um ' '. Se existir um dado na posição, ele deverá comter 
	 * um 'Y', caso contrário um espaço.
	 *  
	 * @return String formatada.
	 */
	private String formataSupportedMessages() {
        // Sixteen positions, from 0 to 15. For "0,1,9", positions 0, 1 and 9 get 'Y'.
        return formataPosicoes(supportedMsg, 16);
    }
	
	/*------------------------------------ SIPAnswer ----------------------------------*/

	@Override
	public String serializa() {
		StringBuilder sb = new StringBuilder("98");
		
		sb.append( formataYN(onlineStatus));
		sb.append( formataYN(checkinOk));
		sb.append( formataYN(checkoutOk));
		sb.append( formataYN(renewalPolicy));
		sb.append( formataYN(statusUpdateOk));
		sb.append( formataYN(offlineOk));
		// Values above 999 print more than 3 digits and shift every later fixed-width field. The
		// fixed 900 fits.
		sb.append( String.format("%03d", timeoutPeriod) );
		sb.append( String.format("%03d", retriesAllowed) );
		sb.append( Data.toStringReverseZone(dateTimeSync) );
		// Left-padded with spaces to 4 characters. A longer value is not truncated.
		sb.append( String.format("%4s", Gtheca.SIP_VERSION) );
		sb.append( formataComando("AO", institutionId) );
		sb.append( formataComando("AM", libraryName) );
		// Supported messages always come from supportedMsg, never from the webservice reply.
		sb.append( formataComando("BX", formataSupportedMessages()) );
		sb.append( formataComando("AN", terminalLocation) );
		sb.append( formataComando("AF", screenMsg) );
		sb.append( formataComando("AG", printLine) );

		dados = sb.toString();
		finalizador();
		
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {
		
		if ( (resp==null) || (resp.isEmpty()) ) 
			throw new GthecaException("Status: Recebeu retorno do webservice null ou vazio!");
		
		String[] campos = resp.split( Gtheca.FIELD_SEPARATOR_REGEX_WS, -1 );
		// The limit -1 keeps trailing empty fields, so a reply whose last fields are empty still
		// yields 14 fields.
		if ( campos.length != 14 ) 
			throw new GthecaException( String.format("Resposta WS contem %d campos. Esperava 14! '%s'", campos.length, resp ) );
		
		try {
			this.setOnlineStatus( parseYN(campos[0]) );
			this.setCheckinOk( parseYN(campos[1]) );
			this.setCheckoutOk( parseYN(campos[2]) );
			this.setRenewalPolicy( parseYN(campos[3]) );
			this.setStatusUpdateOk( parseYN(campos[4]) );
			this.setOfflineOk( parseYN(campos[5]) );
			this.setTimeoutPeriod( parseInt(campos[6], false) );
			// O valor do WS é validado, mas o timeout enviado ao SC é fixo
			this.setTimeoutPeriod(900);
			this.setRetriesAllowed( parseInt(campos[7], false) );
			this.setDateTimeSync( parseData(campos[8], false) );
			this.setInstitutionId( parseString(campos[9], false) );
			this.setLibraryName( parseString(campos[10], true) );
			this.setTerminalLocation( parseString(campos[11], true) );
			this.setScreenMsg( parseString(campos[12], true) );
			this.setPrintLine( parseString(campos[13], true) );
			
		} catch ( GthecaException e )
		{
			// Aqui podemos entrar, se o WS não atendeu especificação
			log.errorf("Resposta inválida do WS para comando Status: '%s'", resp);
			log.errorf("Erro: %s", e.getMessage() );
			throw e;
		}

	}
	
	/*----------------- getters e setters --------------*/
	public Boolean getOnlineStatus() {
		return onlineStatus;
	}
	public void setOnlineStatus(Boolean onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	public Boolean getCheckinOk() {
		return checkinOk;
	}
	public void setCheckinOk(Boolean checkinOk) {
		this.checkinOk = checkinOk;
	}
	public Boolean getCheckoutOk() {
		return checkoutOk;
	}
	public void setCheckoutOk(Boolean checkoutOk) {
		this.checkoutOk = checkoutOk;
	}
	public Boolean getRenewalPolicy() {
		return renewalPolicy;
	}
	public void setRenewalPolicy(Boolean renewalPolicy) {
		this.renewalPolicy = renewalPolicy;
	}
	public Boolean getStatusUpdateOk() {
		return statusUpdateOk;
	}
	public void setStatusUpdateOk(Boolean statusUpdateOk) {
		this.statusUpdateOk = statusUpdateOk;
	}
	public Boolean getOfflineOk() {
		return offlineOk;
	}
	public void setOfflineOk(Boolean offlineOk) {
		this.offlineOk = offlineOk;
	}
	public Integer getTimeoutPeriod() {
		return timeoutPeriod;
	}
	public void setTimeoutPeriod(Integer timeoutPeriod) {
		this.timeoutPeriod = timeoutPeriod;
	}
	public Integer getRetriesAllowed() {
		return retriesAllowed;
	}
	public void setRetriesAllowed(Integer retriesAllowed) {
		this.retriesAllowed = retriesAllowed;
	}
	public Date getDateTimeSync() {
		return dateTimeSync;
	}
	public void setDateTimeSync(Date dateTimeSync) {
		this.dateTimeSync = dateTimeSync;
	}
	public String getProtocolVersion() {
		return protocolVersion;
	}
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	public String getInstitutionId() {
		return institutionId;
	}
	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}
	public String getLibraryName() {
		return libraryName;
	}
	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}
	public String getSupportedMsg() {
		return supportedMsg;
	}
	public void setSupportedMsg(String supportedMsg) {
		this.supportedMsg = supportedMsg;
	}
	public String getTerminalLocation() {
		return terminalLocation;
	}
	public void setTerminalLocation(String terminalLocation) {
		this.terminalLocation = terminalLocation;
	}
	public String getScreenMsg() {
		return screenMsg;
	}
	public void setScreenMsg(String screenMsg) {
		this.screenMsg = screenMsg;
	}
	public String getPrintLine() {
		return printLine;
	}
	public void setPrintLine(String printLine) {
		this.printLine = printLine;
	}
}
