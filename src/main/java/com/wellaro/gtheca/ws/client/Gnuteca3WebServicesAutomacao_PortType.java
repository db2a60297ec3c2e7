/*
 * Declares the remote operations of the automation web service. Each takes plain parameters and
 * returns the whole answer as a single string, which the reply classes split into fields on the
 * web service separator. Every method throws RemoteException on transport or SOAP failure. The
 * binding stub implements them, and its parameter-name lists have to follow these parameter
 * orders.
 */
package com.wellaro.gtheca.ws.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Operações do web service de automação. Cada uma devolve os campos da resposta num só texto.
 */
public interface Gnuteca3WebServicesAutomacao_PortType extends Remote {

	public String login(String termId, String pwd, String location) throws RemoteException;

	/**
	 * status and maxPtrWidth are ints here and travel as xsd:int.
	 */
	public String status(String termId, int status, int maxPtrWidth, String protocol) throws RemoteException;

	public String endPatronSession(String dateTime, String instId, String patronId, String termId, String termPwd,
			String patronPwd) throws RemoteException;

	/**
	 * renewalPolicy, noBlock and cancel are booleans and are sent as xsd:boolean.
	 */
	public String checkout(boolean renewalPolicy, boolean noBlock, String dateTime, String nbDueDate, String instId,
			String patronId, String itemId, String termId, String termPwd, String itemProp, String patronPwd,
			boolean cancel) throws RemoteException;

	public String checkin(boolean noBlock, String dateTime, String returnDate, String currentLocation, String instId,
			String itemId, String termId, String termPwd, String itemProp, boolean cancel) throws RemoteException;

	public String itemInformation(String dateTime, String instId, String itemId, String termId, String termPwd)
			throws RemoteException;

	public String renew(boolean thdAllowed, boolean noBlock, String dateTime, String nbDueDate, String instId,
			String patronId, String patronPwd, String itemId, String titleId, String termId, String termPwd,
			String itemProp) throws RemoteException;

	public String renewAll(String dateTime, String instId, String patronId, String patronPwd, String termId,
			String termPwd) throws RemoteException;

	public String patronInfo(String language, String dateTime, String summary, String instId, String patronId,
			String patronPwd, String termId, String termPwd, int startItem, int endItem) throws RemoteException;

	/**
	 * language is an int here, unlike the String language of patronInfo.
	 */
	public String patronStatus(String termId, int language, String dateTime, String instId, String patronId,
			String termPwd, String patronPwd) throws RemoteException;
}
