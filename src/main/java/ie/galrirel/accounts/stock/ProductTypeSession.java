/*
 * Keeps an editing session for one product type: init builds Swing table models for suppliers,
 * serials, pricelists, bin locations, goods-in batches, parts, options and barcodes, plus a price
 * item, an intrastat record, web address links and bundle items, all loaded from the product type
 * and from database queries. The GUI reads these models and calls the add, delete and update
 * methods to change them. Removed records are kept in deletion lists rather than dropped. save
 * writes the product type, every child collection, the deletions, price history and an optional
 * stock revaluation inside one named transaction, and hands DBConnection.commitOrRollback a
 * success flag that is set only after the last step. cancel reverses barcode deletions, clears the
 * deletion lists and reloads everything through init, while service procedure changes are
 * announced to listeners as a "procedures" property change.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.pricehistory.SellingPrice;
import ie.galrirel.barcode.Barcode;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.util.ListMap;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.ProductTypeFeatureDAO;
import ie.torletec.dao.ProductTypeWebAddressDAO;
import ie.torletec.dao.Product_Intrastat;
import ie.torletec.dao.PtBundleItem;
import ie.torletec.hire.PartName;
import ie.torletec.hire.workshop.data.WsJobTemplate;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 *
 * <p>Title: e-Business</p>
 * <p>Description: To control the user gui associated with a product type record</p>
 *
 *
 */
public class ProductTypeSession {

    private static final Logger logger = Logger.getLogger(ProductTypeSession.class);

    //Notification for GUI
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * The record being edited; every fill method and every save step reads it.
     */
    private ProductType thisProductType = null;
    private Vat thisVat = null;
    /**
     * Working copy of the cost, selling and VAT-inclusive prices built by fillPricingInfo;
     * updateProductTypePricing copies it back onto the product type.
     */
    private PriceItem thisPrice = null;

    /**
     * Column 0 of the shadow table holds the ProductTypeSupplier behind each visible row, so row
     * indexes map to suppliers only through the table and not through thisSupplierList, which also
     * holds rows hidden by the active filter.
     */
    private DCSTableModel thisSuppliersTM = null;
    /**
     * Every supplier of the product type, including inactive and deleted ones; save walks this
     * list, not the table.
     */
    protected List thisSupplierList = null;

    private DCSTableModel thisSerialTM = null;
    private List thisSerialsList = null;

    private DCSTableModel thisPricelistTM = null;

    private DCSTableModel thisBinLocationsTM = null;
    /**
     * Bin locations marked deleted stay in this list until save removes them, so save can write
     * the deletion.
     */
    private List thisBinLocationList = null;

    private DCSTableModel thisBatchTM = null;

    private DCSTableModel thisPartsTM = null;

    private DCSTableModel thisOptionsTM = null;

    /**
     * Index-aligned with the rows of thisBarcodeTM; addBarcode, deleteBarcode and updateBarcodeTM
     * rely on list index i being table row i.
     */
    private List<Barcode> _barcodeList = null;

    private DCSTableModel thisBarcodeTM = null;


    /**
     * Parts and options removed from their tables are kept here so save can delete the persistent
     * ones; cancel clears both.
     */
    private List thisDeletedParts = new ArrayList();
    private List thisDeletedOptions = new ArrayList();

    private List<Barcode> deletedBarcodes; // Copy of barcodes that have been removed from array
    private List<WsJobTemplate> deletedServiceProcedures; //copy of procedures that have been removed from the array

    /**
     * Static, so it holds the column chosen by the most recent fillSupplierTM of any session: 3
     * when the cost column is shown, 2 when it is not.
     */
    private static int _ACTIVE_COLUMN = 3;
    /**
     * Takes effect on the next updateSupplierTM; addSupplier also reads it when deciding whether
     * to drop inactive rows.
     */
    private boolean onlyActiveSuppliers = true;

    /**
     * Snapshot of the loaded prices taken by fillPricingInfo; save compares the current selling
     * price with originalSelling to decide whether to write selling price history.
     */
    private BigDecimal originalCost;
    private BigDecimal originalSelling;
    
    private Product_Intrastat thisProductIntrastat;
    
    private List<ProductTypeWebAddressDAO> productTypeWebAddressDAOs = new ArrayList<ProductTypeWebAddressDAO>();
    private List<PtBundleItem> bundleItems = new ArrayList<PtBundleItem>();
    /**
     * Bundle items removed by removeBundleItem; save marks each BusinessObject here deleted, saves
     * it and clears the list.
     */
    private List deletedItems = new ArrayList();

    /**
     * Leaves the product type and every model null and runs no loading.
     */
    public ProductTypeSession() {
    }

    public ProductTypeSession(ProductType iProdType) {
        this.thisProductType = iProdType;
        init();
    }

    /**
     * Supplying the Vat lets fillPricingInfo skip looking it up through the product's vcode.
     */
    public ProductTypeSession(ProductType iProdType, Vat iVat) {
        this.thisProductType = iProdType;
        this.thisVat = iVat;
        init();
    }

    /**
     * Loads every model in turn; initPartsTM and initOptionsTM must run before their fill methods,
     * which add rows to the models they create. The barcode and service procedure deletion lists
     * are created last, so a reload through cancel starts them empty.
     */
    private void init() {
        fillPricingInfo();
        fillBatchTM();
        fillSupplierTM();
        fillSerialTM();
        fillPricelistTM();
        fillBinLocationsTM();
        initPartsTM();
        fillPartsTM();
        initOptionsTM();
        fillOptionsTM();
        fillBarcodeTM();
        fillProductIntrastat();
        fillWebAddress();
        fillBundle();
        
        this.deletedBarcodes = new ArrayList<Barcode>();
        this.deletedServiceProcedures = new ArrayList<WsJobTemplate>();
    }


