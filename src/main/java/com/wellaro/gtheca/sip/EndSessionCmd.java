/*
 * Handles an end-session message. deserializa takes the date from the fixed start of the first
 * field and the institution, patron and password tags from all fields. processa passes them, with
 * the caller's terminal id, to SolisWS.endPatronSession. The reply goes to a new EndSessionResp,
 * which also reads the patron id from this command, so deserializa must have filled it before
 * processa runs.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;
import com.wellaro.gtheca.ws.SolisWS;

import java.util.Date;

public class EndSessionCmd extends SIPCommand
{
	// Variaveis do comando
	private Date dataHora;
	private String institutionId;
	private String patronId;
	private String terminalPwd;
	private String patronPwd;

	public EndSessionCmd(String message)
	{
		super(message);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException
	{
		EndSessionResp endSessionResp = new EndSessionResp(this);
		
		// This is logged at debug level, with both passwords passed through Gtheca.hidePwd; the
		// call itself gets the raw values.
		log.debug(String.format("SolisWS.endPatronSession(%s, %s, %s, %s, %s, %s)", 
				Data.toString(dataHora), institutionId, patronId, termId, 
				Gtheca.hidePwd(terminalPwd), Gtheca.hidePwd(patronPwd)));
		
		String retWS = SolisWS.endPatronSession(Data.toString(dataHora), institutionId, 
						patronId, termId, terminalPwd, patronPwd);
		
		log.debug(String.format("SolisWS.endPatronSession:%s", retWS));
		
		endSessionResp.processaRespWS(retWS);
		
		return endSessionResp;
	}

	@Override
	protected void deserializa() throws GthecaException
	{
		// Verifica se tem número correto de campos
		if (campos.length < 2)
			throw new GthecaException("Recebeu comando EndSession com n\u00famero inv\u00e1lido de campos");

		// tamanho 18 caracteres
		setDataHora(parseData(campos[0], 2, 18));	// 2° ao 19° caracter
		// Removing the first 20 characters leaves campos[0] starting with its tag, so the loop can
		// start at index 0. The first field must hold at least 20 characters, and each field at
		// least two.
		campos[0] = campos[0].substring(20); // Tira a data do campo
		for(int i = 0; i < campos.length; i++)
		{
			// A tag repeated in the message keeps the last value seen.
			String campoId = campos[i].substring(0,2);
			
			switch(campoId)
			{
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
				default:
					// Ignora campo desconhecido
			}
		}
	}

	public Date getDataHora()
	{
		return dataHora;
	}

	public void setDataHora(Date dataHora)
	{
		this.dataHora = dataHora;
	}

	public String getInstitutionId()
	{
		return institutionId;
	}

	public void setInstitutionId(String institutionId)
	{
		this.institutionId = institutionId;
	}

	public String getPatronId()
	{
		return patronId;
	}

	public void setPatronId(String patronId)
	{
		this.patronId = patronId;
	}

	public String getTerminalPwd()
	{
		return terminalPwd;
	}

	public void setTerminalPwd(String terminalPwd)
	{
		this.terminalPwd = terminalPwd;
	}

	public String getPatronPwd()
	{
		return patronPwd;
	}

	public void setPatronPwd(String patronPwd)
	{
		this.patronPwd = patronPwd;
	}

}
