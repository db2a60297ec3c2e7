/*
 * Static facade over a generated web-service client: each operation gets a port from one shared
 * locator, forwards its arguments and returns the reply string unparsed. inicializa must run
 * before the other calls so the locator points at Gtheca.END_POINT. ServiceException and
 * RemoteException are logged and rethrown as GthecaException carrying only the original message,
 * so callers deal with one checked type. Apart from the locator and its endpoint, no state is kept
 * between calls.
 */
package com.wellaro.gtheca.ws;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.ws.client.Gnuteca3WebServicesAutomacaoService;
import com.wellaro.gtheca.ws.client.Gnuteca3WebServicesAutomacaoServiceLocator;
import com.wellaro.gtheca.ws.client.Gnuteca3WebServicesAutomacao_PortType;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.jboss.logging.Logger;

public class SolisWS {

    /**
     * Shared by every method to record a failed call before it is turned into GthecaException.
     */
    protected static Logger log = Logger.getLogger(SolisWS.class);

    /**
     * A single locator is shared by every call, so the endpoint set by inicializa applies
     * process-wide.
     */
    private static final Gnuteca3WebServicesAutomacaoService service = new Gnuteca3WebServicesAutomacaoServiceLocator();

    /**
     * The cast is needed because the field is declared as the service interface, while the
     * endpoint setter is called on the locator class.
     */
    public static void inicializa() {
        ((Gnuteca3WebServicesAutomacaoServiceLocator) service).setgnuteca3WebServicesAutomacaoEndpointAddress(Gtheca.END_POINT);
    }