    /**
     * update default pt supplier given supplier at the product level.
     */
    public ProductTypeSupplier setDefaultPTSupplierCost(BigDecimal cost) {
        // Matches on the product's supplier code against the shadow ProductTypeSupplier in column
        // 0; only the first match is updated and null is returned if none matches. The row is
        // redrawn with updateSupplierTMRowDisplay, which shows the cost only when the operator may
        // see cost prices.
        Product p = this.getProductType().getMyProduct();
        String supplier = p.getSupplier();

        TableModel model = getSupplierTM();

        // Walks the shadow data vector rather than thisSupplierList so that index i is the table
        // row that updateSupplierTMRowDisplay redraws; suppliers hidden by the active filter are
        // not searched.
        List suppliers = ((DCSTableModel)model).getShadowTable().getDataVector();
        for(int i = 0 ; i < suppliers.size(); i++)
        {
            Vector row = (Vector)suppliers.get(i);
            ProductTypeSupplier supplierPT = (ProductTypeSupplier)row.get(0);
            if(supplierPT.getSupplier().equals(supplier))
            {
                supplierPT.setUnitCost(cost);
                updateSupplierTMRowDisplay(i);
                return supplierPT;
            }
        }
        return null;
    }
    /**
     * Reloads pricing, pricelist and supplier models for the new product type; the Vat is cleared
     * so fillPricingInfo looks it up again from the new product type's product.
     */
    public void setProductType(ProductType pt) {
    	this.thisProductType = pt;
    	this.thisVat = null;
    	fillPricingInfo();
    	// Only the pricing, pricelist and supplier models are reloaded; the other models keep
    	// their current rows.
    	fillPricelistTM();
        fillSupplierTM();
    }

	
	/**
	 * A product type with no intrastat row gets a new empty Product_Intrastat, which save stamps
	 * with the product type id and saves.
	 */
	private void fillProductIntrastat() {
		try {
			this.thisProductIntrastat = Product_Intrastat.findByPt_id(getProductType().getNsuk());
		} catch(JDataNotFoundException ex) {
			this.thisProductIntrastat = new Product_Intrastat();
		}
	}

    /**
     * When no links are found the current list is kept, which on first load is the empty list from
     * the field initialiser.
     */
    public void fillWebAddress() {
        try {
            this.productTypeWebAddressDAOs = ProductTypeWebAddressDAO.findByProductTypeId(thisProductType.getNsuk());
        } catch(JDataNotFoundException e) {
            return;
        }
    }
    
    /**
     * Same rule as fillWebAddress: a not-found result keeps the current bundle list.
     */
    public void fillBundle() {
        try {
            this.bundleItems = PtBundleItem.findByProductTypeId(thisProductType.getNsuk());
        } catch(JDataNotFoundException e) {
            return;
        }
    }
    
    /**
     * Seeds the price item from the product type's current cost and selling prices. The Vat is
     * fetched through the product only when none was supplied, and any failure there, including a
     * missing product, becomes a RuntimeException.
     */
    private void fillPricingInfo() {
        thisPrice = new PriceItem();
        thisPrice.setCostPrice(thisProductType.getCurrCostPrice());
        thisPrice.setSellPriceExVat(thisProductType.getCurrSellPrice());

        try {
            if (thisVat == null) {
                Product prod = Product.findbyPK(thisProductType.getProduct());
                thisVat = Vat.findbyPK(prod.getVcode());
            }
        } catch (Throwable t) {
            throw new RuntimeException("Error setting Vat Rate", t);
        }
        thisPrice.setVatRate(thisVat);

        // Taken after the price item is filled, so the snapshot holds the values as read from the
        // product type.
        originalCost = thisPrice.getCostPrice();
        originalSelling = thisPrice.getSellPriceExVat();
    }


    /**
     * Builds the supplier model with a layout that depends on the operator's edit-cost-prices
     * authority: with it the columns are Supplier, Supplier Ref, Expected Cost and Active; without
     * it the cost column is left out and Active moves to column 2.
     */
    public void fillSupplierTM() {
        Class[] classes = null;
        String[] strHeadings = null;
        if (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) {
            strHeadings = new String[]{"Supplier", "Supplier Ref", "Expected Cost" , "Active" };
            classes = new Class[]{String.class, String.class, String.class, Boolean.class};
            _ACTIVE_COLUMN = 3;
        } else {
            strHeadings = new String[]{"Supplier", "Supplier Ref", "Active" };
            classes = new Class[]{String.class, String.class, Boolean.class};
            _ACTIVE_COLUMN = 2;
        }
        Class[] shadowClasses = {ProductTypeSupplier.class};
        String[] shadowCols = {"shadow"};

        thisSupplierList = this.thisProductType.listPTSuppliers();
        thisSuppliersTM = new DCSTableModel(strHeadings, classes, shadowCols, shadowClasses);
        // Only the Active checkbox is editable; the listener below copies each edit onto the
        // shadow supplier.
        thisSuppliersTM.setColumnEditable(_ACTIVE_COLUMN); // Only Active can be changed on screen
        thisSuppliersTM.addTableModelListener(new TableModelListener() {
            @Override
			public void tableChanged(TableModelEvent event) {
            	// Reacts only to UPDATE events on the active column and only for the event's first
            	// row; a ticked box becomes "Y" and an unticked one "N" on the
            	// ProductTypeSupplier, which save later writes.
            	if (event.getColumn() == _ACTIVE_COLUMN && event.getType() == TableModelEvent.UPDATE) {
            		ProductTypeSupplier supplier = (ProductTypeSupplier)thisSuppliersTM.getShadowValueAt(event.getFirstRow(), 0);
            		Boolean active = (Boolean) thisSuppliersTM.getValueAt(event.getFirstRow(), event.getColumn());
            		String activeStr = active.booleanValue() ? "Y" : "N";
            		supplier.setActive(activeStr);
            	}
            }
        });

        updateSupplierTM();
    }

    /**
     * Rebuilds the rows from thisSupplierList. When onlyActiveSuppliers is set, suppliers whose
     * active flag is not exactly "Y" are skipped, so a null flag counts as inactive.
     */
    public void updateSupplierTM() {
        thisSuppliersTM.removeAllDataRows();
        for (int i = 0; i < thisSupplierList.size(); i++) {
            ProductTypeSupplier currentPTSupplier = (ProductTypeSupplier) thisSupplierList.get(i);
            Boolean active = "Y".equals(currentPTSupplier.getActive());
            if(!onlyActiveSuppliers || active.booleanValue() ) {
                // The cost text is the supplier's currency code, added only when it differs from
                // the base currency, followed by the unit cost; for example currency USD, base EUR
                // and unit cost 12.50 give "USD12.50", while a base-currency supplier gives
                // "12.50".
                String price = "";
                if (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) {
                    if (!currentPTSupplier.getCurrency().equals(SystemInfo.getBaseCurrency())) {
                        price = price + currentPTSupplier.getCurrency();
                    }
                    price = price + currentPTSupplier.getUnitCost();
                    thisSuppliersTM.addDataRow(new Object[]{currentPTSupplier.getSupplier(), currentPTSupplier.getSupplierRef(), price, active},
                                               new Object[]{currentPTSupplier});
                } else {
                    thisSuppliersTM.addDataRow(new Object[]{currentPTSupplier.getSupplier(), currentPTSupplier.getSupplierRef(), active},
                                               new Object[]{currentPTSupplier});
                }
            }
        }
    }

