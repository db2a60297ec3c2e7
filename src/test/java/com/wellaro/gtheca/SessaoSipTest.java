package com.wellaro.gtheca;

import static com.wellaro.gtheca.Gateway.DATA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a SIP job: a terminal logged in as term1 sends the line to the gateway, which answers
 * from the web service stand-in of stubs/ (data in stubs/biblioteca.txt).
 */
public class SessaoSipTest {

	/** A SIP date as the replies write it: yyyyMMdd, four spaces, HHmmss. */
	private static final String D = "\\d{8} {4}\\d{6}";

	private Gateway terminal;

	@BeforeEach
	public void loga() throws Exception {
		terminal = new Gateway();
		// Login must succeed first, because every test below assumes a logged-in terminal.
		assertEquals("941", terminal.envia("9300CNterm1|COsenha1|CPBalcao|"));
	}

	@AfterEach
	public void fecha() throws Exception {
		terminal.fecha();
	}

	/**
	 * String.matches requires the whole reply to match, so extra trailing text fails. A null
	 * reply, which readLine gives at end of stream, fails too.
	 */
	private void confere(String esperado, String linha) throws Exception {
		String resposta = terminal.envia(linha);
		assertTrue(resposta != null && resposta.matches(esperado), "resposta: " + resposta);
	}

	private String checkout(String patron, String senha, String item) {
		// After the code come two flag characters and the date, then 18 spaces for an empty due
		// date, then the tags.
		return "11YN" + DATA + "                  AOBIB|AA" + patron + "|AB" + item + "|ACsenha1|AD" + senha + "|";
	}

	private String checkin(String item) {
		// After the code come one flag character and two copies of the date, then location,
		// institution, item and terminal password tags.
		return "09N" + DATA + DATA + "APBalcao|AOBIB|AB" + item + "|ACsenha1|";
	}

	@Test
	public void loginComSenhaErradaRespondeZero() throws Exception {
		// The same terminal logging in again with a wrong password gets 0 instead of 1.
		assertEquals("940", terminal.envia("9300CNterm1|COerrada|CPBalcao|"));
	}

	@Test
	public void status() throws Exception {
		confere("98YYYYNN900003" + D + "\\d\\.\\d\\dAOBIB\\|AMBiblioteca Central\\|BXYYY YYYYY Y   YY\\|"
				+ "ANBalcao de autoatendimento 1\\|AF\\|AG\\|", "9900402.00");
	}

	@Test
	public void patronStatus() throws Exception {
		confere("24 {14}000" + D + "AOBIB\\|AA1003\\|AEAna Costa\\|BLY\\|CQY\\|AF\\|AG\\|",
				"23000" + DATA + "AA1003|AOBIB|ACsenha1|AD1111|");
	}

	@Test
	public void patronInfoListaItensEmprestados() throws Exception {
		confere("64.{14}000" + D + "0000\\d{4}0002000000000000AOBIB\\|AA1002\\|AEJoao Lima\\|CB0002\\|BLY\\|CQY\\|"
				+ "BH   \\|BV\\|CC\\|AS\\|AT(LIV007)?\\|AULIV007\\|AULIV008\\|AV\\|BU\\|CD\\|BDAvenida Brasil, 200\\|BF5555-0202\\|AF\\|AG\\|",
				"63000" + DATA + "Y         AOBIB|AA1002|ACsenha1|AD4321|");
	}

	@Test
	public void checkoutEmprestaERecusaItemJaEmprestado() throws Exception {
		confere("121NNY" + D + "AOBIB\\|AA1001\\|ABLIV002\\|AJMemorias Postumas de Bras Cubas\\|AH" + D
				+ "\\|CIN\\|CH\\|AFEmprestimo realizado\\|AG\\|", checkout("1001", "1234", "LIV002"));
		// Lending an item already on loan must answer ok 0 with the item-on-loan message.
		confere("120NNN" + D + "AOBIB\\|AA1003\\|ABLIV002\\|.*AFItem ja emprestado\\|AG\\|", checkout("1003", "1111", "LIV002"));
	}

	@Test
	public void checkinDevolveItemEmprestado() throws Exception {
		// The item is lent first, so the checkin has a loan to close.
		confere("121.*", checkout("1001", "1234", "LIV003"));
		confere("101YNN" + D + "AOBIB\\|ABLIV003\\|AQEstante A2\\|AJO Cortico\\|AA1001\\|CK001\\|CH\\|"
				+ "AFDevolucao realizada\\|AG\\|", checkin("LIV003"));
	}

	@Test
	public void itemInfoMostraEmprestadoEDisponivel() throws Exception {
		String itemInfo = "17" + DATA + "AOBIB|ABLIV004|ACsenha1|";
		confere("121.*", checkout("1001", "1234", "LIV004"));
		// While on loan, item information reports circulation status 04 and carries an AH due
		// date.
		confere("18040001" + D + "AH" + D + "\\|ABLIV004\\|AJIracema\\|BGBiblioteca Central\\|AQEstante A2\\|AP\\|CH\\|AF\\|AG\\|",
				itemInfo);
		confere("101.*", checkin("LIV004"));
		// After the return it reports 03, has no AH field, and fills AP with the shelf.
		confere("18030001" + D + "ABLIV004\\|AJIracema\\|BGBiblioteca Central\\|AQEstante A2\\|APEstante A2\\|CH\\|AF\\|AG\\|",
				itemInfo);
	}

	@Test
	public void renew() throws Exception {
		confere("301YNN" + D + "AOBIB\\|AA1002\\|ABLIV007\\|AJO Guarani\\|AH" + D + "\\|CIN\\|CK001\\|CH\\|"
				+ "AFRenovacao realizada\\|AG\\|", "29NN" + DATA + DATA + "AOBIB|AA1002|AD4321|ABLIV007|ACsenha1|");
	}

	@Test
	public void renewAll() throws Exception {
		// The pattern expects ok 1, 2 renewed and 0 unrenewed, with one BM tag per renewed item
		// and an empty BN.
		confere("66100020000" + D + "AOBIB\\|BMLIV007\\|BMLIV008\\|BN\\|AF\\|AG\\|", "65" + DATA + "AA1002|AOBIB|AD4321|ACsenha1|");
	}

	@Test
	public void endSession() throws Exception {
		confere("36Y" + D + "AOBIB\\|AA1001\\|AFSessao encerrada\\|AG\\|", "35" + DATA + "AOBIB|AA1001|ACsenha1|AD1234|");
	}
}
