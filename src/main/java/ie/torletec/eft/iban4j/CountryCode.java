package ie.torletec.eft.iban4j;

/**
 * The countries IBANs are built for, by their ISO 3166 two letter code.
 */
public enum CountryCode {

	IE("Ireland");

	private final String name;

	private CountryCode(String name) {
		this.name = name;
	}

	/** The ISO 3166 alpha-2 code, e.g. "IE". */
	public String getAlpha2() {
		// The constant's name is its code, so constants must be named by their alpha-2 codes.
		// Iban.getCountryCode relies on this.
		return name();
	}

	public String getName() {
		return name;
	}
}