    /**
     * One row per barcode showing its EAN, with the Barcode object as the shadow value.
     */
    private void fillBarcodeTM() {
        String[] strHeadings = new String[] {"Barcode"};
        Class[] classes = new Class[] {String.class};
        Class[] shadowClasses = {Barcode.class};
        String[] shadowCols = {"shadow"};
        _barcodeList = this.thisProductType.listPTBarcodes();
        DCSTableModel tm = new DCSTableModel(strHeadings, classes, shadowCols, shadowClasses);
        for (Barcode bc : _barcodeList) {
            tm.addDataRow( new Object[] { bc.getEan() }, new Object[] { bc });
        }
        thisBarcodeTM = tm;
    }

    /**
     * Appends to both the list and the table so their indexes stay aligned; save gives the barcode
     * its product type id if it is not yet persistent.
     */
    public void addBarcode(Barcode bc) {
        _barcodeList.add(bc);
        thisBarcodeTM.addDataRow( new Object[] { bc.getEan() }, new Object[] { bc });
    }

    /**
     * Marks the barcode deleted and keeps it in deletedBarcodes, where save writes the deletion or
     * cancel undeletes it, then removes the same index from both the list and the table.
     */
    public void deleteBarcode(int row) {
        Barcode barcode = _barcodeList.get(row);
        if (barcode != null) {
            barcode.setDeleted();
        }
        deletedBarcodes.add(barcode);
        _barcodeList.remove(row);
        thisBarcodeTM.removeDataRow(row);
    }

    /**
     * Refreshes the displayed EAN of row i from the list after the Barcode at index i was edited;
     * i must be a valid index in both.
     */
    public void updateBarcodeTM(int i) {
        thisBarcodeTM.getDataVector().get(i).set(0, _barcodeList.get(i).getEan());
    }

    /**
     * Lists the product type's serial numbers from three unioned queries: serials in stock
     * (statuses 0, 4 and 5) with their goods-in date and depot description, serials allocated to
     * document lines with the document date, reference and customer name, and serials allocated to
     * contract lines with the contract date, contract number and customer name.
     */
    private void fillSerialTM() {
        ListMap colMap = new ListMap();

        colMap.put("Serial", String.class);
        colMap.put("Status", String.class);
        colMap.put("Date", java.util.Date.class);
        colMap.put("Ref", Integer.class);
        colMap.put("Location\\Customer", String.class);

        thisSerialTM = new DCSTableModel(colMap);
        // The first select has no reference and puts -1 in the fourth column. Because the selects
        // are joined with UNION, identical result rows appear once.
        String sql = "select PTS.serial_no, PTS.stat, GI.date_received, -1, L.descr from pt_serial PTS, gi_detail GI, depot L where PTS.product_type = "
                + thisProductType.getNsuk() + " and PTS.stat in ( 0,4,5) and PTS.gi_detail = GI.nsuk and PTS.location = L.cod union select PTS.serial_no, PTS.stat, IH.dat, IH.ref, C.nam from pt_serial PTS, iodetail IO, ihead IH, cust C, iod_allocation IOA where PTS.product_type = "
                + thisProductType.getNsuk() + " and PTS.stat <> 0 and PTS.nsuk = IOA.pt_serial and IOA.detail = IO.nsuk and IO.doc_type = IH.doc_type and IO.location = IH.location and IO.ref = IH.ref and IH.ac_location = C.depot and IH.cust = C.cod union select PTS.serial_no, PTS.stat, CH.dat, CH.contract, C.nam from pt_serial PTS, codetail CO, chead CH, cust C, cod_allocation COA where PTS.product_type = "
                + thisProductType.getNsuk() + " and PTS.stat <> 0 and PTS.nsuk = COA.pt_serial  and COA.location = CO.location and COA.contract = CO.contract and COA.lin = CO.lin  and CO.location = CH.location and CO.contract = CH.contract and CH.depot = C.depot and CH.cust = C.cod";

        ResultSet rs = Helper.executeQuery(sql);

        try {
            while (rs.next()) {
                Object[] dataRow = new Object[5];

                // Each column is null-checked with getObject before the typed getter, so a SQL
                // null leaves the cell null instead of an empty string or zero.
                if (rs.getObject(1) != null) {
                    dataRow[0] = rs.getString(1).trim();
                }

                Object status = rs.getObject(2);
                if (status != null) {
                    // The numeric status is turned into display text by PtSerial.getStatusString.
                    dataRow[1] = PtSerial.getStatusString(rs.getInt(2));
                }
                if (rs.getObject(3) != null) {
                    dataRow[2] = rs.getDate(3);
                }
                // A -1 reference leaves the Ref cell null, so a stock row shows an empty Ref while
                // a document row with reference 1234 shows 1234.
                if (rs.getObject(4) != null && (rs.getInt(4) != -1)) {
                    dataRow[3] = new Integer(rs.getInt(4));
                }
                if (rs.getObject(5) != null) {
                    dataRow[4] = rs.getString(5).trim();
                }

                thisSerialTM.addDataRow(dataRow);
            }
        } catch (SQLException exc) {
            throw new JDataRuntimeException("Error retrieving Serial Information", exc);
        }
    }

    private void fillBinLocationsTM() {
        String[] strCols = {"<M>getBinLocationTag"};
        String[] strHeadings = {"Bin Location"};
        thisBinLocationList = thisProductType.listBinLocations();
        thisBinLocationsTM = Helper.buildTM(thisBinLocationList, strCols, strHeadings, PtBinLoc.getET());
    }

