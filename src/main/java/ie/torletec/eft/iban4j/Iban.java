package ie.torletec.eft.iban4j;

import ie.torletec.eft.iban4j.bban.BbanEntryType;

import java.math.BigInteger;
import java.util.EnumMap;
import java.util.Map;

/**
 * An International Bank Account Number (ISO 13616): country code, two check digits and the national
 * account number (BBAN), built from its parts by Iban.Builder. For Ireland the BBAN is the bank code
 * (4 letters, the start of the bank's BIC), the branch code (the 6 digit sort code) and the account
 * number (8 digits).
 */
public final class Iban {

	private final String value;

	private Iban(String value) {
		this.value = value;
	}

	/** The IBAN in electronic form, without spaces, e.g. IE29AIBK93115212345678. */
	public String toString() {
		return value;
	}

	public CountryCode getCountryCode() {
		// valueOf throws IllegalArgumentException for any code not in CountryCode.
		return CountryCode.valueOf(value.substring(0, 2));
	}

	public String getCheckDigit() {
		return value.substring(2, 4);
	}

	public String getBban() {
		return value.substring(4);
	}

	/**
	 * The two check digits of the country code and BBAN: 98 minus the remainder by 97 of the number
	 * formed by BBAN + country code + "00", letters counting A=10 ... Z=35.
	 */
	static String calculateCheckDigit(CountryCode country, String bban) {
		// The BBAN comes first, then the country code and "00" in place of the check digits.
		String rearranged = bban + country.getAlpha2() + "00";
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < rearranged.length(); i++) {
			// Digits map to themselves and letters to 10–35, so "IE" becomes "1814".
			digits.append(Character.getNumericValue(rearranged.charAt(i)));
		}
		// For Ireland the number has 28 digits, too many for a long. A remainder of 0–96 gives
		// check digits 02–98.
		int check = 98 - new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue();
		// A check value below 10 is padded, so 5 becomes "05".
		return check < 10 ? "0" + check : String.valueOf(check);
	}

	/**
	 * Builds an IBAN from its parts, checking each part against the country's BBAN structure.
	 */
	public static final class Builder {

		private CountryCode countryCode;
		/**
		 * Setting the same part twice keeps the last value.
		 */
		private final Map<BbanEntryType, String> parts = new EnumMap<BbanEntryType, String>(BbanEntryType.class);

		public Builder countryCode(CountryCode countryCode) {
			this.countryCode = countryCode;
			return this;
		}

		public Builder bankCode(String bankCode) {
			parts.put(BbanEntryType.bank_code, bankCode);
			return this;
		}

		public Builder branchCode(String branchCode) {
			parts.put(BbanEntryType.branch_code, branchCode);
			return this;
		}

		public Builder accountNumber(String accountNumber) {
			parts.put(BbanEntryType.account_number, accountNumber);
			return this;
		}

		/**
		 * @throws IllegalArgumentException when a part is missing or has the wrong form
		 */
		public Iban build() {
			if (countryCode == null)
				throw new IllegalArgumentException("The IBAN needs a country code");
			StringBuilder bban = new StringBuilder();
			switch (countryCode) {
				case IE:
					// The bank, branch and account order forms the BBAN: 4 + 6 + 8 = 18
					// characters, giving an IBAN of 22.
					bban.append(part(BbanEntryType.bank_code, 4, true));
					bban.append(part(BbanEntryType.branch_code, 6, false));
					bban.append(part(BbanEntryType.account_number, 8, false));
					break;
				default:
					throw new IllegalArgumentException("IBANs of " + countryCode + " are not supported");
			}
			return new Iban(countryCode.getAlpha2() + calculateCheckDigit(countryCode, bban.toString()) + bban);
		}

		private String part(BbanEntryType type, int length, boolean letters) {
			String value = parts.get(type);
			if (value == null)
				throw new IllegalArgumentException("The IBAN needs a " + type);
			// Trimmed and uppercased, so "aibk " passes as "AIBK". That form is what is checked
			// and used.
			value = value.trim().toUpperCase();
			if (value.length() != length)
				throw new IllegalArgumentException("The " + type + " [" + value + "] must be " + length + " characters long");
			for (int i = 0; i < length; i++) {
				char c = value.charAt(i);
				// Only ASCII A–Z or 0–9 is allowed, so the check digit conversion sees only
				// characters it maps.
				if (letters ? !(c >= 'A' && c <= 'Z') : !(c >= '0' && c <= '9'))
					throw new IllegalArgumentException("The " + type + " [" + value + "] must be all " + (letters ? "letters" : "digits"));
			}
			return value;
		}
	}
}