    /**
     * 
     * @param termId
     * @param pwd
     * @param location
     * @return
     */
    public static String login(String termId, String pwd, String location)
            throws GthecaException {

        try {
            // A port is obtained from the shared locator on each call; this class caches no port.
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            String ret = port.login(termId, pwd, location);
            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            // The exception is not chained as a cause: only its message goes into GthecaException,
            // and the exception object itself goes only to the log.
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * 
     * @param termId
     * @param status
     * @param maxPtrWidth
     * @param protocol
     * @return
     * @throws GthecaException
     */
    public static String status(String termId, Integer status,
            Integer maxPtrWidth,
            String protocol) throws GthecaException {
        try {
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            // status and maxPtrWidth are forwarded as given, with no null default like the ones
            // other methods apply to their Boolean and Integer arguments.
            String ret = port.status(termId, status, maxPtrWidth, protocol);
            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * 
     * @param dateTime
     * @param instId
     * @param patronId
     * @param termId
     * @param termPwd
     * @param patronPwd
     * @return
     */
    public static String endPatronSession(String dateTime,
            String instId,
            String patronId,
            String termId,
            String termPwd,
            String patronPwd) throws GthecaException {
        try {
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            String ret = port.endPatronSession(dateTime, instId, patronId, termId, termPwd, patronPwd);

            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * Before the call, a null renewalPolicy or cancel becomes false; noBlock and all string
     * arguments are forwarded unchanged.
     */
    public static String checkout(Boolean renewalPolicy,
            Boolean noBlock,
            String dateTime,
            String nbDueDate,
            String instId,
            String patronId,
            String itemId,
            String termId,
            String termPwd,
            String itemProp,
            String patronPwd,
            Boolean cancel) throws GthecaException {
        try {

            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();
            // Prints the port's toString to standard output on every checkout, outside the Logger
            // used elsewhere.
            System.out.println(port.toString());
            String ret = port.checkout(renewalPolicy == null ? false : renewalPolicy,
                    noBlock, dateTime, nbDueDate, instId, patronId, itemId,
                    termId, termPwd, itemProp, patronPwd,
                    cancel == null ? false : cancel);

            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * 
     * @param noBlock
     * @param dateTime
     * @param returnDate
     * @param currentLocation
     * @param instId
     * @param itemId
     * @param termId
     * @param termPwd
     * @param itemProp
     * @param cancel
     * @return
     * @throws GthecaException
     */
    public static String checkin(Boolean noBlock,
            String dateTime,
            String returnDate,
            String currentLocation,
            String instId,
            String itemId,
            String termId,
            String termPwd,
            String itemProp,
            Boolean cancel) throws GthecaException {
        try {
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            // A null noBlock or cancel becomes false; returnDate, currentLocation and the other
            // strings pass through as given.
            String ret = port.checkin(noBlock == null ? false : noBlock, dateTime,
                    returnDate, currentLocation, instId, itemId, termId, termPwd,
                    itemProp, cancel == null ? false : cancel);
            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * 
     * @param dateTime
     * @param instId
     * @param itemId
     * @param termId
     * @param termPwd
     * @return
     */
    public static String itemInformation(String dateTime,
            String instId,
            String itemId,
            String termId,
            String termPwd) throws GthecaException {
        try {
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            // A lookup with no flag arguments, so every value is forwarded unchanged.
            String ret = port.itemInformation(dateTime, instId, itemId, termId, termPwd);
            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * 
     * @param thdAllowed
     * @param noBlock
     * @param dateTime
     * @param nbDueDate
     * @param instId
     * @param patronId
     * @param patronPwd
     * @param itemId
     * @param titleId
     * @param termId
     * @param termPwd
     * @param itemProp
     * @return
     */
    public static String renew(Boolean thdAllowed,
            Boolean noBlock,
            String dateTime,
            String nbDueDate,
            String instId,
            String patronId,
            String patronPwd,
            String itemId,
            String titleId,
            String termId,
            String termPwd,
            String itemProp) throws GthecaException {
        try {
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            // A null thdAllowed or noBlock becomes false. In the port's argument order, titleId
            // follows itemId and patronPwd comes before it.
            String ret = port.renew(thdAllowed == null ? false : thdAllowed,
                    noBlock == null ? false : noBlock, dateTime, nbDueDate, instId,
                    patronId, patronPwd, itemId, titleId, termId, termPwd, itemProp);
            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * 
     * @param dateTime
     * @param instId
     * @param patronId
     * @param patronPwd
     * @param termId
     * @param termPwd
     * @return
     */
    public static String renewAll(String dateTime,
            String instId,
            String patronId,
            String patronPwd,
            String termId,
            String termPwd) throws GthecaException {
        try {
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            // patronPwd comes before termId and termPwd here, unlike endPatronSession, where it is
            // last; keep this order when editing either call.
            String ret = port.renewAll(dateTime, instId, patronId, patronPwd, termId, termPwd);
            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * 
     * @param language
     * @param dateTime
     * @param summary
     * @param instId
     * @param patronId
     * @param patronPwd
     * @param termId
     * @param termPwd
     * @param startItem
     * @param endItem
     * @return
     */
    public static String patronInfo(String language,
            String dateTime,
            String summary,
            String instId,
            String patronId,
            String patronPwd,
            String termId,
            String termPwd,
            Integer startItem,
            Integer endItem) throws GthecaException {
        try {
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            // A null startItem or endItem becomes 0 before the call; language and summary stay
            // strings here.
            String ret = port.patronInfo(language, dateTime, summary, instId, patronId,
                    patronPwd, termId, termPwd, startItem == null ? 0 : startItem,
                    endItem == null ? 0 : endItem);
            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

    /**
     * 
     * @param termId
     * @param language
     * @param dateTime
     * @param instId
     * @param patronId
     * @param termPwd
     * @param patronPwd
     * @return
     */
    public static String patronStatus(
            String termId,
            String language,
            String dateTime,
            String instId,
            String patronId,
            String termPwd,
            String patronPwd) throws GthecaException {
        try {
            Gnuteca3WebServicesAutomacao_PortType port = service.getgnuteca3WebServicesAutomacao();

            // language arrives as a String but is passed as an int. A null or non-numeric value
            // makes Integer.parseInt throw NumberFormatException, which is unchecked, so it
            // escapes the catch unwrapped after the port has already been obtained.
            int lang = Integer.parseInt(language);

            // termId is the first argument here, whereas in the other patron calls it follows the
            // institution and patron fields.
            String ret = port.patronStatus(termId, lang, dateTime, instId, patronId, termPwd, patronPwd);
            return ret;
        } catch (ServiceException | RemoteException ex) {
            log.error(ex);
            throw new GthecaException(ex.getMessage());
        }
    }

}
