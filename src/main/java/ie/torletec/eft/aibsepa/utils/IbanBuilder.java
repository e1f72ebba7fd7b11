/*
 * Builds an IBAN string from a sort code, account number and country, and uses the sort code
 * itself as the branch code.
 */
package ie.torletec.eft.aibsepa.utils;

import ie.torletec.eft.iban4j.CountryCode;
import ie.torletec.eft.iban4j.Iban;
import ie.torletec.xmlparser.SortCodeXMLParser;

public class IbanBuilder {
	
	private SortCodeXMLParser xmlParser;
	
	public IbanBuilder(SortCodeXMLParser xmlParser) {
		this.xmlParser = xmlParser;
	}

	public String getIban(String sortCode, String accountNumber, CountryCode countryCode) {
		// The bank code is the first four characters of the BIC, so a BIC beginning WXYZ gives
		// WXYZ; the sort code must map to a BIC at least that long.
		Iban iban = new Iban.Builder()
			.countryCode(countryCode)
			.bankCode(xmlParser.getBICFromSortCode(sortCode).substring(0,4))
			.branchCode(sortCode)
			.accountNumber(accountNumber)
			.build();
		return iban.toString();
	}
	
}
