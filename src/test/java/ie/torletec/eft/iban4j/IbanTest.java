package ie.torletec.eft.iban4j;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * IBANs built from an Irish sort code and account number carry the ISO 13616 check digits, and a
 * part of the wrong form is refused.
 */
public class IbanTest
{
	/**
	 * The expected IBAN is the country code, the two check digits, then bank code, sort code and
	 * account number as given.
	 */
	@Test
	public void irishIbanHasTheCheckDigits()
	{
		Iban iban = new Iban.Builder().countryCode(CountryCode.IE).bankCode("AIBK").branchCode("931152")
			.accountNumber("12345678").build();
		assertEquals("IE29AIBK93115212345678", iban.toString());
		assertEquals("29", iban.getCheckDigit());
	}

	@Test(expected = IllegalArgumentException.class)
	public void shortAccountNumberIsRefused()
	{
		// Seven digits where the account number takes eight.
		new Iban.Builder().countryCode(CountryCode.IE).bankCode("AIBK").branchCode("931152").accountNumber("1234567").build();
	}

	@Test(expected = IllegalArgumentException.class)
	public void sortCodeMustBeDigits()
	{
		// A letter in the sort code, with the other parts valid, is enough to refuse it.
		new Iban.Builder().countryCode(CountryCode.IE).bankCode("AIBK").branchCode("93A152").accountNumber("12345678").build();
	}
}
