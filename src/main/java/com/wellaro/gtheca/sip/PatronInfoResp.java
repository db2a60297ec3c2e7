/*
 * Builds the SIP patron information reply (code 64) from the web service answer. processaRespWS
 * rejects an empty answer, splits it on the web service field separator, demands exactly 30 fields
 * and parses them by position into the fields below. serializa only reads those fields, so it is
 * meaningful only after processaRespWS has succeeded. It writes a fixed-width header of code, 14
 * status characters, language, date and six four-digit counts, followed by tagged fields. The text
 * goes into dados and passes through finalizador, and dados is then returned.
 */
package com.wellaro.gtheca.sip;

import com.wellaro.gtheca.Gtheca;
import com.wellaro.gtheca.exceptions.GthecaException;
import com.wellaro.gtheca.utilities.Data;

import java.util.Date;

/**
 * Patron information reply (64), filled from the 30-field web service answer. Item lists arrive
 * comma-separated and go out as one field per item.
 */
public class PatronInfoResp extends SIPAnswer {

	/**
	 * Comma-separated patron status positions (0 to 13) that get a 'Y'.
	 */
	private String patronStatus;
	private String language;
	private Date dataHora;
	private Integer holdItemsCount;
	private Integer overdueItemsCount;
	private Integer chargedItemsCount;
	private Integer fineItemsCount;
	private Integer recallItemsCount;
	private Integer unavailableHoldsCount;
	private String institutionId;
	private String patronId;
	private String personalName;
	private Integer holdItemsLimit;
	private Integer overdueItemsLimit;
	private Integer chargedItemsLimit;
	private Boolean validPatron;
	private Boolean validPatronPwd;
	private String currencyType;
	private String feeAmount;
	private String feeLimit;
	private String holdItems;
	private String overdueItems;
	private String chargedItems;
	private String fineItems;
	private String recallItems;
	private String unavailableHoldItems;
	private String homeAddress;
	private String homePhone;
	private String screenMsg;
	private String printMsg;

	public PatronInfoResp(SIPCommand cmd) {
		super(cmd);
	}

	/**
	 * Zero-pads a limit to four digits, so 2 becomes "0002" (the CB0002 the session test expects).
	 * Null stays null, and formataComando writes nothing for null, so an absent limit leaves its
	 * tag out entirely.
	 */
	private String formataLimite(Integer limite) {
		return limite == null ? null : String.format("%04d", limite);
	}

	@Override
	public String serializa() {
		StringBuilder sb = new StringBuilder("64");
		sb.append(formataPosicoes(patronStatus, 14));
		sb.append(formataString(language, 3));
		sb.append(Data.toStringReverseZone(dataHora));
		// Each count takes exactly four zero-padded digits. For example, 0 holds and 2 charged
		// items give "0000" and "0002" in their slots. The counts are parsed with the flag false,
		// like language, date, institution and patron id, while every tagged field below is parsed
		// with true.
		sb.append(String.format("%04d%04d%04d%04d%04d%04d", holdItemsCount, overdueItemsCount, chargedItemsCount,
				fineItemsCount, recallItemsCount, unavailableHoldsCount));
		sb.append(formataComando("AO", institutionId));
		sb.append(formataComando("AA", patronId));
		sb.append(formataComando("AE", personalName));
		sb.append(formataComando("BZ", formataLimite(holdItemsLimit)));
		sb.append(formataComando("CA", formataLimite(overdueItemsLimit)));
		sb.append(formataComando("CB", formataLimite(chargedItemsLimit)));
		sb.append(formataComandoYN("BL", validPatron));
		sb.append(formataComandoYN("CQ", validPatronPwd));
		// The width of 3 keeps the currency field three characters wide even when it is empty. The
		// session test expects "BH   |" for a patron with no currency.
		sb.append(formataComando("BH", currencyType, 3));
		sb.append(formataComando("BV", feeAmount));
		sb.append(formataComando("CC", feeLimit));
		// The comma-separated list becomes one AS field per item. An empty list still writes the
		// bare tag, as in "AS|", while "LIV007,LIV008" under AU gives "AULIV007|AULIV008|".
		sb.append(formataComandoMultiplo("AS", holdItems, ","));
		sb.append(formataComandoMultiplo("AT", overdueItems, ","));
		sb.append(formataComandoMultiplo("AU", chargedItems, ","));
		sb.append(formataComandoMultiplo("AV", fineItems, ","));
		sb.append(formataComandoMultiplo("BU", recallItems, ","));
		sb.append(formataComandoMultiplo("CD", unavailableHoldItems, ","));
		sb.append(formataComando("BD", homeAddress));
		sb.append(formataComando("BF", homePhone));
		sb.append(formataComando("AF", screenMsg));
		sb.append(formataComando("AG", printMsg));

		dados = sb.toString();
		finalizador();
		return dados;
	}

	@Override
	public void processaRespWS(String resp) throws GthecaException {
		if (resp == null || resp.isEmpty()) {
			throw new GthecaException("PatronInfo: Recebeu retorno do webservice null ou vazio!");
		}

		// The limit -1 keeps trailing empty fields. Without it, an answer whose last fields are
		// empty would lose them and fail the count check below.
		String[] campos = resp.split(Gtheca.FIELD_SEPARATOR_REGEX_WS, -1);
		// Only an exact count is accepted. The unit test shows a 29-field answer being refused and
		// the same answer with one extra "null" field being taken.
		if (campos.length != 30) {
			throw new GthecaException(String.format("PatronInfo: resposta WS contem %d campos. Esperava 30! '%s'",
					campos.length, resp));
		}

		// Array index i maps to the i-th field of the web service answer, so reordering these
		// lines would shift every value into the wrong field.
		try {
			patronStatus = parseString(campos[0], true);
			language = parseString(campos[1], false);
			dataHora = parseData(campos[2], false);
			holdItemsCount = parseInt(campos[3], false);
			overdueItemsCount = parseInt(campos[4], false);
			chargedItemsCount = parseInt(campos[5], false);
			fineItemsCount = parseInt(campos[6], false);
			recallItemsCount = parseInt(campos[7], false);
			unavailableHoldsCount = parseInt(campos[8], false);
			institutionId = parseString(campos[9], false);
			patronId = parseString(campos[10], false);
			personalName = parseString(campos[11], true);
			holdItemsLimit = parseInt(campos[12], true);
			overdueItemsLimit = parseInt(campos[13], true);
			chargedItemsLimit = parseInt(campos[14], true);
			validPatron = parseYN(campos[15], true);
			validPatronPwd = parseYN(campos[16], true);
			currencyType = parseString(campos[17], true);
			feeAmount = parseString(campos[18], true);
			feeLimit = parseString(campos[19], true);
			holdItems = parseString(campos[20], true);
			overdueItems = parseString(campos[21], true);
			chargedItems = parseString(campos[22], true);
			fineItems = parseString(campos[23], true);
			recallItems = parseString(campos[24], true);
			unavailableHoldItems = parseString(campos[25], true);
			homeAddress = parseString(campos[26], true);
			homePhone = parseString(campos[27], true);
			screenMsg = parseString(campos[28], true);
			printMsg = parseString(campos[29], true);
		} catch (GthecaException gthecaException) {
			log.errorf("Resposta inválida do WS para comando PatronInfo: '%s'", resp);
			log.errorf("Erro: %s", gthecaException.getMessage());
			throw gthecaException;
		}
	}
}
