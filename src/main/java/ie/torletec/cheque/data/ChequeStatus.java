/*
 * Pairs integer cheque status codes with display text; getChequeStatus scans the values in order
 * and returns null for any unknown code.
 */
package ie.torletec.cheque.data;

public enum ChequeStatus {
	
	VOID(1, "Void"), 
	VALID(2, "Valid");
	
	public int code;
	public String description;
	
	private ChequeStatus(int code, String description)
	{
		this.code = code;
		this.description = description;
	}
	
	public static ChequeStatus getChequeStatus(int code)
	{
		for(ChequeStatus chqStatus : ChequeStatus.values())
		{
			if(chqStatus.code == code)
				return chqStatus;
		}
		return null;
	}

}