    /**
     * Lists the pricelist entries that apply to the product or the product type, showing the
     * pricelist code and sell price with the pricelist detail nsuk as shadow. A product type not
     * yet saved filters on -1 for both ids.
     */
    private void fillPricelistTM() {
        int prod = -1;
        int prodType = -1;

        if (thisProductType.isPersistent()) {
            prod = thisProductType.getProduct();
            prodType = thisProductType.getNsuk();
        }

        try {
            String sql = "SELECT p.cod as code, pd.nsuk as nsuk, pd.sell_price as sell_price FROM pricelist as p, pricelist_det as pd "
                + "WHERE p.nsuk = pd.pricelist "
                + " AND ( pd.product = "
                + prod + " OR pd.product_type = " + prodType + " )";

            // Orders by the first selected column, the pricelist code, when configured; otherwise
            // the database order stands.
            if (ConfigurationManager.isOrderingProductPriceListByName()) {
                sql += " Order By 1";
            }
            String[] strCols = new String[]{"code", "sell_price"};
            String[] strShadows = new String[]{"nsuk"};
            String[] strHeadings = new String[]{"Pricelist", "Sell Price"};

            ResultSet rs = Helper.executeQuery(sql);

            thisPricelistTM = Helper.buildTM(rs, strCols, strShadows, strHeadings);
        } catch (Throwable t) {
            throw new RuntimeException("Error building Pricelist Table Model", t);
        }
    }

    /**
     * Lists goods-in lines for the product type from purchase orders and from supplier claims,
     * with UNION ALL keeping every line. The reference column is "PO - " plus the order number or
     * "CC - " plus the claim number, so order 1502 shows as "PO - 1502".
     */
    private void fillBatchTM() {
        int prod = -1;
        int prodType = -1;

        if (this.thisProductType.isPersistent()) {
            prod = this.thisProductType.getProduct();
            prodType = this.thisProductType.getNsuk();
        }
        try {
            String sql = " select GID.date_received, D.descr as location, S.nam as supplier, ('PO - ' || PO.order_no) as ref, "
                    + "GIH.delivery_ref, GID.qty_received, GID.qty_invoiced, GID.qty_absorbed, GID.qty_returned, "
                    + "GID.qty_claimed, GID.qty_passed, GID.unit_net_cost,GID.serial_number  from gi_detail as GID,gi_head as GIH,"
                    + "depot as  D,supplier as S ,po_head as PO,po_detail as POD  where GID.gi_head = GIH.nsuk "
                    + " and GID.location = D.cod "
                    + " and GIH.supplier = S.cod "
                    + " and POD.nsuk = GID.po_detail "
                    + " and PO.nsuk = POD.po_head "
                    + " and GID.po_detail is not null "
                    + " and GID.product_type = " + prodType
                    + " union all "
                    + " select GID.date_received, D.descr as location, S.nam as supplier, ('CC - ' || CC.claim_number ) as ref, "
                    + "GIH.delivery_ref, GID.qty_received,"
                    + " GID.qty_invoiced, GID.qty_absorbed, GID.qty_returned, "
                    + "GID.qty_claimed, GID.qty_passed, GID.unit_net_cost,GID.serial_number  from gi_detail as GID,gi_head as GIH,depot as D,supplier "
                    + "as S ,cc_head as CC,cc_detail as CCD  where GID.gi_head = GIH.nsuk and GID.location = D.cod and GIH.supplier = S.cod and "
                    + "CCD.nsuk = GID.cc_detail " + " and CC.nsuk = CCD.cc_head "
                    + " and GID.cc_detail is not null and GID.product_type = " + prodType;

            String[] strCols = null;
            String[] strHeadings = null;

            // Operators with edit-cost-prices authority also see the unit net cost as a Cost
            // column; the query always selects it, and only the column list decides whether it is
            // shown.
            if (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) {
                strCols = new String[]{"date_received", "ref", "delivery_ref", "qty_received", "qty_invoiced", "qty_absorbed", "qty_returned",
                                       "qty_claimed", "qty_passed", "unit_net_cost", "serial_number","location", "supplier"};
                strHeadings = new String[]{"Date Received", "Order/Claim", "Delivery Ref", "Qty Received", "Qty Invoiced", "Qty Absorbed", "Qty Returned",
                            "Qty Claimed", "Qty Passed", "Cost", "Serial","Location", "Supplier"};
            } else {
                strCols = new String[]{"date_received", "ref", "delivery_ref", "qty_received", "qty_invoiced", "qty_absorbed", "qty_returned",
                                       "qty_claimed", "qty_passed","serial_number","location", "supplier"};
                strHeadings = new String[]{"Date Received", "Order/Claim", "Delivery Ref", "Qty Received", "Qty Invoiced", "Qty Absorbed", "Qty Returned",
                            "Qty Claimed", "Qty Passed","Serial","Location", "Supplier"};

            }

            ResultSet rs = Helper.executeQuery(sql);

            // No shadow columns are built for this model.
            thisBatchTM = Helper.buildTM(rs, strCols, new String[]{}, strHeadings);

        } catch (Throwable t) {
            throw new RuntimeException("Error building Batch Table Model", t);
        }
    }

    /**
     * Creates the empty parts model, with part name and product description columns and the PtPart
     * as shadow; fillPartsTM and addPartLine fill it.
     */
    public final void initPartsTM() {
        String[] ls_Columns = new String[]{"Part", "Product"};
        Class[] lcl_DataTypes = new Class[]{String.class, String.class};
        String[] ls_ShadowColumns = new String[]{"PtPart"};
        Class[] lcl_ShadowDataTypes = new Class[]{PtPart.class};

        thisPartsTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
    }

    /**
     * Each part costs two lookups, the PartName by the part's name id and the ProductType by its
     * product type id, to get the display texts.
     */
    public final void fillPartsTM() {
        List myPartsList = this.thisProductType.listPTParts();

        Object[] dataRow = new Object[2];
        Object[] shadowRow = new Object[1];

        for (Iterator it = myPartsList.iterator(); it.hasNext();) {
            PtPart thisPtPart = (PtPart)it.next();
            dataRow[0] = PartName.findbyPK(new Integer(thisPtPart.getPartName())).getDescription();
            dataRow[1] = ProductType.findbyPK(thisPtPart.getProductType()).getDescr();
            shadowRow[0] = thisPtPart;
            thisPartsTM.addDataRow(dataRow, shadowRow);
        }
    }

