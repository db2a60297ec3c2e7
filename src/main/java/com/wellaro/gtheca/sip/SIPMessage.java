package com.wellaro.gtheca.sip;

import org.jboss.logging.Logger;

/**
 * Holds the raw text of a SIP message and the sequence and checksum read from it.
 */
public class SIPMessage {
	
	protected static Logger log = Logger.getLogger(SIPMessage.class);
	
	protected String dados; // Dados da mensagem
	/**
	 * Stays null when the message carries no AY field.
	 */
	protected Integer sequence;
	/**
	 * Stays null when no valid AZ value was read; otherwise it is in the range 0 to 0xFFFF.
	 */
	protected Long checksum;
	
	/**
	 * Getter para o numero de sequencia da mensagem SIP
	 * 
	 * @return Numero de sequencia, contido na menssagem SIP
	 */
	public Integer getSequence() {
		return sequence;
	}

	/**
	 * Setter do atributo sequencia.
	 * 
	 * @param sequence Numeros de sequencia a ser atribuido.
	 */
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	/**
	 * Retorna o checksum da mensagem.
	 * 
	 * @return Checksum da mensagem sip.
	 */
	public Long getChecksum() {
		return checksum;
	}

	/**
	 * Setter do atributo checksum da mensagem.
	 * 
	 * @param checksum Checksum a ser atribuido.
	 */
	public void setChecksum(Long checksum) {
		this.checksum = checksum;
	}

	/**
	 * Getter da message SIP.
	 * 
	 * @return Message SIP.
	 */
	public String getDados() {
		return dados;
	}

	/**
	 * Setter da message SIP.
	 * 
	 * @param dados Message SIP.
	 */
	public void setDados(String dados) {
		this.dados = dados;
	}
	
	
}
