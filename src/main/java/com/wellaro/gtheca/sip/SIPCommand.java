package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base for commands received from the SC. The constructor splits the fields and reads the sequence
 * and checksum. Subclasses read their own fields in deserializa and answer in processa.
 */
abstract public class SIPCommand extends SIPMessage {
	private Integer comando;	// Os primeiros 2 dígitos da mensagem
	
	protected String[] campos = null;
	private boolean chkOk = true;
	
	/**
	 * Factory para criação do correto comando SIP a partir de uma mensagem. 
	 * 
	 * @param message Mensagem recebida do SC.
	 * @return Comando SIP correspondente à mensagem, ou null se a mensagem tiver até 2 caracteres.
	 * @throws GthecaException 
	 */
	public static SIPCommand getInstance(String message) throws GthecaException {
		SIPCommand sip = null;
		int cmd = 0;
		
		// Messages of two characters or fewer return null and are never deserialized. A null
		// message throws NullPointerException here.
		if ( message.length() > 2 ) {
			try {
				// A prefix like "09" parses to 9, so the leading zero is accepted. A non-numeric
				// prefix becomes a GthecaException before any command is built.
				cmd = Integer.parseInt( message.substring(0,2) );
			} catch (NumberFormatException e) {
				String err = String.format("Comando inválido do SC '%s' na mensagem '%s'", message.substring(0,2), message);
				throw new GthecaException(err);
			}
			
			switch (cmd) {
					case 99: sip = new StatusCmd(message); break;
					case 93: sip = new LoginCmd(message); break;
					case 97: sip = new RequestACSResendCmd(message); break;
					case 63: sip = new PatronInfoCmd(message); break;
					case 9 : sip = new CheckinCmd(message); break;
					case 11: sip = new CheckoutCmd(message); break;
					case 17: sip = new ItemInfoCmd(message); break;
					case 35: sip = new EndSessionCmd(message); break;
					case 23: sip = new PatronStatusCmd(message); break;
					case 29: sip = new RenewCmd(message); break;
					case 65: sip = new RenewAllCmd(message); break;
	
					default: 
						String err = String.format("Comando do SC não implementado: '%s' na mensagem '%s'", message.substring(0,2), message);
						throw new GthecaException(err);
	
			}
		}
		
		// deserializa runs only after the subclass constructor has finished, so subclass field
		// initializers are already in place when it reads campos.
		if ( sip != null ) sip.deserializa();
		
		return sip;
	}
	
	/**
	 * Construtor padrão.
	 * 
	 * @param message Mensagem recebida do SC.
	 */
	protected SIPCommand(String message) {
		this.dados = message;
		// The factory has already checked this prefix. Direct construction with a non-numeric or
		// too-short message throws an unchecked exception instead.
		this.comando = Integer.parseInt(this.dados.substring(0, 2));
		campos = this.dados.split(Gtheca.FIELD_SEPARATOR_REGEX);
		
		if (campos.length > 0) {
			int chPos;
			// The sequence and checksum are looked for only in the last field.
			String checkField = campos[campos.length - 1];
			 // Procura o número de sequencia (se existir)
			if( checkField.startsWith("AY") && checkField.length()>=3 ) sequence = Integer.parseInt( checkField.substring(2,3));
            else if ( (chPos = checkField.lastIndexOf("AY")) >= 0 ) {
            	 // Only one digit is read after AY. For "AY3AZF8A3" the sequence is 3.
            	 if ( checkField.length()>=chPos+3 ) sequence = Integer.parseInt( checkField.substring(chPos + 2, chPos + 3 ));
            }
			 
			// If AZ is absent or has fewer than 4 characters after it, checksum stays null and
			// chkOk stays true, so such messages pass isChkOk.
			if ( (chPos = checkField.indexOf("AZ")) >= 0 ) { // procura pelo checksum
				if ( checkField.length() >= chPos + 6 ){
					String chkSumStr = checkField.substring(chPos + 2, chPos + 6 );
					try {
						// checksum must be set before validaChecksum, which adds it. Four hex
						// digits give 0 to 0xFFFF; "F8A3" is 63651. If parsing fails, the error is
						// only logged and chkOk stays true.
						this.checksum = Long.parseLong( chkSumStr, 16);
						this.validaChecksum();
					} catch ( NumberFormatException e ) {
						log.errorf("Não foi possível decodificar checkum:%s", chkSumStr );
					}
				}
			}
		}
	}
	
