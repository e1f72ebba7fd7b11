/*
 * Holds one cash adjustment: a nominal account code, a description of that nominal looked up when
 * first needed, free text, an amount and the Cash record it belongs to. The constructor defaults
 * the nominal to the reserved "cash_adjustment" account and leaves it null if that account is not
 * found. isPersistent reports on the owning Cash, which is created empty on first access if none
 * was set.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.ReservedAccount;

import java.math.BigDecimal;

public class CashAdjustment
{
   private String nominal = null;
   private String nominalDesc = null;
   private String desc = null;
   private BigDecimal amount = null;
   private Cash myCash = null;
   
   public CashAdjustment()
   {
      try
      {
         setNominal(ReservedAccount.getReservedAccount("cash_adjustment"));
      }
      catch (JDataNotFoundException e)
      {
         // Do Nothing
      }
   }

   public void setNominal(String value)
   {
      nominal = value;
   }

   public String getNominal()
   {
      return nominal;
   }
      
   public void setNominalDescription(String value)
   {
      nominalDesc = value;
   }

   /**
    * The looked-up description is cached, so later changing the nominal does not update it unless
    * the description is set again.
    */
   public String getNominalDescription()
   {
      if (nominalDesc == null && nominal != null)
         nominalDesc = Nominal.getDescription(nominal);
      
      return nominalDesc;  
   }
   
   public void setDescription(String value)
   {
      desc = value;
   }

   public String getDescription()
   {
      return desc;
   }

   public void setAmount(BigDecimal value)
   {
      amount = value;
   }

   public BigDecimal getAmount()
   {
      return amount;
   }
   
   /**
    * A new empty Cash is created here when none was set.
    */
   public boolean isPersistent()
   {
      return getMyCash().isPersistent();
   }
   
   public Cash getMyCash()
   {
      if (myCash == null)
         myCash = new Cash();
         
      return myCash;
   }
   
   public void setMyCash(Cash aCash)
   {
      myCash = aCash;
   }
}
