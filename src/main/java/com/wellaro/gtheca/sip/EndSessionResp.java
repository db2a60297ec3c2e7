/*
 * Parses the web service's end-session reply into five values, and serializa writes them back out
 * together with the patron id copied from the command. The constructor casts the command to take
 * that patron id, so only an EndSessionCmd can be passed in.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

/**
 * End-session reply, written as a message starting with "36" from five web service fields and the
 * command's patron id.
 */
public class EndSessionResp extends SIPAnswer
{
	// Variaveis do comando
	private Boolean endSession;
	private Date dataHora;
	private String institutionId;
	private String screenMsg;
	private String printMsg;

	// Vem do comando, não da resposta do WS
	private String patronId;

	public EndSessionResp(SIPCommand cmd)
	{
		super(cmd);
		// The cast throws ClassCastException for any other SIPCommand. The patron id is read once
		// here, so a later change to the command's patron id does not reach this reply.
		patronId = ((EndSessionCmd) cmd).getPatronId();
	}

	@Override
	public String serializa()
	{
		StringBuilder sb = new StringBuilder("36");

		// One flag character follows the "36" code, then the date, before the tagged fields.
		sb.append(formataYN(endSession));
		sb.append(Data.toStringReverseZone(dataHora));			// Tam 18

		sb.append(formataComando("AO", institutionId));
		sb.append(formataComando("AA", patronId));
		sb.append(formataComando("AF", screenMsg));
		sb.append(formataComando("AG", printMsg));

		dados = sb.toString();
		// finalizador runs after dados is set, and the value returned is dados as it stands after
		// that call.
		finalizador();
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException
	{
		if (resp == null || resp.isEmpty())
			throw new GthecaException("EndSession: Recebeu retorno do webservice null ou vazio!");

		// With limit -1, empty trailing screen and print messages are kept as fields, so a reply
		// with four separators yields five fields.
		String[] campos = resp.split(Gtheca.FIELD_SEPARATOR_REGEX_WS, -1);

		if (campos.length != 5)
			throw new GthecaException(String.format("Resposta WS contem %d campos. Esperava 5! '%s'",
					campos.length, resp));

		try
		{
			setEndSession(parseYN(campos[0]));
			setDataHora(parseData(campos[1], false));
			setInstitutionId(parseString(campos[2], false));
			setScreenMsg(parseString(campos[3], true));
			setPrintMsg(parseString(campos[4], true));
		} catch (GthecaException gthecaException)
		{
			// The raw reply and the error are logged before rethrowing; fields parsed before the
			// failure stay set on this object.
			log.errorf("Resposta inv\u00e1lida do WS para comando EndSession: '%s'", resp);
			log.errorf("Erro: %s", gthecaException.getMessage());
			throw gthecaException;
		}
	}

	public Boolean getEndSession()
	{
		return endSession;
	}

	public void setEndSession(Boolean endSession)
	{
		this.endSession = endSession;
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

}
