/*
 * Keeps one plant description and its extension record, and mirrors the related rows (fleet items,
 * stock by location, parts, rental rates, package rental elements and package sale products) in
 * table models for an editor. setPlantDesc loads the extension, department group, equipment type,
 * package pricing flag and fuel, and then fills each table model and the web address list. Callers
 * edit through add, remove and update methods that keep the visible columns in step with the
 * record held in each row's shadow column. Removed package rentals, package sales and parts are
 * queued in lists. save() then writes the main record, every table row and the queued deletions
 * inside one named transaction.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.hire.Fuel;
import ie.torletec.dao.PdescWebAddress;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessPlantDesc
{

	
	/**
	 * The plant description being edited. It is null after setPlantDesc(null) or a failed lookup
	 * by code, and most methods dereference it without a check.
	 */
	private PlantDesc thisPlantDesc = null;
	/**
	 * The extension record keyed by the plant code. setPlantDesc creates a new one tagged with the
	 * code when none is stored, so save() can insert it.
	 */
	private PlantDescExt thisPlantDescExt = null;
	/**
	 * Starts as an empty group. setPlantDesc looks a group up only while this group's nsuk is zero
	 * or less, so a group set beforehand takes precedence over the one stored on the extension.
	 */
	private HireDept thisHireDept = new HireDept();
	private HireDeptGroup thisHireDeptGroup = new HireDeptGroup();
	private Vat thisVat = null;
	/**
	 * Comes from the plant description in setPlantDesc. save() stamps the plant code and asset
	 * register on it when its pdesc is empty.
	 */
	private ie.torletec.hire.workshop.data.WsEquipmentType thisEquipmentType = null;
	
	private DCSTableModel thisRatesTM = null;
	private DCSTableModel thisFleetTM = null;
	private DCSTableModel thisStockStatusTM = null;
	private DCSTableModel thisPackageTM = null;
	/**
	 * Replaced with an empty Vector each time either fleet fill runs.
	 */
	private List thisSingleList = null;
	
	/**
	 * Removed rows wait in these lists until save(), which marks the persisted ones deleted. Rows
	 * that were never saved are simply dropped.
	 */
	private List thisDeletedRentalProcesses = new ArrayList();
	private List thisDeletedPackageSales = new ArrayList();
	private List thisDeletedParts = new ArrayList();
	
	private DCSTableModel thisPackageRentalTM = null;
	private DCSTableModel thisPackageSaleTM = null;
	
	private DCSTableModel thisStockTM = null;
	private DCSTableModel thisPartsTM = null;
	private Fuel fuel = new Fuel();
	/**
	 * Package pricing flag. It is read from ChargeRate or Hrates depending on contract style, and
	 * setItemsPricedAsPackage can override it. It sets the pricing mode of package rental lines
	 * and decides whether save() writes the package code onto rates of type P descriptions.
	 */
	private boolean isPackagePrice = false;
	
	/**
	 * Set by fillRatesTM, either to a STANDARD Hrates rate whose package equals this plant code or
	 * to the zeroed placeholder made for a new description. getPackageRate falls back to the
	 * standard rate when it is null.
	 */
	private RentalRate packageRate;
	/**
	 * The rate fillRatesTM identifies as standard for this plant code. getStandardRate() loads it
	 * lazily when it is still null.
	 */
	private RentalRate standardRentalRate = null;
	
	/**
	 * Web addresses linked by plant description id. save() and saveURLs write the id onto each
	 * entry before saving it.
	 */
	private List<PdescWebAddress> pdescWebAddressList = new ArrayList();

	/**
	 * Starts with new, unsaved records and empty table models. No fill method runs, so every table
	 * stays empty until rows are added.
	 */
	public ProcessPlantDesc()
	{
		thisPlantDesc = new PlantDesc();
		thisPlantDescExt = new PlantDescExt();
		thisEquipmentType = new ie.torletec.hire.workshop.data.WsEquipmentType();
		initTables();
	}

	
	/**
	 * The table models must exist before setPlantDesc, because setPlantDesc fills them.
	 */
	public ProcessPlantDesc(PlantDesc iValue)
	{
		initTables();
		setPlantDesc(iValue);
	}
	/**
	 * If no description has this code, the exception is swallowed. thisPlantDesc then stays null
	 * and the tables stay empty, so later calls that dereference it will fail.
	 */
	public ProcessPlantDesc(String cod)
	{
		initTables();
		try {
			thisPlantDesc = PlantDesc.findbyPK(cod);
			setPlantDesc(thisPlantDesc);
		} catch (JDataNotFoundException e) {
			;
		}
		
	}

	/**
	 * The group is set before setPlantDesc. When its nsuk is positive, it replaces the group
	 * stored on the extension record, because setPlantDesc copies it onto the extension.
	 */
	public ProcessPlantDesc(PlantDesc iValue, HireDeptGroup hdeptGroup)
	{
		initTables();
		setHireDeptGroup(hdeptGroup);
		setPlantDesc(iValue);
	}


	

	/**
	 * Replaces every table model with an empty one that has the right columns. The fill and add
	 * methods work on these models, so this must run first.
	 */
	public void initTables()
	{
		initPackageRentalTM();
		initPackageSaleTM();
		initFleetTM();
		initStockTM();
		initPartsTM();
		initRatesTM();
	}

	public final PlantDesc getPlantDesc()
	{
		return thisPlantDesc;
	}

	public final PlantDescExt getPlantDescExt()
	{
		return thisPlantDescExt;
	}

	public void setHireDeptGroup(HireDeptGroup hdeptGroup)
	{
		thisHireDeptGroup = hdeptGroup;
	}

	

	/**
	 * A null description clears the extension and returns before any lookup or fill. Otherwise the
	 * related records load in order and every table and the web address list are refilled.
	 */
	public final void setPlantDesc(PlantDesc aPlantDesc)
	{
		thisPlantDesc = aPlantDesc;
		
		if (aPlantDesc == null){
			thisPlantDescExt = null;
			return;
		}
		
		try{
			// If the lookup fails, a new extension tagged with the code is created so that save()
			// inserts it.
			thisPlantDescExt = PlantDescExt.findbyPK(thisPlantDesc.getCod());
			
		}catch (JDataNotFoundException jdnfe){
			thisPlantDescExt = new  PlantDescExt();
			thisPlantDescExt.setPdesc(thisPlantDesc.getCod());
			
		}
		
		try
		{
			// Any failure here leaves the current group in place. The following line then writes
			// that group's nsuk back onto the extension in either case.
			if (thisHireDeptGroup.getNsuk() <= 0)
				thisHireDeptGroup = HireDeptGroup.findbyPK(thisPlantDescExt.getDeptGroup());
		}
		catch (Exception e)
		{
		}
		
		thisPlantDescExt.setDeptGroup(thisHireDeptGroup.getNsuk());
		
		thisEquipmentType = thisPlantDesc.getEquipmentType();
		
		
		// The same contract style switch picks between the ChargeRate and Hrates stores throughout
		// this class.
		if (SystemConfiguration.usingNewContractStyle())
		{
			isPackagePrice = ChargeRate.isPackagePrice(thisPlantDesc.getCod());
		}
		else
		{
			isPackagePrice = Hrates.isPackagePrice(thisPlantDesc.getCod());
		}
		
		try
		{
			// When no fuel row exists, the fuel object held before this call is kept.
			fuel = Fuel.findbyPK(thisPlantDesc.getCod());
		}
		catch (JDataNotFoundException e)
		{
		}
		
		// The flag and rate fields above must be settled first, because fillPackageRentalTM reads
		// isPackagePrice to pick each line's pricing mode.
		fillFleetTM();
		fillStockTM();
		fillPartsTM();
		fillRatesTM();
		fillPackageRentalTM();
		fillPackageSaleTM();
		
		
		fillWebAddress();
	}
	
	/**
	 * If no addresses are found, the previously held list stays in place.
	 */
	public void fillWebAddress(){
		try{
		pdescWebAddressList = PdescWebAddress.findByPdescId(thisPlantDesc.getId());
		}catch (JDataNotFoundException ex){}
		
		
	}
	
	public List<PdescWebAddress> getWebAddressLinks(){
		
		return pdescWebAddressList;
	}
	
	public final DCSTableModel getFleetTM()
	{
		
		return thisFleetTM;
	}
	
	public final DCSTableModel getPackageRentalTM()
	{
		return thisPackageRentalTM;
	}

	public final DCSTableModel getPackageSaleTM()
	{
		return thisPackageSaleTM;
	}

	public final DCSTableModel getStockTM()
	{
		return thisStockTM;
	}
	
	public final DCSTableModel getPartsTM()
	{
		return thisPartsTM;
	}

	public final DCSTableModel getRatesTM()
	{
		return thisRatesTM;
	}

	

	
	/**
	 * Only the VAT code is stored, on the plant description itself. The Vat field is not touched.
	 */
	public final void setVat(Vat iValue)
	{
		thisPlantDesc.setVcode(iValue.getCod());
	}
	

	
	/**
	 * The visible row shows the element code, its description and quantity from the process's
	 * HAccess. The shadow keeps the whole process so that save() and getPackageRental can reach
	 * it.
	 */
	public void addPackageRental(ProcessPackageRentalLine newProcess)
	{
		Object[] dataRow = new Object[3];
		Object[] shadowRow = new Object[1];
		
		dataRow[0] = newProcess.getHaccess().getPdesc();
		dataRow[1] = PlantDesc.getDescription(newProcess.getHaccess().getPdesc());
		dataRow[2] = new Short(newProcess.getHaccess().getQty());
		
		shadowRow[0] = newProcess;
		
		thisPackageRentalTM.addDataRow(dataRow, shadowRow);
		
	}
	
	/**
	 * The process is queued before the row goes, because getPackageRental reads it from the row
	 * that removeDataRow deletes.
	 */
	public void removePackageRental(int line)
	{
		thisDeletedRentalProcesses.add(getPackageRental(line));
		thisPackageRentalTM.removeDataRow(line);
	}
	
	public ProcessPackageRentalLine getPackageRental(int line)
	{
		return (ProcessPackageRentalLine) thisPackageRentalTM.getShadowValueAt(line, 0);
	}
	
	/**
	 * Call this after changing the process's HAccess in place. It refreshes the three visible
	 * columns from it.
	 */
	public void updatePackageRental(int line)
	{
		ProcessPackageRentalLine process = getPackageRental(line);
		thisPackageRentalTM.setValueAt(process.getHaccess().getPdesc(), line, 0);
		thisPackageRentalTM.setValueAt(PlantDesc.getDescription(process.getHaccess().getPdesc()), line, 1);
		thisPackageRentalTM.setValueAt(new Short(process.getHaccess().getQty()), line, 2);
	}
	
	/**
	 * The product is looked up by code only for the code and description columns. The shadow holds
	 * the SAccess itself.
	 */
	public void addPackageSale(SAccess newSale)
	{
		Object[] dataRow = new Object[3];
		Object[] shadowRow = new Object[1];
		
		Product p = Product.findbyCod(newSale.getProduct());
		
		dataRow[0] = p.getCod();
		dataRow[1] = p.getDescription();
		dataRow[2] = new Short(newSale.getQty());
		
		shadowRow[0] = newSale;
		
		thisPackageSaleTM.addDataRow(dataRow, shadowRow);
		
	}
	
	/**
	 * The sale is queued before the row is removed so save() can delete it if it was persisted.
	 */
	public void removePackageSale(int line)
	{
		thisDeletedPackageSales.add(getPackageSale(line));
		thisPackageSaleTM.removeDataRow(line);
	}
	
	public SAccess getPackageSale(int line)
	{
		return (SAccess) thisPackageSaleTM.getShadowValueAt(line, 0);
	}
	
	public void updatePackageSale(int line)
	{
		SAccess sale = getPackageSale(line);
		thisPackageSaleTM.setValueAt(sale.getProduct(), line, 0);
		thisPackageSaleTM.setValueAt(Product.findbyCod(sale.getProduct()).getDescription(), line, 1);
		thisPackageSaleTM.setValueAt(new Short(sale.getQty()), line, 2);
	}
	
	/**
	 * The part name is looked up by its integer key and the product type by its key, only for
	 * display. The shadow keeps the PdescParts for save().
	 */
	public void addPartLine(PdescParts newPart)
	{
		Object[] dataRow = new Object[2];
		Object[] shadowRow = new Object[1];
		
		dataRow[0] = PartName.findbyPK((new Integer(newPart.getPartName()))).getDescription();
		dataRow[1] = ProductType.findbyPK(newPart.getProductType()).getDescr();
		
		shadowRow[0] = newPart;
		
		thisPartsTM.addDataRow(dataRow, shadowRow);
		
	}
	
	/**
	 * The part is queued before the row is removed so save() can delete it if it was persisted.
	 */
	public void removePartLine(int line)
	{
		thisDeletedParts.add(getPartLine(line));
		thisPartsTM.removeDataRow(line);
	}
	
	public PdescParts getPartLine(int line)
	{
		return (PdescParts) thisPartsTM.getShadowValueAt(line, 0);
	}
	
	/**
	 * Call this after changing the part in place. It refreshes both visible columns from the
	 * shadow record.
	 */
	public void updatePartLine(int line)
	{
		PdescParts Part = getPartLine(line);
		thisPartsTM.setValueAt(PartName.findbyPK(new Integer(Part.getPartName())).getDescription(), line, 0);
		thisPartsTM.setValueAt(ProductType.findbyPK(Part.getProductType()).getDescr(), line, 1);
	}
	
	
	/**
	 * The new mode is pushed onto every existing package rental line as well. In save(), mode 1
	 * zeroes each element's rate amounts.
	 */
	public void setItemsPricedAsPackage(boolean pack)
	{	
		isPackagePrice = pack;
		for (int i = 0 ; i < thisPackageRentalTM.getRowCount() ; i++)
		{
			// 1 = package pricing, 0 = item pricing
			getPackageRental(i).setPricingMode(pack ? 1 : 0);
		}
	}
	
	public boolean isPackagePrice()
	{
		return isPackagePrice;
	}
	
	public final void initPackageRentalTM()
	{
		String[] columns = {"Code", "Description", "Quantity"};
		Class[] dataTypes = {String.class, String.class, Short.class};
		String[] shadowColumns = {"process"};
		Class[] shadowDataTypes = {ProcessPackageRentalLine.class};
		thisPackageRentalTM = new DCSTableModel(columns, dataTypes, shadowColumns, shadowDataTypes);
	}
	
	/**
	 * Rows are removed from last to first so that the remaining indices stay valid. Descriptions
	 * of type M get no rows.
	 */
	public final void fillPackageRentalTM()
	{
		for (int i = thisPackageRentalTM.getRowCount() - 1 ; i >= 0 ; i--)
			thisPackageRentalTM.removeDataRow(i);
		
		if (! thisPlantDesc.getTyp().equalsIgnoreCase("M"))
		{
            int mode = isPackagePrice ? 1 : 0;
            System.out.println ("Package price = " + isPackagePrice);
			List hAccessLines = thisPlantDesc.getPackageRentalList();
			Iterator iter = hAccessLines.iterator();
			while (iter.hasNext())
			{
				HAccess currentHAccess = (HAccess) iter.next();
				// Each element's rate is the standard rate for that element within this package.
				// In mode 1, a failed lookup throws instead of giving a blank rate.
				RentalRate currentRentalRate = getStandardRate(currentHAccess.getPdesc(), getPlantDesc().getCod(), mode);
				ProcessPackageRentalLine currentProcess = new ProcessPackageRentalLine(currentRentalRate, currentHAccess, mode);
				currentProcess.setPricingMode(mode);
				addPackageRental(currentProcess);
			}
		}
	}
	
	/**
	 * Any Throwable from the lookup is caught. With mode 0 it is replaced by a new, empty rate of
	 * the style in use. With any other mode it becomes a JDataRuntimeException. For example, mode
	 * 0 with no stored rate gives an unsaved ChargeRate, which save() later stamps with the
	 * package and standard price list before saving.
	 */
	public final RentalRate getStandardRate(String packageElement, String packageCode, int mode) 
	{
		if (SystemConfiguration.usingNewContractStyle())
		{
			RentalRate currentRentalRate = null;
			
			try
			{
				currentRentalRate = ChargeRate.getStandardChargeRateByPDescPackage(packageElement, packageCode);
			}
			catch(Throwable t)
			{
				if (mode != 0)
					throw new JDataRuntimeException("Charge Rate lookup for " + packageElement + " failed");
				else
					currentRentalRate = new ChargeRate();
			}	
			
			return currentRentalRate;
		}
		else
		{
			Hrates currentHrates = null;
			
			try
			{
				currentHrates = Hrates.getStandardRateByPDescPackage(packageElement, packageCode);
			}
			catch(Throwable t)
			{
				if (mode != 0)
					throw new JDataRuntimeException("Charge Rate lookup for " + packageElement + " failed");
				else
					currentHrates = new Hrates();
			}	
			
			return currentHrates;
		}
		
	}
	
	public final void initPackageSaleTM()
	{
		String[] columns = {"Product", "Description", "Quantity"};
		Class[] dataTypes = {String.class, String.class, Short.class};
		String[] shadowColumns = {"saccess"};
		Class[] shadowDataTypes = {SAccess.class};
		thisPackageSaleTM = new DCSTableModel(columns, dataTypes, shadowColumns, shadowDataTypes);
	}
	
	/**
	 * The table is cleared from the end and refilled from the description's package sale list.
	 * Descriptions of type M get no rows.
	 */
	public final void fillPackageSaleTM()
	{
		for (int i = thisPackageSaleTM.getRowCount() - 1 ; i >= 0 ; i--)
			thisPackageSaleTM.removeDataRow(i);
		
		if (! thisPlantDesc.getTyp().equalsIgnoreCase("M"))
		{
			List sAccessLines = thisPlantDesc.getPackageSaleList();
			Iterator iter = sAccessLines.iterator();
			while (iter.hasNext())
			{
				SAccess currentSAccess = (SAccess) iter.next();
				addPackageSale(currentSAccess);
			}
		}
	}
	
	/**
	 * The fleet table has ten visible columns and three shadow slots: PlantCost or a result-set
	 * key in slot 0, UnmatchedPlant in slot 1, and SingleItem in slot 2. The two fleet fills use
	 * the slots differently.
	 */
	public final void initFleetTM()
	{
		String[] ls_Columns = 
		{
				"Register", "Number", "Status", "Quantity", "Serial"
				,"Date", "Unit Cost", "Unit Depn","Location", "Costed"
		};
		Class[] lcl_DataTypes = 
		{
			String.class, String.class, String.class, Integer.class, String.class
			, Date.class, BigDecimal.class, BigDecimal.class, String.class, Boolean.class
		};
		String[] ls_ShadowColumns = 
		{
				"PlantCost", "UnmatchedPlant", "SingleItem"
		};
		Class[] lcl_ShadowDataTypes = 
		{
			PlantCost.class, UnmatchedPlant.class, SingleItem.class
		};
		
		thisFleetTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
		
	}
	
        
	
	/**
	 * Builds rows from the result set returned by the plant description. Columns 1 to 10 map in
	 * order to the visible columns, and column 11 goes to shadow slot 0. If an SQLException
	 * occurs, it is logged and the rows added before it stay in the table.
	 */
	public final void fillFleetTM()
	{
		ResultSet mySinglesRs = thisPlantDesc.getSingleItemListForEquipmentEditor();
		
		
		thisFleetTM.removeAllDataRows();
		thisSingleList = new Vector();
                
		
		
		
		
		try
                {
                    while(mySinglesRs.next())
                    {

                            Object[] dataRow = new Object[10];
                            Object[] shadowRow = new Object[3];
                            // A SingleItem is attached only when the number column holds text. It
                            // is built from the plant code, that number and the asset register,
                            // not loaded from storage.
                            if(mySinglesRs.getString(2) != null && !mySinglesRs.getString(2).isEmpty()){
                            
                                SingleItem thisSingleItem = new SingleItem();
                                    thisSingleItem.setPdesc(thisPlantDesc.getCod());
                                    thisSingleItem.setCod(mySinglesRs.getString(2));
                                    thisSingleItem.setAssetReg(thisPlantDesc.getAssetReg());

                                shadowRow[2] = thisSingleItem;
                            }
                                                     
                            dataRow[0] = mySinglesRs.getString(1);
                            dataRow[1] = mySinglesRs.getString(2);
                        
                        
                            dataRow[2] = mySinglesRs.getString(3);
                            dataRow[3] = mySinglesRs.getInt(4);
                            dataRow[4] = mySinglesRs.getString(5);
                            dataRow[5] = mySinglesRs.getDate(6);
                            dataRow[6] = mySinglesRs.getBigDecimal(7);
                            dataRow[7] = mySinglesRs.getBigDecimal(8);
                            dataRow[8] = mySinglesRs.getString(9);
                            dataRow[9] = mySinglesRs.getBoolean(10);
                          
                            // Shadow slot 0 here holds the integer from column 11, not a
                            // PlantCost.
                            shadowRow[0] = mySinglesRs.getInt(11);
                                                       
                             
                        
			thisFleetTM.addDataRow(dataRow, shadowRow);
                    } 
		} catch (SQLException ex) {
                    Logger.getLogger(ProcessPlantDesc.class.getName()).log(Level.SEVERE, null, ex);
                }
	}
        
        
        
        
        
        
        
        
	
	/**
	 * Alternative fleet fill from stored plant costs followed by unmatched plant. Each row links a
	 * single item when the reference is set and one is found by asset register, plant code and
	 * reference; otherwise status, serial and location stay blank.
	 */
	public final void fillFleetTMDepreciated()
	{
		List mySingleList = thisPlantDesc.getPlantCostList();
		thisFleetTM.removeAllDataRows();
		thisSingleList = new Vector();
		
		Iterator it = mySingleList.iterator();
		while (it.hasNext())
		{
			Object[] dataRow = new Object[10];
			Object[] shadowRow = new Object[3];
			
			PlantCost thisPlantCost = (PlantCost) it.next();
			SingleItem thisSingleItem = null;
			
			if (!thisPlantCost.isnullReg())
			{	
				try
				{
				thisSingleItem = SingleItem.findbyRegPdescCod(thisPlantCost.getAssetReg(), thisPlantCost.getPdesc(), thisPlantCost.getReg());
				}
				catch (JDataNotFoundException e)
				{
				}
			}
						
			// The register column shows the asset register name, not its key.
			dataRow[0] = new String(AssetRegister.getRegisterName(thisPlantCost.getAssetReg()));
			dataRow[1] = thisPlantCost.getReg();
			dataRow[3] = new Integer(thisPlantCost.getQty());
			if (thisSingleItem != null)
			{
				dataRow[2] = PlantStatus.getStatusString(thisSingleItem.getStat());
				dataRow[4] = thisSingleItem.getSerialNo();
				dataRow[8] = new String(Depot.getDescription(new Short(thisSingleItem.getLocation())));
			}	
			else
			{
				dataRow[2] = new String("");
				dataRow[4] = new String("");
				dataRow[8] = new String("");
			}
			dataRow[5] = thisPlantCost.getDat();
			dataRow[6] = thisPlantCost.getUnitCost();
			dataRow[7] = thisPlantCost.getUnitDepn();
			// Costed is true only when the original quantity equals the invoiced quantity. For
			// example, 5 and 5 gives true, while 5 and 3 gives false.
			dataRow[9] = new Boolean(thisPlantCost.getOriginalQty() == thisPlantCost.getQtyInvoiced());
			
			shadowRow[0] = thisPlantCost;
			if (thisSingleItem != null)
				shadowRow[2] = thisSingleItem;
			
			thisFleetTM.addDataRow(dataRow, shadowRow);		

		}
		
		List myUnmatchedList = thisPlantDesc.getUnmatchedPlantList();
		Iterator it1 = myUnmatchedList.iterator();
			
		// Unmatched rows have a blank status and a zero unit depreciation;
		// their shadow sits in column 1 rather than 0.
		while (it1.hasNext())
		{
			UnmatchedPlant thisUnmatched = (UnmatchedPlant) it1.next();
			Object[] dataRow = new Object[10];
			Object[] shadowRow = new Object[3];
			SingleItem thisSingleItem = null;
			if (!thisUnmatched.isnullReg())
				{
					try
					{
						thisSingleItem = SingleItem.findbyRegPdescCod(thisUnmatched.getAssetReg(), thisUnmatched.getPdesc(), thisUnmatched.getReg());
					}
					catch (JDataNotFoundException e)
					{
					}
				}
				
				dataRow[0] = new String(AssetRegister.getRegisterName(thisUnmatched.getAssetReg()));
				dataRow[1] = thisUnmatched.getReg();
				dataRow[2] = new String("");
				// For unmatched plant, the quantity column shows the quantity still left.
				dataRow[3] = new Integer(thisUnmatched.getQtyLeft());
				if (thisSingleItem != null)
				{
					dataRow[4] = thisSingleItem.getSerialNo();
					dataRow[8] = new String(Depot.getDescription(new Short(thisSingleItem.getLocation())));
				}
				else
				{
					dataRow[4] = new String("");
					dataRow[8] = new String("");	
				}
				dataRow[5] = thisUnmatched.getDat();
				dataRow[6] = thisUnmatched.getCostPerUnit();
				dataRow[7] = new BigDecimal(0);
				dataRow[9] = new Boolean(false);
				
				shadowRow[1] = thisUnmatched;
				if (thisSingleItem != null)
					shadowRow[2] = thisSingleItem;
				
				thisFleetTM.addDataRow(dataRow, shadowRow);
		
		}
	}
	
	/**
	 * Current stock status
	 * 
	 */
   
	public final void initStockTM()
	{
		// Three visible columns: register name, depot description and quantity. The PlantStock
		// record sits in the shadow.
		String[] ls_Columns = 
		{
				"Register", "Location", "Quantity"
		};
		Class[] lcl_DataTypes = 
		{
			String.class, String.class, Integer.class
		};
		String[] ls_ShadowColumns = 
		{
				"PlantStock"
		};
		Class[] lcl_ShadowDataTypes = 
		{
			PlantStock.class
		};

		thisStockTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
	}
	
	/**
	 * Parts List
	 * 
	 */
	public final void initPartsTM()
	{
		// Two visible columns, part name and product type description, with the PdescParts record
		// in the shadow.
		String[] ls_Columns = 
		{
			"Part", "Product"
		};
		Class[] lcl_DataTypes = 
		{
			String.class, String.class
		};
		String[] ls_ShadowColumns = 
		{
				"PdescParts"
		};
		Class[] lcl_ShadowDataTypes = 
		{
			PdescParts.class
		};

		thisPartsTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
	}
	
	public final void fillPartsTM()
	{
		// Each part shows the descriptions looked up by its part name key and product type key.
		List myPartsList = thisPlantDesc.getPlantPartsList();
		Object[] dataRow = new Object[2];
		Object[] shadowRow = new Object[1];
		Iterator it = myPartsList.iterator();
		while (it.hasNext())
		{
			PdescParts thisPdescParts = (PdescParts) it.next();
			dataRow[0] = PartName.findbyPK(new Integer(thisPdescParts.getPartName())).getDescription();
			dataRow[1] = ProductType.findbyPK(thisPdescParts.getProductType()).getDescr();
			shadowRow[0] = thisPdescParts;
			thisPartsTM.addDataRow(dataRow, shadowRow);
		}
		
	}
	
	public final void fillStockTM()
	{
		// Each stock row shows the asset register name, the depot description for the location and
		// the quantity.
		List myStockList = thisPlantDesc.getPlantStockList();
		Object[] dataRow = new Object[3];
		Object[] shadowRow = new Object[1];
		
		Iterator it = myStockList.iterator();
		while (it.hasNext())
		{
			PlantStock thisPlantStock = (PlantStock) it.next();
			dataRow[0] = new String(AssetRegister.getRegisterName(thisPlantStock.getAssetReg()));
			dataRow[1] = new String(Depot.getDescription(new Short(thisPlantStock.getLocation())));
			dataRow[2] = new Integer(thisPlantStock.getQty());
			shadowRow[0] = thisPlantStock;
			thisStockTM.addDataRow(dataRow, shadowRow);
		}
	}
	
	public final void initRatesTM()
	{
		// Only the hour, first day, week, weekend, month and minimum amounts are shown. The other
		// rate fields, such as day2 to day6 and half day, stay in the shadow record only.
		String[] ls_Columns = {
				"Price List", "Package", "Hour", "Day", "Week", "Weekend", "Month", "Minimum"
		};
		Class[] lcl_DataTypes = {
			String.class, String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class
		};
		String[] ls_ShadowColumns = 
		{
				"RentalRates"
		};
		Class[] lcl_ShadowDataTypes = 
		{
			RentalRate.class
		};

		thisRatesTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
	}
	
	public final void fillRatesTM()
	{
		// Rows are removed from the end, then the rate list is taken from the store that matches
		// the contract style.
		for (int i = thisRatesTM.getRowCount() - 1 ; i >= 0 ; i--)
			thisRatesTM.removeDataRow(i);
			
		List myRatesList = new Vector();
		
		if (SystemConfiguration.usingNewContractStyle())
			myRatesList = thisPlantDesc.getChargeRatesList();
		else
			myRatesList = thisPlantDesc.getHratesList();
		

		Object[] dataRow = new Object[8];
		Object[] shadowRow = new Object[1];
		
		// A new, unsaved description with no rates gets one placeholder STANDARD rate with all
		// thirteen amounts at zero. That rate becomes both the standard rate and the package rate.
		if (!isPersistent() && myRatesList.isEmpty())
		{
			/**
			 * Must automatically add a standard tender for new lines.
			 */
			if (SystemConfiguration.usingNewContractStyle())
			{
				ChargeRate newChargeRate = new ChargeRate();
				// The new-style placeholder is tied to the price list coded STANDARD. Its plant
				// code is filled in later by save(), which sets pdesc on every rate row.
				newChargeRate.setPricelist(PriceList.findByCode("STANDARD").getNsuk());
				standardRentalRate = newChargeRate;
			}
			else
			{
				Hrates newHrates = new Hrates();
				newHrates.setTender("STANDARD");
				newHrates.setPdesc(thisPlantDesc.getCod());
				standardRentalRate = newHrates;
			}
			
			BigDecimal zero = new BigDecimal("0");
			standardRentalRate.setDay1(zero);
			standardRentalRate.setDay2(zero);
			standardRentalRate.setDay3(zero);
			standardRentalRate.setDay4(zero);
			standardRentalRate.setDay5(zero);
			standardRentalRate.setDay6(zero);
			standardRentalRate.setHalfDay(zero);
			standardRentalRate.setHr(zero);
			standardRentalRate.setMinCharge(zero);
			standardRentalRate.setMonth(zero);
			standardRentalRate.setSame(zero);
			standardRentalRate.setWeek(zero);
			standardRentalRate.setWeekend(zero);
			
			myRatesList.add(standardRentalRate);
			
			packageRate = standardRentalRate;
		}
		
		Iterator it = myRatesList.iterator();
		while (it.hasNext())
		{
			Hrates thisHrates = null;
			ChargeRate thisChargeRate = null;
			RentalRate thisRentalRates = (RentalRate) it.next();

			// Only Hrates rates are examined here. A STANDARD tender for this plant code becomes
			// the standard rate, and it also becomes the package rate when its package equals this
			// plant code.
			if (thisRentalRates instanceof Hrates)
			{
				thisHrates = (Hrates) thisRentalRates;
				
				if (thisHrates.getTender().equals("STANDARD") && thisRentalRates.getPdesc().equals(thisPlantDesc.getCod()))
				{
					standardRentalRate = thisRentalRates;
					
					if (thisRentalRates.getPackage() != null && thisRentalRates.getPackage().equals(thisPlantDesc.getCod()))
					{
						packageRate = thisRentalRates;
					}
				}
			}
			
			// The cast follows the contract style, not the object's class, so every rate in the
			// list must be of the style in use.
			if (SystemConfiguration.usingNewContractStyle())
			{
				thisChargeRate = (ChargeRate) thisRentalRates;
				dataRow[0] = PriceList.getDescription(thisChargeRate.getPricelist());
			}
			else
			{
				thisHrates = (Hrates) thisRentalRates;
				dataRow[0] = thisHrates.getTender();
			}
			
			// An empty package shows as an empty string; otherwise the package's description is
			// shown.
			if (!thisRentalRates.isnullPackage())
				dataRow[1] = PlantDesc.getDescription(thisRentalRates.getPackage());
			else
				dataRow[1] = new String("");
			
			dataRow[2] = thisRentalRates.getHr();
			dataRow[3] = thisRentalRates.getDay1();
			dataRow[4] = thisRentalRates.getWeek();
			dataRow[5] = thisRentalRates.getWeekend();
			dataRow[6] = thisRentalRates.getMonth();
			dataRow[7] = thisRentalRates.getMinCharge();
			
			shadowRow[0] = thisRentalRates;
			
			thisRatesTM.addDataRow(dataRow, shadowRow);
		}
		
	}
	
	/**
	 * Refreshes the package and amount columns from the shadow rate after the caller edits it; the
	 * price list column is left as it is. A persisted rate is saved at once, outside save()'s
	 * transaction, and a failure is wrapped in JDataRuntimeException. An unsaved rate waits for
	 * save().
	 */
	public void updateRate(int row)
	{
		RentalRate myRate = (RentalRate) thisRatesTM.getShadowValueAt(row, 0);
		
		String plantDesc = "";
		if (!myRate.isnullPackage())
			plantDesc = PlantDesc.getDescription(myRate.getPackage());
		else
			plantDesc = new String("");
		
		thisRatesTM.setValueAt(plantDesc, row, 1);
		
		thisRatesTM.setValueAt(myRate.getHr(), row, 2);
		thisRatesTM.setValueAt(myRate.getDay1(), row, 3);
		thisRatesTM.setValueAt(myRate.getWeek(), row, 4);
		thisRatesTM.setValueAt(myRate.getWeekend(), row, 5);
		thisRatesTM.setValueAt(myRate.getMonth(), row, 6);
		thisRatesTM.setValueAt(myRate.getMinCharge(), row, 7);
		if (myRate.isPersistent())
			try {
				myRate.save();
			} catch (Exception ec) {
				throw new JDataRuntimeException("Error occurred saving Charge Rate", ec);
			}
		
	}
	
	public RentalRate getRentalRate(int row)
	{
		return (RentalRate) thisRatesTM.getShadowValueAt(row, 0);
	}
	
	/**
	 * Returns the displayed column 0 text, which is the price list description in the new style or
	 * the tender in the old style.
	 */
	public String getRentalRatePriceList(int row)
	{
		return (String) thisRatesTM.getValueAt(row, 0);
	}
	
	
	
	

	public final boolean isPersistent()
	{
		return thisPlantDesc.isPersistent();
	}
	
	/**
	 * Pairs each label with a one-letter type code keyed by its index: 0 to S, 1 to M and 2 to P.
	 * These are the codes that getTyp() is compared against elsewhere in this class.
	 */
	public final DCSComboBoxModel getPDescTypeCBM()
	{
		Vector data = new Vector();
		HashMap shadow = new HashMap();

		data.add("Single");
		shadow.put(new Integer(0), new String("S"));
		data.add("Multiple");
		shadow.put(new Integer(1), new String("M"));
		data.add("Package");
		shadow.put(new Integer(2), new String("P"));
		
		return new DCSComboBoxModel(data, shadow);

	}



	
	
	
	
	
		

		

	/**
	 * Unsaved fuel is written only when a fuel type is set, stamped with the plant code. Saved
	 * fuel whose fuel type was cleared is marked deleted before saving; otherwise it is saved as
	 * it is.
	 */
	private void saveFuel() throws JDataUserException
	{
		if (!fuel.isPersistent())
		{
			if (!fuel.isnullFuelType())
			{
				fuel.setPdesc(thisPlantDesc.getCod());
				fuel.save();
			}	
		}
		else
		{	
			if (fuel.isnullFuelType())
				fuel.setDeleted();
			
			fuel.save();
		}
	}

	
	/**
	 * Save main plant record
	 */
	@SuppressWarnings("empty-statement")
	public final void save()
	{
		// Every step runs in the PlantDescSessionSave transaction. success becomes true only after
		// the last step, so any exception, including a JDataUserException rethrown as
		// WrappedException, makes the finally block roll everything back.
		DBConnection.startTransaction("PlantDescSessionSave");
		boolean success = false;
		try { 
			try {


				// The main record is saved first, because the later steps copy its code and id
				// onto the dependent records.
				thisPlantDesc.save();                        
				System.out.println("saved pdesc "+thisPlantDesc);

				// Only a new extension needs the plant code. A stored one already carries it.
				if (!thisPlantDescExt.isPersistent())
					thisPlantDescExt.setPdesc(thisPlantDesc.getCod());
				thisPlantDescExt.save();

				if (thisEquipmentType.getPdesc().isEmpty()) {
					thisEquipmentType.setPdesc(thisPlantDesc.getCod());
					thisEquipmentType.setAssetReg(thisPlantDesc.getAssetReg());

				}
				thisEquipmentType.save();

				saveFuel();

				int row = 0;

				//Save the rental rates

				for (row = 0; row< thisRatesTM.getRowCount(); row++)
				{
					// Each rate row is stamped with the plant code. For type P, the package column
					// is set to the plant code under package pricing and cleared otherwise.
					RentalRate currentRentalRate = (RentalRate) thisRatesTM.getShadowValueAt(row, 0);
					currentRentalRate.setPdesc(thisPlantDesc.getCod());

					if (thisPlantDesc.getTyp().equalsIgnoreCase("P"))
					{
						if (isPackagePrice)
							currentRentalRate.setPackage(thisPlantDesc.getCod());
						else
							currentRentalRate.setPackage(null);
					}

					currentRentalRate.save();
				}

				//Delete any deleted rental processes for a package plant description

				for (int i = 0 ; i < thisDeletedRentalProcesses.size() ; i++)
				{
					// Both the element link and its rate are marked deleted, each only if it was
					// saved before.
					ProcessPackageRentalLine currentProcess = (ProcessPackageRentalLine) thisDeletedRentalProcesses.get(i);
					if (currentProcess.getHaccess().isPersistent())
					{
						currentProcess.getHaccess().setDeleted();
						currentProcess.getHaccess().save();
					}
					if (currentProcess.getRentalRate().isPersistent())
					{
						currentProcess.getRentalRate().setDeleted();
						currentProcess.getRentalRate().save();
					}
				}

				//Delete any deleted package sales for a package plant description

				for (int i = 0 ; i < thisDeletedPackageSales.size() ; i++)
				{
					SAccess currentSale = (SAccess) thisDeletedPackageSales.get(i);
					if (currentSale.isPersistent())
					{
						currentSale.setDeleted();
						currentSale.save();
					}
				}

				//Save any new or edited package rentals.

				for (row = 0 ; row < thisPackageRentalTM.getRowCount() ; row++)
				{
					ProcessPackageRentalLine currentProcess = (ProcessPackageRentalLine) thisPackageRentalTM.getShadowValueAt(row, 0);

					RentalRate currentRentalRate = currentProcess.getRentalRate();

					// For type M, the remaining package rows lose their persisted rates, yet their
					// HAccess records are still saved below with this package code.
					if (thisPlantDesc.getTyp().equalsIgnoreCase("M"))
					{
						/**
						 * Plant Description type is multiple, so delete the rental rate for this record.
						 */
						if (currentRentalRate.isPersistent())
						{
							currentRentalRate.setDeleted();
							currentRentalRate.save();
						}
					}
					else
					{
						/**
						 * Plant Description type is not multiple, so save.
						 */
						// Package pricing: the element itself carries no charge
						if (currentProcess.getPricingMode() == 1)
						{
							BigDecimal zero = new BigDecimal("0");
							currentRentalRate.setDay1(zero);
							currentRentalRate.setDay2(zero);
							currentRentalRate.setDay3(zero);
							currentRentalRate.setDay4(zero);
							currentRentalRate.setDay5(zero);
							currentRentalRate.setDay6(zero);
							currentRentalRate.setHalfDay(zero);
							currentRentalRate.setHr(zero);
							currentRentalRate.setMinCharge(zero);
							currentRentalRate.setMonth(zero);
							currentRentalRate.setSame(zero);
							currentRentalRate.setWeek(zero);
							currentRentalRate.setWeekend(zero);
						}
						// The element's rate is tied to this package and to the standard price
						// list or STANDARD tender, which is the combination getStandardRate looks
						// up by element and package.
						currentRentalRate.setPackage(thisPlantDesc.getCod());
						if (SystemConfiguration.usingNewContractStyle())
						{
							ChargeRate thisChargeRate = (ChargeRate) currentRentalRate;
							thisChargeRate.setPricelist(PriceList.getStandardPriceList().getNsuk());
						}
						else
						{
							Hrates thisHrates = (Hrates) currentRentalRate;
							thisHrates.setTender("STANDARD");
						}

						currentRentalRate.save();
					}

					currentProcess.getHaccess().setPackage(thisPlantDesc.getCod());
					currentProcess.getHaccess().save();
				}	

				//Save any new or edited package sales.

				for (row = 0 ; row < thisPackageSaleTM.getRowCount() ; row++)
				{
					// Each package sale row is stamped with this plant code and saved, whether it
					// is new or unchanged.
					SAccess currentSaccess = (SAccess) thisPackageSaleTM.getShadowValueAt(row, 0);
					currentSaccess.setPackage(thisPlantDesc.getCod());
					currentSaccess.save();
				}

				//Delete any deleted parts for this plant description.

				for (int i = 0 ; i < thisDeletedParts.size() ; i++)
				{
					PdescParts currentPart = (PdescParts) thisDeletedParts.get(i);
					if (currentPart.isPersistent())
					{
						currentPart.setDeleted();
						currentPart.save();
					}
				}

				//Save any new parts linked to the plant description.

				for (row = 0 ; row < thisPartsTM.getRowCount() ; row++)
				{
					// Every part still in the table is saved, new or unchanged.
					PdescParts currentPart = (PdescParts) thisPartsTM.getShadowValueAt(row, 0);
					currentPart.save();
				}
				
				// Search words are rebuilt after all the related records are written.
				thisPlantDesc.createSearchWords();

				// Each web address gets the plant description id, which the save at the start of
				// this method makes available.
				if(getWebAddressLinks() != null && getWebAddressLinks().size() > 0){
					for(PdescWebAddress url : getWebAddressLinks()){
						url.setPdescId(thisPlantDesc.getId());
						url.save();
					}
				}

			}
			catch (JDataUserException t)
			{
				throw new WrappedException(t);
			}
			success = true;
		} finally {
			DBConnection.commitOrRollback("PlantDescSessionSave", success);
		}

	}
		

	/**
	 * Saves only the web address links, in their own transaction. The plant description must
	 * already have its id, since that id is copied onto each link.
	 */
	public final void saveURLs(){
		DBConnection.startTransaction("PlantDescSessionSaveURLs");
		boolean success = false;
		try { 
			try {
				if(getWebAddressLinks() != null && getWebAddressLinks().size() > 0){
					for(PdescWebAddress url : getWebAddressLinks()){
						url.setPdescId(thisPlantDesc.getId());
						url.save();
					}
				}

			}
			catch (JDataUserException t)
			{
				throw new WrappedException(t);
			}
			success = true;
		} finally {
			DBConnection.commitOrRollback("PlantDescSessionSaveURLs", success);
		}
	}
	
	/**
	 * Returns a new, empty SingleItem whatever the fleet table holds.
	 */
	public final SingleItem getNewSingleItem()
	{
		SingleItem item = new SingleItem();

		if (thisFleetTM.getRowCount() < 1)
		{
			
		}
		return item;
	}

	public final Fuel getFuel()
	{
		// Rebuilds the fuel only when the field is null. An unsaved description gets a new Fuel;
		// otherwise the fuel is looked up by plant code, falling back to a new Fuel when none is
		// found.
		if (fuel == null)
		{
			if (!thisPlantDesc.isPersistent())
				fuel = new Fuel();
			else
				try
				{
					fuel = Fuel.findbyPK(thisPlantDesc.getCod());
				}
				catch (JDataNotFoundException e)
				{
					fuel = new Fuel();
				}
		}
		
		return fuel;
	}
	
	/**
	 * Throws a RuntimeException unless package pricing is on. With no package rate recorded, the
	 * standard rate is used and kept.
	 */
	public RentalRate getPackageRate() 
	{
		if (!this.isPackagePrice())
			throw new RuntimeException("That is not a package item!");
			
		if (packageRate == null)
			packageRate = getStandardRate();
		
		return packageRate;
	}
	
	public RentalRate getStandardRate() 
	{
		// Loaded once through Hrates whatever the contract style, using the plant code as both the
		// element and the package.
		if (standardRentalRate == null)
		{
			standardRentalRate = Hrates.getStandardRateByPDescPackage(thisPlantDesc.getCod(), thisPlantDesc.getCod());		}
		return standardRentalRate;
	}
	
	/**
	 * Accepted only under package pricing; otherwise a RuntimeException is thrown and the current
	 * rate is kept.
	 */
	public void setPackageRate(RentalRate packageRate) 
	{
		if (this.isPackagePrice())
			this.packageRate = packageRate;	
		else
			throw new RuntimeException("That is not a package item!");
	}
	
}
