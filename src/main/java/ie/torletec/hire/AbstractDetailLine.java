/*
 * Base for the lines of a business document, holding the head document, the data row, keys, note
 * text, price item and feature lists. Money values (goods, VAT, rate, unit cost) are all read from
 * the PriceItem that each subclass supplies through getPriceItem. Note text is loaded lazily from
 * NoteDB by note id and written back by handleNote, so a subclass should call handleNote before
 * storing its note field. Many getters return fixed defaults and many setters do nothing, leaving
 * subclasses to override them. Customer, location, order number and change checks are read from
 * the head document.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public abstract class AbstractDetailLine implements DetailLine{

	/**
	 * Document this line belongs to; getDocumentNumber, getOrderNo and the change checks need it
	 * set.
	 */
	protected BusinessDocument myHead = null;
	protected JDataRow myRow = null;	
	protected HashMap myKey = null;
	protected HashMap myHeadKey = null;
	protected String myNoteText = null;
	protected String myDescription = null;
	protected PriceItem myPriceItem = null;
	protected DetailLine mySourceDetail = null;
	/**
	 * Starts at zero and is returned by getBDOrigQty unless a subclass assigns it.
	 */
	protected BigDecimal origQty = new BigDecimal(0);
	
	protected List<FeatureDAO> myFeatures = null; 
	protected List<SaleLineFeatureDAO> mySaleLineFeatures = null; 
	/**
	 * Links each feature to the sale line feature stored for it on this line.
	 */
	protected HashMap<FeatureDAO, SaleLineFeatureDAO> myFeatureMap = new HashMap<FeatureDAO, SaleLineFeatureDAO>();
	protected List<SaleLineFeatureDAO> myDeleteList = new Vector<SaleLineFeatureDAO>();
	
	protected List deletedItems = new ArrayList();
	
	protected ProcessWsJobSpecial processWsJobSpecial;
	
	public AbstractDetailLine(){
	}

	public String toString(){
		// Requires myRow to be set, as isDeleted does.
		return myRow.toString();	
	}
	
	abstract public void setDeleted();
	
	abstract public void save() throws JDataUserException;
	
	public BusinessDocument getHead() {
		return myHead;
	}
	
	public void setHead(BusinessDocument head) {
		this.myHead = head;
	}
	
	/**
	 * Default key values of zero; subclasses backed by a real row override these.
	 */
	public int getNsuk(){
		return 0;
	}
	
	public int getDocumentNumber(){
		// Throws a NullPointerException if no head has been set.
		return getHead().getNumber();	
	}
	
	public int getHeadNsuk(){
		return 0;
	}
	
	public abstract String getCode();
	
	public abstract BigDecimal getBDQty();

	public BigDecimal getBDOrigQty() {
		return origQty;
	}
	
	public String getCodeOrSerial(){
		return getCode();	
	}

	
	public Integer getDays(){
		return new Integer( 0 );	
	}

	
	public Date getStart(){
		return null;	
	}

	
	public Date getFrom(){
		return null;	
	}

	
	public String getPeriod(){
		return "";	
	}

	
	/**
	* get the Goods Total - Ex TAX
	*/
	public BigDecimal getGoods(){
		// Like getVat, getVrate and getUnitCost, this fails if the subclass returns a null price
		// item.
		return getPriceItem().getTotalSellPriceExVat();	
	}

	
	/**
	* get the VAT value
	*/
	public BigDecimal getVat(){
		return getPriceItem().getVatValue();	
	}

	
	/**
	* get the VAT rate
	*/
	public BigDecimal getVrate(){
		return getPriceItem().getVatRate().getRate();	
	}

	
	
	/**
	* get the unit cost price
	*/
	public BigDecimal getUnitCost(){
		return getPriceItem().getCostPrice();	
	}
	
	/**
	 * No-op: VAT and rate are taken from the price item, so setVat and setVrate ignore their
	 * argument.
	 */
	public void setVat(BigDecimal i){
		
	}

	
	public void setVrate( BigDecimal i ){
	}

	
	public String getUnit(){
		return "Each";	
	}

	
	public abstract String getDescription();
	
	public abstract PriceItem getPriceItem();
	
	public abstract void setPriceItem(PriceItem p);
	
	public abstract JDataRow getRow();
	
	public abstract boolean isPersistent();
	
	public DetailLine getSourceDetail(){
		return mySourceDetail;	
	}
	public void setSourceDetail(DetailLine aSource){
		this.mySourceDetail = aSource;	
	}
	
	public boolean isDetailValid() {
		return true;
	}

	public String getValidationErrors() {
		return "";
	}

	public String getNoteText(){
		// A note id of zero means no note and gives an empty string; otherwise the text is fetched
		// from NoteDB once and cached until setNoteText replaces it.
		if (myNoteText == null)
		{
			if ( getNote() != 0 )
				myNoteText = NoteDB.GetNote(getNote());
			else
				myNoteText = "";	
		}
		return myNoteText;
	}
	
	public void setNoteText(String i){
		myNoteText = i;
	}
	
	
	public abstract int getNote();
	public abstract void setNote(int i);
	
	
	/**
	 * Useful for DetailTables, and returns if the line has been deleted 
	 */
	public boolean isDeleted(){
		return this.myRow.isDeleted();
	}
	
	
	/**
	 * Handles saving of item notes to NoteDB / setting of the note field on the item.
	 * 
	 */
	public void handleNote()
	{
		Integer note;
		boolean noteSuccess = true;
		// Deleted lines are skipped. An existing note id is edited in place, and a failed edit is
		// raised as a runtime exception.
		if ( !this.isDeleted() )
		{
			if ( getNote() != 0 )
			{
				noteSuccess = NoteDB.EditNote(getNote(), getNoteText());
				if (!noteSuccess)
					throw new JDataRuntimeException("Failed to Edit Note");
			}
			else
			{
				// A new note is created; its id is stored only when nonzero, so a line with no
				// note text keeps note id zero.
				note = NoteDB.CreateNote( getNoteText() );
				if ( note.intValue() != 0 ) //i.e. User has entered something.
					this.setNote(note.intValue());
			}
		}
	}

	public HashMap getKey() {
		return myKey;
	}

	public HashMap getHeadKey() {
		return myHeadKey;
	}


	public String getNominal() {
		return "";
	}
	
	public boolean isOrderNoEditable(){
		return false;
	}
	
	public String getOrderNo(){
		return getHead().getOrderNo();
	}
	
	public void setOrderNo(String i){
		
	}

	public String getCustomerName() {

		// Checks both the head and its customer for null, giving an empty name rather than
		// failing.
		if (getHead() != null && getHead().getMyCustomer() != null)
			return getHead().getMyCustomer().getNam();
		else
			return "";
	} 

	public String getLocationName() {

		if (getHead() != null && getHead().getMyLocation() != null)
			return getHead().getMyLocation().getDescr();
		else
			return "";
	}

	/**
	 * Returns true if the head BusinessDocument customer has changed since loading
	 */
	public boolean hasCustomerChanged() {
		// Requires a head; the head decides what counts as a change since loading.
		return getHead().hasCustomerChanged();
	}
	/**
	 * Returns true if the head BusinessDocument documentDate has changed since loading
	 */
	public boolean hasDateChanged() {
		return getHead().hasDateChanged();
	}

	/**
	 * No-op default; getMyCustomerLocationDAO returns null unless overridden.
	 */
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao) {}

	public CustomerLocationDAO getMyCustomerLocationDAO() {
		return null;
	}

	public ProcessWsJobSpecial getProcessWsJobSpecial() {
		return processWsJobSpecial;
	}

	public void setProcessWsJobSpecial(ProcessWsJobSpecial processWsJobSpecial) {
		this.processWsJobSpecial = processWsJobSpecial;
	}
}
