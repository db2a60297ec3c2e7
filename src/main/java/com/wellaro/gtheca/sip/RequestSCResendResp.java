/*
 * Produces the bare "96" answer, followed only by what finalizador appends. Web service replies
 * are ignored.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.exceptions.GthecaException;

public class RequestSCResendResp extends SIPAnswer {

	public RequestSCResendResp(SIPCommand cmd) {
		super(cmd);
	}
	
	@Override
	public String serializa() {
		dados = "96";
		finalizador();
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {
		// não usa!!!
	}

}
