/*
 * Declares what a document line exposes to the rest of the hire code: its own and its header's
 * identifiers and keys, the header BusinessDocument, product code, BigDecimal quantities and money
 * values, dates and period, pricing, persistence and deletion state, validation results, order
 * number, customer location, a ProcessWsJobSpecial and a note serial. It has no behaviour of its
 * own; every rule lives in the implementing classes.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public interface DetailLine {

	int getNsuk();
	
	int getHeadNsuk();

	BusinessDocument getHead();
	void setHead(BusinessDocument bdoc);

	String getCode();

	String getCodeOrSerial();

	BigDecimal getBDQty();

	BigDecimal getBDOrigQty();

	BigDecimal getUnitCost();

	BigDecimal getUnitSell();

	String getUnit();

	String getDescription();

	int getDocumentNumber();
	
	Integer getDays();
	
	Date getFrom();

	Date getStart();
	
	String getPeriod();

	PriceItem getPriceItem();
	
	void setPriceItem( PriceItem pi );

	BigDecimal getGoods();

	BigDecimal getVat();

	JDataRow getRow();
	
	boolean isPersistent();
	void setDeleted();
	boolean isDeleted();

	DetailLine getSourceDetail();
	void setSourceDetail( DetailLine dl);

	boolean isDetailValid();

	String getValidationErrors();

	/**
	 * Keys come back as raw HashMap values, the same type Disposals.findbyHashMap accepts as a
	 * lookup key.
	 */
	HashMap getKey();
	HashMap getHeadKey();

	
	String getNominal();
	
	boolean isOrderNoEditable();

	String getOrderNo();
	void setOrderNo(String orderNo);
	public boolean hasCustomerChanged();
	boolean hasDateChanged();
	public void setMyCustomerLocationDAO(CustomerLocationDAO myCustomerLocationDAO);
	CustomerLocationDAO getMyCustomerLocationDAO();
	
	public void setProcessWsJobSpecial(ProcessWsJobSpecial processWsJobSpecial);
	public ProcessWsJobSpecial getProcessWsJobSpecial();
	void setNote(int ser);
	int getNote();
}
