/*
 * Accepts client connections. inicia binds the server socket on the calling thread, so a bind
 * failure reaches the caller as an IOException, and then starts the accept loop. While Gtheca is
 * active, the loop hands each connection to a new RxTx thread.
 */
package com.wellaro.gtheca;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.jboss.logging.Logger;

public class SocketAdm implements Runnable {

	private static Logger log = Logger.getLogger(SocketAdm.class);

	private Gtheca gtheca;
	private ServerSocket serverSocket = null;
	private ThreadGroup threadGroup = new ThreadGroup(getClass()
			.getSimpleName());

	public SocketAdm(Gtheca gtheca) {
		this.gtheca = gtheca;
	}

	public Thread inicia() throws IOException {
		startServerSocket();
		Thread thread = new Thread(threadGroup, this);
		thread.setName(getClass().getSimpleName());
		thread.start();
		return thread;
	}

	public void startServerSocket() throws IOException {
		try {
			serverSocket = new ServerSocket(gtheca.getSocketPort());
			// Makes accept return after acceptTimeout ms. With 15000, isAtivo is rechecked at
			// least every 15 s even when no client connects.
			serverSocket.setSoTimeout(gtheca.getAcceptTimeout());
		} catch (IOException ex) {
			log.error("Falha na inicialização do socket", ex);
			throw ex;
		}
	}

	@Override
	public void run() {

		while (gtheca.isAtivo()) {

			try {
				Socket socket = serverSocket.accept();

				InetAddress address = socket.getInetAddress();
				String strAddress = address.toString().replace("/", "");
				log.infof("Aceitou nova conexão de %s", strAddress);

				// Each RxTx runs on its own thread and is not kept here.
				RxTx rxTx = new RxTx(socket);
				rxTx.inicia();
			} catch (SocketTimeoutException ex) {
				// Timeout sinaliza que nao chegou nova conexao nesse ciclo
				// Nao faz nada apenas para sair da função accept e checar se a
				// gtheca esta ativa
			} catch (IOException ex) {
				log.errorf(ex, "Falha ao aceitar conexão");
			}
		}
	}

}