	/**
	 * Valida a checagem de integridade da mensagem (checksum) e atualiza o atributo chkOk.
	 */
	private void validaChecksum() {
		long chk = 0;
		int pos;
		
		// The sum covers every character up to and including the last "AZ". An AZ at index 0 adds
		// nothing.
		if ((pos = this.dados.lastIndexOf("AZ")) > 0) {//procura último campo de checksum
			String dadosChk = this.dados.substring(0,pos + 2); //retira a ultima parte da string, relativa ao checksum
			char [] buffer = dadosChk.toCharArray();
			for ( int i = 0; i < buffer.length; i++  ) 
				chk += Integer.valueOf(buffer[i]); 
		}
		
		// The message is valid when the character sum plus the checksum is 0 modulo 65536.
		// Example: sum 0x075D with checksum 0xF8A3 gives 0x10000, and the low 16 bits are 0.
		chk += this.checksum;	
		chk = chk & 0xFFFF;
		chkOk =  (chk==0);
	}
	
	/**
	 * Processa o comando SIP, interagindo com o Webservice.
	 * 
	 * @param location Identificação do terminal.
     * @return Resposta processada pela classe SIPAnswer.
	 * @throws GthecaException
	 */
	abstract public SIPAnswer processa( String location ) throws GthecaException;

	/**
	 * Método auxiliar para deserializar o comando.
	 * 
	 * @throws GthecaException Ocorre problema na deserializa.
	 */
	abstract protected void deserializa() throws GthecaException;
	
	/**
	 * Getter do atributo comando.
	 * 
	 * @return Identificador do tipo do comando SIP (os primeiros 2 digitos da menssagem)
	 */
	public Integer getComando() {
		return comando;
	}

	/**
	 * Setter do atributo comando.
	 * 
	 * @param comando Código do comando.
	 */
	public void setComando(Integer comando) {
		this.comando = comando;
	}
	
	/*------------------- Métodos auxiliares de deserializa --------------*/
	
	/**
	 * Método auxiliar para ler um numero inteiro do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param msg Menssagem SIP para processamento.
	 * @param pos Posição inicial do número na menssagem.
	 * @param tam Quantos digítios tem o número.
	 * @return Número processado.
	 * @throws GthecaException
	 */
	public Integer parseInt( String msg, int pos, int tam ) throws GthecaException {
		Integer ret = null;
		
		if ( msg.length() < (pos+tam ) ) {
			String err = String.format("Falha ao processar retorno do SC! Mensagem '%s' com %d caracteres. Esperava %d!", msg, msg.length(), pos+tam );
			throw new GthecaException(err);
		}
		
		try {
			ret = Integer.parseInt( msg.substring(pos, pos + tam ) );
		} catch (NumberFormatException e) {
			String err = String.format("Falha ao processar retorno do SC! Em parseInt de '%s', pos %d, tam %d",msg, pos, tam);
			throw new GthecaException(err);
		}
		
		return ret;
	}
	
	/**
	 * Método auxiliar para ler um valor YN do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param msg Menssagem SIP para processamento.
	 * @param pos Posição inicial do campo YN a ser lido, na mensagem.
	 * @return Campo YN, traduzido para Boolean.
	 * @throws GthecaException
	 */
	public Boolean parseYN( String msg, int pos ) throws GthecaException {
		// Only 'Y' gives true. 'N', a space or any other character gives false.
		if ( msg.length() <= pos ) {
			String err = String.format("Falha ao processar retorno do SC! Mensagem '%s' com %d caracteres. Esperava %d!", msg, msg.length(), pos );
			throw new GthecaException(err);
		}
		
		return msg.substring(pos, pos+1).startsWith("Y");
	}
	
	/**
	 * Método auxiliar para ler um valor string do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param msg Menssagem SIP para processamento.
	 * @param pos Posição inicial.
	 * @param tam Quantidade de caracteres do campo.
	 * @return Campo string lido.
	 * @throws GthecaException
	 */
	public String parseString( String msg, int pos, int tam ) throws GthecaException {
		if ( msg.length() < (pos+tam ) ) {
			String err = String.format("Falha ao processar retorno do SC! Mensagem '%s' com %d caracteres. Esperava %d!", msg, msg.length(), pos+tam );
			throw new GthecaException(err);
		}
		
		return msg.substring(pos, pos+tam);
	}
	
