/*
 * Builds the checkout reply. processaRespWS splits the web service's text into thirteen fields and
 * stores them. serializa writes the stored values as a message starting with "12", then four
 * one-character flags, a date and a series of two-letter tagged fields. magneticMedia, feeType,
 * currencyType, feeAmount, mediaType and transactionId are not filled from the web service and
 * keep their defaults unless set through their setters.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

public class CheckoutResp extends SIPAnswer
{
	// Variaveis do comando
	private Boolean ok;
	private Boolean renewalOk;
	/**
	 * Unlike the other flags, magneticMedia is appended exactly as stored, so a value set here
	 * must already be the single character the message expects.
	 */
	private String magneticMedia = "N";
	private Boolean desensitize;
	private Date dataHora;
	private String institutionId;
	private String patronId;
	private String itemId;
	private String titleId;
	private Date dueDate;
	private Integer feeType;
	private Boolean securityInhibit;
	private String currencyType;
	private Integer mediaType = null;
	private Double feeAmount;
	private String itemProperties;
	private String transactionId;
	private String screenMsg;
	private String printMsg;

	public CheckoutResp(SIPCommand cmd)
	{
		super(cmd);
	}

	@Override
	public String serializa()
	{
		StringBuilder sb = new StringBuilder("12");

		// The four single-character flags sit right after the "12" code: ok goes through
		// formata01, while renewalOk and desensitize go through formataYN.
		sb.append(formata01(ok));			//tam 1
		sb.append(formataYN(renewalOk));	//tam 1
		sb.append(magneticMedia);			//tam 1
		sb.append(formataYN(desensitize));	//tam 1
		sb.append(Data.toStringReverseZone(dataHora));	// tam 18

		sb.append(formataComando("AO", institutionId));
		sb.append(formataComando("AA", patronId));
		sb.append(formataComando("AB", itemId));
		sb.append(formataComando("AJ", titleId));
		sb.append(formataComando("AH", Data.toStringReverseZone(dueDate)));
		// Numeric tags are zero-padded: feeType 1 becomes "01" and mediaType 1 becomes "001". A
		// null value is passed on as null to formataComando.
		sb.append(formataComando("BT", feeType == null ? null : String.format("%02d", feeType)));
		sb.append(formataComandoYN("CI", securityInhibit));
		sb.append(formataComando("BH", currencyType, 3));
		// String.format without a Locale uses the JVM default, so a feeAmount of 3.5 becomes
		// "3.50" or "3,50" depending on that locale.
		sb.append(formataComando("BV", feeAmount == null ? null : String.format("%.2f", feeAmount)));
		sb.append(formataComando("CK", mediaType == null ? null : String.format("%03d", mediaType)));
		sb.append(formataComando("CH", itemProperties));
		sb.append(formataComando("BK", transactionId));
		sb.append(formataComando("AF", screenMsg));
		sb.append(formataComando("AG", printMsg));

		// dados is set before finalizador runs, and the value returned is dados as it stands after
		// that call.
		dados = sb.toString();
		finalizador();
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException
	{
		if (resp == null || resp.isEmpty())
			throw new GthecaException("Checkout: Recebeu retorno do webservice null ou vazio!");

		// The limit of -1 keeps trailing empty strings, so a reply ending in empty message fields
		// still counts them; twelve separators give exactly thirteen fields.
		String[] campos = resp.split(Gtheca.FIELD_SEPARATOR_REGEX_WS, -1);

		if (campos.length != 13)
			throw new GthecaException(String.format("Checkout: resposta WS contem %d campos. Esperava 13! '%s'",
					campos.length, resp));

		try
		{
			// Setters run in field order, so when a later field fails to parse, the earlier values
			// are already stored on this object.
			setOk(parseYN(campos[0]));
			setRenewalOk(parseYN(campos[1]));
			setDesensitize(parseYN(campos[2]));
			setDataHora(parseData(campos[3], false));
			setInstitutionId(parseString(campos[4], false));
			setPatronId(parseString(campos[5], false));
			setItemId(parseString(campos[6], false));
			setTitleId(parseString(campos[7], false));
			setDueDate(parseData(campos[8], false));
			setSecurityInhibit(parseYN(campos[9], true));
			setItemProperties(parseString(campos[10], true));
			setScreenMsg(parseString(campos[11], true));
			setPrintMsg(parseString(campos[12], true));
		} catch (GthecaException gthecaException)
		{
			// The whole reply and the parse error are logged, then the same exception is rethrown
			// to the caller.
			log.errorf("Resposta inv\u00e1lida do WS para comando Checkout: '%s'", resp);
			log.errorf("Erro: %s", gthecaException.getMessage());
			throw gthecaException;
		}
	}

	public Boolean getOk()
	{
		return ok;
	}

	public void setOk(Boolean ok)
	{
		this.ok = ok;
	}

	public Boolean getRenewalOk()
	{
		return renewalOk;
	}

	public void setRenewalOk(Boolean renewalOk)
	{
		this.renewalOk = renewalOk;
	}

	public String getMagneticMedia()
	{
		return magneticMedia;
	}

	public void setMagneticMedia(String magneticMedia)
	{
		this.magneticMedia = magneticMedia;
	}

	public Boolean getDesensitize()
	{
		return desensitize;
	}

	public void setDesensitize(Boolean desensitize)
	{
		this.desensitize = desensitize;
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

	public String getItemId()
	{
		return itemId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getTitleId()
	{
		return titleId;
	}

	public void setTitleId(String titleId)
	{
		this.titleId = titleId;
	}

	public Date getDueDate()
	{
		return dueDate;
	}

	public void setDueDate(Date dueDate)
	{
		this.dueDate = dueDate;
	}

	public Integer getFeeType()
	{
		return feeType;
	}

	public void setFeeType(Integer feeType)
	{
		this.feeType = feeType;
	}

	public Boolean getSecurityInhibit()
	{
		return securityInhibit;
	}

	public void setSecurityInhibit(Boolean securityInhibit)
	{
		this.securityInhibit = securityInhibit;
	}

	public String getItemProperties()
	{
		return itemProperties;
	}

	public void setItemProperties(String itemProperties)
	{
		this.itemProperties = itemProperties;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	public String getScreenMsg()
	{
		return screenMsg;
	}

	public void setScreenMsg(String screenMsg)
	{
		this.screenMsg = screenMsg;
	}

	public String getPrintMsg()
	{
		return printMsg;
	}

	public void setPrintMsg(String printMsg)
	{
		this.printMsg = printMsg;
	}

	public String getCurrencyType()
	{
		return currencyType;
	}

	public void setCurrencyType(String currencyType)
	{
		this.currencyType = currencyType;
	}

	public Double getFeeAmount()
	{
		return feeAmount;
	}

	public void setFeeAmount(Double feeAmount)
	{
		this.feeAmount = feeAmount;
	}

	public Integer getMediaType()
	{
		return mediaType;
	}

	public void setMediaType(Integer mediaType)
	{
		this.mediaType = mediaType;
	}

}
