/*
 * Handles a checkout request message. deserializa reads flags and dates from fixed positions at
 * the start of the first field, and reads tagged values from all fields. processa sends those
 * values, with the terminal id supplied by the caller, to SolisWS.checkout. The web service's raw
 * reply is handed to a new CheckoutResp, which parses it and becomes the returned answer.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;
import com.wellaro.gtheca.ws.SolisWS;

import java.util.Date;

public class CheckoutCmd extends SIPCommand
{
	// Variaveis do comando
	private Boolean renewalPolicy;
	private Boolean noBlock;
	private Date dataHora;
	private Date nbDueDate;
	private String institutionId;
	private String patronId;
	private String itemId;
	private String terminalPwd;
	private String itemProperties;
	private String patronPwd;
	/**
	 * feeAck and cancel start as false, so a message without a BO or BI field leaves them false
	 * instead of null; every other field stays null when its tag is absent.
	 */
	private Boolean feeAck = false;
	private Boolean cancel = false;

	public CheckoutCmd(String message)
	{
		super(message);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException
	{
		CheckoutResp checkoutResp = new CheckoutResp(this);
		
		// Both passwords go through Gtheca.hidePwd only for this log line; the call below receives
		// the raw values in the same argument order.
		log.info(String.format("SolisWS.checkout(%b, %b, %s, %s, %s, %s, %s, %s, %s, %s, %s, %b)", 
				renewalPolicy, noBlock, Data.toString(dataHora), Data.toString(nbDueDate), institutionId,
				patronId, itemId, termId, Gtheca.hidePwd(terminalPwd), itemProperties,
				Gtheca.hidePwd(patronPwd), cancel));
		
		String retWS = SolisWS.checkout(renewalPolicy, noBlock, Data.toString(dataHora), Data.toString(nbDueDate),
				institutionId, patronId, itemId, termId, terminalPwd, itemProperties, patronPwd, cancel);
		
		log.info(String.format("SolisWS.checkout:%s", retWS));
		
		// A GthecaException raised while parsing the reply propagates out of processa, so no
		// answer is returned for a reply that does not parse.
		checkoutResp.processaRespWS(retWS);
		
		return checkoutResp;
	}

	/**
	 * At least four fields are required, but no particular tag is: a message lacking AO still
	 * passes and leaves institutionId null.
	 */
	@Override
	protected void deserializa() throws GthecaException
	{
		// Verifica se tem número correto de campos
		if (campos.length < 4)
			throw new GthecaException("Recebeu comando Checkout com n\u00famero inv\u00e1lido de campos");

		// tamanho 18 caracteres
		setRenewalPolicy(parseYN(campos[0], 2));			// 2° caracter
		setNoBlock(parseYN(campos[0], 3));					// 3° caracter
		setDataHora(parseData(campos[0], 4, 18));			// 4° ao 21° carter
		// tamanho 18 caracteres
		try
		{
			// A GthecaException while reading the second date is swallowed and leaves nbDueDate
			// null, so a message without that date is still accepted.
			setNbDueDate(parseData(campos[0], 22, 18));		// 22° ao 39° carter
		} catch (GthecaException e)
		{
			// Se não tem data, não faz nada.
		}
		// Dropping the first 40 characters leaves campos[0] starting with its own two-character
		// tag, which lets the loop begin at index 0; the first field must therefore hold at least
		// 40 characters.
		campos[0] = campos[0].substring(40);
		for(int i = 0; i < campos.length; i++)
		{
			// Every field needs at least two characters for its tag; a tag seen twice keeps the
			// later value, since each setter simply assigns.
			String campoId = campos[i].substring(0,2);
			
			switch(campoId)
			{
				case "AO":
					setInstitutionId(parseField(campos[i]));
					break;
				case "AA":
					setPatronId(parseField(campos[i]));
					break;
				case "AB":
					setItemId(parseField(campos[i]));
					break;
				case "AC":
					setTerminalPwd(parseField(campos[i]));
					break;
				case "CH":
					setItemProperties(parseField(campos[i]));
					break;
				case "AD":
					setPatronPwd(parseField(campos[i]));
					break;
				case "BO":
					setFeeAck(parseFieldYN(campos[i]));
					break;
				case "BI":
					setCancel(parseFieldYN(campos[i]));
					break;
				default:
					// Ignora campo desconhecido
			}
		}
	}

	public Boolean getRenewalPolicy()
	{
		return renewalPolicy;
	}

	public void setRenewalPolicy(Boolean renewalPolicy)
	{
		this.renewalPolicy = renewalPolicy;
	}

	public Boolean getNoBlock()
	{
		return noBlock;
	}

	public void setNoBlock(Boolean noBlock)
	{
		this.noBlock = noBlock;
	}

	public Date getDataHora()
	{
		return dataHora;
	}

	public void setDataHora(Date dataHora)
	{
		this.dataHora = dataHora;
	}

	public Date getNbDueDate()
	{
		return nbDueDate;
	}

	public void setNbDueDate(Date nbDueDate)
	{
		this.nbDueDate = nbDueDate;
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

	public String getItemProperties()
	{
		return itemProperties;
	}

	public void setItemProperties(String itemProperties)
	{
		this.itemProperties = itemProperties;
	}

	public String getPatronPwd()
	{
		return patronPwd;
	}

	public void setPatronPwd(String patronPwd)
	{
		this.patronPwd = patronPwd;
	}

	public Boolean getFeeAck()
	{
		return feeAck;
	}

	public void setFeeAck(Boolean feeAck)
	{
		this.feeAck = feeAck;
	}

	public Boolean getCancel()
	{
		return cancel;
	}

	public void setCancel(Boolean cancel)
	{
		this.cancel = cancel;
	}


}
