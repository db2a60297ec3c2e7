package com.wellaro.gtheca.ws.client;

import javax.xml.rpc.ServiceException;

/**
 * Serviço SOAP de automação da biblioteca: entrega a porta com as operações chamadas pelo SolisWS.
 */
public interface Gnuteca3WebServicesAutomacaoService extends javax.xml.rpc.Service {

	/**
	 * Returns the port that SolisWS calls go through.
	 */
	public Gnuteca3WebServicesAutomacao_PortType getgnuteca3WebServicesAutomacao() throws ServiceException;
}
