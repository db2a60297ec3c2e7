/*
 * Starts the SIP gateway: inicia logs the version, loads gtheca.ini (writing defaults when the
 * file is missing), copies its values into the static settings and the port and timeout fields,
 * then starts SocketAdm. It then blocks until SocketAdm's accept thread ends. The static fields
 * are global settings read by other classes. The ativo flag is shared with the accept loop, which
 * runs while the flag is true.
 */
package com.wellaro.gtheca;

import com.wellaro.gtheca.ws.SolisWS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ini4j.Ini;
import org.jboss.logging.Logger;

public class Gtheca {

	public static final String MAJOR_VERSION = "1", MINOR_VERSION = "0",
			REVISION = "0";
	public static String SIP_VERSION = "1.00";
	public static String WS_LINE_SEPARATOR = "#";
	public static String FIELD_SEPARATOR = "|";
	public static String FIELD_SEPARATOR_REGEX = "\\" + FIELD_SEPARATOR;
	public static String FIELD_SEPARATOR_WS = "|";
	/**
	 * Regex that matches the webservice separator twice: with "|" it is \|\|, so replies are split
	 * on "||".
	 */
	public static String FIELD_SEPARATOR_REGEX_WS = "\\" + FIELD_SEPARATOR_WS
			+ "\\" + FIELD_SEPARATOR_WS;
	public static String SUPPORTED_MESSAGES = "0,1,2,4,5,6,7,8,10,14,15";
	public static String DEFAULT_INST_ID = "1";
	public static String END_POINT = "https://www.library.example/gnutecaprojeto/webservices.php?module=gnuteca3&action=main&class=gnuteca3WebServicesAutomacao";

	private static Logger log = Logger.getLogger(Gtheca.class);

	public void leVersao() {
		log.info(String.format("Gtheca Versao %s.%s.%s", MAJOR_VERSION,
				MINOR_VERSION, REVISION));
	}

	/**
	 * Returns the same mask for any input, so neither the password nor its length reaches the log.
	 */
	public static String hidePwd(String senha) {
		return "******";
	}

	public static String replacePwd(String msg) {
		// Matches an AD or AC field id, its word characters and the pipe or comma that ends it, so
		// "AC1234|AO1|" becomes "AC***|AO1|". An empty value is left as it is, because \w+ needs
		// at least one character.
		String pattern = "(AD|AC)(\\w+)(" + "\\|" + "|,)";
		return msg.replaceAll(pattern, "$1***$3");
	}

	public static Ini leConfiguracoes() {

		Ini ini = new Ini();

		Path pathIni;
		pathIni = FileSystems.getDefault().getPath("gtheca.ini");

		// When the file is missing, the defaults go into the returned Ini and are also stored. An
		// IOException here is only logged, and the Ini may then lack entries.
		if (Files.notExists(pathIni)) {
			try {
				pathIni = Files.createFile(pathIni);
				File iniFile = pathIni.toFile();
				ini.put("config", "socketPort", "5000");
				ini.put("config", "acceptTimeout", "15000");

				ini.put("sip", "protocolVersion", "2.00");
				ini.put("sip", "supportedMessages", "1,2,4,5,6,7,8,10,14,15");
				ini.put("ws", "lineSeparator", WS_LINE_SEPARATOR);
				ini.put("ws", "fieldSeparator", FIELD_SEPARATOR_WS);
				ini.put("ws", "endPoint", END_POINT);
				ini.store(iniFile);
			} catch (IOException ex) {
				log.error(ex);
			}
		} else {
			try (FileInputStream entrada = new FileInputStream(pathIni.toFile())) {
				ini.load(entrada);
			} catch (FileNotFoundException ex) {
				log.error(ex);
			} catch (IOException ex) {
				log.error(ex);
			}
		}
		return ini;
	}

	// Dados inicializadores do programa
	private AtomicBoolean ativo = new AtomicBoolean(false);
	private Integer socketPort, acceptTimeout;
	private SocketAdm socketAdm;

	public void inicia() {

		try {
			leVersao();
			Ini ini = leConfiguracoes();

			// Set before the accept loop starts, because SocketAdm.run exits as soon as it sees
			// false.
			setAtivo(true);

			socketPort = ini.get("config", "socketPort", Integer.class);
			acceptTimeout = ini.get("config", "acceptTimeout", Integer.class);
			// Overwrites the static defaults with the file's values. A freshly written file, for
			// example, makes SIP_VERSION "2.00".
			SIP_VERSION = ini.get("sip", "protocolVersion", String.class);
			SUPPORTED_MESSAGES = ini.get("sip", "supportedMessages",
					String.class);
			WS_LINE_SEPARATOR = ini.get("ws", "lineSeparator", String.class);
			FIELD_SEPARATOR = ini.get("ws", "fieldSeparator", String.class);
			END_POINT = ini.get("ws", "endPoint", String.class);

			log.infof("Socket port:%d", socketPort);
			log.infof("Accept timeout:%d", acceptTimeout);
			log.infof("Protocol version:%s", SIP_VERSION);
			log.infof("Gtheca endPoint:%s", END_POINT);

			SolisWS.inicializa();
			// Built only after socketPort and acceptTimeout are set, because startServerSocket
			// reads them through the getters. join then blocks this thread until the accept loop
			// ends.
			socketAdm = new SocketAdm(this);
			socketAdm.inicia().join();
		} catch (IOException ex) {
			log.error("Falha na inicialização!", ex);
		} catch (InterruptedException ex) {
			log.error(ex);
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		Gtheca gtheca = new Gtheca();
		gtheca.inicia();
		log.info("Finalizando gtheca!");
	}

	public boolean isAtivo() {
		return ativo.get();
	}

	public void setAtivo(boolean ativo) {
		this.ativo.set(ativo);
	}

	public Integer getSocketPort() {
		return socketPort;
	}

	public void setSocketPort(Integer socketPort) {
		this.socketPort = socketPort;
	}

	public Integer getAcceptTimeout() {
		return acceptTimeout;
	}

	public void setAcceptTimeout(Integer acceptTimeout) {
		this.acceptTimeout = acceptTimeout;
	}

}
