/*
 * Supplies the port for the automation web service. Each call to getgnuteca3WebServicesAutomacao
 * builds a new binding stub on the address held at that moment, so changing the address affects
 * only ports obtained afterwards.
 */
package com.wellaro.gtheca.ws.client;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Localizador do serviço: cada porta entregue chama o endereço definido por
 * setgnuteca3WebServicesAutomacaoEndpointAddress.
 */
public class Gnuteca3WebServicesAutomacaoServiceLocator extends Service implements Gnuteca3WebServicesAutomacaoService {

	private static final long serialVersionUID = 1L;

	/**
	 * Endereço de fábrica, até que setgnuteca3WebServicesAutomacaoEndpointAddress o troque.
	 */
	private String gnuteca3WebServicesAutomacao_address = "https://www.library.example/gnutecaprojeto/webservices.php?module=gnuteca3&action=main&class=gnuteca3WebServicesAutomacao";

	/**
	 * The address is not checked here; a malformed one shows up as a ServiceException on the next
	 * port request.
	 */
	public void setgnuteca3WebServicesAutomacaoEndpointAddress(String address) {
		gnuteca3WebServicesAutomacao_address = address;
	}

	@Override
	public Gnuteca3WebServicesAutomacao_PortType getgnuteca3WebServicesAutomacao() throws ServiceException {
		try {
			// Passing this locator as the service lets the stub create its calls from it.
			return new Gnuteca3WebServicesAutomacaoBindingStub(new URL(gnuteca3WebServicesAutomacao_address), this);
		} catch (MalformedURLException ex) {
			throw new ServiceException(ex);
		}
	}
}
