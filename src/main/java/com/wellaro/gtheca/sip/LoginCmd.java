/*
 * Parses a login request and answers it: deserializa reads two one-character algorithm codes from
 * the fixed start of the first field, then picks user ID, password and location code out of the
 * tagged fields. processa sends those values to SolisWS.login and lets a LoginResp turn the reply
 * into the answer.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.ws.SolisWS;

public class LoginCmd extends SIPCommand {
	private Integer uidAlgo;
	private Integer pwdAlgo;
	private String  loginUserId;
	private String  loginPwd;
	private String  locationCode;

	@Override
	protected void deserializa() throws GthecaException {

		// With fewer than 3 fields nothing is parsed and every field stays null; no error is
		// raised.
		if (campos.length < 3) {
			return;
		}

		// parseInt reads offsets 2 and 3 with length 1; substring(4) then drops these and the two
		// leading characters so the first field starts with its own tag, e.g. "9300CNuser" leaves
		// "CNuser".
		this.setUidAlgo(parseInt(campos[0], 2, 1));
		this.setPwdAlgo(parseInt(campos[0], 3, 1));
		campos[0] = campos[0].substring(4);
		// Each field is matched on its first two characters; unknown tags are ignored and a
		// repeated tag overwrites the earlier value.
		for (int i = 0; i < campos.length; i++) {
			String  campoId = campos[i].substring(0, 2);
			switch (campoId) {
				case "CN":
					this.setLoginUserId(parseField(campos[i]));
					break;
				case "CO":
					this.setLoginPwd(parseField(campos[i]));
					break;
				case "CP":
					this.setLocationCode(parseField(campos[i]));
					break;
				default:
					break;
			}
		}
	}

	protected LoginCmd(String msg) {
		super(msg);
	}

	@Override
	public LoginResp processa(String termId) throws GthecaException {
		LoginResp loginResp = new LoginResp(this);
		// The password goes through Gtheca.hidePwd for the log line; the real value goes to
		// SolisWS.login.
		log.debug(String.format( "SolisWS.login(%s, %s, %s)", loginUserId, Gtheca.hidePwd(loginPwd), locationCode));
		String retWS = SolisWS.login(loginUserId, loginPwd, locationCode);
		log.debug(String.format( "SolisWS.login:%s", retWS));
		loginResp.processaRespWS(retWS);
		return loginResp;
	}

	public Integer getUidAlgo() {
		return uidAlgo;
	}

	public void setUidAlgo(Integer uidAlgo) {
		this.uidAlgo = uidAlgo;
	}

	public Integer getPwdAlgo() {
		return pwdAlgo;
	}

	public void setPwdAlgo(Integer pwdAlgo) {
		this.pwdAlgo = pwdAlgo;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

}
