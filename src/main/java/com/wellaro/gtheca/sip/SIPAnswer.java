/*
 * Base class for answers sent back to the terminal. It copies sequence and checksum presence from
 * the command and provides helpers that render values as fixed text or as tag, value and field
 * separator. It also provides parsers that turn web service reply fields into typed values,
 * rejecting empty or "null" mandatory fields. Subclasses build dados in serializa and then call
 * finalizador, which appends the AY sequence and the AZ checksum computed over everything before
 * it.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class SIPAnswer extends SIPMessage {

	public abstract String serializa();
	public abstract void processaRespWS(String resp) throws GthecaException;
	
	/**
	 * A null command leaves sequence and checksum null, so finalizador appends neither.
	 */
	public SIPAnswer(SIPCommand cmd) {
		if (cmd != null) {
			this.sequence = cmd.sequence;
			// The command's checksum only signals that one is wanted; finalizador computes a new
			// one over the outgoing text.
			this.checksum = cmd.checksum;
		}
	}
	
	protected String formataYN(Boolean value) {
		if (value != null) {
			return value ? "Y" : "N";
		}
		return null;
	}
	
	protected String formata01(Boolean value) {
		if (value != null) {
			return value ? "1" : "0";
		}
		return null;
	}
	
	protected String formataString(String dado, Integer tam) {
		if (dado != null) {
			String formatador = "%-" + tam + "s";
			// Pads with spaces and then cuts to tam, so "AB" with 4 gives "AB  " and "ABCDE" gives
			// "ABCD". A null value gives "".
			return String.format(formatador, dado).substring(0, tam);
		}
		return "";
	}
	
	/**
	 * Formata uma lista de posições separadas por vírgula num texto de tam caracteres, com 'Y' em
	 * cada posição listada e espaço nas demais. Cada número deve caber no texto.
	 */
	protected String formataPosicoes(String lista, int tam) {
		// Starts from tam spaces and sets 'Y' at each zero-based listed position, so "1,3" with 5
		// gives " Y Y ". Non-numeric entries are logged and skipped, but an index outside the
		// buffer throws ArrayIndexOutOfBoundsException, which is not caught.
		String statusFormatado = String.format( "%-" + tam + "s", "");
		byte[] buffer = statusFormatado.getBytes();
		String[] status = lista.isEmpty() ? new String[0] : lista.split(",");
		for (String qual: status) {
			try {
				int pos = Integer.parseInt(qual);
				buffer[pos] = 'Y';
			} catch ( NumberFormatException e ) {
				log.warnf("Posição '%s' de '%s' não pode ser convertida!", qual, lista );
			}
		}
		return new String( buffer );
	}
	
	protected String formataComando(String comando, String dado) {
		// A null value, or the text "null" in any letter case, leaves the whole field out.
		if ((dado == null) || dado.equalsIgnoreCase("null")) {
			return "";
		}
		
		// A multi-line value becomes one tagged field per line, each ending with the field
		// separator.
		if (dado.contains(Gtheca.WS_LINE_SEPARATOR)) {
			log.debugf("Parâmetro dado [%s] contem separador [%s]", dado, Gtheca.WS_LINE_SEPARATOR);
			
			String retorno = "";
			String[] msgs = dado.split(Gtheca.WS_LINE_SEPARATOR);
			for (String msg : msgs) {
				retorno = retorno.concat(comando).concat(msg).concat(Gtheca.FIELD_SEPARATOR);
			}
			
			return retorno;
		}
		
		return comando.concat(dado).concat(Gtheca.FIELD_SEPARATOR);
	}
	
	protected String formataComandoMultiplo(String comando, String dado, String separador) {
		if (dado != null) {
			// split drops trailing empty items, so "A,B," yields only two fields.
			if (dado.contains(separador)) {
				String retorno = "";
				String[] msgs = dado.split(separador);
				for (String msg : msgs) {
					retorno = retorno.concat(comando).concat(msg).concat(Gtheca.FIELD_SEPARATOR);
				}
				
				return retorno;
			}
			
			return comando.concat(dado).concat(Gtheca.FIELD_SEPARATOR);
		}
		return "";
	}
	
	protected String formataComando(String comando, String dado, Integer tam) {
		if (dado != null) {
			String formatador = "%-" + tam + "s";
			// Same pad-and-cut rule as formataString, with the tag in front and the separator
			// after.
			return comando.concat(String.format(formatador, dado).substring(0, tam)).concat(Gtheca.FIELD_SEPARATOR);
		}
		return "";
	}
	
	protected String formataComandoYN(String comando, Boolean dado) {
		if (dado != null) {
			return comando.concat(dado ? "Y" : "N").concat(Gtheca.FIELD_SEPARATOR);
		}
		return "";
	}
	
	//#### PARSERS
	protected Boolean parseYN(String valor) throws GthecaException {
		// The test is case-sensitive, so "YES" is true and "y" is false.
		if ((valor == null) || valor.isEmpty() || valor.toLowerCase().equals("null")) {
			throw new GthecaException("Falha ao processar retorno do WS. Campo obrigatório não informado");
		}
		return valor.startsWith("Y");
	}
	
	/**
	 * opcional is unboxed, so it must not be null when the value is missing.
	 */
	protected Boolean parseYN(String valor, Boolean opcional) throws GthecaException {
		if ((valor == null) || valor.isEmpty() || valor.toLowerCase().equals("null")) {
			if (opcional) {
				return null;
			}
			throw new GthecaException("Falha ao processar retorno do WS. Campo obrigatório não informado");
		}
		return valor.startsWith("Y");
	}
	
	protected Integer parseInt(String valor, Boolean opcional) throws GthecaException {
		Integer ret = null;
		if ((valor == null) || valor.isEmpty() || valor.toLowerCase().equals("null")) {
			if (opcional) {
				return null;
			}
			throw new GthecaException("Falha ao processar retorno do WS. Campo obrigatório não informado");
		}
		
		try
		{
			// Integer.parseInt accepts a leading sign but not spaces, so " 5" raises the
			// numeric-field error.
			ret = Integer.parseInt(valor);
		} catch (NumberFormatException ex) {
			throw new GthecaException(String.format("Falha ao processar retorno do WS. Esperava numérico: '%s'", valor));
		}
			
		return ret;
	}
	
	protected Date parseData(String valor, Boolean opcional) throws GthecaException {
		if ((valor == null) || valor.isEmpty() || valor.toLowerCase().equals("null")) {
			if (opcional) {
				return null;
			}
			throw new GthecaException("Falha ao processar retorno do WS. Campo obrigatório não informado");
		}
		
		try {
			// Any failure while building or reading the Data becomes a GthecaException carrying
			// only the offending text.
			Data data = new Data(valor);	
			return data.getData();
			
		} catch (Exception ex) {
			throw new GthecaException(String.format("Falha ao processar retorno do WS. Esperava data: '%s'", valor));
		}
	}
	
	protected String parseString(String valor, boolean optional) throws GthecaException {
		if ((valor == null) || valor.isEmpty() || valor.toLowerCase().equals("null")) {
			if (optional) {
				// Returns "" instead of null, so the formatters still write the tag with an empty
				// value.
				return "";
			}
			throw new GthecaException("Falha ao processar retorno do WS. Campo obrigatório não informado");
		}

		return valor;
	}
	
	private String calculaChksum() {
		long chksum = 0;
		char[] buffer = dados.toCharArray();
		for (int i = 0; i < buffer.length; i++) {
			chksum = chksum + buffer[i];
		}
		
		// Sums the UTF-16 code units, negates, keeps the low 16 bits and prints four uppercase hex
		// digits. For "96AZ" the sum is 266, and 65536 - 266 = 65270 gives "FEF6".
		return String.format("%04X", (-chksum & 0xFFFF));
	}
	
	protected void finalizador() {
		if (sequence != null) {
			// "%1d" only sets a minimum width, so sequence 3 gives "AY3" and 12 gives "AY12".
			dados = dados.concat(String.format("AY%1d", sequence));
		}
		
		if (checksum != null) {
			// "AZ" is appended before the sum, so the checksum covers the tag itself.
			dados = dados.concat("AZ");
			dados = dados.concat(calculaChksum());
		}
	}
	
	@Override
	public String toString() {
		// Lists the field values of the runtime subclass together with those inherited from its
		// superclasses.
		return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
