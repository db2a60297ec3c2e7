/*
 * Carries out each port operation as a dynamic rpc/encoded SOAP call through Axis. Every public
 * method passes three things to chama: the operation name, its parameter names as one comma list,
 * and the values in that same order. chama builds a new Call each time, targets the endpoint given
 * to the constructor, declares each parameter with an XML type chosen from the value's runtime
 * class, and invokes it expecting a string. The locator supplies both the endpoint URL and the
 * service.
 */
package com.wellaro.gtheca.ws.client;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.XMLType;

/**
 * Porta SOAP (rpc/encoded) do web service: cada operação é uma chamada Axis com os parâmetros
 * nomeados e um texto de retorno.
 */
public class Gnuteca3WebServicesAutomacaoBindingStub extends Stub implements Gnuteca3WebServicesAutomacao_PortType {

	/**
	 * Every operation name is qualified with this namespace.
	 */
	private static final String NAMESPACE = "urn:gnuteca3WebServicesAutomacao";

	public Gnuteca3WebServicesAutomacaoBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
		// The endpoint is kept in the Stub field that chama reads on every call.
		super.cachedEndpoint = endpointURL;
		super.service = service;
	}

	/**
	 * Chama a operação com os parâmetros na ordem de nomes (separados por vírgula). Boolean e
	 * Integer vão como xsd:boolean e xsd:int, o resto como xsd:string.
	 */
	private String chama(String operacao, String nomes, Object... valores) throws RemoteException {
		// A fresh Call per invocation means parameter declarations from one operation never carry
		// over into the next.
		Call call;
		try {
			call = _createCall();
		} catch (ServiceException ex) {
			// Wraps the failure in AxisFault, which is a RemoteException, so callers handle it
			// like any other remote error.
			throw new AxisFault("Falha ao criar a chamada " + operacao, ex);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setOperationName(new QName(NAMESPACE, operacao));
		call.setOperationStyle(Style.RPC);
		call.setOperationUse(Use.ENCODED);
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		// Sem multi-refs, cada argumento vai dentro do elemento da operação.
		call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
		// Names and values pair up by index, so every caller must list the same number of names as
		// values, in the same order.
		String[] parametros = nomes.split(",");
		for (int i = 0; i < parametros.length; i++) {
			// Primitives arrive autoboxed. For example, status("t1", 1, 80, "2.00") declares
			// termId and protocol as xsd:string and status and maxPtrWidth as xsd:int. A null
			// value matches neither test and is declared xsd:string.
			QName tipo = valores[i] instanceof Boolean ? XMLType.XSD_BOOLEAN
					: valores[i] instanceof Integer ? XMLType.XSD_INT : XMLType.XSD_STRING;
			call.addParameter(parametros[i], tipo, ParameterMode.IN);
		}
		call.setReturnType(XMLType.XSD_STRING);
		// Arguments are sent in declaration order, and the single string result is the operation's
		// whole answer.
		return (String) call.invoke(valores);
	}

	@Override
	public String login(String termId, String pwd, String location) throws RemoteException {
		return chama("login", "termId,pwd,location", termId, pwd, location);
	}

	@Override
	public String status(String termId, int status, int maxPtrWidth, String protocol) throws RemoteException {
		// The two int arguments go out as xsd:int.
		return chama("status", "termId,status,maxPtrWidth,protocol", termId, status, maxPtrWidth, protocol);
	}

	@Override
	public String endPatronSession(String dateTime, String instId, String patronId, String termId, String termPwd,
			String patronPwd) throws RemoteException {
		return chama("endPatronSession", "dateTime,instId,patronId,termId,termPwd,patronPwd", dateTime, instId,
				patronId, termId, termPwd, patronPwd);
	}

	@Override
	public String checkout(boolean renewalPolicy, boolean noBlock, String dateTime, String nbDueDate, String instId,
			String patronId, String itemId, String termId, String termPwd, String itemProp, String patronPwd,
			boolean cancel) throws RemoteException {
		// The three boolean flags go out as xsd:boolean and the other nine arguments as
		// xsd:string.
		return chama("checkout",
				"renewalPolicy,noBlock,dateTime,nbDueDate,instId,patronId,itemId,termId,termPwd,itemProp,patronPwd,cancel",
				renewalPolicy, noBlock, dateTime, nbDueDate, instId, patronId, itemId, termId, termPwd, itemProp,
				patronPwd, cancel);
	}

	@Override
	public String checkin(boolean noBlock, String dateTime, String returnDate, String currentLocation, String instId,
			String itemId, String termId, String termPwd, String itemProp, boolean cancel) throws RemoteException {
		return chama("checkin", "noBlock,dateTime,returnDate,currentLocation,instId,itemId,termId,termPwd,itemProp,cancel",
				noBlock, dateTime, returnDate, currentLocation, instId, itemId, termId, termPwd, itemProp, cancel);
	}

	@Override
	public String itemInformation(String dateTime, String instId, String itemId, String termId, String termPwd)
			throws RemoteException {
		return chama("itemInformation", "dateTime,instId,itemId,termId,termPwd", dateTime, instId, itemId, termId,
				termPwd);
	}

	@Override
	public String renew(boolean thdAllowed, boolean noBlock, String dateTime, String nbDueDate, String instId,
			String patronId, String patronPwd, String itemId, String titleId, String termId, String termPwd,
			String itemProp) throws RemoteException {
		return chama("renew",
				"thdAllowed,noBlock,dateTime,nbDueDate,instId,patronId,patronPwd,itemId,titleId,termId,termPwd,itemProp",
				thdAllowed, noBlock, dateTime, nbDueDate, instId, patronId, patronPwd, itemId, titleId, termId,
				termPwd, itemProp);
	}

	@Override
	public String renewAll(String dateTime, String instId, String patronId, String patronPwd, String termId,
			String termPwd) throws RemoteException {
		return chama("renewAll", "dateTime,instId,patronId,patronPwd,termId,termPwd", dateTime, instId, patronId,
				patronPwd, termId, termPwd);
	}

	@Override
	public String patronInfo(String language, String dateTime, String summary, String instId, String patronId,
			String patronPwd, String termId, String termPwd, int startItem, int endItem) throws RemoteException {
		return chama("patronInfo", "language,dateTime,summary,instId,patronId,patronPwd,termId,termPwd,startItem,endItem",
				language, dateTime, summary, instId, patronId, patronPwd, termId, termPwd, startItem, endItem);
	}

	@Override
	public String patronStatus(String termId, int language, String dateTime, String instId, String patronId,
			String termPwd, String patronPwd) throws RemoteException {
		// Here language is an int and so goes as xsd:int, while patronInfo sends its language as a
		// string.
		return chama("patronStatus", "termId,language,dateTime,instId,patronId,termPwd,patronPwd", termId, language,
				dateTime, instId, patronId, termPwd, patronPwd);
	}
}
