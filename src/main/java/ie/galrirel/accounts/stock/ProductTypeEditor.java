/*
 * Edits one product type in an internal frame and keeps its state in a ProductTypeSession. Each
 * constructor builds the form, fills every tab from the session through displayProductType, and
 * calls init, which sends Cancel to doClose and OK to runOK. OK checks that the PLU is unique and
 * that the required fields are filled. Then updateProductType copies the form back and saves it in
 * one database transaction. Sub-lists such as suppliers, barcodes, parts and links change through
 * small dialogs that write into the session's models. Deleting a web address or stamping the last
 * stock check saves at once.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.mvc.feature.DlgFeatureList;
import ie.galrirel.accounts.stock.ui.webaddresslink.WebAddressLinkDialog;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.ProductTypeWebAddressDAO;
import ie.torletec.dao.Product_Intrastat;
import ie.torletec.dao.PtBundleItem;
import ie.torletec.dao.PtLastStockCheckDAO;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.process.ProcessWsJobTemplate;
import ie.torletec.hire.workshop.ui.DlgWsJobProductTypeTemplateEditor;
import ie.torletec.webaddressslink.WebAddressLink;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.Document;

/**
 * The frame is its own PropertyChangeListener so it can react to events from its session. It fires
 * "pt_change" each time displayProductType runs, and "pte_finished" once OK has saved the type and
 * closed the frame.
 */
@SuppressWarnings("serial")
public class ProductTypeEditor extends DCSInternalFrame implements PropertyChangeListener {

    /**
     * Holds the product type, its price item, its intrastat record and the table models behind the
     * tabs. Every display method reads from it, and updateProductType writes back into it.
     */
    private ProductTypeSession mySession = null;

    /**
     * Session of the product type's product, set when the feature list is
     * opened.
     */
    private ProductSession myProductSession = null;

    /**
     * Product given through setProduct, may be null.
     */
    private Product thisProduct = null;

    /**
     * Values reported by getReturnStatus. returnStatus starts at RET_CANCEL and only doClose
     * changes it, so a frame shut without doClose still reports cancel.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    private int returnStatus = RET_CANCEL;
    /**
     * Working copy of the session's price item, edited by panelPriceItem. Only its cost price, VAT
     * rate and sell price including VAT are copied back to the session's item, and only in
     * updateProductType.
     */
    private PriceItem thisPriceItem = null;

    /**
     * Constructor for a product type with a fresh session. Unlike the other two it does not call
     * initializeTabs, so the Pricelists tab stays whatever the type's state. After init it hides
     * the Parts details panel.
     */
    public ProductTypeEditor(ProductType iProductType) {
        initComponents();
        // The history panel is registered before displayProductType runs, so it already receives
        // the first "pt_change" event that carries the type.
        addPropertyChangeListener(history);
        this.mySession = new ProductTypeSession(iProductType);
        this.mySession.addPropertyChangeListener(this);
        panelPriceItem.setDiscountVisible(false);
        panelWebPriceListItem.setDiscountVisible(false);
        // Must follow the session's creation, because every display method reads mySession.
        displayProductType();
        init();
        panelDetailsParts.setVisible(false);
    }

    /**
     * Builds a new session from the product type and a VAT rate. It then removes the Pricelists
     * tab if the type has not been saved yet.
     */
    public ProductTypeEditor(ProductType iProductType, Vat iVat) {
        initComponents();
        addPropertyChangeListener(history);
        this.mySession = new ProductTypeSession(iProductType, iVat);
        panelPriceItem.setDiscountVisible(false);
        panelWebPriceListItem.setDiscountVisible(false);
        displayProductType();
        initializeTabs();
        init();
    }
    
    /**
     * Reuses a session created elsewhere, so the caller and this frame work on the same product
     * type and models. The bin location panel hides Edit because
     * panelDetailsBinLocationActionPerformed handles only NEW and DELETE.
     */
    public ProductTypeEditor(ProductTypeSession iProductTypeSession) {
        initComponents();
        addPropertyChangeListener(history);
        this.mySession = iProductTypeSession;
        panelPriceItem.setDiscountVisible(false);
        panelWebPriceListItem.setDiscountVisible(false);
        panelDetailsBinLocation.setEditVisible(false);
        displayProductType();
        initializeTabs();
        init();
    }

