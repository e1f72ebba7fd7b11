/*
 * A Customer subclass that carries extra per-row values next to whatever Customer already holds: a
 * code, current and owed balances, a linked Customer, an email and a selected flag. Both
 * constructors only delegate to Customer, so these extra fields stay null or false until their
 * setters are called.
 */
package ie.galrirel.accounts.sales.collectableDebtReport.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.sales.Customer;

import java.math.BigDecimal;

public class CollectableDebtResultBean extends Customer {

	private String code;
	private BigDecimal currentBalance;
	private BigDecimal owedBalance;
	private Customer cust;
	private String email;
	private boolean selected;
	
	public CollectableDebtResultBean() {
		super();
	}
	
	public CollectableDebtResultBean(JDataRow dr){
		super(dr);
	}

	public String getCode(){
		return this.code;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	public void setCurrentBalance(BigDecimal currentBalance){
		this.currentBalance = currentBalance;
	}
	
	public BigDecimal getCurrentBalance(){
		return this.currentBalance;
	}
	
	public void setOwedBalance(BigDecimal owedBalance){
		this.owedBalance = owedBalance;
	}
	
	public BigDecimal getOwedBalance(){
		return this.owedBalance;
	}
	
	public void setCustomer(Customer cust){
		this.cust = cust;
	}
	
	/**
	 * Replaces the linked customer with the result of the inherited findbyLocationCust lookup for
	 * this depot and code.
	 */
	public void setCustomer(Short depot, String cod){
		this.cust = findbyLocationCust(depot, cod);
	}
	
	public Customer getCustomer(){
		return this.cust;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	/**
	 * Returns a new empty bean of this type rather than this instance, so callers get a blank
	 * object to fill.
	 */
	public BusinessObject getBusinessObject(){
		return new CollectableDebtResultBean();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
	
}
