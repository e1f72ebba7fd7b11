/*
 * Fixed set of plant movement kinds, each pairing a numeric code from 1 to 19 with a short label.
 * findByMovementNumber maps a stored code back to the shared constant and returns null for any
 * other number.
 */
package ie.galrirel.hire;

/**
 * equals is not overridden, so == or equals matches a constant only against that same instance,
 * such as one returned by findByMovementNumber.
 */
public class plantMovementType
{
    public plantMovementType(int typ, String desc)
    {
        movementNumber = typ;
        movementDescription = desc;
    }
    
    /**
     * Joins code and label with one space, so HIRE prints as "2 Hire".
     */
    public String toString()
    {
        return movementNumber + " " + movementDescription;
    }
    
    public int movementNumber(){return movementNumber;}
    
    public String movementDesc(){return movementDescription;}
    
    /**
     * Each case returns the constant built with that same code. A new kind needs both a constant
     * and a case here.
     */
    public static plantMovementType findByMovementNumber(int number)
    {
        switch(number)
        {  
            case 1: return plantMovementType.ADDITION;
            case 2: return plantMovementType.HIRE;
            case 3: return plantMovementType.ADJUSTED;
            case 4: return plantMovementType.RETURN;
            case 5: return plantMovementType.TRANSFER_OUT;
            case 6: return plantMovementType.DISPOSAL;  
            case 7: return plantMovementType.SOLD;
            case 8: return plantMovementType.UNSOLD;  
            case 9: return plantMovementType.DELETED;
            case 10: return plantMovementType.CONTRACT_DELETE;
            case 11: return plantMovementType.INVOICE;
            case 12: return plantMovementType.CREDIT_NOTE;
            case 13: return plantMovementType.TRANSFER_IN;
            case 14: return plantMovementType.IN_REPAIR;
            case 15: return plantMovementType.OFF_REPAIR;
            case 16: return plantMovementType.DELETE_ISSUE;
            case 17: return plantMovementType.DELETE_RETURN;
            case 18: return plantMovementType.OFF_HIRE;
            case 19: return plantMovementType.ON_ORDER;          
            // Zero, negative numbers and codes above 19 give null, so callers must check before
            // using the result.
            default: return null;
        }
    }
    
    /**
     * Labels are short forms, such as "Xfer Out" for code 5.
     */
    public static final plantMovementType ADDITION = new plantMovementType(1, "Addition");
    public static final plantMovementType HIRE = new plantMovementType(2, "Hire");
    public static final plantMovementType ADJUSTED = new plantMovementType(3, "Adjusted");
    public static final plantMovementType RETURN = new plantMovementType(4, "Return");
    public static final plantMovementType TRANSFER_OUT = new plantMovementType(5, "Xfer Out");
    public static final plantMovementType DISPOSAL = new plantMovementType(6, "Disposal");    
    public static final plantMovementType SOLD = new plantMovementType(7, "Sold");
    public static final plantMovementType UNSOLD = new plantMovementType(8, "Unsold");    
    public static final plantMovementType DELETED = new plantMovementType(9, "Deleted");
    public static final plantMovementType CONTRACT_DELETE = new plantMovementType(10, "Con Deleted");
    public static final plantMovementType INVOICE = new plantMovementType(11, "Invoice");
    public static final plantMovementType CREDIT_NOTE = new plantMovementType(12, "Cr Note");
    public static final plantMovementType TRANSFER_IN = new plantMovementType(13, "Xfer In");
    public static final plantMovementType IN_REPAIR = new plantMovementType(14, "InRepair");
    public static final plantMovementType OFF_REPAIR = new plantMovementType(15, "Off Repair");
    public static final plantMovementType DELETE_ISSUE = new plantMovementType(16, "Delete Issue");
    public static final plantMovementType DELETE_RETURN = new plantMovementType(17, "Delete Return");
    public static final plantMovementType OFF_HIRE = new plantMovementType(18, "Off Hire");
    public static final plantMovementType ON_ORDER = new plantMovementType(19, "On Order");    
    
    /**
     * Final and set once in the constructor, so a constant's code and label never change.
     */
    private final int movementNumber;
    
    private final String movementDescription;
}
