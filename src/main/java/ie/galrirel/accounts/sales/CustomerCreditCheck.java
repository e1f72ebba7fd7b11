/*
 * Decides whether a customer may be charged by adding the amount to the customer's ledger balance
 * and comparing the total with the credit limit, and optionally by looking for an outstanding
 * balance older than the customer's credit days. Both sums come from two statements prepared once
 * when the class loads and shared by every instance. The bypass switch, the customer-level switch,
 * the depot's cash customer and account customers with a zero limit pass before the balance is
 * queried. When a check fails, an operator override prompt decides the result, and checkPerformed
 * records that a prompt was shown.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.OperatorHasAuthority;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.authorization.AuthorizationManagerType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.GregorianCalendar;

public class CustomerCreditCheck {

	private AccountTableManager thisAccountTableManager = null;
	private DCSTableModel thisAgedDebtTM;
	private boolean checkPerformed;
	private static PreparedStatement statBalance = null;
	private static PreparedStatement statCreditDays = null;
	
	static {

		try {
			// Outstanding amounts on rows with typ above 10 are negated before summing, so an os
			// of 100 on typ 1 and 30 on typ 12 gives a balance of 70.
			statBalance  = DBConnection.getConnection().prepareStatement("select sum(CASE WHEN (typ > 10 ) THEN (os * '-1.00') ELSE os END) from sledger where depot=? and cod=?");
			// Same sum, limited to ledger periods before the cutoff bound as the third parameter.
			statCreditDays  = DBConnection.getConnection().prepareStatement("select sum(CASE WHEN (typ > 10 ) THEN (os * '-1.00') ELSE os END) from sledger where depot=? and cod=? and period<?");
		} 
		catch (SQLException ex) {
			// A failure here stops the class from initialising, so no check can run.
			throw new RuntimeException(ex);
		}
	}
	
	public CustomerCreditCheck() {
		
	}
	
	/**
	 * The one-argument form charges nothing but checks credit days; the two-argument form checks
	 * only the limit.
	 */
	public boolean creditCheck(Customer customer) {
		return creditCheck(customer, BigDecimal.ZERO, true);
	}

	public boolean creditCheck(Customer customer, BigDecimal amount) {
		return creditCheck(customer, amount, false);
	}

	/**
	 * Checks whether the customer may be charged the given amount. When the credit limit
	 * or, if asked for, the credit days are exceeded, an authorising password is requested.
	 */
	public boolean creditCheck(Customer customer, BigDecimal amount, boolean checkDays) {

		
		boolean passed = false;
		if ( SystemConfiguration.isBypassCreditLimitCheck()){
			passed = true;
		} else {
		
			//depends on a configSwitch
			if( (SystemConfiguration.isCustomerLevelCreditChecking() )
					&& (!customer.isApplyCrLimit())) {
				passed = true;
			} else {

			//Note this is the depot's cash customer
			if ((  customer.getDepot() == SystemInfo.getDepot().getCod() ) 
					&& ( customer.getCod().equals(SystemInfo.getDepot().getDefaultCash()) )) {
				passed = true;
			} else {
				java.math.BigDecimal creditLimit = customer.getLimit( );
				// A missing limit counts as zero, so any positive balance exceeds it unless the
				// account-customer rule below passes the customer.
				if ( creditLimit == null ) {
					creditLimit = BigDecimal.ZERO;
				}
				java.math.BigDecimal realBalance;
				
				if ( (customer.isAccountCustomer()) && ( creditLimit.compareTo(BigDecimal.ZERO)==0 ) ) {
					// an account customer with a limit of 0 does not get a credit check
				
					passed = true;
				} else {
				
					
					//the amount being charged is added to the current balance
					realBalance = getCustomerBalance(customer.getDepot(), customer.getCod());
					// For example, a balance of 800 plus an amount of 300 gives 1100, which
					// exceeds a limit of 1000 and brings up the prompt.
					realBalance = realBalance.add(amount);
		
		        	if ( realBalance.compareTo(creditLimit) > 0) {
		                checkPerformed =  true;
		                  
		                OperatorHasAuthority auth = new OperatorHasAuthority(false, true, AuthorizationManagerType.OPERATOR_OVERRIDE_CREDIT_LIMIT.getManagerOption());
		                auth.setMessage("Credit limit exceeded! Enter password:");
		                
		                // The prompt's answer is returned at once, so the credit days check is
		                // skipped even when the operator authorises.
		                return auth.isAuthorised();
		        	}
		        	
		        	passed = true;
		        	
		        	
								
				}

				// checkdays
				if ((checkDays) && (passed)){
				    // Also reached by account customers with a zero limit, so they can still be
				    // stopped on credit days.
				    BigDecimal daysAmount = getCreditDaysBalance(customer.getDepot(), customer.getCod(), customer.getCreditDays());
				    
				    // Any positive net amount from older periods counts as overdue; zero or a net
				    // credit passes.
				    if (daysAmount.compareTo(BigDecimal.ZERO) > 0) {
				    	
				    	checkPerformed =  true;
				    	
				        
				        OperatorHasAuthority auth = new OperatorHasAuthority(false, true, AuthorizationManagerType.OPERATOR_OVERRIDE_CREDIT_LIMIT.getManagerOption());
				        auth.setMessage("Credit Days exceeded! Enter password:");
				        
				        return auth.isAuthorised();

				    } 
				}
			}
			// end of outer else
			}
		}
		
		return passed;
		
	}

	public static BigDecimal getCreditDaysBalance(int depot, String cod, int creditDays) {

		ResultSet results = null;		
		BigDecimal amount = BigDecimal.ZERO;
		// SUBTRACT CREDIT DAYS
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(SystemInfo.getOperatingDate());
		// With 14 credit days the operating date moves back 14 days, and the Period built from
		// that date supplies the cutoff.
		gc.add(GregorianCalendar.DATE, (creditDays * -1));
		java.sql.Date cutOffDate = new java.sql.Date(gc.getTime().getTime());	
		Period cutOffPeriod = new Period(cutOffDate);
		
		try {
			statCreditDays.setInt(1, depot);
			statCreditDays.setString(2, cod);
			statCreditDays.setDate(3, cutOffPeriod.getSQLDate());
			results = statCreditDays.executeQuery();
			BigDecimal add = null;
			while ( results.next() ) {
				add = results.getBigDecimal(1);
				// A null sum, as when the customer has no matching ledger rows, counts as zero.
				if ( add == null ) {
					add = BigDecimal.ZERO;
				}
				amount = amount.add( add );
			}
		} 
		catch (SQLException sql) {
			throw new RuntimeException(sql);
		}
		finally {
			Helper.killResultSet(results);
		}		
		
		return amount;  
		
	}
	

	public static BigDecimal getCustomerBalance( int depot, String cod ) {
		ResultSet results = null;		
		BigDecimal amount = BigDecimal.ZERO;
		try {
			statBalance.setInt(1, depot);
			statBalance.setString(2, cod);
			results = statBalance.executeQuery();
			BigDecimal add = null;
			while ( results.next() ) {
				add = results.getBigDecimal(1);
				if ( add == null ) {
					add = BigDecimal.ZERO;
				}
				amount = amount.add( add );
			}
		} 
		catch (SQLException sql) {
			throw new RuntimeException(sql);
		}
		finally {
			Helper.killResultSet(results);
		}		
		
		return amount;  
	}
	
	/**
	 * The flag is never reset, so it stays true after any prompt shown through this instance.
	 */
	public boolean isCheckPerformed() {
		return checkPerformed;
	}
}
