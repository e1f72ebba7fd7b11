/*
 * Truncates a field to a maximum length, then checks its characters against one of four patterns,
 * and either returns the truncated text or throws RuntimeException. validate stores its arguments
 * in static fields that the private helpers read, so the helpers only work after validate sets
 * them.
 */
package ie.torletec.eft.aibsepa.utils;

import java.util.regex.Pattern;

public class BanklinkValidator
{  
	/**
	 * These are shared by every call; validate overwrites all three before any helper reads them.
	 */
	private static int type = 0;   
	private static int length;  
	private static String field;  
	public static final int NUMERIC = 0;
	private static Pattern numeric = Pattern.compile("^[0-9]+$");
	public static final int ALPHA = 1;
	private static Pattern alpha = Pattern.compile("^[/&A-Z_-]+$");
	public static final int ALPHANUMERIC = 2;
	private static Pattern alphanumeric = Pattern.compile
			 ("^[ /&A-Z0-9_-]+$");
	public static final int AMOUNT = 3;
	private static Pattern amount = Pattern.compile("^[0-9.]+$");
	/**
	 * Truncation comes first, so characters past length are never checked: validate("123X", 3,
	 * NUMERIC) returns "123". A type outside 0 to 3 skips the check. field must not be null and
	 * length must not be negative, or the length step throws.
	 */
	public static String validate(String field, int length, int type) 
	{    
	   BanklinkValidator.length = length;    
	   BanklinkValidator.type = type;   
	  	 BanklinkValidator.field = field;    
	  	 handleValidate();    
	   return BanklinkValidator.field;  
	}  
	private static void handleValidate()
	{    
		validateLength();    
	   // Every pattern needs at least one character, so an empty field, including one cut to
	   // length zero, is returned without a type check.
	   if (field.length()!=0)
	   {
	      validateType();    
	   } 
	}  
	private static void validateLength()
	{    
	   if (field.length() > length) 
	   {      
	   	field = field.substring(0,length); 
	   }  
	}
	private static void validateType() 
	{    
		switch (type)
		{
			case NUMERIC: 
				validateNumeric(); 
				break;
			case ALPHA: 
				validateAlpha(); 
				break;
			case ALPHANUMERIC:
				validateAlphaNumeric(); 
				break;
			case AMOUNT: 
				validateAmount(); 
				break;
		} 
	}  
	private static void validateAlpha()  
	{
		if(!(alpha.matcher(field).matches()))
		{      
			throw new RuntimeException("Field "+field
					+" has characters not in the Alpha only field definition ");    
		} 
	}  
	private static void validateNumeric() 
	{    
		if(!(numeric.matcher(field).matches()))
		{      
			throw new RuntimeException("Field "+field+
					" has characters not in the Numeric only field definition ");   
		} 
	}
	private static void validateAlphaNumeric() 
	{    
		if(!(alphanumeric.matcher(field).matches()))
		{      
			throw new RuntimeException("Field "+field+
					" has characters not in the AlphaNumeric only field definition ");   
		} 
	}  
	private static void validateAmount()  
	{   
		if(!(amount.matcher(field).matches()))
		{      
			throw new RuntimeException("Field "+field+
					" has characters not in the Amount only field definition ");   
		} 
	}
}
