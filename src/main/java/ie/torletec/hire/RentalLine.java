/*
 * Declares what a rental line offers the hire code: dates and times, quantity and status, pricing
 * figures and price list, and charge lines. It also covers the equipment referred to, package and
 * dimension details, notes, and links to meter and customer-location data. Persistence goes
 * through save, virtualSave, getRow, isPersistent and the deleted flag, and getHead gives the
 * owning business document. Several values come as a current and an original form, and several
 * have an isnull companion check.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.WsMeterDAO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public interface RentalLine
{
	public BigDecimal getDiscount();

	public void setDiscount(BigDecimal discount);

	public String getChargePeriod();

	public void setChargePeriod(String chargePeriod);

	public Date getDateFrom();

	public void setDateFrom(Date dateFrom);

	public Date getTimeOut();

	public void setTimeOut(Date timeOut);

	public Date getTimeDueBack();

	public void setTimeDueBack(Date timeDueBack);

	public boolean isnullTimeDueBack();

	public String getPdesc();

	public PlantDesc getMyPlantDesc();

	public void setMyPlantDesc(PlantDesc myPlantDesc);

	/**
	 * Unlike getMyPlantDesc, the original plant description has no setter here.
	 */
	public PlantDesc getOrigPlantDesc();

	public void setPdesc(String pdesc);

	public int getQty();

	public void setQty(int qty);

	/**
	 * The Integer overload accepts a null argument, which the int overload cannot; a plain int
	 * argument resolves to setQty(int).
	 */
	public void setQty(Integer qty);

	public String getAssetReg();

	public void setAssetReg(String assetReg);

	public int getStatus();

	public void setStatus(int status);

	public short getOperator();

	/**
	 * Short parameters need an explicit cast from an int expression, e.g. setOperator((short) 3),
	 * because Java does not narrow int arguments in method calls; the same holds for the other
	 * short setters here.
	 */
	public void setOperator(short operator);

	public int getNote();

	public void setNote(int note);

	/**
	 * setNote(null) resolves to this Integer overload; isnullNote is the companion check for the
	 * primitive int that getNote returns.
	 */
	public void setNote(Integer note);
	
	public boolean isnullNote();

	public short getLineNumber();

	public void setLineNumber(short lineNumber);

	public Date getDateDueBack();

	public void setDateDueBack(Date dateDueBack);

	public boolean isnullDateDueBack();

	public Date getDateStarted();

	public void setDateStarted(Date dateStarted);

	public Date getTimeIn();

	public void setTimeIn(Date timeIn);

	public boolean isnullTimeIn();

	public Date getDateIn();

	public void setDateIn(Date dateIn);

	public boolean isnullDateIn();

	public short getVcode();

	public void setVcode(short vcode);

	/**
	 * getNsuk, getDocumentNo and getOriginalLineNsuk have no setters, so they are read-only
	 * through this interface.
	 */
	public int getNsuk();

	public String getReg();

	public void setReg(String reg);

	public boolean isnullReg();

	public int getChargeLine();

	public void setChargeLine(int chargeLine);

	public void setChargeLines(ChargeLines chargeLines);

	public ChargeLines getChargeLines();

	public void virtualSave() throws JDataUserException;

	public void setGoods(BigDecimal goods);

	public BigDecimal getGoods();

	public void setVat(BigDecimal vat);

	public BigDecimal getVat();

	public void setDayes(int dayes);

	public int getDayes();

	public void setRate(BigDecimal rate);

	public BigDecimal getRate();

	public int getDocumentNo();

	public int getOriginalLineNsuk();

	public void setTimeCharged(BigDecimal timeCharged);

	public BigDecimal getTimeCharged();

	public boolean isnullTimeCharged();

	public void setVrate(BigDecimal vrate);

	public BigDecimal getVrate();

	public PriceItem getPriceItem();

	public void setPriceItem(PriceItem priceItem);

	public boolean isPersistent();

	public boolean isDeleted();

	/**
	 * setDeleted takes no argument and no method here clears the flag, so through this interface
	 * deletion is one-way.
	 */
	public void setDeleted();

	public JDataRow getRow();

	public void setAcLocation(short acLocation);

	public void setCust(String cust);

	public short getAcLocation();

	public String getCust();

	public short getLocation();

	public void setLocation(short location);

	public void save() throws JDataUserException;

	public String getNoteText();

	public void setNoteText(String noteText);

	public String getDescription();

	public void setDescription(String description);

	/*
	 * Need to return the starting fuel level if asset has fuel gage
	 */
	public String getFuelText();

	public void setFuelText(String fuelText);

	/*
	 * Text note used by the user, not visible to the customer.
	 */
	public String getPrivateNoteText();

	public void setPrivateNoteText(String privateNoteText);

	public String getOverrideDescription();

	public void setOverrideDescription(String overrideDescription);

	public String getPackageName();

	public void setPackageName(String packageName);

	public boolean isnullPackageName();

	public short getPackageSeq();

	public void setPackageSeq(short packageSeq);

	/**
	 * As with setQty, the boxed Short overload is the one that can take null; an int literal
	 * matches neither overload without a cast to short.
	 */
	public void setPackageSeq(Short packageSeq);

	public boolean isnullPackageSeq();

	public SingleItem getMySingleItem();

	public void setMySingleItem(SingleItem mySingleItem);

	/**
	 * Like getOrigPlantDesc, the original single item has no setter, unlike its getMy counterpart.
	 */
	public SingleItem getOrigSingleItem();

	public BigDecimal getLength();

	public void setLength(BigDecimal length);

	public BigDecimal getWidth();

	public void setWidth(BigDecimal width);

	public BigDecimal getHeight();

	public void setHeight(BigDecimal height);

	public boolean isDimensionsRequired();

	public void setDimensionsRequired(boolean dimensionsRequired);

	public void setAlreadyCharged(short alreadyCharged);

	public short getAlreadyCharged();

	public void setAlreadyInvoiced(BigDecimal alreadyInvoiced);

	public BigDecimal getAlreadyInvoiced();

	public boolean isEquipmentChanged();

	public PriceList getRentalPriceList();

	public void setRentalPriceList(PriceList rentalPriceList);

	public String getTender();

	public void setTender(String tender);

	public void setCredit(short credit);

	public short getCredit();

	public String getStatusDescription();

	public void setMinimumApplied(boolean minimumApplied);

	public boolean isMinimumApplied();

	public BusinessDocument getHead();

	public void setPeriodChanged(boolean b);

	public boolean isPeriodChanged();

	/**
	 * The raw HashMap type gives callers untyped keys and values, so reads need casts and writes
	 * are unchecked.
	 */
	public HashMap getCalcArguments();

	public boolean isLoaded();

	public void setLoaded(boolean b);

	public void resetTimeCharged(BigDecimal timeCharged);

	/**
	 * Returns TRUE if the duration has been changed from the default
	 * @return boolean
	 */
	public boolean isTimeChargedEdited();

	/**
	 * Get the duration of the line (in periods). Not effected by rental extensions etc.
	 * 
	 * @return BigDecimal 
	 */
	public BigDecimal getOriginalTimeCharged();

	/**
	 * When using formatted note, a lot of processing goes behind calculating the standard
	 * note text. 
	 * 
	 * @return true if the contract uses formatted note, otherwise false
	 */
	public boolean usingFormattedNote();
	public String getStandardNote();
	public void setStandardNote(String note);
	
	/**
	 * Get the WsMeterDAO
	 */
	public WsMeterDAO getWsMeterDAO();
	
	/**
	 * Sets the WsMeterDAO
	 * @param wsMeterDAO
	 */
	public void setWsMeterDAO(WsMeterDAO wsMeterDAO);

	/**
	 * Gets the meter reading value
	 */
	public BigDecimal getWsMeterReadingValue();
	/**
	 * Sets the meter reading value
	 * @param readingValue
	 */
	public void setWsMeterReadingValue(BigDecimal readingValue);

	/**
	 * Sets the Customer Location Entity
	 * @param myCustomerLocationDAO
	 */
	public void setMyCustomerLocationDAO(CustomerLocationDAO myCustomerLocationDAO);

	/**
	 * Gets the Customer Location Entity
	 */
	public CustomerLocationDAO getMyCustomerLocationDAO();
	
	public boolean isOrderNoEditable();

	/**
	 * Interface members are implicitly public, so declarations without the modifier are as visible
	 * as the others.
	 */
	String getOrderNo();

	void setOrderNo(String orderNo);
	
	/**
	 * The original quantity has no setter here, unlike getQty, which can be changed through either
	 * setQty overload.
	 */
	public int getOriginalQuantity();
}
