/*
 * Presents the totals of one invoice as an observable facade over an InvoiceTableManager, which
 * holds and calculates every price, discount, margin and VAT figure. Getters read straight from
 * the manager, and the Display variants round those values for showing. Each setter passes its
 * value to the manager and then calls announce so registered observers can refresh.
 * setInvoiceTableManager, called directly or through the BusinessProcess constructor, has to run
 * before any getter or setter, since they all dereference the manager.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Vat;

import java.math.BigDecimal;
import java.util.Observable;

/** Pojo class to hold details of invoice totals
 * 
 *
 */
public class DocumentTotal 
extends Observable
implements Cloneable 
{

	private BigDecimal costPrice = new BigDecimal(0);
	private BigDecimal listPrice = new BigDecimal(0);
	private BigDecimal margin = new BigDecimal(0);

	private Money selling = null;
	private BigDecimal quantity = new BigDecimal(1);
	private BigDecimal discPercent = new BigDecimal(0);
	private BigDecimal discount = new BigDecimal(0);
	
	private BigDecimal sellIncVat = new BigDecimal(0);
	private BigDecimal sellExVat = new BigDecimal(0);

	private Vat sellingVat = null;
	
	private InvoiceTableManager thisInvTM = null;
	
	private static BigDecimal ZERO = BigDecimal.valueOf(0);
	private static BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
	
	private boolean vatChangeable = true;	

	// A reference to the business process
	private BusinessProcess thisProcess = null;
	

	public DocumentTotal()
	{
		
	}
	
	/**
	 * Stores the process as well as taking its manager, because setSellPriceIncVat later reports
	 * total changes to the process.
	 */
	public DocumentTotal(final BusinessProcess aProcess)
	{
		thisProcess = aProcess;
		setInvoiceTableManager(thisProcess.getInvTM());
	}
	
	public void announce()
	{
		// Observable.notifyObservers does nothing unless the changed flag is set first, so both
		// calls are needed; notifyObservers then clears the flag again.
		setChanged();
		notifyObservers();
	}
	
	
	public void setInvoiceTableManager(final InvoiceTableManager anITM)
	{
		thisInvTM = anITM;
		
		// Recalculates the totals at once, so getters return current figures as soon as the
		// manager is attached.
		thisInvTM.calcDocumentTotals();
	}


	public final BigDecimal getCostPrice() {
		return thisInvTM.getCostPrice();
	}



	public final BigDecimal getCostPriceDisplay() {
		BigDecimal result = getCostPrice();

		// Rounds half up to four places for display, so 12.34565 becomes 12.3457; a null figure
		// stays null.
		return result == null ? null : result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}



	public final BigDecimal getListPrice() {
		return thisInvTM.getListPrice();
	}


	public final BigDecimal getListPriceDisplay() {
		BigDecimal result = getListPrice();

		return result == null ? null : result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}



	public final BigDecimal getMargin() {
		return thisInvTM.getMargin();
	}


	public final BigDecimal getMarginDisplay() {
		BigDecimal result = getMargin();

		return result == null ? null : result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}		



	public final void setMargin(BigDecimal iValue) {
		// Unlike the other setters, a null margin is ignored silently and no notification is sent.
		if ( iValue == null )
			return;
		
		thisInvTM.setMargin(iValue);

		announce();
	}

	public final BigDecimal getMarkupPercentage() {
		
		// With no cost, or a zero cost, the markup falls back to 100 rather than dividing by zero.
		if (getCostPrice() == null)
		{
			return ONE_HUNDRED;
		}
		
		
		if (getCostPrice().compareTo(ZERO) == 0)
		{
			return ONE_HUNDRED;
		}
		
		// Divides margin by cost to eight places, half up, then scales to a percentage: margin 25
		// over cost 200 gives 0.12500000, returned as 12.50000000.
		BigDecimal calc = getMargin().divide(getCostPrice(), 8, BigDecimal.ROUND_HALF_UP);
		
		return calc.multiply(ONE_HUNDRED);
	}

	public final BigDecimal getMarkupPercentageDisplay() {
		BigDecimal result = getMarkupPercentage();

		return result == null ? null : result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}


	public final void setMarkupPercentage(BigDecimal iValue) {

		if ( iValue == null )
			throw new RuntimeException("Markup Percentage can not be NULL");
		
		thisInvTM.setMarkupPercentage(iValue);		
		
		announce();
	}


	public final BigDecimal getDiscountPercentage() {
		return thisInvTM.getDiscountPercentage();
	}


	public final BigDecimal getDiscountPercentageDisplay() {
		BigDecimal result = getDiscountPercentage();

		// Discount percentage is rounded to two places, not the four used by most of the other
		// display getters.
		return result == null ? null : result.setScale(2, BigDecimal.ROUND_HALF_UP);
	}


	public final void setDiscountPercentage(BigDecimal iValue) {

		if ( iValue == null )
			throw new RuntimeException("Discount Percentage can not be NULL");
		
		thisInvTM.setDiscountPercentage(iValue);		



		announce();
	}


	
	public final void setHireDisc(BigDecimal iValue) {

		if ( iValue == null )
			throw new RuntimeException("Discount Percentage can not be NULL");
		
		thisInvTM.setHireDisc(iValue);		
		
		announce();
	}
	
	public final void setSaleDisc(BigDecimal iValue) {

		if ( iValue == null )
			throw new RuntimeException("Discount Percentage can not be NULL");
		
		thisInvTM.setSaleDisc(iValue);		
		
		announce();
	}
	


	public BigDecimal getDiscount() 
	{
		return thisInvTM.getDiscount();
	}


	public BigDecimal getDiscountDisplay() 
	{
		BigDecimal result = getDiscount();

		return result == null ? null : result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}



	public void setDiscount(BigDecimal iValue) 
	{

		if ( iValue == null )
			throw new RuntimeException("Discount can not be NULL");
		
		thisInvTM.setDiscount(iValue);

		announce();
	}



	public final void setSellPriceExVat(BigDecimal iValue) {
		// Defaults zeroDiscounts to true; what that flag does is decided by the manager.
		setSellPriceExVat(iValue, true);
	}


	/** set the sell price ex vat (Sale Price)
	 * @param   iValue
	 */
	public final void setSellPriceExVat(BigDecimal iValue, boolean zeroDiscounts) {
		thisInvTM.setSellPriceExVat(iValue, zeroDiscounts);

		announce();
	}

	public final BigDecimal getSellPriceExVat() {
		return thisInvTM.getSellPriceExVat();
	}



	public final BigDecimal getSellPriceExVatDisplay() {
		BigDecimal result = getSellPriceExVat();

		return result == null ? null : result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}	




	public final void setSellPriceIncVat(BigDecimal iValue) {
		setSellPriceIncVat(iValue, true);
	}
	
	
	/** set the sell price inc vat (sale total)
	 * @param   iValue
	 */
	public final void setSellPriceIncVat(BigDecimal iValue, boolean zeroDiscounts) {

		// The process is told the old and new totals before the manager changes, because
		// getSellPriceIncVat reads the current figure from the manager and would already return
		// the new one afterwards.
		thisProcess.changeTotal(getSellPriceIncVat(),iValue);

		thisInvTM.setSellPriceIncVat(iValue, zeroDiscounts);
		announce();
	}


	public final BigDecimal getSellPriceIncVat() {
		return thisInvTM.getSellPriceIncVat();
	}


	public final BigDecimal getSellPriceIncVatDisplay() {
		BigDecimal result = getSellPriceIncVat();

		return result == null ? null : result.setScale(2, BigDecimal.ROUND_HALF_UP);
	}	



	public final BigDecimal getVatValue2()
	{
		// Rounds the manager's VAT amount half up to two places; unlike the display getters there
		// is no null check here.
		return thisInvTM.getVatAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	
	
	public void setPriceItems(){
		thisInvTM.setPriceItems();
	}


	public void resetPriceItems(){
		thisInvTM.resetPriceItems();
	}




	public String toString() {
		String str = 
			"[ " + 
			"List Price: " + getListPrice() + "; " +
			"Cost: " + getCostPrice() + "; " +
			"Sell Price Ex: " + getSellPriceExVat() + "; " +
			"Discount: " + getDiscount() + "; " +
			"Discount % : " + getDiscountPercentage() + "; " +
			"Sell Price Inc: " + getSellPriceIncVat() + "; " + 
			"Margin: " + getMargin() +
			"]";

		return str;
	}




	/** Makes a copy of this object
	 * @return
	 */
	public DocumentTotal getCopy(){
		try{
			// Object.clone copies fields shallowly, so the copy shares this object's manager and
			// process, and setters on either object change the same totals.
			return (DocumentTotal)this.clone();
		}
		catch (CloneNotSupportedException cnse){
			throw new RuntimeException("Error cloning DocumentTotal", cnse);
		}
	}

	
	/** Return a reference to the Invoice Table Manger used by this object to
	 *  calculate totals etc.  
	 * 
	 * @return InvoiceTableManager thisInvtM
	 */
	public InvoiceTableManager getInvoiceTM(){
		return thisInvTM;
	}
	
	

}
