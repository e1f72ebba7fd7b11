/*
 * Contract for producing the external nominal code written to each export row.
 */
package ie.torletec.sage.externalNominalCode;

public interface ExternalNominalCode {
	public String getExtNominalCode();
}