    /**
     * Creates the empty options model, with option description and mandatory flag columns and the
     * PtOption as shadow.
     */
    public final void initOptionsTM() {
        String[] ls_Columns = new String[]{"Option", "Mandatory"};
        Class[] lcl_DataTypes = new Class[]{String.class, Boolean.class};
        String[] ls_ShadowColumns = new String[]{"PtOption"};
        Class[] lcl_ShadowDataTypes = new Class[]{PtOption.class};

        thisOptionsTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
    }

    /**
     * The option column shows the description of the ProductType referenced by getOption.
     */
    public final void fillOptionsTM() {

        List myOptionsList = this.thisProductType.listPTOptions();


        Object[] dataRow = new Object[2];
        Object[] shadowRow = new Object[1];

        for (Iterator it = myOptionsList.iterator(); it.hasNext();) {
            PtOption thisPtOption = (PtOption)it.next();
            dataRow[0] = ProductType.findbyPK(thisPtOption.getOption()).getDescr();
            dataRow[1] = new Boolean(thisPtOption.isMandatory());
            shadowRow[0] = thisPtOption;
            thisOptionsTM.addDataRow(dataRow, shadowRow);
        }
    }

    /**
     * Creates an empty record when none is held, so callers and save always get an object.
     */
    public final Product_Intrastat getProductIntrastat() {
        if (thisProductIntrastat == null) {
            thisProductIntrastat = new Product_Intrastat();
        }
        return thisProductIntrastat;
    }

    public final ProductType getProductType() {
        return thisProductType;
    }

    public final PriceItem getPriceItem() {
        return thisPrice;
    }

    public final DCSTableModel getSupplierTM() {
        return thisSuppliersTM;
    }

    public final DCSTableModel getBarcodeTM() {
        return thisBarcodeTM;
    }

    public final DCSTableModel getSerialTM() {
        return thisSerialTM;
    }

    public final DCSTableModel getBinLocationsTM() {
        return thisBinLocationsTM;
    }

    public final DCSTableModel getPricelistTM() {
        return thisPricelistTM;
    }

    public final DCSTableModel getBatchTM() {
        return thisBatchTM;
    }

    public final DCSTableModel getPartsTM() {
        return thisPartsTM;
    }

    public final DCSTableModel getOptionsTM() {
        return thisOptionsTM;
    }

    /**
     * Copies the edited prices back onto the product type; the VAT-inclusive price comes from the
     * price item.
     */
    public final void updateProductTypePricing() {
        thisProductType.setCurrCostPrice(thisPrice.getCostPrice());
        thisProductType.setCurrSellPrice(thisPrice.getSellPriceExVat());
        thisProductType.setCurrVatPrice(thisPrice.getSellPriceIncVat());
    }

    /**
     * Redraws one supplier row from its shadow supplier. The Active column is 2 without
     * edit-cost-prices authority and 3 with it, matching the layout built by fillSupplierTM; the
     * cost text follows the same currency-prefix rule as updateSupplierTM.
     */
    public final void updateSupplierTMRowDisplay(int row) {
        ProductTypeSupplier item = (ProductTypeSupplier)thisSuppliersTM.getShadowValueAt(row, 0);
        thisSuppliersTM.setValueAt(item.getSupplier(), row, 0);
        thisSuppliersTM.setValueAt(item.getSupplierRef(), row, 1);
        String price = "";
        if (!item.getCurrency().equals(SystemInfo.getBaseCurrency())) {
            price = price + item.getCurrency();
        }
        int activeCol = 2;
        if (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) {
            price = price + item.getUnitCost();
            thisSuppliersTM.setValueAt(price, row, 2);
            activeCol++;
        }
        thisSuppliersTM.setValueAt("Y".equals(item.getActive()), row, activeCol);
    }

    /**
     * Writes the tag to column 0, the single column of the bin location model.
     */
    public final void updateBinLocationTMRowDisplay(int row) {
        PtBinLoc item = (PtBinLoc)thisBinLocationsTM.getShadowValueAt(row, 0);
        thisBinLocationsTM.setValueAt(item.getBinLocationTag(), row, 0);
    }

    /**
     * The new location is held both in the list, which save walks, and in the table; save gives it
     * the product type id if it is not persistent.
     */
    public final void addBinLocation(PtBinLoc item)
    {
        thisBinLocationList.add(item);
        thisBinLocationsTM.addDataRow(new Object[] { item.getBinLocationTag() }, new Object[] { item });
        Helper.displayDCSTable(thisSuppliersTM);
    }

    /**
     * The location is marked deleted but left in thisBinLocationList, so save still finds it,
     * writes the deletion and drops it from the list.
     */
    public final void deleteBinLocation(int row) {
        //Mark item for deletion
        PtBinLoc item = (PtBinLoc)thisBinLocationsTM.getShadowValueAt(row, 0);
        item.setDeleted();
        thisBinLocationsTM.removeRow(row);
    }


    /**
     * Sets every existing entry with the same supplier code to inactive before the new item is
     * appended.
     */
    public final void addSupplier(ProductTypeSupplier item) {

        String code = item.getSupplier();
        boolean scanTMReqd = false;

        //Find other equivalent suppliers and set off
        for (Iterator i = this.thisSupplierList.iterator(); i.hasNext();) {
            ProductTypeSupplier cur = (ProductTypeSupplier)i.next();
            if (code.equals(cur.getSupplier())) {
                cur.setActive("N");
                scanTMReqd = true;
            }
        }
        //If filtering active suppliers only and we've added a new active supplier then remove existing rows
        if(onlyActiveSuppliers && scanTMReqd) {
            item.getSupplier();
            for(int i=thisSuppliersTM.getRowCount() - 1; i >=0; i--) {
                ProductTypeSupplier cur = (ProductTypeSupplier)thisSuppliersTM.getShadowValueAt(i, 0);
                if( "N".equals(cur.getActive())) {
                    thisSuppliersTM.removeDataRow(i);
                }
            }
        }
        // The item is appended to the full list and always gets a table row, whatever its own
        // active flag.
        thisSupplierList.add(item);
        String price = "";
        if (!item.getCurrency().equals(SystemInfo.getBaseCurrency())) {
            price = price + item.getCurrency();
        }
        // Uses the same edit-cost-prices check as when the table was built, so the column layout
        // matches the headings.
        if (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) {
            price = price + item.getUnitCost();
            thisSuppliersTM.addDataRow(new Object[]{item.getSupplier(), item.getSupplierRef(), price, Boolean.valueOf("Y".equals(item.getActive()))},
                                       new Object[]{item});

        } else {
            thisSuppliersTM.addDataRow(new Object[]{item.getSupplier(), item.getSupplierRef(), Boolean.valueOf("Y".equals(item.getActive()))},
                                       new Object[]{item});
        }
    }

