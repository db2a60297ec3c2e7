/*
 * Answers a login request: processaRespWS turns the web service reply into the ok flag through
 * parseYN, and serializa writes "94" followed by formata01 of that flag.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.exceptions.GthecaException;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class LoginResp extends SIPAnswer {
	private Boolean ok;

	public LoginResp(LoginCmd cmd) {
		super(cmd);
	}

	@Override
	public String serializa() {
		dados = "94".concat(formata01(ok));
		finalizador();
		return dados;
	}

	public Boolean getOk() {
		return ok;
	}

	public void setOk(Boolean ok) {
		this.ok = ok;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {
		if (resp == null || resp.isEmpty())
			throw new GthecaException("Login: Recebeu retorno do webservice null ou vazio!");
		// A null or empty reply is rejected before parsing; any exception from parseYN is logged
		// with the reply and wrapped in a GthecaException.
		try {
			ok = parseYN(resp);
		} catch (Exception e) {
			log.errorf("LoginResp: resposta inválida recebida do WS [%s], esperava true ou false.", resp);
			throw new GthecaException(e);
		}
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
