/*
 * Names the kinds of field that make up a national bank account number.
 */
package ie.torletec.eft.iban4j.bban;

public enum BbanEntryType {
	bank_code,
	branch_code,
	account_number,
	
	national_check_digit,
	
	account_type,
	owner_account_number,
	identification_number
	
}
