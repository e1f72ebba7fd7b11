/*
 * Declares the fields a disposal line exposes: product description, reg and asset reg, note,
 * quantity, sell price, goods, discount, vcode and vrate, line and document numbers, location,
 * current and original plant description and single item, disposal serial, price item and order
 * number, plus persistence and deletion state.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;

import java.math.BigDecimal;

public interface DisposalLine
{
	String getPdesc();

	String getReg();

	String getAssetReg();

	void setPdesc(String pdesc);

	void setReg(String reg);

	void setAssetReg(String assetReg);

	void setNote(int ser);

	int getNote();

	String getNoteText();

	void setNoteText(String text);

	int getQty();

	void setQty(int qty);

	void setUnitSell(BigDecimal unitSell);

	BigDecimal getUnitSell();

	void setGoods(BigDecimal goods);

	BigDecimal getGoods();

	void setDiscount(BigDecimal discount);

	BigDecimal getDiscount();

	boolean isPersistent();

	short getVcode();

	void setVcode(short vcode);

	BigDecimal getVrate();

	void setVrate(BigDecimal vrate);

	BigDecimal getVat();

	boolean isDeleted();

	JDataRow getRow();

	void setDeleted();

	int getLineNumber();

	void setLineNumber(int n);

	int getDocumentNumber();

	int getLocation();

	PlantDesc getMyPlantDesc();

	PlantDesc getOrigPlantDesc();

	void setMyPlantDesc(PlantDesc pd);

	int getDisposal();

	void setDisposal(int ser);

	SingleItem getOrigSingleItem();

	SingleItem getMySingleItem();

	void setMySingleItem(SingleItem si);

	PriceItem getPriceItem();

	void setPriceItem( PriceItem pi );

	/**
	 * save is the only member declared to throw JDataUserException, so a caller writing a line
	 * must handle it.
	 */
	void save() throws JDataUserException;

	boolean redoDisposal();
	
	boolean	isOrderNoEditable();

	String getOrderNo();
	void setOrderNo(String orderNo);

}
