/*
 * Starts the sales order desktop program: main installs an error handler and a look and feel, then
 * builds a frame whose menu bar opens editors as internal frames on one shared JDesktopPane. The
 * constructor builds the components, sets up logging and wallpaper, and runs a login dialog that
 * can end the process before the window ever appears. Each menu item handler constructs its
 * editor, adds it to the desktop and selects it, and every veto is ignored. All editors but the
 * customer one are also maximised. Both the Exit item and the window's close button end the JVM
 * with System.exit(0).
 */
package ie.galrirel.quotations;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.SwingErrorHandler;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.ifrmCustomerEditor;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.DcsFormMain;

import java.awt.Cursor;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class Quotations extends DcsFormMain {

    /**
     * The look and feel main installs. It starts as null.
     */
    private static AlloyLookAndFeel alloyLnF = null;

    /**
     * Creates new form Quotations
     */
    public Quotations() {

        // Components must come first: createWallpaper below is handed desktop, which stays null
        // until initComponents assigns it.
        initComponents();
        setupPage("sampleco", "C:\\dcs-java\\logs\\Quotations.log");
        createWallpaper("C:/DCS-JAVA/Images/DEFAULT.JPG", desktop);

        // The dialog is parented to the master frame from Helper but placed relative to this
        // frame, and its status is read only once setVisible has returned.
        Login obj_Login = new Login(Helper.getMasterFrame(), true);
        obj_Login.setLocationRelativeTo(this);
        obj_Login.setVisible(true);

        // A status of 0 ends the process here, so the title is never set and main never reaches
        // show(). Any other status lets construction finish.
        if (obj_Login.getReturnStatus() == 0) {
            System.exit(0);
        }

        this.setTitle("Sales Order System     " +
                      "[ Version 2.3    -    Released 25th August 2004 ]" );
    }

    private void initComponents() {
        desktop = new javax.swing.JDesktopPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jFileMenu = new javax.swing.JMenu();
        mnuNew = new javax.swing.JMenu();
        mnuNewCustomer = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        mnuNewQuotation = new javax.swing.JMenuItem();
        mnuNewSalesOrder = new javax.swing.JMenuItem();
        mnuNewDeliveryDocket = new javax.swing.JMenuItem();
        mnuModify = new javax.swing.JMenu();
        mnuModifyQuotation = new javax.swing.JMenuItem();
        mnuModifySalesOrder = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        mnuExit = new javax.swing.JMenuItem();
        jPricingMenu = new javax.swing.JMenu();
        mnuPriceList = new javax.swing.JMenuItem();
        mnuDiscount = new javax.swing.JMenuItem();

        // DISPOSE_ON_CLOSE is set, but windowClosing below calls exitForm, which exits the JVM.
        // Closing the window therefore ends the whole program rather than just disposing this
        // frame.
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }

            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1;

        // The desktop takes grid cell (1,0), fills it and absorbs all extra space through weights
        // of 1.0. ipadx 680 and ipady 540 add that many pixels to the size the layout gives it,
        // and pack() at the end sizes the frame around the result.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 680;
        gridBagConstraints1.ipady = 540;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(desktop, gridBagConstraints1);

        // Every menu and item gets a plain 12-point Dialog font and a one-letter mnemonic. Letters
        // repeat only in different menus: q and s under both New and Modify, d under New and
        // Pricing. Each mnemonic acts within its own menu.
        jFileMenu.setMnemonic('f');
        jFileMenu.setText("File");
        jFileMenu.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuNew.setMnemonic('n');
        mnuNew.setText("New");
        mnuNew.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuNewCustomer.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuNewCustomer.setMnemonic('c');
        mnuNewCustomer.setText("Customer");
        // Each listener only forwards to a private handler further down, so behaviour changes
        // belong in those handler methods.
        mnuNewCustomer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuNewCustomerActionPerformed(evt);
            }
        });

        mnuNew.add(mnuNewCustomer);

        // Separates the customer item from the document items that follow it.
        mnuNew.add(jSeparator2);

        mnuNewQuotation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuNewQuotation.setMnemonic('q');
        mnuNewQuotation.setText("Quotation");
        mnuNewQuotation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuNewQuotationActionPerformed(evt);
            }
        });

        mnuNew.add(mnuNewQuotation);

        mnuNewSalesOrder.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuNewSalesOrder.setMnemonic('s');
        mnuNewSalesOrder.setText("Sales Order");
        mnuNewSalesOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuNewSalesOrderActionPerformed(evt);
            }
        });

        mnuNew.add(mnuNewSalesOrder);

        mnuNewDeliveryDocket.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuNewDeliveryDocket.setMnemonic('d');
        mnuNewDeliveryDocket.setText("Delivery Docket");
        mnuNewDeliveryDocket.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuNewDeliveryDocketActionPerformed(evt);
            }
        });

        mnuNew.add(mnuNewDeliveryDocket);

        jFileMenu.add(mnuNew);

        mnuModify.setMnemonic('m');
        mnuModify.setText("Modify");
        mnuModify.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuModifyActionPerformed(evt);
            }
        });

        mnuModifyQuotation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuModifyQuotation.setMnemonic('q');
        mnuModifyQuotation.setText("Quotation");
        mnuModifyQuotation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuModifyQuotationActionPerformed(evt);
            }
        });

        mnuModify.add(mnuModifyQuotation);

        mnuModifySalesOrder.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuModifySalesOrder.setMnemonic('s');
        mnuModifySalesOrder.setText("Sales Order");
        mnuModifySalesOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuModifySalesOrderActionPerformed(evt);
            }
        });

        mnuModify.add(mnuModifySalesOrder);

        jFileMenu.add(mnuModify);

        jFileMenu.add(jSeparator1);

        mnuExit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuExit.setMnemonic('e');
        mnuExit.setText("Exit");
        mnuExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuExitActionPerformed(evt);
            }
        });

        jFileMenu.add(mnuExit);

        jMenuBar1.add(jFileMenu);

        jPricingMenu.setMnemonic('p');
        jPricingMenu.setText("Pricing");
        jPricingMenu.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuPriceList.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuPriceList.setMnemonic('p');
        mnuPriceList.setText("Price List");
        mnuPriceList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPriceListActionPerformed(evt);
            }
        });

        jPricingMenu.add(mnuPriceList);

        mnuDiscount.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        mnuDiscount.setMnemonic('d');
        mnuDiscount.setText("Discount");
        mnuDiscount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDiscountActionPerformed(evt);
            }
        });

        jPricingMenu.add(mnuDiscount);

        jMenuBar1.add(jPricingMenu);

        // The menu bar is installed before pack(), so its height is counted when the frame is
        // sized.
        setJMenuBar(jMenuBar1);

        pack();
    }

    private void mnuModifyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuModifyActionPerformed
    }//GEN-LAST:event_mnuModifyActionPerformed

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
    }//GEN-LAST:event_formWindowOpened

    private void mnuNewCustomerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuNewCustomerActionPerformed


        // The editor gets a fresh Customer and the depot value that SystemInfo.DEPOT_LOGGED_IN
        // holds when the item is clicked.
        ifrmCustomerEditor newCustomer = new ifrmCustomerEditor(new Customer(), SystemInfo.DEPOT_LOGGED_IN);
        newCustomer.setVisible(true);
        // Unlike the other handlers, this editor is centred on the main window rather than
        // maximised, and it is positioned before it joins the desktop.
        DCSUtils.centreMe(this, newCustomer);
        desktop.add(newCustomer);

        // Selection is tried only after desktop.add, because an internal frame must be in the
        // desktop to become selected. A veto is swallowed, and the editor stays open but
        // unfocused.
        try {
            newCustomer.setSelected(true);
        } catch (PropertyVetoException pve) {}



    }//GEN-LAST:event_mnuNewCustomerActionPerformed

    /**
     * New and Modify sales order share one path, so both open the same SalesOrderModifier. Any
     * difference between creating and editing has to come from that form.
     */
    private void mnuNewSalesOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuNewSalesOrderActionPerformed
        handleNewAndEditSalesOrder();
    }//GEN-LAST:event_mnuNewSalesOrderActionPerformed

    private void mnuModifySalesOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuModifySalesOrderActionPerformed
        handleNewAndEditSalesOrder();
    }//GEN-LAST:event_mnuModifySalesOrderActionPerformed

    private void handleNewAndEditSalesOrder() {

        // The wait cursor covers constructing, adding and maximising the editor. It is reset
        // before selection.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        SalesOrderModifier obj_SOModifier = new SalesOrderModifier();
        obj_SOModifier.setVisible(true);
        desktop.add(obj_SOModifier);

        try {
            // Maximising after add makes the editor fill the desktop's bounds. A veto leaves it at
            // its own size.
            obj_SOModifier.setMaximum(true);
        } catch (PropertyVetoException pve) {}

        setCursor(Cursor.getDefaultCursor());

        try {
            // Selecting last brings the new editor to the front and gives it focus ahead of any
            // frames already open.
            obj_SOModifier.setSelected(true);
        } catch (PropertyVetoException pve) {}
    }

    private void mnuNewDeliveryDocketActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuNewDeliveryDocketActionPerformed
        // Same sequence as handleNewAndEditSalesOrder: wait cursor, construct, show, add,
        // maximise, restore cursor, select. Each click adds a new DeliveryDocketModifier; existing
        // ones are not reused.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        DeliveryDocketModifier obj_DDModifier = new DeliveryDocketModifier();
        obj_DDModifier.setVisible(true);
        desktop.add(obj_DDModifier);

        try {
            obj_DDModifier.setMaximum(true);
        } catch (PropertyVetoException pve) {}

        setCursor(Cursor.getDefaultCursor());

        try {
            obj_DDModifier.setSelected(true);
        } catch (PropertyVetoException pve) {}
    }//GEN-LAST:event_mnuNewDeliveryDocketActionPerformed

    private void mnuExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuExitActionPerformed
        // Ends the JVM at once. Open internal frames receive no closing events first.
        System.exit(0);
    }//GEN-LAST:event_mnuExitActionPerformed

    private void mnuDiscountActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDiscountActionPerformed
        // Same pattern for the discount editor. Each click stacks another maximised
        // DiscountStructureEdit on the desktop.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        DiscountStructureEdit obj_Form = new DiscountStructureEdit();
        obj_Form.setVisible(true);
        desktop.add(obj_Form);

        try {
            obj_Form.setMaximum(true);
        } catch (PropertyVetoException pve) {}

        setCursor(Cursor.getDefaultCursor());

        try {
            obj_Form.setSelected(true);
        } catch (PropertyVetoException pve) {}
    }//GEN-LAST:event_mnuDiscountActionPerformed

    private void mnuPriceListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuPriceListActionPerformed
        // Same pattern for price list selection. Repeated clicks open more SelectPriceList frames
        // rather than focusing one already open.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        SelectPriceList obj_Form = new SelectPriceList();
        obj_Form.setVisible(true);
        desktop.add(obj_Form);

        try {
            obj_Form.setMaximum(true);
        } catch (PropertyVetoException pve) {}

        setCursor(Cursor.getDefaultCursor());

        try {
            obj_Form.setSelected(true);
        } catch (PropertyVetoException pve) {}
    }//GEN-LAST:event_mnuPriceListActionPerformed

    private void mnuModifyQuotationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuModifyQuotationActionPerformed
        // Same pattern for editing quotations. The veto handling leaves the editor usable even if
        // maximising or selection is refused.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        QuotationModifier obj_QModifier = new QuotationModifier();
        obj_QModifier.setVisible(true);
        desktop.add(obj_QModifier);

        try {
            obj_QModifier.setMaximum(true);
        } catch (PropertyVetoException pve) {}

        setCursor(Cursor.getDefaultCursor());

        try {
            obj_QModifier.setSelected(true);
        } catch (PropertyVetoException pve) {}
    }//GEN-LAST:event_mnuModifyQuotationActionPerformed

    private void mnuNewQuotationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuNewQuotationActionPerformed
        // Same pattern for creating quotations. The wait cursor is reset before selection, so the
        // editor's selection handling runs under the normal cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        QuotationCreator obj_QCreator = new QuotationCreator();
        obj_QCreator.setVisible(true);
        desktop.add(obj_QCreator);

        try {
            obj_QCreator.setMaximum(true);
        } catch (PropertyVetoException pve) {}

        setCursor(Cursor.getDefaultCursor());

        try {
            obj_QCreator.setSelected(true);
        } catch (PropertyVetoException pve) {}
    }//GEN-LAST:event_mnuNewQuotationActionPerformed

    public static void main(String args[]) {
        // Registered before anything else runs, ahead of the look-and-feel setup and frame
        // construction.
        SwingErrorHandler.registerHandler();
        // Installed before the frame is constructed, so the Swing components created in
        // initComponents take their UI from this look and feel.
        alloyLnF = DcsFormMain.setupAlloy();
        Quotations thisForm = new Quotations();
        // Reached only when the login inside the constructor did not exit.
        thisForm.show();
    }

    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Called from the windowClosing listener, so this exit takes effect before any
        // DISPOSE_ON_CLOSE handling matters.
        System.exit(0);
    }//GEN-LAST:event_exitForm

    /**
     * The single host for every internal frame the handlers open, and the pane the constructor's
     * wallpaper is drawn on.
     */
    private JDesktopPane desktop;
    private JMenu jFileMenu;
    private JMenuBar jMenuBar1;
    private JMenu jPricingMenu;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JMenuItem mnuDiscount;
    private JMenuItem mnuExit;
    private JMenu mnuModify;
    private JMenuItem mnuModifyQuotation;
    private JMenuItem mnuModifySalesOrder;
    private JMenu mnuNew;
    private JMenuItem mnuNewCustomer;
    private JMenuItem mnuNewDeliveryDocket;
    private JMenuItem mnuNewQuotation;
    private JMenuItem mnuNewSalesOrder;
    private JMenuItem mnuPriceList;

}
