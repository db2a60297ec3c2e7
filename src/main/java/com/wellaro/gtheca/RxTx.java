/*
 * Serves one client connection on its own thread. inicia opens a line reader and an auto-flushing
 * writer on the socket and starts the thread. run reads SIP messages until the peer closes and
 * answers each one with a single line ended by CR. For each connection it keeps the last answer
 * sent, for resend requests, and the terminal id from login, which every later command's
 * processing receives.
 */
package com.wellaro.gtheca;

import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.sip.LoginCmd;
import com.wellaro.gtheca.sip.RequestSCResendResp;
import com.wellaro.gtheca.sip.SIPAnswer;
import com.wellaro.gtheca.sip.SIPCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.jboss.logging.Logger;

public class RxTx implements Runnable {

	private static Logger log = Logger.getLogger(SocketAdm.class);

	private Socket socket;
	private Thread thread;
	private String strAddress;
	private BufferedReader in;
	private PrintWriter out;
	private String dados;
	private String termId = null;
	private ThreadGroup threadGroup = new ThreadGroup(getClass()
			.getSimpleName());

	public RxTx(Socket socket) {
		InetAddress address = socket.getInetAddress();
		strAddress = address.toString().replace("/", "");
		this.socket = socket;
		thread = new Thread(threadGroup, this, "RxTx-" + strAddress);
	}

	public void inicia() {
		log.infof("Iniciando thread de comunicação com equipamento %s",
				strAddress);
		try {
			in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream(), true);
		} catch (IOException ex) {
			log.errorf(ex, "Falha na inicialização de RxTx de %s", strAddress);
		}
		thread.start();
	}

	@Override
	public void run() {
		// Last processed answer, kept so that a resend request (command 97) can repeat it. Answers
		// to bad checksums are not stored here, so a resend after one of them repeats the earlier
		// answer.
		String lastMessage = null;
		Character characterCR = new Character((char) 13);
		String cr = characterCR.toString();
		try {
			while ((dados = in.readLine()) != null) {
				log.infof("Recebeu '%s' de %s", Gtheca.replacePwd(dados),
						strAddress);

				try {

					SIPCommand sipCmd = SIPCommand.getInstance(dados);
					SIPAnswer sipResp;

					// When no answer has been sent yet, a 97 is not resent; it goes on to the
					// checksum check and normal processing.
					if (sipCmd.getComando() == 97 && lastMessage != null) { // Requested
																			// resend
						log.warnf(
								"Recebeu RequestACSResend, restransmitindo última mensagem:'%s'",
								Gtheca.replacePwd(lastMessage));
						out.print(lastMessage.concat(cr));
						out.flush();

					} else if (!sipCmd.isChkOk()) {
						log.warnf(
								"Recebeu comando %d com checksum inválido, enviando um RequestSCResend",
								sipCmd.getComando());
						sipResp = new RequestSCResendResp(sipCmd);
						out.print(sipResp.serializa().concat(cr));
						out.flush();

					} else {

						log.debugf("SIPCommand:'%s'",
								Gtheca.replacePwd(sipCmd.toString()));
						sipResp = sipCmd.processa(termId);
						log.debugf("SIPAnswer:'%s'",
								Gtheca.replacePwd(sipResp.toString()));
						lastMessage = sipResp.serializa();
						out.print(lastMessage.concat(cr));
						out.flush();
						log.debugf("Escreveu:'%s'",
								Gtheca.replacePwd(lastMessage));

						// Login: guarda o id do terminal
						if (sipCmd.getComando() == 93) {
							termId = ((LoginCmd) sipCmd).getLoginUserId();
						}

					}

				} catch (GthecaException ex) {
					log.error(ex.getMessage(), ex);
				} catch (Exception ex) { // Segurar para nao deixar exception
											// acontecer
											// e fechar a thread
					log.error("Exception:", ex);
				}
			}
		} catch (IOException ex) {
			log.errorf(ex, "Falha na leitura dos dados de %s", strAddress);
		}
		// Reached when the peer closes (readLine returns null) or when a read fails; the socket is
		// closed in both cases.
		try {
			socket.close();
		} catch (IOException ex) {
			log.errorf(ex, "Falha ao fechar a conexão de %s", strAddress);
		}

		log.infof("Finalizada thread de comunicação com equipamento %s",
				strAddress);
	}

	public Thread getThread() {
		return thread;
	}

}
