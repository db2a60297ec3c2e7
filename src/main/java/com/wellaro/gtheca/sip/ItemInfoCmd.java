/*
 * Handles an item information message. deserializa reads a date from the fixed start of the first
 * field and the AO, AB and AC tags from all fields. processa sends them, with the caller's
 * terminal id, to SolisWS.itemInformation and returns an ItemInfoResp that has parsed the reply.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;
import com.wellaro.gtheca.ws.SolisWS;

import java.util.Date;

public class ItemInfoCmd extends SIPCommand
{
	// Variaveis do comando
	private Date dataHora;
	private String institutionId;
	private String itemId;
	private String terminalPwd;

	public ItemInfoCmd(String message)
	{
		super(message);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException
	{
		ItemInfoResp itemInfoResp = new ItemInfoResp(this);
		
		log.debug(String.format("SolisWS.itemInformation(%s, %s, %s, %s, %s)", 
				Data.toString(dataHora), institutionId, itemId, termId, 
				Gtheca.hidePwd(terminalPwd)));
		
		// The terminal password reaches the web service as read; only the log line above passes it
		// through Gtheca.hidePwd.
		String retWS = SolisWS.itemInformation(Data.toString(dataHora), institutionId, itemId, termId, terminalPwd);
		
		log.debug(String.format("SolisWS.itemInformation:%s", retWS));
		
		// A parse failure in the reply propagates as GthecaException, and no answer is returned.
		itemInfoResp.processaRespWS(retWS);
		
		return itemInfoResp;
	}

	@Override
	protected void deserializa() throws GthecaException
	{
		// Verifica se tem número correto de campos
		if (campos.length < 2)
			throw new GthecaException("Recebeu comando ItemInfo com número inválido de campos");

		// tamanho 18 caracteres
		setDataHora(parseData(campos[0], 2, 18));	// 2° ao 19° caracter
		// After the 20-character date prefix is removed, campos[0] starts with a tag, so the loop
		// treats it like the other fields. A shorter first field, or any field under two
		// characters, makes substring throw.
		campos[0] = campos[0].substring(20); // Tira a data do campo
		
		for (int i = 0; i < campos.length; i++)
		{
			String campoId = campos[i].substring(0,2);
			
			switch(campoId)
			{
				case "AO":
					setInstitutionId(parseField(campos[i]));
					break;
				case "AB":
					setItemId(parseField(campos[i]));
					break;
				case "AC":
					setTerminalPwd(parseField(campos[i]));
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

	public String getItemId()
	{
		return itemId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getTerminalPwd()
	{
		return terminalPwd;
	}

	public void setTerminalPwd(String terminalPwd)
	{
		this.terminalPwd = terminalPwd;
	}

	

}