	/**
	 * Método auxiliar para ler o valor de um campo do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param msg Menssagem SIP para processamento.
	 * @param field Campo a esperados na mensagem SIP para procura.
	 * @return Retorna o campo lido, em formato string.
	 * @throws GthecaException
	 */
	public String parseField( String msg, String field ) throws GthecaException {
		int pos;
		
        // Returns everything from just after the first match to the end of msg, so the caller must
        // pass a single field. The identifier is taken as exactly 2 characters.
        pos = msg.indexOf( field );
        if ( pos == -1 )
        	throw new GthecaException("Falha ao processar retorno do SC. Campo data obrigatório não informado:" + field);
        
        pos = pos + 2;
        // At least one value character must follow the identifier.
        if ( msg.length() < (pos+1) )
        	throw new GthecaException("Falha ao processar retorno do SC. Campo com tamanho inválido:" + field);
        
        return msg.substring( pos );
    }
	
	/**
	 * Método auxiliar para ler um valor string do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param msg Campo da mensagem SIP, incluindo o identificador de 2 caracteres.
	 * @return Valor do campo, sem o identificador.
	 * @throws GthecaException
	 */
	public String parseField( String msg ) throws GthecaException {
        // An identifier with no value, such as "AO", returns an empty string.
        if ( msg.length() < 2 )
        	throw new GthecaException("Falha ao processar retorno do SC. Campo com tamanho inválido:" + msg);
        
        return msg.substring(2);
    }
	
	/**
	 * Método auxiliar para ler um valor de um campo numerico do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param msg Menssagem SIP para procura do campo inteiro (AX, AH, etc).
	 * @return Retorna o campo inteiro.
	 * @throws GthecaException
	 */
	public Integer parseFieldAsInteger( String msg ) throws GthecaException {
		Integer ret = null;
		
		String value = this.parseField(msg);

		// An empty value returns null rather than throwing.
		if ( !value.isEmpty() ) {
	        try {
				ret = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw new GthecaException("Falha ao processar retorno do SC. Campo numérico inválido:" + msg);
			}
		}
		
        return ret;
    }
	
	/**
	 * Método auxiliar para ler um valor YN de um campo do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param msg Campo da mensagem SIP, incluindo o identificador de 2 caracteres.
	 * @return Valor YN transformado em Boolean.
	 * @throws GthecaException
	 */
	public Boolean parseFieldYN( String msg ) throws GthecaException {
        // At least one character must follow the identifier, so "XY" with nothing after it is
        // rejected.
        if ( msg.length() < 3 )
        	throw new GthecaException("Falha ao processar retorno do SC. Campo com tamanho inválido:" + msg);
        
        return msg.substring(2).startsWith("Y");
    }
	
	/**
	 * Método auxiliar para ler um valor data do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param valor Menssagem SIP para procura do campo data.
	 * @return Data processada, no formato Date (java).
	 * @throws GthecaException
	 */
	protected Date parseData(String valor) throws GthecaException {
		// Null or empty input throws. Any failure inside Data is rewrapped as a GthecaException.
		if ( (valor!=null) && !valor.isEmpty() ) {
			try {
				log.debugf("Fazendo parsing da data [%s]", valor);
				Data data = new Data( valor );
				return data.getData();
			} catch (Exception ex) {
				log.error(ex);
				throw new GthecaException( String.format("Falha ao processar retorno do SC. Esperava data: '%s'", valor ) );
			}
		} else {
			throw new GthecaException("Falha ao processar retorno do SC. Campo data obrigatório não informado!");
		}
	}
	
	/**
	 * Método auxiliar para ler um valor data do comando SIP e lançar exceção, se necessário.
	 * 
	 * @param msg Menssagem SIP para procura do campo data.
	 * @param pos Posição do campo 
	 * @param tam Quantos caracteres tem o campo.
	 * @return Data processada, no formato Date (java).
	 * @throws GthecaException
	 */
	public Date parseData( String msg, int pos, int tam ) throws GthecaException {
		if ( msg.length() < (pos+tam ) ) {
			String err = String.format("Falha ao processar retorno do SC! Mensagem '%s' com %d caracteres. Esperava %d!", msg, msg.length(), pos+tam );
			throw new GthecaException(err);
		}
		
		// The fixed-width slice must hold the whole date; the length check runs before parsing.
		return parseData( msg.substring(pos, pos+tam) );
	}

	/**
	 * Informa se o checksum da mensagem está Ok.
	 * 
	 * @return true se o checksum não apontou erros, false caso contrário.
	 */
	public boolean isChkOk() { return chkOk; }
	
	/**
	 * Método para converter classe em string
	 */
	@Override
	public String toString() {
		// The reflection output also lists the inherited dados, sequence and checksum; the static
		// logger is left out.
		return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