    /**
     * The supplier is marked deleted but stays in thisSupplierList; save writes the deletion and
     * removes it from the list.
     */
    public final void deleteSupplier(int row) {
        ProductTypeSupplier item = (ProductTypeSupplier)thisSuppliersTM.getShadowValueAt(row, 0);
        item.setDeleted();
        thisSuppliersTM.removeRow(row);

    }

    /**
     * Posts a stock revaluation with one web detail line for this product type's PLU, using the
     * current cost price as the unit cost change and the depot of the revaluation header; the
     * reference is the next stock revaluation reference. Any failure is rethrown as a
     * RuntimeException, which ends save without setting its success flag.
     */
    private void handleStockMovement()
    {
        try
        {
            StockRevaluation StkReval = new StockRevaluation();
            StkReval.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
            StkReval.setDateReceived(DCSUtils.getDate());
            StkReval.setReference(MovementTypeDB.getNextReference(StockMovementType.STOCK_REVALUATION.intValue()));


            StkRevalWebDetail srwDetail = new StkRevalWebDetail();
            srwDetail.setDepot(StkReval.getDepot());
            logger.info("looking for plu " + thisProductType.getPlu());
            srwDetail.setProductTypePLU(thisProductType.getPlu());

            srwDetail.setUnitCostChange(thisProductType.getCurrCostPrice());

            StkReval.StockRevalWebDetailList().add(srwDetail);


            StkReval.UpdateComplete();
        }
        catch(Throwable t)
        {
            throw new RuntimeException("Error updating StockMovement", t);
        }

    }
    /**
     * Reads the stock row for this product type at the logged-in depot. A physical quantity of
     * exactly zero, or any DCException while reading, counts as no stock; any other quantity,
     * negative included, counts as stock.
     */
    private final boolean isStockExisting()
    {
        HashMap map = new HashMap();
        map.put("product_type",new Integer(getProductType().getNsuk()));
        map.put("location",new Short(SystemInfo.getDepot().getCod()));
        try
        {
            StockDB stock = new StockDB(map);
            if(stock.getDouble("qty_physical")==0d)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch(DCException dce)
        {
            return false;
        }

    }
    /**
     * Persists the whole session in one named transaction. The product type is saved first so new
     * child records can take its nsuk, and the children are then saved in a fixed order. The flag
     * passed to commitOrRollback becomes true only after the last step, so any exception reaching
     * the finally block passes false.
     */
    public final void save() {
        boolean success = false;
        try {
            DBConnection.startTransaction("PTSessionSave");
            // These flags are read before thisProductType.save() because the save can change them;
            // wasPersistent separates a new product type from an existing one for the stock
            // revaluation step.
            boolean wasPersistent = thisProductType.isPersistent();
            boolean handleStockMovement = thisProductType.isPriceChanged();
            boolean wasDeleted = thisProductType.isDeleted();

            thisProductType.save();

            // Features are saved after the product type so each can be given its nsuk.
            for(Iterator it =  thisProductType.listMyProductTypeFeatures().iterator(); it.hasNext();) {
                ProductTypeFeatureDAO aProductFeature = (ProductTypeFeatureDAO)it.next();
                aProductFeature.setProductTypeId(thisProductType.getNsuk());
                aProductFeature.save();
            }

            /*
             * Handle Price History For Selling Price Changes
             */
            boolean sellChange = originalSelling.compareTo(thisPrice.getSellPriceExVat().setScale(4, BigDecimal.ROUND_HALF_UP)) !=0;

            // The current price is rounded half-up to 4 places before compareTo, which ignores
            // scale; an original 10.0000 and a current 10.00004 compare equal and write no
            // history, while 10.00005 rounds to 10.0001 and does.
            if(sellChange) {
                // A record already held for this product type on the operating date is reused, so
                // one day keeps one selling price row; a not-found lookup falls through to a new
                // record.
                SellingPrice sp = null;
                try {
                    sp = SellingPrice.findByProductTypeDate(thisProductType.getNsuk(), SystemInfo.getOperatingDate());
                } catch(JDataNotFoundException e) {
                }

                if(sp == null) {
                    sp = new SellingPrice();
                }

                sp.setSellPrice(thisPrice.getSellPriceExVat());
                sp.setEffectiveDate(SystemInfo.getOperatingDate());
                sp.setChangeType((short)0);
                sp.setProductType(thisProductType.getNsuk());
                sp.setPromotionNumber(0);
                sp.save();
            }

            /*
             * Handle price history
             *
             * supplier preprocessing
             * if there are no suppliers, initiate a single default
             */

            boolean costChange = false;
            // A product type with an empty supplier list gets a single active default supplier,
            // whose code comes from its product and whose cost is the product type's unit cost;
            // creatingDefault forces a cost history entry for it.
            boolean creatingDefault = false;
            if (thisSupplierList != null) {
                if(thisSupplierList.size() == 0) { // no supplier creation
                    ProductTypeSupplier pts = new ProductTypeSupplier();
                    pts.setActive("Y");
                    pts.setProductType(thisProductType.getNsuk());
            	    pts.setSupplier(thisProductType.getProductObject().getSupplier());
            	    pts.getRow().setColumnValue("unit_cost", BigDecimal.ZERO);
            	    pts.setUnitCost(thisProductType.getUnitCost());
            	    thisSupplierList.add(pts);
                    creatingDefault = true;
                }
                // For each supplier: when the product type was deleted, it is removed from the
                // list, new ones are skipped and persistent ones are marked deleted; new suppliers
                // get the product type id; suppliers marked deleted earlier leave the list but are
                // still saved so the deletion is written.
                for (Iterator it2 = thisSupplierList.iterator(); it2.hasNext();) {
                    ProductTypeSupplier pts = (ProductTypeSupplier) it2.next();

                    if (wasDeleted) {
                        it2.remove();
                        if (!pts.isPersistent()) {
                            continue;
                        } else {
                            pts.setDeleted();
                        }

                    }
                    if (!pts.isPersistent()) {
                        pts.setProductType(thisProductType.getNsuk());
                    }

                    if (pts.isDeleted() && !wasDeleted) {
                        it2.remove();
                    }
                    // The unit_cost change flag is read before pts.save(), since it describes the
                    // edit being saved.
                    costChange = pts.getRow().isColChanged("unit_cost");
                    pts.save();

                    costChange = costChange || creatingDefault;

                    if (costChange) {

                        // Cost history is keyed by operating date and supplier record, so a second
                        // cost change on the same day updates that day's CostPrice instead of
                        // adding one.
                        Date d = SystemInfo.getOperatingDate();

                        ie.galrirel.accounts.stock.pricehistory.CostPrice cp = null;
                        cp = ie.galrirel.accounts.stock.pricehistory.CostPrice.findByEffectiveDatePtSupplier(d, pts.getNsuk());

                        if (cp == null) {
                            cp = new ie.galrirel.accounts.stock.pricehistory.CostPrice();
                        }

                        cp.setUnitNetCost(pts.getUnitCost());
                        cp.setEffectiveDate(d);
                        cp.setPtSupplier(pts.getNsuk());
                        cp.save();
                    }
                }
            }

            // When the product type was deleted, persistent barcodes are marked deleted; otherwise
            // new barcodes get the product type id. Every barcode in the list is then saved.
            if (_barcodeList != null && _barcodeList.size() > 0) {
                for (Barcode bc : _barcodeList) {
                    if (wasDeleted) {
                        if (bc.isPersistent()) {
                            bc.setDeleted();
                        }
                    } else if (!bc.isPersistent()) {
                        bc.setProductType(thisProductType.getNsuk());
                    }
                    bc.save();
                }
            }

            // Barcodes removed through deleteBarcode were marked deleted there; saving them writes
            // the deletion.
            if (deletedBarcodes != null && deletedBarcodes.size() > 0) {
                for (Barcode bc : deletedBarcodes) {
                    bc.save();
                }

                deletedBarcodes.clear();
            }
            
            if (deletedItems != null && deletedItems.size() > 0) {
            	for( Object bc : deletedItems) {
            		if (bc instanceof BusinessObject) {
            			BusinessObject bo = (BusinessObject)bc;
            			bo.setDeleted();
            			bo.save();
            		}
            	}
            	deletedItems.clear();
            }
            
            // Service procedures removed through deleteServiceProcedure are marked deleted and
            // saved here.
            if (deletedServiceProcedures != null && deletedServiceProcedures.size() > 0) {
            	for(WsJobTemplate sp : deletedServiceProcedures) {
            		sp.setDeleted();
            		sp.save();
            	}
            	deletedServiceProcedures.clear();
            }

            // Same rules as the supplier loop: a deleted product type takes its bin locations with
            // it, new ones get the product type id, and ones marked deleted leave the list after
            // their deletion is saved.
            if (thisBinLocationList != null) {
                for (Iterator it2 = thisBinLocationList.iterator(); it2.hasNext();) {
                    PtBinLoc ptbl = (PtBinLoc) it2.next();
                    if (wasDeleted) {
                        it2.remove();
                        if (!ptbl.isPersistent()) {
                            continue;
                        } else {
                            ptbl.setDeleted();
                        }

                    }
                    if (!ptbl.isPersistent()) {
                        ptbl.setProductType(thisProductType.getNsuk());
                    }
                    if (ptbl.isDeleted() && !wasDeleted) {
                        it2.remove();
                    }
                    ptbl.save();
                }
            }
            // Removed parts that were never saved are skipped and persistent ones are deleted.
            // Every part still in the table is then saved, whether new or edited.
            if (this.thisPartsTM != null) {
                for (int i = 0; i < this.thisDeletedParts.size(); i++) {
                    PtPart currentPart = (PtPart) this.thisDeletedParts.get(i);
                    if (currentPart.isPersistent()) {
                        currentPart.setDeleted();
                        currentPart.save();
                    }
                }
                for (int row = 0; row < this.thisPartsTM.getRowCount(); row++) {
                    PtPart currentPart = (PtPart) this.thisPartsTM.getShadowValueAt(row, 0);
                    currentPart.save();
                }
            }
            // Options follow the same two passes as parts.
            if (this.thisOptionsTM != null) {
                for (int i = 0; i < this.thisDeletedOptions.size(); i++) {
                    PtOption currentPart = (PtOption) this.thisDeletedOptions.get(i);
                    if (currentPart.isPersistent()) {
                        currentPart.setDeleted();
                        currentPart.save();
                    }
                }
                for (int row = 0; row < this.thisOptionsTM.getRowCount(); row++) {
                    PtOption currentPart = (PtOption) this.thisOptionsTM.getShadowValueAt(row, 0);
                    currentPart.save();
                }
            }


            // A revaluation is posted only for a product type that existed before this save, whose
            // price changed, and that has a non-zero physical stock quantity at the logged-in
            // depot.
            if(wasPersistent && handleStockMovement)
            {
                if(isStockExisting())
                {
                    handleStockMovement();
                }
            }
            
            // The intrastat record is stamped with the product type id every time, which covers an
            // empty record created for a new product type.
            getProductIntrastat().setPtId(getProductType().getNsuk());
            getProductIntrastat().save();

            saveProductTypeWebAddresses();
            savePtBundleItems();
            
            success = true;
        } catch (JDataUserException t) {
            // Checked user errors from the saves are rethrown unchecked; the finally block then
            // runs with the flag still false.
            throw new WrappedException(t);
        } finally {
            DBConnection.commitOrRollback("PTSessionSave", success);
        }
    }

    /**
     * Looks up the serial by product type and serial number and saves the new status at once,
     * apart from save and its transaction.
     */
    public void setPTSerialStatus(final String aSerialNo, final int aSerialStatus) {
        PtSerial pts = PtSerial.findbyPtSerial(this.getProductType().getNsuk(), aSerialNo);
        pts.setStat(aSerialStatus);
        try {
            pts.save();
        } catch (JDataUserException err) {
            throw new JDataRuntimeException("Error Changing Serial Status", err);
        }
    }

    /**
     * Builds the display row with the same two lookups as fillPartsTM; the part itself is written
     * only by save.
     */
    public void addPartLine(final PtPart newPart) {

        Object[] dataRow = new Object[2];
        Object[] shadowRow = new Object[1];
        dataRow[0] = PartName.findbyPK(new Integer(newPart.getPartName())).getDescription();
        dataRow[1] = ProductType.findbyPK(newPart.getProductType()).getDescr();
        shadowRow[0] = newPart;
        thisPartsTM.addDataRow(dataRow, shadowRow);
    }

    /**
     * The part is recorded in thisDeletedParts before its row goes, since getPartLine reads it
     * from that row.
     */
    public void removePartLine(final int line) {
        thisDeletedParts.add(getPartLine(line));
        thisPartsTM.removeDataRow(line);
    }

    public PtPart getPartLine(final int line) {
        return (PtPart)thisPartsTM.getShadowValueAt(line, 0);
    }

    /**
     * Refreshes both display columns after the shadow PtPart has been edited.
     */
    public void updatePartLine(final int line) {


        PtPart Part = getPartLine(line);

        thisPartsTM.setValueAt(PartName.findbyPK(new Integer(Part.getPartName())).getDescription(), line, 0);
        thisPartsTM.setValueAt(ProductType.findbyPK(Part.getProductType()).getDescr(), line, 1);
    }

    public void addOptionLine(final PtOption newPart) {

        Object[] dataRow = new Object[2];
        Object[] shadowRow = new Object[1];
        dataRow[0] = ProductType.findbyPK(newPart.getOption()).getDescr();
        dataRow[1] = new Boolean(newPart.isMandatory());
        shadowRow[0] = newPart;
        thisOptionsTM.addDataRow(dataRow, shadowRow);
    }

    /**
     * As with parts, the option is recorded for deletion before its row is removed.
     */
    public void removeOptionLine(final int line) {
        thisDeletedOptions.add(getOptionLine(line));
        thisOptionsTM.removeDataRow(line);
    }

    public PtOption getOptionLine(final int line) {
        return (PtOption)thisOptionsTM.getShadowValueAt(line, 0);
    }

    public void updateOptionLine(final int line) {


        PtOption Part = getOptionLine(line);

        thisOptionsTM.setValueAt(ProductType.findbyPK(Part.getOption()).getDescr(), line, 0);
        thisOptionsTM.setValueAt(new Boolean(Part.isMandatory()), line, 1);
    }

	/**
	 * Changes the product type's own procedure list and notifies listeners.
	 */
	public void addServiceProcedure(WsJobTemplate anItem) {
		thisProductType.listServiceProcedures().add(anItem);
		fireServiceProceduresChanged();
	}
	
	/**
	 * The removed procedure is kept so save can mark it deleted and save it.
	 */
	public void deleteServiceProcedure(WsJobTemplate anItem) {
		thisProductType.listServiceProcedures().remove(anItem);
		deletedServiceProcedures.add(anItem);
		fireServiceProceduresChanged();
	}

	public void addPropertyChangeListener(PropertyChangeListener li) {
		support.addPropertyChangeListener(li);
	}
	
	/**
	 * Passing null as the old value makes PropertyChangeSupport fire on every call, even when the
	 * same list object is passed again.
	 */
	public void fireServiceProceduresChanged() {
		support.firePropertyChange("procedures", null, thisProductType.listServiceProcedures());
	}

    public boolean isOnlyActiveSupplier() {
        return onlyActiveSuppliers;
    }

    /**
     * Does not rebuild the table; call updateSupplierTM to apply the new filter.
     */
    public void setOnlyActiveSuppliers(boolean oas) {
        onlyActiveSuppliers = oas;
    }

    /**
     * Undeletes the barcodes removed in this session, empties the part and option deletion lists,
     * then reloads every model through init, which also creates new barcode and service procedure
     * deletion lists.
     */
    public void cancel() {
        for (Barcode barcode : deletedBarcodes) {
            barcode.unDelete();
        }
        deletedBarcodes.clear();
        deletedBarcodes = null;
        thisDeletedParts.clear();
        thisDeletedOptions.clear();
        init();
    }
    
	public List<ProductTypeWebAddressDAO> getWebAddressLinks() {
		return productTypeWebAddressDAOs;
	}
	/**
	 * Replaces the list that save writes; the links are saved as given, without setting a product
	 * type id.
	 */
	public void setWebAddressLink(List<ProductTypeWebAddressDAO> webAddressLinks) {
		this.productTypeWebAddressDAOs = webAddressLinks;
	}
	/**
	 * Links are saved in order; the first failure stops the loop and surfaces as a
	 * RuntimeException inside save's transaction.
	 */
	private void saveProductTypeWebAddresses() {
		for (ProductTypeWebAddressDAO dao : productTypeWebAddressDAOs) {
			saveProductTypeWebAddress(dao);
		}
	}
	private void saveProductTypeWebAddress(ProductTypeWebAddressDAO dao) {
		try {
			dao.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save Web Address Link", ex);
		}
	}
	
	public List<PtBundleItem> getPtBundleItems() {
		return bundleItems;
	}
	public void setPtBundleItems(List<PtBundleItem> PtBundleItemLinks) {
		this.bundleItems = PtBundleItemLinks;
	}
	/**
	 * Each item is stamped with the product type nsuk before saving, so items added before a new
	 * product type existed get its id.
	 */
	private void savePtBundleItems() {
		for (PtBundleItem dao : bundleItems) {
			savePtBundleItem(dao);
		}
	}
	private void savePtBundleItem(PtBundleItem dao) {
		try {
			dao.setProductTypeId(thisProductType.getNsuk());
			dao.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save Web Address Link", ex);
		}
	}
	
	/**
	 * The item leaves the list that save writes and is kept in deletedItems, which save marks
	 * deleted and saves.
	 */
	public void removeBundleItem(PtBundleItem dao) {
		bundleItems.remove(dao);
		deletedItems.add(dao);
	}
	
}