    /**
     * Wires everything that needs both the components and the session. Each constructor calls it
     * after displayProductType.
     */
    private void init() {
        Action[] actions = {OK_ACTION, CANCEL_ACTION};
        super.setActions(actions);

        // Cancel goes through doClose, which calls the session's cancel. OK goes through runOK,
        // which may refuse and leave the frame open.
        super.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (isEventFiredByAction(e, CANCEL_ACTION)) {
                    doClose(RET_CANCEL);
                } else if (isEventFiredByAction(e, OK_ACTION)) {
                    runOK();
                }
            }
        });

        // Enter in a field triggers OK, so an accidental Enter still meets runOK's uniqueness and
        // missing-field checks before anything is saved.
        getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));

        // Closing from the frame's own close control only hides and disposes it and skips doClose.
        // On this path returnStatus keeps RET_CANCEL and the session's cancel is not called.
        addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameClosing(InternalFrameEvent evt) {
                setVisible(false);
                dispose();
            }
        });

        // Once the stored type has a PLU the field becomes read-only. With an empty PLU the user
        // may type one, and runOK checks it for uniqueness.
        if (!mySession.getProductType().getPlu().isEmpty()) {
            txtPLU.setEditable(false);
        }

        // These turn back on the Edit and Delete buttons that initComponents hid for the service
        // procedure and link tables.
        serviceProceduresPanelDetailsTable.setEditVisible(true);
        serviceProceduresPanelDetailsTable.setDeleteVisible(true);

        webAddressLinkPanelDetailsTable.setEditVisible(true);
        webAddressLinkPanelDetailsTable.setDeleteVisible(true);
        // A double click on a link row sends the "OPENBROWSER" command.
        // webAddressLinkPanelDetailsTableActionPerformed routes it to handleOpenWebAddressLink.
        webAddressLinkPanelDetailsTable.setDefaultDoubleClickEvent("OPENBROWSER");

        mySession.addPropertyChangeListener(this);
        // The packed size becomes the minimum, so the frame cannot be shrunk below its laid-out
        // form.
        pack();
        setMinimumSize(getSize());

        // Serial rows sort by header click. handleSerialStatusChange reads and writes through the
        // table's view indexes, which match the row the user right-clicked.
        tblSerials.setAutoCreateRowSorter(true);
    }

    /**
     * Removes the tab at index 3, which is Pricelists given the order initComponents adds tabs:
     * Pricing Information, General, Suppliers, Pricelists. setProduct removes only tabs after that
     * one, so it cannot shift this index.
     */
    public void initializeTabs() {
        if (!mySession.getProductType().isPersistent()) { //Remove the Pricelists tab while the product type is not saved yet
            tbpBody.removeTabAt(3);
        }
    }

    /**
     * RET_OK only after runOK has passed its checks, saved and closed the frame; RET_CANCEL in
     * every other case.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    public ProductTypeSession getProductTypeSession() {
        return this.mySession;
    }

    /**
     * On cancel the session's cancel runs before the frame is hidden. On RET_OK the session is
     * left as updateProductType saved it.
     */
    private void doClose(int retStatus) {
        if (retStatus == RET_CANCEL) {
            this.mySession.cancel();
        }
        this.returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Reloads the whole form from the session and then fires "pt_change" with the product type to
     * listeners such as the history panel. It is public, so a caller that changed the session can
     * refresh the frame with it.
     */
    public void displayProductType() {

        // The authority is checked against the code of the operator that SystemInfo reports, each
        // time the form is redisplayed.
        if (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) {
            //If operator may edit cost prices, show margin and expected cost and allow supplier changes
            panelPriceItem.setMarginVisible(true);
            panelWebPriceListItem.setMarginVisible(true);
            lblExpectedCost.setVisible(true);
            ftxExpectedCost.setVisible(true);
            btnNew.setEnabled(true);
            btnEdit.setEnabled(true);
            btnDelete.setEnabled(true);
        } else {
            panelPriceItem.setMarginVisible(false);
            panelWebPriceListItem.setMarginVisible(false);
            lblExpectedCost.setVisible(false);
            ftxExpectedCost.setVisible(false);
            btnNew.setEnabled(false);
            btnEdit.setEnabled(false);
            btnDelete.setEnabled(false);
        }

        // The header fields come straight from the product type; the PLU lock set in init does not
        // change here.
        ProductType pt = mySession.getProductType();
        txtPLU.setText(pt.getPlu());
        txtPTDescription.setText(pt.getDescription());
        chk_Redundant.setSelected(pt.isRedundant());
        cbxDeliveryProduct.setSelected(pt.isDeliveryItem());

        // Each display call replaces its own table model or fields from the session and does not
        // depend on the others having run.
        displayPricingInformation();
        displayStockControl();
        displaySuppliers();
        displayBarcodes();
        displaySerials();
        displayPricelists();
        displayBatchDetails();
        displayBinLocations();
        displayPartsTM();
        displayOptionsTM();
        displayIntrastatDetails();
        // The expected cost shows the type's unit cost. handleCost may later overwrite both when
        // the price panel reports a new cost.
        this.ftxExpectedCost.setValue(pt.getUnitCost());
        
        displayServiceProcedures();

        displayFeatures();
                
        displayWebAddressLinks();

        displayPtBundleItems();
        
        // Fired last, so listeners see a form that is already filled. With a null old value the
        // event is delivered even when the same type is sent again.
        firePropertyChange("pt_change", null, pt);
    }

    /**
     * The price panel gets a copy of the session's price item, so edits reach the session only
     * through updateProductType. The web price box is shown only when the web panel says the type
     * is on the web price list, and only then is the type loaded into it.
     */
    private void displayPricingInformation() {
        this.thisPriceItem = mySession.getPriceItem().getCopy();
        panelPriceItem.setPriceItem(thisPriceItem, true);
        panelWebPricingInfo.setVisible(panelWebPriceListItem.isProductTypeOnWebPriceList(mySession.getProductType()));
        if (panelWebPricingInfo.isVisible()){
            panelWebPriceListItem.setProductType(mySession.getProductType());
        }
    }

    /**
     * Each stock field is set only when the stored value is not null. A null reorder, opening or
     * contract level leaves that field holding whatever it held before.
     */
    private void displayStockControl() {
        ProductType pt = mySession.getProductType();
        if (! pt.isnullStockUnit()) {
            this.txtUnit.setText(pt.getStockUnit());
        }
        if (! pt.isnullReorderLevel()) {
            this.ftxReorderLevel.setValue(new Integer(pt.getReorderLevel()));
        }
        if (! pt.isnullOpenLevel()) {
            this.ftxOpeningStock.setValue(new Integer(pt.getOpenLevel()));
        }
        if (! pt.isnullOpenContract()) {
            this.ftxOpeningContract.setValue(new Integer(pt.getOpenContract()));
        }
        displayStockLastChecked(pt);
    }

    /**
     * Shows the last stock check with a two-digit day, a two-digit month and a four-digit year
     * separated by dashes. The field is empty when the type has no check record.
     */
    private void displayStockLastChecked(ProductType pt){
        String dateString = "";
        PtLastStockCheckDAO dao = pt.getPtLastStockCheckDAO();
        if (dao != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            dateString = format.format(dao.getLastChecked());  
        }
        this.txtLastCheckedDate.setText(dateString);
    }    
    
    
    /**
     * The commodity code and weight are filled only when the intrastat values are not null. Weight
     * uses BigDecimal.toString, a form that new BigDecimal in updateProductType parses back.
     */
    private void displayIntrastatDetails() {
        Product_Intrastat pti = mySession.getProductIntrastat();
        if (!pti.isnullCommCode()) {
            txtCommodityCode.setText(pti.getCommCode());
        }
        if (!pti.isnullWeight()) {
            txtWeight.setText(pti.getWeight().toString());
        }
    }

    /**
     * The supplier table is bound to the session's supplier model. updateSupplierTM and
     * updateSupplierTMRowDisplay therefore show here without the model being set again.
     */
    private void displaySuppliers() {
        tblSuppliers.setModel(mySession.getSupplierTM());
        Helper.fixTable(tblSuppliers);
        
        DefaultTableCellRenderer costRenderer = new DefaultTableCellRenderer();
        costRenderer.setHorizontalAlignment(DefaultTableCellRenderer.TRAILING);
        // Only for operators allowed to edit cost prices, the column at index 2 is right-aligned.
        // Other operators keep the default renderer.
        if (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) {
            tblSuppliers.getColumnModel().getColumn(2).setCellRenderer(costRenderer);
        }

    }

    /**
     * Barcode rows come from the session's model. The barcode handlers convert view rows to model
     * rows before reading from it.
     */
    private void displayBarcodes() {
        this.tblBarcodes.setModel(mySession.getBarcodeTM());
    }

    /**
     * The serial model is set on every redisplay. The row sorter from init is then rebuilt for the
     * new model.
     */
    private void displaySerials() {
        this.tblSerials.setModel(mySession.getSerialTM());
    }

    /**
     * handleDeleteBinLocation passes the panel's selected row straight to the session's delete.
     */
    private void displayBinLocations() {
        panelDetailsBinLocation.setModel(mySession.getBinLocationsTM());
    }

    /**
     * Accessory lines come from the session's options model. The option handlers read and update
     * lines by the panel's selected row.
     */
    private void displayOptionsTM() {
        this.panelDetailsOptions.setModel(mySession.getOptionsTM());
    }

    /**
     * Part lines come from the session's parts model. handleEditPart and handleDeletePart use the
     * panel's selected row as the session line index.
     */
    private void displayPartsTM() {
        panelDetailsParts.setModel(mySession.getPartsTM());
    }

    /**
     * The pricelist table is read-only display here, since no handler in this frame edits it.
     */
    private void displayPricelists() {
        this.tblPricelists.setModel(mySession.getPricelistTM());
        Helper.fixTable(this.tblPricelists);
    }

    /**
     * Batches get a row sorter over the model so columns sort by header. Auto-resize is off, so
     * wide columns keep their width and the scroll pane scrolls sideways.
     */
    private void displayBatchDetails() {
        TableModel model = mySession.getBatchTM();
        this.tblBatch.setModel(model);
        this.tblBatch.setRowSorter(new TableRowSorter(model));
        this.tblBatch.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Wraps the type's service procedures in a new read-only BeanTableModel on each call. After a
     * "procedures" event the new list replaces the old model rather than updating it.
     */
    private void displayServiceProcedures() {
        serviceProceduresPanelDetailsTable.setModel(new BeanTableModel(mySession.getProductType().listServiceProcedures(), getServiceProceduresColumns()) {

            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }

        });
    }
    
    /**
     * Each key is a column header and each value the bean property read for that column. LinkedMap
     * keeps insertion order, which sets the column order.
     */
    private final static LinkedMap getServiceProceduresColumns() {
        LinkedMap map = new LinkedMap();
        map.put("Procedure", "typeDescription");
        return map;
    }    

    /**
     * Builds a new feature model on each call. Only column 1, the feature's text, can be edited in
     * the table; the feature name column is fixed.
     */
    private void displayFeatures() {
        featuresPanelDetailsTable.setModel(new BeanTableModel(mySession.getProductType().listMyProductTypeFeatures(), getFeatureColumns()) {

            @Override
            public boolean isCellEditable(int row, int col) {
                if (col == 1) {
                    return true;
                }
                return false;
            }

        });
    }
    
    /**
     * "Feature" from featureName lands at index 0 and "Value" from featureText at index 1. That
     * second index is the one displayFeatures makes editable.
     */
    private final static LinkedMap getFeatureColumns() {
        LinkedMap map = new LinkedMap();
        map.put("Feature", "featureName");
        map.put("Value", "featureText");
        return map;
    }    
    
    /**
     * Opens a picker with every feature from FeatureDAO and the type's current ones. On OK the
     * chosen set replaces the type's feature list and the table is rebuilt. Each call also creates
     * a ProductSession for the type's product and keeps it in myProductSession.
     */
    private void handleSelectFeatures() {
        this.myProductSession = new ProductSession(mySession.getProductType().getProductObject());
        DlgFeatureList dlg = new DlgFeatureList(FeatureDAO.getET().listAll(), mySession.getProductType().listMyFeatures());
        dlg.showMe();
        if (dlg.okClicked()) {
            this.mySession.getProductType().setFeatureList(dlg.getSelectedFeatures());            
            displayFeatures();
        }
    }
        

    /**
     * Returns an empty string when PLU, description, cost price and sell price ex VAT are all
     * present. Otherwise it lists each missing item, each followed by ",\n", and cuts the last two
     * characters. For a blank PLU and a missing sell price, "Product Type PLU,\nSell Price,\n"
     * becomes "Product Type PLU,\nSell Price".
     */
    private final String pageReadyToContinue() {
        String problems = "";
        // Blank means empty after trim, so a PLU or description of spaces counts as missing.
        if (this.txtPLU.getText().trim().length() == 0) {
            problems = "Product Type PLU,\n";
        }
        if (this.txtPTDescription.getText().trim().length() == 0) {
            problems += "Product Type Description,\n";
        }
        // Prices are read from the working copy, so values just entered in the price panel count
        // before they are copied to the session.
        if (this.thisPriceItem.getCostPrice() == null) {
            problems += "Cost Price,\n";
        }
        if (this.thisPriceItem.getSellPriceExVat() == null) {
            problems += "Sell Price,\n";
        }
        // The trim test is true only when at least one label was added. An empty string is
        // therefore returned untouched rather than cut.
        if (problems.trim().length() > 0) {
            problems = problems.substring(0, problems.length() - 2);
        }
        return problems;
    }

    /**
     * Checks PLU uniqueness first, then missing fields. Either failure shows a message and returns
     * with the frame still open. Only when both pass is the form saved, the frame closed with
     * RET_OK, and "pte_finished" fired from false to true.
     */
    private void runOK() {
        try {
            // validateUniquePLU reports a clash by throwing. Any runtime exception from it is
            // shown as a duplicate PLU, and focus returns to the PLU field with its text selected
            // for retyping.
            this.mySession.getProductType().validateUniquePLU(txtPLU.getText());
        } catch (RuntimeException rte) {
            Helper.msgBoxE(this, "Product Type can not be saved as the\nPLU entered is used by anoter Product Type.", "PLU not Unique");
            txtPLU.selectAll();
            txtPLU.requestFocus();
            return;
        }

        // The message lists the missing items on separate lines, using the text
        // pageReadyToContinue built.
        String problems = pageReadyToContinue();
        if (problems.length() > 0) {
            Helper.msgBoxI(this, "Product Type can not be saved as the\nfollowing information is missing\n\n" + problems, "Product Type missing Information");
            return;
        }

        // The save comes before doClose. An exception from the save therefore propagates out of
        // runOK before the frame is closed, leaving the frame open and returnStatus unchanged.
        updateProductType();
        doClose(RET_OK);
        // Fired after dispose, so listeners learn of the finished edit when the frame is already
        // hidden.
        firePropertyChange("pte_finished", false, true);
    }

    /**
     * Copies the form into the Product Type and saves it with its prices in
     * one transaction.
     */
    private void updateProductType() {
        System.out.println("undate pT RUN ");
        ProductType pt = this.mySession.getProductType();
        // The header fields are copied first. The redundant flag is stored as "Y" or "N" from the
        // checkbox.
        pt.setPlu(txtPLU.getText());
        pt.setDescr(txtPTDescription.getText());
        if (chk_Redundant.isSelected()) {
            pt.setRedundant("Y");
        } else {
            pt.setRedundant("N");
        }

        // Only the cost, VAT rate and sell price including VAT move from the working copy to the
        // session's price item. updateProductTypePricing then applies them, before the transaction
        // below starts.
        mySession.getPriceItem().setCostPrice(this.thisPriceItem.getCostPrice());
        mySession.getPriceItem().setVatRate(this.thisPriceItem.getVatRate());
        mySession.getPriceItem().setSellPriceIncVat(this.thisPriceItem.getSellPriceIncVat());
        this.mySession.updateProductTypePricing();

        // The casts expect the fields to hold Integer and BigDecimal values, as
        // displayStockControl and handleCost set. A field that was never given a value yields
        // null.
        pt.setStockUnit(txtUnit.getText());
        pt.setReorderLevel((Integer) ftxReorderLevel.getValue());
        pt.setOpenLevel((Integer) ftxOpeningStock.getValue());
        pt.setOpenContract((Integer) ftxOpeningContract.getValue());
        pt.setUnitCost((BigDecimal) ftxExpectedCost.getValue());
        Product_Intrastat pti = mySession.getProductIntrastat();
        pti.setCommCode(txtCommodityCode.getText());
        // An empty weight field leaves the stored weight as it was. Text that is not a number
        // shows an error, and the save below still runs with the earlier weight.
        if (!txtWeight.getText().isEmpty()) {
            try {
                pti.setWeight(new BigDecimal(txtWeight.getText()));
            } catch (NumberFormatException ex) {
                Helper.msgBoxE(this, "The Value in weight must be a BigDecimal.", "Weight Value Invalid");
            }
        }

        // The session save, the delivery flag and any changed web sell price share one named
        // transaction. On any Throwable it is closed with success false and the error is rethrown;
        // otherwise it is closed with success true.
        String trans = "save_product_type";
        boolean success = false;
        DBConnection.startTransaction(trans);
        try {
            this.mySession.save();
            pt.setDeliveryItem(cbxDeliveryProduct.isSelected());
            // The web sell price is saved only when its box is visible and the web panel reports
            // that the price including VAT changed.
            if (panelWebPricingInfo.isVisible() && panelWebPriceListItem.isSellPriceIncVatChanged()){
                panelWebPriceListItem.saveWebPriceSellPrice();
            }
        } catch (Throwable e) {
            DBConnection.commitOrRollback(trans, success);
            throw e;
        }

        success = true;
        DBConnection.commitOrRollback(trans, success);

    }

    /**
     * Keeps the product and trims tabs that do not apply. A service product loses Batches, Bin
     * Locations, Parts and Accessories, and a product that is not serial tracked loses Serials.
     * Null keeps every tab.
     */
    public void setProduct(Product item) {
        //Keep reference to Product
        this.thisProduct = item;
 
        if (this.thisProduct != null) {
            if (this.thisProduct.isService()) {
                // Tabs are removed by component rather than by index, so the order of these
                // removals does not matter.
                tbpBody.remove(panelBatch);
                tbpBody.remove(panelBinLocations);
                tbpBody.remove(panelParts);
                tbpBody.remove(panelOptions);
            }

            if (!this.thisProduct.isSerialTracked()) {
                tbpBody.remove(panelSerials);
            }
        }
        
    }
    
    public Product getProduct() {
        return this.thisProduct;
    }

    /**
     * Does nothing without a selection. The supplier object comes from column 0 of the session's
     * supplier model and is linked to this type before the cost dialog opens. A return status of 1
     * refreshes that row, saves the whole type through updateProductType and rebuilds its search
     * words.
     */
    private void handleEditSupplierTable() {
        int row = tblSuppliers.getSelectedRow();
        if (row < 0) {
            return;
        }
        ProductTypeSupplier item = (ProductTypeSupplier) mySession.getSupplierTM().getShadowValueAt(row, 0);
        item.setProductTypeBO(this.mySession.getProductType());
        dlgPTSupplierCost pts = new dlgPTSupplierCost(item);
        pts.setLocationRelativeTo(this);
        pts.setVisible(true);
        if (pts.getReturnStatus() == 1) {
            this.mySession.updateSupplierTMRowDisplay(row);
            updateProductType();
            this.mySession.getProductType().createSearchWords();
        }
    }

    /**
     * Creates and lays out every component. The fields it assigns are used by every other method,
     * so each constructor calls it first. Tabs are added in a fixed order, and initializeTabs
     * relies on that order for index 3.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // The popup holds one "Change Status" submenu. Each of its items passes its status name to
        // handleSerialStatusChange, and tblSerialsMouseClicked shows the popup.
        popup = new javax.swing.JPopupMenu();
        mnuChangeStatus = new javax.swing.JMenu();
        chiAvailable = new javax.swing.JCheckBoxMenuItem();
        chiSold = new javax.swing.JCheckBoxMenuItem();
        chiReturned = new javax.swing.JCheckBoxMenuItem();
        chiPending = new javax.swing.JCheckBoxMenuItem();
        chiUnavailable = new javax.swing.JCheckBoxMenuItem();
        btgSerialStatus = new javax.swing.ButtonGroup();
        PanelHead = new javax.swing.JPanel();
        lblCode = new javax.swing.JLabel();
        srlDescription = new javax.swing.JScrollPane();
        txtPTDescription = new javax.swing.JTextArea();
        // The PLU field uses a TextDocument built with the size of the "plu" column from the
        // product type's column info. It is laid out 14 columns wide.
        Document textDocCode = new ie.galrirel.common.TextDocument(ProductType.getET().getColInfo("plu").getSize());
        txtPLU = new javax.swing.JTextField(textDocCode,"",14);
        chk_Redundant = new javax.swing.JCheckBox();
        lblDescription = new javax.swing.JLabel();
        lblRedundant = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        cbxDeliveryProduct = new javax.swing.JCheckBox();
        pnl_Pricing = new javax.swing.JPanel();
        tbpBody = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        panelPricingInfo = new javax.swing.JPanel();
        panelPriceItem = new ie.galrirel.accounts.common.PanelPriceItem();
        panelWebPricingInfo = new javax.swing.JPanel();
        panelWebPriceListItem = new ie.galrirel.accounts.common.PanelWebPriceListItem();
        history = new ie.galrirel.accounts.stock.pricehistory.ui.PriceHistoryPanel();
        panelGeneral = new javax.swing.JPanel();
        panelInfo = new javax.swing.JPanel();
        lbl_OpStkLevel = new javax.swing.JLabel();
        lbl_OpConLevel = new javax.swing.JLabel();
        lbl_ReOrderLevel = new javax.swing.JLabel();
        lbl_Unit = new javax.swing.JLabel();
        // Opening contract, opening stock and reorder level use Helper's number format. Expected
        // cost uses Helper's getFormatBigDecimal4 format and is right-aligned further down.
        ftxOpeningContract = new FocusFormattedTextField(Helper.getFormatNumber());
        ftxOpeningStock = new FocusFormattedTextField(Helper.getFormatNumber());
        ftxReorderLevel = new FocusFormattedTextField(Helper.getFormatNumber());
        txtUnit = new javax.swing.JTextField();
        ftxExpectedCost = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
        lblExpectedCost = new javax.swing.JLabel();
        txtWeight = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        lblCommodityCode = new javax.swing.JLabel();
        txtCommodityCode = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        txtLastCheckedDate = new javax.swing.JTextField();
        panelSuppliers = new javax.swing.JPanel();
        srlSuppliers = new javax.swing.JScrollPane();
        tblSuppliers = new javax.swing.JTable();
        panelSuppControls = new javax.swing.JPanel();
        btnNew = new javax.swing.JButton();
        btnEdit = new javax.swing.JButton();
        btnDelete = new javax.swing.JButton();
        chkOnlyActive = new javax.swing.JCheckBox();
        panelPricelists = new javax.swing.JPanel();
        srlPricelists = new javax.swing.JScrollPane();
        tblPricelists = new javax.swing.JTable();
        panelBatch = new javax.swing.JPanel();
        javax.swing.JPanel jPanel5 = new javax.swing.JPanel();
        srlBatch = new javax.swing.JScrollPane();
        tblBatch = new javax.swing.JTable();
        panelBinLocations = new javax.swing.JPanel();
        javax.swing.JPanel jPanel7 = new javax.swing.JPanel();
        panelDetailsBinLocation = new ie.galrirel.beans.PanelDetailsTable();
        panelSerials = new javax.swing.JPanel();
        javax.swing.JPanel jPanel6 = new javax.swing.JPanel();
        srlSerials = new javax.swing.JScrollPane();
        tblSerials = new javax.swing.JTable();
        panelParts = new javax.swing.JPanel();
        panelDetailsParts = new ie.galrirel.beans.PanelDetailsTable();
        panelOptions = new javax.swing.JPanel();
        panelDetailsOptions = new ie.galrirel.beans.PanelDetailsTable();
        panelBarcodes = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblBarcodes = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        btnNewBarcode = new javax.swing.JButton();
        btnEditBarcode = new javax.swing.JButton();
        btnPrintBarcode = new javax.swing.JButton();
        btnDeleteBarcode = new javax.swing.JButton();
        panelServiceProcedures = new javax.swing.JPanel();
        serviceProceduresPanelDetailsTable = new ie.galrirel.beans.PanelDetailsTable();
        panelWebAddressLink = new javax.swing.JPanel();
        webAddressLinkPanelDetailsTable = new ie.galrirel.beans.PanelDetailsTable();
        panelFeatures = new javax.swing.JPanel();
        featuresPanelDetailsTable = new ie.galrirel.beans.PanelDetailsTable();
        panelBundle = new javax.swing.JPanel();
        panelBundleItems = new ie.galrirel.beans.PanelDetailsTable();

        mnuChangeStatus.setText("Change Status");

        // Available, Sold, Returned and Pending share btgSerialStatus, so only one of them shows
        // ticked at a time. Unavailable is outside the group, and tblSerialsMouseClicked clears
        // all five items itself before ticking the current status.
        btgSerialStatus.add(chiAvailable);
        chiAvailable.setText("Available");
        chiAvailable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chiAvailableActionPerformed(evt);
            }
        });

        mnuChangeStatus.add(chiAvailable);

        btgSerialStatus.add(chiSold);
        chiSold.setText("Sold");
        chiSold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chiSoldActionPerformed(evt);
            }
        });

        mnuChangeStatus.add(chiSold);

        btgSerialStatus.add(chiReturned);
        chiReturned.setText("Returned");
        chiReturned.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chiReturnedActionPerformed(evt);
            }
        });

        mnuChangeStatus.add(chiReturned);

        btgSerialStatus.add(chiPending);
        chiPending.setText("Pending");
        chiPending.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chiPendingActionPerformed(evt);
            }
        });

        mnuChangeStatus.add(chiPending);

        chiUnavailable.setText("UnAvailable");
        chiUnavailable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chiUnavailableActionPerformed(evt);
            }
        });

        mnuChangeStatus.add(chiUnavailable);

        popup.add(mnuChangeStatus);

        setResizable(true);
        setTitle("Product Type Editor");
        // The preferred size applies before pack. init then uses the packed size as the frame's
        // minimum.
        setPreferredSize(new java.awt.Dimension(600, 600));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        PanelHead.setLayout(new java.awt.GridBagLayout());

        lblCode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblCode.setText("Code");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 5, 0);
        PanelHead.add(lblCode, gridBagConstraints1);

        srlDescription.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        srlDescription.setMinimumSize(new java.awt.Dimension(50, 70));
        srlDescription.setPreferredSize(new java.awt.Dimension(250, 70));
        srlDescription.setViewportView(txtPTDescription);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 2);
        PanelHead.add(srlDescription, gridBagConstraints1);

        txtPLU.setMinimumSize(new java.awt.Dimension(80, 20));
        txtPLU.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 3, 2);
        PanelHead.add(txtPLU, gridBagConstraints1);

        chk_Redundant.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        chk_Redundant.setBorder(null);
        chk_Redundant.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        chk_Redundant.setMargin(new java.awt.Insets(2, 0, 2, 2));
        // The redundant checkbox has no logic of its own; updateProductType reads its state when
        // saving.
        chk_Redundant.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chk_RedundantActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 2);
        PanelHead.add(chk_Redundant, gridBagConstraints1);

        lblDescription.setText("Description");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
        PanelHead.add(lblDescription, gridBagConstraints1);

        lblRedundant.setText("Redundant");
        // Clicking the "Redundant" label toggles the checkbox through doClick, so the label
        // behaves as part of the control.
        lblRedundant.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRedundantMouseClicked(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        PanelHead.add(lblRedundant, gridBagConstraints1);

        jLabel2.setText("Delivery Product");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        PanelHead.add(jLabel2, gridBagConstraints1);

        cbxDeliveryProduct.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cbxDeliveryProduct.setBorder(null);
        cbxDeliveryProduct.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        cbxDeliveryProduct.setMargin(new java.awt.Insets(2, 0, 2, 2));
        // Each click runs cbxDeliveryProductActionPerformed, which checks for use only when the
        // box has just been unticked.
        cbxDeliveryProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbxDeliveryProductActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 2);
        PanelHead.add(cbxDeliveryProduct, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(PanelHead, gridBagConstraints);

        pnl_Pricing.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        getContentPane().add(pnl_Pricing, gridBagConstraints);

        tbpBody.setPreferredSize(new java.awt.Dimension(400, 300));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Pricing"));
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        panelPricingInfo.setBorder(javax.swing.BorderFactory.createTitledBorder("Current Price"));
        panelPricingInfo.setLayout(new java.awt.GridBagLayout());

        // panelPriceItemPropertyChange reacts only to "cost_change" events from the price panel
        // and ignores other property names.
        panelPriceItem.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                panelPriceItemPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        panelPricingInfo.add(panelPriceItem, gridBagConstraints1);

        jPanel3.add(panelPricingInfo);

        panelWebPricingInfo.setBorder(javax.swing.BorderFactory.createTitledBorder("Web Price"));
        panelWebPricingInfo.setPreferredSize(new java.awt.Dimension(274, 173));
        panelWebPricingInfo.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        panelWebPricingInfo.add(panelWebPriceListItem, gridBagConstraints1);

        jPanel3.add(panelWebPricingInfo);

        // The Pricing tab puts the current and web price boxes across the top and lets the history
        // panel fill the rest.
        jPanel2.add(jPanel3, java.awt.BorderLayout.NORTH);

        jPanel2.add(history, java.awt.BorderLayout.CENTER);

        tbpBody.addTab("Pricing Information", jPanel2);

        panelGeneral.setPreferredSize(new java.awt.Dimension(400, 404));
        panelGeneral.setLayout(new java.awt.GridBagLayout());

        panelInfo.setLayout(new java.awt.GridBagLayout());

        lbl_OpStkLevel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lbl_OpStkLevel.setText("Opening Stock Level");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 2, 0);
        panelInfo.add(lbl_OpStkLevel, gridBagConstraints1);

        lbl_OpConLevel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lbl_OpConLevel.setText("Opening Contract Level");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 2, 0);
        panelInfo.add(lbl_OpConLevel, gridBagConstraints1);

        lbl_ReOrderLevel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lbl_ReOrderLevel.setText("Reorder Level");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 2, 0);
        panelInfo.add(lbl_ReOrderLevel, gridBagConstraints1);

        lbl_Unit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lbl_Unit.setText("Unit");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 2, 0);
        panelInfo.add(lbl_Unit, gridBagConstraints1);

        ftxOpeningContract.setMinimumSize(new java.awt.Dimension(80, 20));
        ftxOpeningContract.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        panelInfo.add(ftxOpeningContract, gridBagConstraints1);

        ftxOpeningStock.setMinimumSize(new java.awt.Dimension(80, 20));
        ftxOpeningStock.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        panelInfo.add(ftxOpeningStock, gridBagConstraints1);

        ftxReorderLevel.setMinimumSize(new java.awt.Dimension(80, 20));
        ftxReorderLevel.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        panelInfo.add(ftxReorderLevel, gridBagConstraints1);

        txtUnit.setMinimumSize(new java.awt.Dimension(80, 20));
        txtUnit.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        panelInfo.add(txtUnit, gridBagConstraints1);

        ftxExpectedCost.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        ftxExpectedCost.setMinimumSize(new java.awt.Dimension(80, 20));
        ftxExpectedCost.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        panelInfo.add(ftxExpectedCost, gridBagConstraints1);

        lblExpectedCost.setText("Expected Cost");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 2, 0);
        panelInfo.add(lblExpectedCost, gridBagConstraints1);

        txtWeight.setMinimumSize(new java.awt.Dimension(80, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        panelInfo.add(txtWeight, gridBagConstraints1);

        jLabel1.setText("Weight");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        panelInfo.add(jLabel1, gridBagConstraints1);

        lblCommodityCode.setText("Commodity Code");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        panelInfo.add(lblCommodityCode, gridBagConstraints1);

        txtCommodityCode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCommodityCodeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        panelInfo.add(txtCommodityCode, gridBagConstraints1);

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Stock Last Checked"));
        jPanel4.setLayout(new java.awt.GridBagLayout());

        jButton1.setText("Check");
        // The "Check" button stamps the last stock check through handleSettingPtLastStockCheck.
        // The date field beside it is read-only and shows the result.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        jPanel4.add(jButton1, gridBagConstraints1);

        txtLastCheckedDate.setEditable(false);
        txtLastCheckedDate.setMaximumSize(new java.awt.Dimension(100, 20));
        txtLastCheckedDate.setMinimumSize(new java.awt.Dimension(100, 20));
        txtLastCheckedDate.setPreferredSize(new java.awt.Dimension(100, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 2, 0);
        jPanel4.add(txtLastCheckedDate, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        panelInfo.add(jPanel4, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        panelGeneral.add(panelInfo, gridBagConstraints1);

        tbpBody.addTab("General", panelGeneral);

        panelSuppliers.setPreferredSize(new java.awt.Dimension(400, 300));
        panelSuppliers.setLayout(new java.awt.GridBagLayout());

        // A double click on a supplier row opens the same edit path as the Edit button.
        tblSuppliers.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblSuppliersMouseClicked(evt);
            }
        });

        srlSuppliers.setViewportView(tblSuppliers);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(7, 7, 7, 7);
        panelSuppliers.add(srlSuppliers, gridBagConstraints1);

        panelSuppControls.setMinimumSize(new java.awt.Dimension(70, 10));
        panelSuppControls.setPreferredSize(new java.awt.Dimension(70, 10));
        panelSuppControls.setLayout(new java.awt.GridBagLayout());

        btnNew.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNew.setMnemonic('N');
        btnNew.setText("New");
        btnNew.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnNew.setMargin(new java.awt.Insets(2, 2, 3, 2));
        btnNew.setMaximumSize(new java.awt.Dimension(70, 20));
        btnNew.setMinimumSize(new java.awt.Dimension(70, 20));
        btnNew.setPreferredSize(new java.awt.Dimension(70, 20));
        btnNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 0);
        panelSuppControls.add(btnNew, gridBagConstraints1);

        btnEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        btnEdit.setMnemonic('E');
        btnEdit.setText("Edit");
        btnEdit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnEdit.setMargin(new java.awt.Insets(2, 2, 3, 2));
        btnEdit.setMaximumSize(new java.awt.Dimension(70, 20));
        btnEdit.setMinimumSize(new java.awt.Dimension(70, 20));
        btnEdit.setPreferredSize(new java.awt.Dimension(70, 20));
        btnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 0);
        panelSuppControls.add(btnEdit, gridBagConstraints1);

        btnDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete");
        btnDelete.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnDelete.setMargin(new java.awt.Insets(2, 2, 3, 2));
        btnDelete.setMaximumSize(new java.awt.Dimension(70, 20));
        btnDelete.setMinimumSize(new java.awt.Dimension(70, 20));
        btnDelete.setPreferredSize(new java.awt.Dimension(70, 20));
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 0);
        panelSuppControls.add(btnDelete, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(7, 0, 7, 7);
        panelSuppliers.add(panelSuppControls, gridBagConstraints1);

        // Starts ticked, so the supplier list is filtered to active suppliers. The ItemListener is
        // added after setSelected, so this first tick does not fire it.
        chkOnlyActive.setSelected(true);
        chkOnlyActive.setText("Show only active suppliers");
        chkOnlyActive.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkOnlyActive.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkOnlyActive.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkOnlyActiveItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 7, 0, 0);
        panelSuppliers.add(chkOnlyActive, gridBagConstraints1);

        tbpBody.addTab("Suppliers", panelSuppliers);

        panelPricelists.setPreferredSize(new java.awt.Dimension(400, 300));
        panelPricelists.setLayout(new java.awt.GridBagLayout());

        // These four-row models only fill the layout until displayPricelists, displayBatchDetails
        // and displaySerials set the session's models.
        tblPricelists.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        srlPricelists.setViewportView(tblPricelists);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(7, 7, 7, 7);
        panelPricelists.add(srlPricelists, gridBagConstraints1);

        tbpBody.addTab("Pricelists", panelPricelists);

        panelBatch.setLayout(new java.awt.BorderLayout());

        jPanel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel5.setLayout(new java.awt.BorderLayout());

        srlBatch.setEnabled(false);
        tblBatch.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        srlBatch.setViewportView(tblBatch);

        jPanel5.add(srlBatch, java.awt.BorderLayout.CENTER);

        panelBatch.add(jPanel5, java.awt.BorderLayout.CENTER);

        tbpBody.addTab("Batches", panelBatch);

        panelBinLocations.setLayout(new java.awt.BorderLayout());

        jPanel7.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel7.setLayout(new java.awt.BorderLayout());

        // PanelDetailsTable's addActionListener declares TooManyListenersException. If it is
        // thrown, the stack trace is printed, layout continues, and that panel's commands reach no
        // handler in this frame.
        try {
            panelDetailsBinLocation.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    panelDetailsBinLocationActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e) {
            e.printStackTrace();
        }

        jPanel7.add(panelDetailsBinLocation, java.awt.BorderLayout.CENTER);

        panelBinLocations.add(jPanel7, java.awt.BorderLayout.CENTER);

        tbpBody.addTab("Bin Locations", panelBinLocations);

        panelSerials.setLayout(new java.awt.BorderLayout());

        jPanel6.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel6.setLayout(new java.awt.BorderLayout());

        tblSerials.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Right-clicks on the serial table open the status popup through tblSerialsMouseClicked.
        tblSerials.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblSerialsMouseClicked(evt);
            }
        });

        srlSerials.setViewportView(tblSerials);

        jPanel6.add(srlSerials, java.awt.BorderLayout.CENTER);

        panelSerials.add(jPanel6, java.awt.BorderLayout.CENTER);

        tbpBody.addTab("Serials", panelSerials);

        panelParts.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelParts.setLayout(new java.awt.BorderLayout());

        try {
            panelDetailsParts.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    panelDetailsPartsActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e) {
            e.printStackTrace();
        }

        panelParts.add(panelDetailsParts, java.awt.BorderLayout.CENTER);

        tbpBody.addTab("Parts", panelParts);

        panelOptions.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelOptions.setLayout(new java.awt.BorderLayout());

        try {
            panelDetailsOptions.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    panelDetailsOptionsActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e) {
            e.printStackTrace();
        }

        panelOptions.add(panelDetailsOptions, java.awt.BorderLayout.CENTER);

        tbpBody.addTab("Accessories", panelOptions);

        panelBarcodes.setLayout(new java.awt.GridBagLayout());

        // Single and double left clicks on barcodes are handled in tblBarcodesMouseClicked.
        tblBarcodes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblBarcodesMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tblBarcodes);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        panelBarcodes.add(jScrollPane1, gridBagConstraints1);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        btnNewBarcode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnNewBarcode.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNewBarcode.setText("New");
        btnNewBarcode.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnNewBarcode.setMaximumSize(new java.awt.Dimension(90, 20));
        btnNewBarcode.setMinimumSize(new java.awt.Dimension(90, 20));
        btnNewBarcode.setPreferredSize(new java.awt.Dimension(90, 20));
        btnNewBarcode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewBarcodeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(btnNewBarcode, gridBagConstraints1);

        btnEditBarcode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnEditBarcode.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        btnEditBarcode.setText("Edit");
        // Edit, Print and Delete start disabled. A single click that leaves rows selected enables
        // them.
        btnEditBarcode.setEnabled(false);
        btnEditBarcode.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnEditBarcode.setMaximumSize(new java.awt.Dimension(90, 20));
        btnEditBarcode.setMinimumSize(new java.awt.Dimension(90, 20));
        btnEditBarcode.setPreferredSize(new java.awt.Dimension(90, 20));
        btnEditBarcode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditBarcodeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(btnEditBarcode, gridBagConstraints1);

        btnPrintBarcode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnPrintBarcode.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/price.png")));
        btnPrintBarcode.setText("Print");
        btnPrintBarcode.setEnabled(false);
        btnPrintBarcode.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnPrintBarcode.setMaximumSize(new java.awt.Dimension(90, 20));
        btnPrintBarcode.setMinimumSize(new java.awt.Dimension(90, 20));
        btnPrintBarcode.setPreferredSize(new java.awt.Dimension(90, 20));
        btnPrintBarcode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintBarcodeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(btnPrintBarcode, gridBagConstraints1);

        btnDeleteBarcode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnDeleteBarcode.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDeleteBarcode.setMnemonic('D');
        btnDeleteBarcode.setText("Delete");
        btnDeleteBarcode.setEnabled(false);
        btnDeleteBarcode.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnDeleteBarcode.setMaximumSize(new java.awt.Dimension(90, 20));
        btnDeleteBarcode.setMinimumSize(new java.awt.Dimension(90, 20));
        btnDeleteBarcode.setPreferredSize(new java.awt.Dimension(90, 20));
        btnDeleteBarcode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteBarcodeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(btnDeleteBarcode, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(14, 0, 0, 0);
        panelBarcodes.add(jPanel1, gridBagConstraints1);

        tbpBody.addTab("Barcodes", panelBarcodes);

        panelServiceProcedures.setLayout(new java.awt.GridBagLayout());

        // Edit and Delete start hidden for service procedures and links, and init shows them
        // again. The Features table keeps them hidden.
        serviceProceduresPanelDetailsTable.setDeleteVisible(false);
        serviceProceduresPanelDetailsTable.setEditVisible(false);
        try {
            serviceProceduresPanelDetailsTable.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    serviceProceduresPanelDetailsTableActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e) {
            e.printStackTrace();
        }

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        panelServiceProcedures.add(serviceProceduresPanelDetailsTable, gridBagConstraints1);

        tbpBody.addTab("Service Procedures", panelServiceProcedures);

        panelWebAddressLink.setLayout(new java.awt.GridBagLayout());

        webAddressLinkPanelDetailsTable.setDeleteVisible(false);
        webAddressLinkPanelDetailsTable.setEditVisible(false);
        try {
            webAddressLinkPanelDetailsTable.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    webAddressLinkPanelDetailsTableActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e) {
            e.printStackTrace();
        }

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        panelWebAddressLink.add(webAddressLinkPanelDetailsTable, gridBagConstraints1);

        tbpBody.addTab("Additional Documents", panelWebAddressLink);

        panelFeatures.setLayout(new java.awt.GridBagLayout());

        featuresPanelDetailsTable.setDeleteVisible(false);
        featuresPanelDetailsTable.setEditVisible(false);
        try {
            featuresPanelDetailsTable.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    featuresPanelDetailsTableActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e1) {
            e1.printStackTrace();
        }

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        panelFeatures.add(featuresPanelDetailsTable, gridBagConstraints1);

        tbpBody.addTab("Features", panelFeatures);

        panelBundle.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelBundle.setLayout(new java.awt.BorderLayout());

        try {
            panelBundleItems.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    panelBundleItemsActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e1) {
            e1.printStackTrace();
        }

        panelBundle.add(panelBundleItems, java.awt.BorderLayout.CENTER);

        // Bundle is the last tab. The full order is Pricing Information, General, Suppliers,
        // Pricelists, Batches, Bin Locations, Serials, Parts, Accessories, Barcodes, Service
        // Procedures, Additional Documents, Features, Bundle.
        tbpBody.addTab("Bundle", panelBundle);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        // The tab pane sits at gridy 2 with both weights at 1.0, so it takes all spare height and
        // width when the frame is resized.
        getContentPane().add(tbpBody, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    /**
     * The SELECTED case falls through into DESELECTED. A tick sets the filter to true, the inner
     * test skips the false branch, and both states end by rebuilding the supplier model with
     * updateSupplierTM.
     */
    private void chkOnlyActiveItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_chkOnlyActiveItemStateChanged
        switch (evt.getStateChange()) {
            case ItemEvent.SELECTED:
                mySession.setOnlyActiveSuppliers(true);
            case ItemEvent.DESELECTED:
                if (evt.getStateChange() == ItemEvent.DESELECTED) {
                    mySession.setOnlyActiveSuppliers(false);
                }
                mySession.updateSupplierTM();
        }
    }//GEN-LAST:event_chkOnlyActiveItemStateChanged

    /**
     * Matching ignores case. Commands other than NEW, EDIT and DELETE are ignored.
     */
    private void panelDetailsOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_panelDetailsOptionsActionPerformed
        if (evt.getActionCommand().equalsIgnoreCase("NEW")) {
            handleNewOption();
        }
        if (evt.getActionCommand().equalsIgnoreCase("EDIT")) {
            handleEditOption();
        }
        if (evt.getActionCommand().equalsIgnoreCase("DELETE")) {
            handleDeleteOption();
        }
    }//GEN-LAST:event_panelDetailsOptionsActionPerformed

    /**
     * The same case-insensitive dispatch as for accessories, routed to the part handlers.
     */
    private void panelDetailsPartsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_panelDetailsPartsActionPerformed
        if (evt.getActionCommand().equalsIgnoreCase("NEW")) {
            handleNewPart();
        }
        if (evt.getActionCommand().equalsIgnoreCase("EDIT")) {
            handleEditPart();
        }
        if (evt.getActionCommand().equalsIgnoreCase("DELETE")) {
            handleDeletePart();
        }
    }//GEN-LAST:event_panelDetailsPartsActionPerformed

    private void chiUnavailableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chiUnavailableActionPerformed
        this.handleSerialStatusChange("Unavailable");
    }//GEN-LAST:event_chiUnavailableActionPerformed

    private void chiAvailableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chiAvailableActionPerformed
        this.handleSerialStatusChange("Available");
    }//GEN-LAST:event_chiAvailableActionPerformed

    /**
     * Reads the serial number from column 0 and the current status from column 1 of the selected
     * view row, then asks to confirm; only a No answer stops it. The status name becomes a numeric
     * code through PtSerial.getStatusFromString and is stored by serial number through the
     * session. The popup appears only while a row is selected, so the row is valid here.
     */
    private void handleSerialStatusChange(String item) {
        int row = this.tblSerials.getSelectedRow();
        String serialnumber = (String) this.tblSerials.getValueAt(row, 0);
        String origStatus = (String) this.tblSerials.getValueAt(row, 1);
        int answer = Helper.msgBoxYesNo(this, "Are you sure you wish to change\nstatus from " + origStatus + " to " + item + "?", "Confirmation");
        if (answer == JOptionPane.NO_OPTION) {
            return;
        }
        this.mySession.getProductType().getNsuk();
        int serialID = PtSerial.getStatusFromString(item);
        this.mySession.setPTSerialStatus(serialnumber, serialID);
        /*
         * show the new status in the table
         */
        this.tblSerials.setValueAt(item, row, 1);
    }

    private void chiReturnedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chiReturnedActionPerformed
        this.handleSerialStatusChange("Returned");
    }//GEN-LAST:event_chiReturnedActionPerformed

    private void chiSoldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chiSoldActionPerformed
        this.handleSerialStatusChange("Sold");
    }//GEN-LAST:event_chiSoldActionPerformed

    /**
     * A right-click with a selection ticks the menu item matching the row's status and opens the
     * popup at the click point. A status matching none of the five leaves every item unticked.
     * Left clicks do nothing here.
     */
    private void tblSerialsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblSerialsMouseClicked
        if (this.tblSerials.getSelectedRowCount() > 0) {
            if (evt.getButton() == MouseEvent.BUTTON3) {
                int selectedRow = this.tblSerials.getSelectedRow();
                String currStatus = (String) this.tblSerials.getValueAt(selectedRow, 1);
                this.chiAvailable.setSelected(false);
                this.chiSold.setSelected(false);
                this.chiReturned.setSelected(false);
                this.chiPending.setSelected(false);
                this.chiUnavailable.setSelected(false);
                if (currStatus.equals("Available")) {
                    this.chiAvailable.setSelected(true);
                } else if (currStatus.equals("Sold")) {
                    this.chiSold.setSelected(true);
                } else if (currStatus.equals("Returned")) {
                    this.chiReturned.setSelected(true);
                } else if (currStatus.equals("Pending")) {
                    this.chiPending.setSelected(true);
                } else if (currStatus.equals("Unavailable")) {
                    this.chiUnavailable.setSelected(true);
                }
                //show the popup menu for the serial status list
                this.popup.show(this.tblSerials, evt.getX(), evt.getY());
            }
        }
    }//GEN-LAST:event_tblSerialsMouseClicked

    private void chiPendingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chiPendingActionPerformed
        this.handleSerialStatusChange("Pending");
    }//GEN-LAST:event_chiPendingActionPerformed

    /**
     * Only a double click edits; single clicks just select.
     */
    private void tblSuppliersMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblSuppliersMouseClicked
        if (evt.getClickCount() == 2) {
            this.handleEditSupplierTable();
        }
    }//GEN-LAST:event_tblSuppliersMouseClicked

    /**
     * Asks for OK/Cancel confirmation, then deletes the selected supplier row through the session.
     * With no selection nothing happens.
     */
    private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteActionPerformed
        int row = this.tblSuppliers.getSelectedRow();
        if (row < 0) {
            return;
        }
        if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Supplier", "Confirm Delete")) {
            return;
        }
        this.mySession.deleteSupplier(row);
    }//GEN-LAST:event_btnDeleteActionPerformed

    /**
     * Creates a supplier object linked to this type. On return status 1 it is added to the
     * session, the whole type is saved through updateProductType, and its search words are
     * rebuilt. A cancelled dialog discards the object.
     */
    private void btnNewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNewActionPerformed
        ProductTypeSupplier item = new ProductTypeSupplier();
        item.setProductTypeBO(this.mySession.getProductType());
        dlgPTSupplierCost pts = new dlgPTSupplierCost(item);
        pts.setLocationRelativeTo(this);
        pts.setVisible(true);
        if (pts.getReturnStatus() == 1) {
            this.mySession.addSupplier(item);
            this.updateProductType();
            this.mySession.getProductType().createSearchWords();
        }
    }//GEN-LAST:event_btnNewActionPerformed

    private void btnEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditActionPerformed
        this.handleEditSupplierTable();
    }//GEN-LAST:event_btnEditActionPerformed

    /**
     * Matching is case-sensitive here, and EDIT is not handled, which fits the hidden Edit button.
     */
    private void panelDetailsBinLocationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_panelDetailsBinLocationActionPerformed
        if (evt.getActionCommand().equals("NEW")) {
            handleNewBinLocation();
        }
        if (evt.getActionCommand().equals("DELETE")) {
            handleDeleteBinLocation();
        }
    }//GEN-LAST:event_panelDetailsBinLocationActionPerformed

    /**
     * Forwards the label click to the checkbox, which toggles it and fires the checkbox's own
     * action listener.
     */
    private void lblRedundantMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRedundantMouseClicked
        chk_Redundant.doClick();
}//GEN-LAST:event_lblRedundantMouseClicked

    /**
     * The bin chooser reports closing through a "bin_loc_closed" property event. Only then is a
     * PtBinLoc built from the chosen bin's nsuk and added to the session. Closing without a
     * selection adds nothing.
     */
    private void handleNewBinLocation() {
        DlgBinLocation dlg = new DlgBinLocation(0);
        dlg.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("bin_loc_closed")) {
                    PtBinLoc loc = new PtBinLoc();
                    if (loc == null) {
                        return;
                    }
                    BinLocation selected = dlg.getSelectedBinLocation();
                    if (selected == null) {
                        return;
                    }
                    loc.setBinLocation(selected.getNsuk());
                    mySession.addBinLocation(loc);
                }
            }
        });
        dlg.showMe(false);
    }

    /**
     * Needs a selected row and an OK answer before the session deletes the bin location at that
     * row.
     */
    private void handleDeleteBinLocation() {
        int row = this.panelDetailsBinLocation.getSelectedRow();
        if (row == -1) {
            return;
        }
        if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Bin Location", "Confrim Delete")) {
            return;
        }
        this.mySession.deleteBinLocation(row);
    }


    /**
     * Opens a barcode editor for this type, and each "barcode_changed" event from it saves the
     * session at once. When showMe returns, a status of 1 adds the editor's barcode to the
     * session's barcode model.
     */
    private void btnNewBarcodeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNewBarcodeActionPerformed
        BarcodeEditor editor = new BarcodeEditor(this.mySession.getProductType());
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("barcode_changed")) {
                    mySession.save();
                }
            }
        });
        editor.showMe(false);
        if (editor.getReturnStatus() == 1) {
            this.mySession.addBarcode(editor.getBarcode());
        }
    }//GEN-LAST:event_btnNewBarcodeActionPerformed

    /**
     * The view row is converted to a model row before the lookup, so a sorted barcode table still
     * edits the row the user picked.
     */
    private void btnEditBarcodeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditBarcodeActionPerformed
        if (this.tblBarcodes.getSelectedRow() != -1) {
            handleEditBarcode(this.tblBarcodes.convertRowIndexToModel(this.tblBarcodes.getSelectedRow()));
        }
    }//GEN-LAST:event_btnEditBarcodeActionPerformed

    /**
     * Expects a model index. The barcode behind column 0 is edited in place, so on OK only
     * updateBarcodeTM is needed to refresh that row.
     */
    private void handleEditBarcode(int row) {
        ie.galrirel.barcode.Barcode bc = (ie.galrirel.barcode.Barcode) this.mySession.getBarcodeTM().getShadowValueAt(row, 0);
        BarcodeEditor editor = new BarcodeEditor(bc);
        editor.showMe(false);
        if (editor.getReturnStatus() == 1) {
            this.mySession.updateBarcodeTM(row);
        }
    }

    /**
     * Without a selection it shows an error through Messages. Otherwise it passes the product type
     * and the selected barcode's EAN to the print dialog.
     */
    private void btnPrintBarcodeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPrintBarcodeActionPerformed
        int row = this.tblBarcodes.getSelectedRow();
        if (row == -1) {
            Messages.error("Please select a barcode to print!");
            return;
        }

        row = this.tblBarcodes.convertRowIndexToModel(row);
        ie.galrirel.barcode.Barcode bc = (ie.galrirel.barcode.Barcode) this.mySession.getBarcodeTM().getShadowValueAt(row, 0);
        String barcode = bc.getEan();
        new PrintBarcodeDlg(this.mySession.getProductType(), barcode).setVisible(true);

    }//GEN-LAST:event_btnPrintBarcodeActionPerformed

    /**
     * A single left click enables or disables Edit, Delete and Print depending on whether rows are
     * selected. A double left click edits the first selected row. Other buttons and click counts
     * are ignored.
     */
    private void tblBarcodesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblBarcodesMouseClicked
        if (evt.getButton() == MouseEvent.BUTTON1) {
            int[] selected = tblBarcodes.getSelectedRows();
            switch (evt.getClickCount()) {
                case 1:
                    boolean enable = selected.length > 0;
                    btnEditBarcode.setEnabled(enable);
                    btnDeleteBarcode.setEnabled(enable);
                    btnPrintBarcode.setEnabled(enable);
                    break;
                case 2:
                    if (selected.length > 0) {
                        this.handleEditBarcode(tblBarcodes.convertRowIndexToModel(selected[0]));
                    }
                    break;
            }
        }
    }//GEN-LAST:event_tblBarcodesMouseClicked

    /**
     * Deletes the selected barcode by model index through the session, without asking for
     * confirmation.
     */
    private void btnDeleteBarcodeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteBarcodeActionPerformed
        int sel = this.tblBarcodes.getSelectedRow();
        if (sel != -1) {
            this.mySession.deleteBarcode(this.tblBarcodes.convertRowIndexToModel(sel));
        }
    }//GEN-LAST:event_btnDeleteBarcodeActionPerformed

    /**
     * The new value of a "cost_change" event is expected to be a BigDecimal and goes to
     * handleCost.
     */
    private void panelPriceItemPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_panelPriceItemPropertyChange
        if (evt.getPropertyName().equals("cost_change")) {
            this.handleCost((BigDecimal) evt.getNewValue());
        }
    }//GEN-LAST:event_panelPriceItemPropertyChange

    private void txtCommodityCodeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCommodityCodeActionPerformed
    }//GEN-LAST:event_txtCommodityCodeActionPerformed

    private void chk_RedundantActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chk_RedundantActionPerformed
    }//GEN-LAST:event_chk_RedundantActionPerformed

    private void cbxDeliveryProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbxDeliveryProductActionPerformed
        //If the user has switched delivery product off then we have to check to see
        //if this PT is in use for any other delivery item. If so then valience integrity dictates
        //that we not let the user switch it off but alert.
        //Don't check if it gets switched on.
        
        if (!this.cbxDeliveryProduct.isSelected()){
            this.checkIfWeCanDeleteThisDeliveryItem();
        }
    }//GEN-LAST:event_cbxDeliveryProductActionPerformed

    /**
     * Case-sensitive dispatch of the details panel's commands to the service procedure handlers.
     */
    private void serviceProceduresPanelDetailsTableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serviceProceduresPanelDetailsTableActionPerformed
        if (evt.getActionCommand().equals("NEW")) {
            handleNewServiceProcedure();
        }
        if (evt.getActionCommand().equals("EDIT")) {
            this.handleEditServiceProcedure();
        }
        if (evt.getActionCommand().equals("DELETE")) {
            this.handleDeleteServiceProcedure();
        }
    }//GEN-LAST:event_serviceProceduresPanelDetailsTableActionPerformed

    /**
     * Handles four commands. OPENBROWSER comes from the double-click default that init set.
     */
    private void webAddressLinkPanelDetailsTableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_webAddressLinkPanelDetailsTableActionPerformed
        if (evt.getActionCommand().equals("NEW")) {
            handleNewWebAddressLink();
        }
        if (evt.getActionCommand().equals("EDIT")) {
            handleEditWebAddressLink();
        }
        if (evt.getActionCommand().equals("DELETE")) {
            handleDeleteWebAddressLink();
        }
        if (evt.getActionCommand().equals("OPENBROWSER")) {
            handleOpenWebAddressLink();
        }
    }//GEN-LAST:event_webAddressLinkPanelDetailsTableActionPerformed

    /**
     * All three commands open the same feature picker, which adds and removes features by
     * replacing the whole list.
     */
    private void featuresPanelDetailsTableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_featuresPanelDetailsTableActionPerformed
        if (evt.getActionCommand().equals("NEW")) {
            handleSelectFeatures();
        }
        if (evt.getActionCommand().equals("EDIT")) {
            handleSelectFeatures();
        }
        if (evt.getActionCommand().equals("DELETE")) {
            handleSelectFeatures();
        }
    }//GEN-LAST:event_featuresPanelDetailsTableActionPerformed

    /**
     * Forwards the Check button to handleSettingPtLastStockCheck.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        this.handleSettingPtLastStockCheck();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Case-sensitive dispatch of bundle commands to the bundle item handlers.
     */
    private void panelBundleItemsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_panelBundleItemsActionPerformed
        if (evt.getActionCommand().equals("NEW")) {
            handleNewBundleItem();
        }
        if (evt.getActionCommand().equals("EDIT")) {
            handleEditBundleItem();
        }
        if (evt.getActionCommand().equals("DELETE")) {
            handleDeleteBundleItem();
        }
    }//GEN-LAST:event_panelBundleItemsActionPerformed

    // ========================================================================
    // HANDLERS
    // ========================================================================
    /**
     * The cbDeliveryItem has been switched off so now we have to validate that.
     */
    private void checkIfWeCanDeleteThisDeliveryItem(){
        // The checkbox is already unticked when this runs. If the type is still in use as a
        // delivery item, the tick is restored and an error is shown over the master frame.
        // Otherwise the unticked state stands until OK saves it.
        ProductType pt = mySession.getProductType();
        if (pt.deliveryItemInUse()){
            //we will have to restore the tick
            this.cbxDeliveryProduct.setSelected(true);
            Helper.msgBoxE(Helper.getMasterFrame(),"This delivery item is in use at the moment, you cannot deleted it.\nPlease unassociate first.","Delivery Item in Use");
        }    
    }
    
    /**
     * For a type that is not saved yet, both updates happen without asking. For a saved type the
     * user is asked twice, and each change applies only when Messages.question returns 0. For
     * example, 0 then 1 updates the unit cost and the expected cost field but leaves the default
     * supplier's cost as it was.
     */
    private void handleCost(BigDecimal cost) {
        ProductType pt = this.mySession.getProductType();
        if (!pt.isPersistent()
                || (pt.isPersistent() && Messages.question("Do you want this change applied to the general cost?") == 0)) {
            pt.setUnitCost(cost);
            ftxExpectedCost.setValue(cost);
        }

        if (!pt.isPersistent() 
                || (pt.isPersistent() && Messages.question("Do you want this change applied to the default supplier?") == 0)) {
            this.mySession.setDefaultPTSupplierCost(cost);
        }
    }

    /**
     * Creates a part linked by the type's nsuk. It is added to the session only when the dialog
     * returns 1.
     */
    private void handleNewPart() {
        PtPart newPart = new PtPart();
        newPart.setProductType(this.mySession.getProductType().getNsuk());
        DlgPtPart dlg = new DlgPtPart(newPart);
        dlg.showMe(false);
        if (dlg.getReturnStatus() == 1) {
            mySession.addPartLine(newPart);
        }
    }

    /**
     * Edits the part line at the selected row in place. On return status 1 updatePartLine
     * refreshes that line in the session's model.
     */
    private void handleEditPart() {
        int selectedLine = panelDetailsParts.getSelectedRow();
        DlgPtPart dlg = new DlgPtPart(mySession.getPartLine(selectedLine));
        dlg.showMe(false);
        if (dlg.getReturnStatus() == 1) {
            mySession.updatePartLine(selectedLine);
        }
    }

    /**
     * Removes the part line at the selected row after OK/Cancel confirmation.
     */
    private void handleDeletePart() {
        int selectedLine = panelDetailsParts.getSelectedRow();
        if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Part?", "Confrim Delete")) {
            return;
        }
        mySession.removePartLine(selectedLine);
    }

    /**
     * Creates an accessory line linked by the type's nsuk and adds it only when the dialog returns
     * 1.
     */
    private void handleNewOption() {
        PtOption newOption = new PtOption();
        newOption.setProductType(mySession.getProductType().getNsuk());
        DlgPtOption dlg = new DlgPtOption(newOption);
        dlg.showMe(false);
        if (dlg.getReturnStatus() == 1) {
            mySession.addOptionLine(newOption);
        }
    }

    /**
     * Edits the accessory line at the selected row in place. On return status 1 updateOptionLine
     * refreshes it.
     */
    private void handleEditOption() {
        int selectedLine = panelDetailsOptions.getSelectedRow();
        DlgPtOption dlg = new DlgPtOption(mySession.getOptionLine(selectedLine));
        dlg.showMe(false);
        if (dlg.getReturnStatus() == 1) {
            mySession.updateOptionLine(selectedLine);
        }
    }

    /**
     * Removes the accessory line at the selected row after confirmation; the dialog reuses the
     * part wording.
     */
    private void handleDeleteOption() {
        int selectedLine = panelDetailsOptions.getSelectedRow();
        if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Part?", "Confrim Delete")) {
            return;
        }
        mySession.removeOptionLine(selectedLine);
    }

    /**
     * Builds a job template process for this type and opens its editor. On return status 1 the
     * process's source template is added to the session as a service procedure.
     */
    private void handleNewServiceProcedure() {
        ProcessWsJobTemplate process = new ProcessWsJobTemplate();
        process.setProductType(mySession.getProductType());

        DlgWsJobProductTypeTemplateEditor dlg = new DlgWsJobProductTypeTemplateEditor(process);
        dlg.showMe();

        if (dlg.getReturnStatus() == 1) {
            mySession.addServiceProcedure(process.getSourceTemplate());
        }
    }

    /**
     * Loads the selected template afresh by its nsuk into a new process and opens the editor.
     * Nothing here rebuilds the table afterwards; that happens on a "procedures" event or a later
     * displayProductType.
     */
    public void handleEditServiceProcedure() {
        int row = this.serviceProceduresPanelDetailsTable.getSelectedRow();
        BeanTableModel aBTM = (BeanTableModel) this.serviceProceduresPanelDetailsTable.getModel();
        WsJobTemplate anItem = (WsJobTemplate) aBTM.getBean(row);
        
        ProcessWsJobTemplate process = new ProcessWsJobTemplate(anItem.getNsuk());

        DlgWsJobProductTypeTemplateEditor dlg = new DlgWsJobProductTypeTemplateEditor(process);
        dlg.showMe();

    }

    /**
     * Confirmation comes first, then the selected bean is read from the current BeanTableModel and
     * deleted through the session.
     */
    private void handleDeleteServiceProcedure() {
        if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Procedure?", "Confrim Delete")) {
            return;
        }

        int row = this.serviceProceduresPanelDetailsTable.getSelectedRow();
        BeanTableModel aBTM = (BeanTableModel) this.serviceProceduresPanelDetailsTable.getModel();
        WsJobTemplate anItem = (WsJobTemplate) aBTM.getBean(row);

        mySession.deleteServiceProcedure(anItem);

    }

    /**
     * Only "procedures" events from the session are handled. They rebuild the service procedure
     * table; other property names are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        if ("procedures".equals(name)) {
            displayServiceProcedures();
        }
    }
    
    /**
     * Builds a read-only, one-column model over the session's web address list on each call.
     */
    private void displayWebAddressLinks() {
        webAddressLinkPanelDetailsTable.setModel(new BeanTableModel(mySession.getWebAddressLinks(), getWebAddressLinkColumns()) {
            
            @Override
            public boolean isCellEditable(int row, int col) {               
                return false;
            }
            
        });
    }
    
    /**
     * Shows each link's webAddressUrl under the "Additional Documents" header.
     */
    private final static LinkedMap getWebAddressLinkColumns() {
        LinkedMap map = new LinkedMap();
        map.put("Additional Documents", "webAddressUrl");
        return map;
    }     
    
    /**
     * The dialog allows several files. With no files it returns a single link, which is added as
     * is. With files, each file becomes a new link holding its URI in ASCII form. The table is
     * rebuilt only when the dialog returns 1.
     */
    private void handleNewWebAddressLink(){
        WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(new ProductTypeWebAddressDAO());
        webAddressLinkDialog.setMultiSelect(true);
        webAddressLinkDialog.showMe(false);
                
        if (webAddressLinkDialog.getStatus() == 1){
            if (webAddressLinkDialog.getFiles() == null) {
                createNewWebAddressLink((ProductTypeWebAddressDAO) webAddressLinkDialog.getWebAddressLink());
            }
            else {
                for (File file : webAddressLinkDialog.getFiles()) {
                    WebAddressLink link = new ProductTypeWebAddressDAO();
                    String uri = file.toURI().toASCIIString();
                    link.setWebAddressUrl(uri);
                    createNewWebAddressLink((ProductTypeWebAddressDAO) link);
                }
            }            
            displayWebAddressLinks();
        }
    }
    

    /**
     * Sets the link's product type id and adds it to the session's list; nothing is saved to the
     * database here.
     */
    private void createNewWebAddressLink(ProductTypeWebAddressDAO dao){
        dao.setProductTypeId(mySession.getProductType().getNsuk());
        mySession.getWebAddressLinks().add(dao);   
    }    
    
    /**
     * Opens the link dialog on the selected link object so that it can edit the link in place. The
     * table is not rebuilt here.
     */
    private void handleEditWebAddressLink(){
        BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
        ProductTypeWebAddressDAO dao = (ProductTypeWebAddressDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());

        WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(dao);
        webAddressLinkDialog.showMe(false);

        if (webAddressLinkDialog.getStatus() == 1){
            dao = (ProductTypeWebAddressDAO) webAddressLinkDialog.getWebAddressLink();
        }        
    }
    
    /**
     * Deletes only after the user confirms with OK.
     */
    private void handleDeleteWebAddressLink(){
        if (Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Web Address", "Delete Web Address ?")){
            this.deleteWebAddress();
        }
    }
    
    /**
     * The selected link is marked deleted and saved at once, outside the OK transaction. The
     * session then reloads its links and the table is rebuilt from that list.
     */
    private void deleteWebAddress(){
        BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
        ProductTypeWebAddressDAO dao = (ProductTypeWebAddressDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());   

        handleDeleteProductTypeWebAddress(dao);
        
        mySession.fillWebAddress();

        this.displayWebAddressLinks();
    }
    
    /**
     * A JDataUserException from the save is logged at SEVERE and not rethrown, so the reload in
     * deleteWebAddress still runs.
     */
    private void handleDeleteProductTypeWebAddress(ProductTypeWebAddressDAO dao){
        dao.setDeleted();
        try {
            dao.save();
        } catch (JDataUserException ex) {
            Logger.getLogger(ProductTypeEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void handleOpenWebAddressLink(){
        BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
        ProductTypeWebAddressDAO dao = (ProductTypeWebAddressDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());   
                
        try {
            Util.openWebpage(new URI(dao.getWebAddressUrl().replace("file:////", "file://")));
        } catch (URISyntaxException ex) {
            //Check if it is a file we are trying to open
            File f = null;
            try {
                f = new File(new URI(dao.getWebAddressUrl()));
            } catch (URISyntaxException ex1) {
                Logger.getLogger(ProductTypeEditor.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Util.open(f);
        }
    }
    
    /**
     * Builds a read-only model over the session's bundle items on each call.
     */
    private void displayPtBundleItems() {
        panelBundleItems.setModel(new BeanTableModel(mySession.getPtBundleItems(), getPtBundleItemColumns()) {
            
            @Override
            public boolean isCellEditable(int row, int col) {               
                return false;
            }
            
        });
    }
    
    /**
     * Three columns in order: PLU, Description and Quantity, read from plu, description and qty.
     */
    private final static LinkedMap getPtBundleItemColumns() {
        LinkedMap map = new LinkedMap();
        map.put("PLU", "plu");
        map.put("Description", "description");
        map.put("Quantity", "qty");
        return map;
    }     
    
    /**
     * The new bundle item gets its product type id only after the dialog returns 1. A cancelled
     * item is never added.
     */
    private void handleNewBundleItem(){
        PtBundleItem item = new PtBundleItem();
        DlgPtBundleItem dlg = new DlgPtBundleItem(item);
        dlg.showMe(false);
        if (dlg.getReturnStatus() == 1) {
            this.createNewPtBundleItem(item);
        }
    }
    
    /**
     * Adds the item to the session's list and rebuilds the table so it shows at once.
     */
    private void createNewPtBundleItem(PtBundleItem dao){
        dao.setProductTypeId(mySession.getProductType().getNsuk());
        mySession.getPtBundleItems().add(dao);
        
        this.displayPtBundleItems();
    }    

    /**
     * The dialog edits the selected item in place. The table is not rebuilt here.
     */
    private void handleEditBundleItem(){
        BeanTableModel beanTableModel = (BeanTableModel) panelBundleItems.getModel();
        PtBundleItem dao = (PtBundleItem) beanTableModel.getBean(panelBundleItems.getSelectedRow());

        DlgPtBundleItem dlg = new DlgPtBundleItem(dao);
        dlg.showMe(false);
        
    }

    private void handleDeleteBundleItem(){
        if (Helper.msgBoxOKCancel(this, "Are you sure you want to delete this bundle item", "Delete Bundle Item ?")){
            this.deleteBundleItem();
        }
    }
    
    /**
     * Removes the selected item through the session and then rebuilds the table.
     */
    private void deleteBundleItem(){
        BeanTableModel beanTableModel = (BeanTableModel) panelBundleItems.getModel();
        PtBundleItem dao = (PtBundleItem) beanTableModel.getBean(panelBundleItems.getSelectedRow());   

        mySession.removeBundleItem(dao);

        this.displayPtBundleItems();
    }
    
    /**
     * Returns without doing anything when the session has no product type. Otherwise it saves the
     * check and then redisplays the date from the type's check record.
     */
    private void handleSettingPtLastStockCheck(){
        if (mySession.getProductType() == null){
            return;
        }       
        this.handleSavePtLastStockCheck();
        displayStockLastChecked(mySession.getProductType()); 
    }
    
    /**
     * Reuses the type's existing check record or creates one bound to the type's nsuk, and stamps
     * it with the current time. A JDataUserException on save is wrapped in a RuntimeException.
     */
    private void handleSavePtLastStockCheck(){
        PtLastStockCheckDAO dao = mySession.getProductType().getPtLastStockCheckDAO();
        if (dao == null){
            dao = new PtLastStockCheckDAO();
            dao.setProductType(mySession.getProductType().getNsuk());
        }
        dao.setLastChecked(new Date());
        try {
            dao.save();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to save pt_last_stock_check.", ex);
        }
    }


    private javax.swing.JPanel PanelHead;
    private javax.swing.ButtonGroup btgSerialStatus;
    private javax.swing.JButton btnDelete;
    private javax.swing.JButton btnDeleteBarcode;
    private javax.swing.JButton btnEdit;
    private javax.swing.JButton btnEditBarcode;
    private javax.swing.JButton btnNew;
    private javax.swing.JButton btnNewBarcode;
    private javax.swing.JButton btnPrintBarcode;
    private javax.swing.JCheckBox cbxDeliveryProduct;
    private javax.swing.JCheckBoxMenuItem chiAvailable;
    private javax.swing.JCheckBoxMenuItem chiPending;
    private javax.swing.JCheckBoxMenuItem chiReturned;
    private javax.swing.JCheckBoxMenuItem chiSold;
    private javax.swing.JCheckBoxMenuItem chiUnavailable;
    private javax.swing.JCheckBox chkOnlyActive;
    private javax.swing.JCheckBox chk_Redundant;
    private ie.galrirel.beans.PanelDetailsTable featuresPanelDetailsTable;
    private FocusFormattedTextField ftxExpectedCost;
    private javax.swing.JFormattedTextField ftxOpeningContract;
    private javax.swing.JFormattedTextField ftxOpeningStock;
    private javax.swing.JFormattedTextField ftxReorderLevel;
    /**
     * Registered on this frame in every constructor, so it receives each "pt_change" event that
     * displayProductType fires.
     */
    private ie.galrirel.accounts.stock.pricehistory.ui.PriceHistoryPanel history;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblCode;
    private javax.swing.JLabel lblCommodityCode;
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblExpectedCost;
    private javax.swing.JLabel lblRedundant;
    private javax.swing.JLabel lbl_OpConLevel;
    private javax.swing.JLabel lbl_OpStkLevel;
    private javax.swing.JLabel lbl_ReOrderLevel;
    private javax.swing.JLabel lbl_Unit;
    private javax.swing.JMenu mnuChangeStatus;
    private javax.swing.JPanel panelBarcodes;
    private javax.swing.JPanel panelBatch;
    private javax.swing.JPanel panelBinLocations;
    private javax.swing.JPanel panelBundle;
    private ie.galrirel.beans.PanelDetailsTable panelBundleItems;
    private ie.galrirel.beans.PanelDetailsTable panelDetailsBinLocation;
    private ie.galrirel.beans.PanelDetailsTable panelDetailsOptions;
    private ie.galrirel.beans.PanelDetailsTable panelDetailsParts;
    private javax.swing.JPanel panelFeatures;
    private javax.swing.JPanel panelGeneral;
    private javax.swing.JPanel panelInfo;
    private javax.swing.JPanel panelOptions;
    private javax.swing.JPanel panelParts;
    /**
     * Edits thisPriceItem and fires "cost_change" events that lead to handleCost.
     */
    private ie.galrirel.accounts.common.PanelPriceItem panelPriceItem;
    private javax.swing.JPanel panelPricelists;
    private javax.swing.JPanel panelPricingInfo;
    private javax.swing.JPanel panelSerials;
    private javax.swing.JPanel panelServiceProcedures;
    private javax.swing.JPanel panelSuppControls;
    private javax.swing.JPanel panelSuppliers;
    private javax.swing.JPanel panelWebAddressLink;
    private ie.galrirel.accounts.common.PanelWebPriceListItem panelWebPriceListItem;
    private javax.swing.JPanel panelWebPricingInfo;
    private javax.swing.JPanel pnl_Pricing;
    /**
     * Serial status popup opened by tblSerialsMouseClicked.
     */
    private javax.swing.JPopupMenu popup;
    private ie.galrirel.beans.PanelDetailsTable serviceProceduresPanelDetailsTable;
    private javax.swing.JScrollPane srlBatch;
    private javax.swing.JScrollPane srlDescription;
    private javax.swing.JScrollPane srlPricelists;
    private javax.swing.JScrollPane srlSerials;
    private javax.swing.JScrollPane srlSuppliers;
    private javax.swing.JTable tblBarcodes;
    private javax.swing.JTable tblBatch;
    private javax.swing.JTable tblPricelists;
    private javax.swing.JTable tblSerials;
    private javax.swing.JTable tblSuppliers;
    /**
     * Tab order matters: initializeTabs removes by index 3, while setProduct removes by component.
     */
    private javax.swing.JTabbedPane tbpBody;
    private javax.swing.JTextField txtCommodityCode;
    private javax.swing.JTextField txtLastCheckedDate;
    private javax.swing.JTextField txtPLU;
    private javax.swing.JTextArea txtPTDescription;
    private javax.swing.JTextField txtUnit;
    private javax.swing.JTextField txtWeight;
    private ie.galrirel.beans.PanelDetailsTable webAddressLinkPanelDetailsTable;
}
