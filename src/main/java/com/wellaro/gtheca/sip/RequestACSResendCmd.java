/*
 * Represents a resend request with no fields to parse. processa always throws
 * UnsupportedOperationException instead of returning an answer.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.exceptions.GthecaException;

public class RequestACSResendCmd extends SIPCommand {

	public RequestACSResendCmd(String message) {
		super(message);
	}

	@Override
	public SIPAnswer processa(String termId) throws GthecaException {
		throw new UnsupportedOperationException("RequestResend não suporta o método processa");
	}

	@Override
	protected void deserializa() throws GthecaException {
	}
}
