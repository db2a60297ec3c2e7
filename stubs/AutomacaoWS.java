/*
 * Stand-in for the library's SOAP web service (gnuteca3WebServicesAutomacao), which can't be had
 * here. It is not part of the gateway: it answers, on this machine's loopback, the rpc/encoded
 * calls that the gateway's ws/client sends, from a small library kept in memory and loaded from
 * stubs/biblioteca.txt. Each answer holds the fields that the gateway's *Resp classes read, split
 * on "||", with an empty field for an empty value.
 *
 * Start, from the project's root: java stubs/AutomacaoWS.java 8080
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AutomacaoWS {

	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final int PRAZO_DIAS = 14;

	record Terminal(String id, String senha, String instituicao, String biblioteca, String local) {
	}

	record Usuario(String id, String senha, String nome, String endereco, String telefone, int limite) {
	}

	static class Item {
		String id, titulo, dono, local, usuario;
		LocalDateTime devolucao;
	}

	static final Map<String, Terminal> terminais = new HashMap<>();
	static final Map<String, Usuario> usuarios = new HashMap<>();
	static final Map<String, Item> itens = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		carrega(Path.of("stubs", "biblioteca.txt"));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", AutomacaoWS::atende);
		server.start();
		System.out.println("AutomacaoWS ouvindo em http://localhost:" + args[0] + "/");
	}

	static void carrega(Path arquivo) throws IOException {
		for (String linha : Files.readAllLines(arquivo, StandardCharsets.UTF_8)) {
			if (linha.isBlank() || linha.startsWith("#")) {
				continue;
			}
			String[] c = linha.split("\\|", -1);
			switch (c[0]) {
			case "terminal":
				terminais.put(c[1], new Terminal(c[1], c[2], c[3], c[4], c[5]));
				break;
			case "usuario":
				usuarios.put(c[1], new Usuario(c[1], c[2], c[3], c[4], c[5], Integer.parseInt(c[6])));
				break;
			case "item":
				Item item = new Item();
				item.id = c[1];
				item.titulo = c[2];
				item.dono = c[3];
				item.local = c[4];
				item.usuario = c[5].isEmpty() ? null : c[5];
				item.devolucao = c[6].isEmpty() ? null : LocalDateTime.parse(c[6], FORMATO);
				itens.put(item.id, item);
				break;
			default:
				throw new IOException("Linha desconhecida em " + arquivo + ": " + linha);
			}
		}
	}

	/**
	 * Reads the operation (the first element in the SOAP body) and its arguments (its child
	 * elements, xsi:nil ones as null), and writes the answer or a SOAP fault.
	 */
	static void atende(HttpExchange troca) throws IOException {
		String xml;
		int codigo = 200;
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			Element corpo = (Element) fabrica.newDocumentBuilder().parse(troca.getRequestBody())
					.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			Element operacao = elemento(corpo.getFirstChild());
			Map<String, String> a = new HashMap<>();
			for (Element arg = elemento(operacao.getFirstChild()); arg != null; arg = elemento(arg.getNextSibling())) {
				a.put(arg.getLocalName(), "true".equals(arg.getAttributeNS(XSI, "nil")) ? null : arg.getTextContent());
			}
			String nome = operacao.getLocalName();
			String resposta = processa(nome, a);
			xml = "<ns1:" + nome + "Response xmlns:ns1=\"" + operacao.getNamespaceURI()
					+ "\" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + "<" + nome
					+ "Return xsi:type=\"xsd:string\">" + escapa(resposta) + "</" + nome + "Return></ns1:" + nome
					+ "Response>";
		} catch (Exception ex) {
			codigo = 500;
			xml = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escapa(String.valueOf(ex.getMessage()))
					+ "</faultstring></soapenv:Fault>";
		}
		byte[] saida = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"" + XSI + "\"><soapenv:Body>" + xml
				+ "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		troca.sendResponseHeaders(codigo, saida.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(saida);
		}
	}

	/**
	 * The first element from n on, among n and its following siblings, or null.
	 */
	static Element elemento(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	static String escapa(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/*------------------------------ operations ------------------------------*/

	static synchronized String processa(String operacao, Map<String, String> a) {
		Usuario u = usuarios.get(a.get("patronId"));
		Item i = itens.get(a.get("itemId"));
		switch (operacao) {
		case "login": {
			Terminal t = terminais.get(a.get("termId"));
			return yn(t != null && t.senha().equals(a.get("pwd")));
		}
		case "status": {
			Terminal t = terminal(a);
			return junta("Y", "Y", "Y", "Y", "N", "N", "030", "003", agora(), t.instituicao(), t.biblioteca(), t.local(),
					null, null);
		}
		case "checkout":
			return checkout(a, u, i);
		case "checkin":
			return checkin(a, i);
		case "itemInformation":
			return junta(i == null ? "01" : i.usuario == null ? "03" : "04", "00", agora(), i == null ? null : data(i.devolucao),
					null, a.get("itemId"), i == null ? a.get("itemId") : i.titulo, i == null ? null : i.dono,
					i == null ? null : i.local, i == null || i.usuario != null ? null : i.local, null,
					i == null ? "Item desconhecido" : null, null);
		case "renew":
			return renew(a, u, i);
		case "renewAll":
			return renewAll(a, u);
		case "patronInfo":
			return patronInfo(a, u);
		case "patronStatus":
			return junta(situacao(u), String.format("%03d", Integer.parseInt(a.get("language"))), agora(), instituicao(a),
					a.get("patronId"), u == null ? null : u.nome(), yn(u != null), yn(senhaConfere(u, a)),
					u == null ? "Usuario desconhecido" : null, null);
		case "endPatronSession":
			return junta(yn(u != null), agora(), instituicao(a), u == null ? "Usuario desconhecido" : "Sessao encerrada", null);
		default:
			throw new IllegalArgumentException("Operacao desconhecida: " + operacao);
		}
	}

	/**
	 * Lends an available item to a known patron under the loan limit; with cancel, undoes that
	 * patron's loan of the item.
	 */
	static String checkout(Map<String, String> a, Usuario u, Item i) {
		boolean cancela = Boolean.parseBoolean(a.get("cancel"));
		String msg = recusa(a, u, i);
		if (msg == null) {
			if (cancela) {
				msg = u.id().equals(i.usuario) ? null : "Item nao emprestado a este usuario";
			} else if (i.usuario != null) {
				msg = "Item ja emprestado";
			} else if (emprestimos(u).size() >= u.limite()) {
				msg = "Limite de emprestimos atingido";
			}
		}
		if (msg == null) {
			i.usuario = cancela ? null : u.id();
			i.devolucao = cancela ? null : LocalDateTime.now().plusDays(PRAZO_DIAS);
		}
		return emprestimo(a, i, msg == null, false, msg == null && !cancela,
				msg != null ? msg : cancela ? "Emprestimo cancelado" : "Emprestimo realizado");
	}

	/**
	 * Gives the patron's loan of the item a new due date.
	 */
	static String renew(Map<String, String> a, Usuario u, Item i) {
		String msg = recusa(a, u, i);
		if (msg == null && !u.id().equals(i.usuario)) {
			msg = "Item nao emprestado a este usuario";
		}
		if (msg == null) {
			i.devolucao = LocalDateTime.now().plusDays(PRAZO_DIAS);
		}
		return emprestimo(a, i, msg == null, msg == null, false, msg == null ? "Renovacao realizada" : msg);
	}

	/**
	 * Why a checkout or renew is refused before looking at the loan itself, or null.
	 */
	static String recusa(Map<String, String> a, Usuario u, Item i) {
		if (u == null) {
			return "Usuario desconhecido";
		}
		if (!senhaAceita(u, a)) {
			return "Senha invalida";
		}
		return i == null ? "Item desconhecido" : null;
	}

	/**
	 * The 13 fields of a checkout or renew answer. The due date is the loan's, or now when there
	 * is none.
	 */
	static String emprestimo(Map<String, String> a, Item i, boolean ok, boolean renovacao, boolean desmagnetiza,
			String msg) {
		LocalDateTime devolucao = i == null || i.devolucao == null ? LocalDateTime.now() : i.devolucao;
		return junta(yn(ok), yn(renovacao), yn(desmagnetiza), agora(), instituicao(a), a.get("patronId"), a.get("itemId"),
				i == null ? a.get("itemId") : i.titulo, data(devolucao), "N", null, msg, null);
	}

	/**
	 * Returns a lent item, with its permanent location and the patron it came from.
	 */
	static String checkin(Map<String, String> a, Item i) {
		if (i == null) {
			throw new IllegalArgumentException("Item desconhecido: " + a.get("itemId"));
		}
		String usuario = i.usuario;
		i.usuario = null;
		i.devolucao = null;
		return junta(yn(usuario != null), yn(usuario != null), "N", agora(), instituicao(a), i.id, i.local, i.titulo, null,
				usuario, null, usuario != null ? "Devolucao realizada" : "Item nao estava emprestado", null);
	}

	/**
	 * Renews every loan of the patron; with a wrong password, none.
	 */
	static String renewAll(Map<String, String> a, Usuario u) {
		List<String> renovados = new ArrayList<>(), naoRenovados = new ArrayList<>();
		boolean ok = u != null && senhaAceita(u, a);
		for (Item i : emprestimos(u)) {
			if (ok) {
				i.devolucao = LocalDateTime.now().plusDays(PRAZO_DIAS);
				renovados.add(i.id);
			} else {
				naoRenovados.add(i.id);
			}
		}
		return junta(yn(ok), renovados.size(), naoRenovados.size(), agora(), instituicao(a), lista(renovados),
				lista(naoRenovados), u == null ? "Usuario desconhecido" : ok ? null : "Senha invalida", null);
	}

	/**
	 * The patron's record with the counts and lists of charged and overdue items, in the 30
	 * fields of the patron information answer.
	 */
	static String patronInfo(Map<String, String> a, Usuario u) {
		List<String> emprestados = new ArrayList<>(), atrasados = new ArrayList<>();
		for (Item i : emprestimos(u)) {
			emprestados.add(i.id);
			if (atrasado(i)) {
				atrasados.add(i.id);
			}
		}
		return junta(situacao(u), a.get("language"), agora(), 0, atrasados.size(), emprestados.size(), 0, 0, 0,
				instituicao(a), a.get("patronId"), u == null ? null : u.nome(), null, null, u == null ? null : u.limite(),
				yn(u != null), yn(senhaConfere(u, a)), null, null, null, null, lista(atrasados), lista(emprestados), null,
				null, null, u == null ? null : u.endereco(), u == null ? null : u.telefone(),
				u == null ? "Usuario desconhecido" : null, null);
	}

	/**
	 * Patron status positions that apply: 0 and 5 (charge denied, too many charged) at the loan
	 * limit, 6 with an overdue item.
	 */
	static String situacao(Usuario u) {
		List<String> posicoes = new ArrayList<>();
		List<Item> lista = emprestimos(u);
		if (u != null && lista.size() >= u.limite()) {
			posicoes.add("0");
			posicoes.add("5");
		}
		for (Item i : lista) {
			if (atrasado(i)) {
				posicoes.add("6");
				break;
			}
		}
		return lista(posicoes);
	}

	static List<Item> emprestimos(Usuario u) {
		List<Item> lista = new ArrayList<>();
		for (Item i : itens.values()) {
			if (u != null && u.id().equals(i.usuario)) {
				lista.add(i);
			}
		}
		return lista;
	}

	/**
	 * A checkout or renew checks the patron's password only when the terminal sends one.
	 */
	static boolean senhaAceita(Usuario u, Map<String, String> a) {
		String senha = a.get("patronPwd");
		return senha == null || senha.isEmpty() || u.senha().equals(senha);
	}

	static boolean atrasado(Item i) {
		return i.devolucao != null && i.devolucao.isBefore(LocalDateTime.now());
	}

	static boolean senhaConfere(Usuario u, Map<String, String> a) {
		return u != null && u.senha().equals(a.get("patronPwd"));
	}

	static Terminal terminal(Map<String, String> a) {
		Terminal t = terminais.get(a.get("termId"));
		if (t == null) {
			throw new IllegalArgumentException("Terminal desconhecido: " + a.get("termId"));
		}
		return t;
	}

	/**
	 * The institution the terminal sent, or its own when it sent none.
	 */
	static String instituicao(Map<String, String> a) {
		String inst = a.get("instId");
		return inst == null || inst.isEmpty() ? terminal(a).instituicao() : inst;
	}

	static String agora() {
		return data(LocalDateTime.now());
	}

	static String data(LocalDateTime data) {
		return data == null ? null : data.format(FORMATO);
	}

	static String yn(boolean valor) {
		return valor ? "Y" : "N";
	}

	static String lista(List<String> valores) {
		return valores.isEmpty() ? null : String.join(",", valores);
	}

	static String junta(Object... campos) {
		StringJoiner sj = new StringJoiner("||");
		for (Object campo : campos) {
			sj.add(campo == null ? "" : String.valueOf(campo));
		}
		return sj.toString();
	}
}
