package com.wellaro.gtheca;

import com.wellaro.gtheca.ws.SolisWS;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

/**
 * Test helper: starts, once per test run, the web service stand-in of stubs/ and the gateway's own
 * SocketAdm on free loopback ports, wired as Gtheca.inicia wires them, and opens terminal
 * connections to it.
 */
public class Gateway {

	/**
	 * A SIP date: 18 characters, yyyyMMdd, four spaces, HHmmss. It is used for every date field
	 * the tests send.
	 */
	public static final String DATA = "20261212    140000";

	/**
	 * Stays null until the first inicia, then shared by every test in the JVM.
	 */
	private static Integer porta;

	private final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;

	public Gateway() throws Exception {
		socket = new Socket("localhost", inicia());
		// A reply that never comes fails the read after 20 seconds instead of hanging the run.
		socket.setSoTimeout(20000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = new PrintWriter(socket.getOutputStream(), true);
	}

	/**
	 * Writes a SIP line, ended by a carriage return as a terminal does.
	 */
	public void escreve(String linha) {
		// Only \r ends the line. Nothing is read here, so several lines can be sent before one
		// envia.
		out.print(linha + "\r");
		out.flush();
	}

	/**
	 * Writes a SIP line and reads the reply.
	 */
	public String envia(String linha) throws IOException {
		escreve(linha);
		// readLine returns the reply without its line end, or null once the gateway closes the
		// socket.
		return in.readLine();
	}

	public void fecha() throws IOException {
		socket.close();
	}

	private static synchronized int inicia() throws Exception {
		if (porta == null) {
			int portaWS = portaLivre();
			Process ws = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"stubs/AutomacaoWS.java", String.valueOf(portaWS)).directory(new File(System.getProperty("basedir")))
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(ws::destroy));
			String linha = new BufferedReader(new InputStreamReader(ws.getInputStream())).readLine();
			if (linha == null || !linha.contains("ouvindo")) {
				throw new IllegalStateException("O web service de stubs/ não iniciou: " + linha);
			}

			Gtheca gtheca = new Gtheca();
			gtheca.setSocketPort(portaLivre());
			gtheca.setAcceptTimeout(1000);
			gtheca.setAtivo(true);
			// Set before SolisWS.inicializa and before SocketAdm starts, matching the order the
			// class comment refers to.
			Gtheca.END_POINT = "http://localhost:" + portaWS + "/";
			SolisWS.inicializa();
			new SocketAdm(gtheca).inicia();
			porta = gtheca.getSocketPort();
		}
		return porta;
	}

	private static int portaLivre() throws IOException {
		// The port is free when this socket closes but not reserved, so it is taken again right
		// after.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
