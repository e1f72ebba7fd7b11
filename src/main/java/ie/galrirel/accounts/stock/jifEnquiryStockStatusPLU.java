/*
 * Shows the stock status of one product type, looked up by its PLU code, in an internal frame. The
 * user types a PLU and presses Enter or Tab, or uses the find button's search. Typing always
 * reaches HandlePLU and then ShowReport; the search does so only when its result carries a plu
 * column. ShowReport clears every display field, loads the product type and fills in its
 * description, costs, department and group, last sell date, parent product, stock totals and
 * supplier names. The loaded product type is kept in pt, which the page key and menu name read, so
 * both carry the PLU only while a lookup has succeeded.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.TextDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * This class will allow a user to find & view a product type.
 **/

public class jifEnquiryStockStatusPLU extends DCSInternalFrame {

    /**
     * Base key for getStringKey and the value it returns on its own while no product type is
     * loaded.
     */
    private static final String PAGENAME = "ie.galrirel.accounts.stock.jifEnquiryStockStatusPLU";
    /**
     * Product type currently shown. ShowReport sets it to null before each lookup, and it stays
     * null when the lookup fails, which makes the page key and menu name drop the PLU.
     */
    private ProductTypeDB pt = null;

    /**
     * Main Constructor
     */
    private jifEnquiryStockStatusPLU() {
        // ClearData must run after initComponents because it writes to the fields created there.
        // It also replaces the "XXX" and "jTextField" placeholder texts with blanks and zeros
        // before the frame is first seen.
        initComponents();
        ClearData();
        txt_PLU.requestFocus();
    }

    /**
     * Returns a new instance of this class.
     */
    public static jifEnquiryStockStatusPLU newIFrame(){
        // The constructor is private, so this factory is the only way code outside the class gets
        // a frame.
        return new jifEnquiryStockStatusPLU();
    }

    /**
     * Identifies this page.
     *
     */
    public String getStringKey(){
        // Builds the key from PAGENAME and, once a product type is loaded, its PLU as stored,
        // untrimmed. For example, PLU "AB12" gives PAGENAME + "|AB12".
        if (pt == null)
            return PAGENAME;
        return PAGENAME + "|" + pt.getPLU();
    }

    /**
     * The title of this page on the menu.
     *
     */
    public String getMenuName(){
        // Unlike getStringKey, this trims the PLU before putting it between the brackets, so "AB12
        // " shows as "[ AB12 ]".
        if (pt == null)
            return "Enquiry Stock Status PLU";
        return "Enquiry Stock Status PLU [ " + pt.getPLU().trim() + " ]";
    }

    /**
     * Resets every display field to its empty state. Text fields become blank, numeric fields
     * become "0.00" and the supplier list becomes empty. ShowReport calls this first, so a lookup
     * that fails part-way leaves these values in every field it did not reach.
     */
    private void ClearData(){

        txt_ProdDesc.setText("");
        txt_PTDesc.setText("");

        txt_QtyPhysical.setText("0.00");
        txt_QtyAllocated.setText("0.00");
        txt_QtyOnOrder.setText("0.00");
        txt_QtyOnHire.setText("0.00");

        txt_StkValue.setText("0.00");
        txt_LastSellDate.setText("");
        txt_UnitCost.setText("0.00");
        txt_LastUnitCost.setText("0.00");
        txt_Dept.setText("");
        txt_DeptGroup.setText("");

        // An empty Vector gives the list no rows, rather than keeping the suppliers of the
        // previous product type.
        lst_Suppliers.setListData(new Vector());

    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
                lbl_Stop = new JLabel();
                jPanel1 = new JPanel();
                lbl_PLU = new JLabel();
                // The same width of 7 is passed both to the TextDocument and as the column count
                // of the PLU field built on it.
                TextDocument textDoc = new TextDocument( 7);
                txt_PLU = new JTextField(textDoc, "",  7);;
                but_FindPLU = new JButton();
                lbl1_Product = new JLabel();
                txt_ProdDesc = new JTextField();
                lbl1_ProdType = new JLabel();
                txt_PTDesc = new JTextField();
                jScrollPane1 = new JScrollPane();
                lst_Suppliers = new JList();
                lbl1_Suppliers = new JLabel();
                lbl1_QtyPhysical = new JLabel();
                txt_QtyPhysical = new JTextField();
                lbl1_QtyAllocated = new JLabel();
                txt_QtyAllocated = new JTextField();
                lbl1_QtyOnOrder = new JLabel();
                lbl1_QtyOnHire = new JLabel();
                txt_QtyOnOrder = new JTextField();
                txt_QtyOnHire = new JTextField();
                lbl_LastUnitCost = new JLabel();
                txt_LastUnitCost = new JTextField();
                lbl_StkValue = new JLabel();
                txt_StkValue = new JTextField();
                lbl_StkValue2 = new JLabel();
                txt_UnitCost = new JTextField();
                lbl_LastSell = new JLabel();
                txt_LastSellDate = new JTextField();
                lbl1_Dept = new JLabel();
                lbl1_DeptGroup = new JLabel();
                txt_DeptGroup = new JTextField();
                txt_Dept = new JTextField();
                but_Close = new JButton();

                // AbsoluteLayout places each component at the x, y, width and height given in its
                // AbsoluteConstraints. A width or height of -1 means the component's preferred
                // size is used.
                getContentPane().setLayout(new AbsoluteLayout());

                setClosable(true);
                setIconifiable(true);
                setTitle("Enquiry for Product Type PLU - Stock Status");
                lbl_Stop.setText("       ");
                getContentPane().add(lbl_Stop, new AbsoluteConstraints(700, 270, -1, -1));

                jPanel1.setLayout(new AbsoluteLayout());

                jPanel1.setBorder(new TitledBorder("Enquiry on Item"));
                lbl_PLU.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl_PLU.setText("PLU :");
                // Components inside jPanel1 are positioned relative to the panel, not to the
                // frame's content pane.
                jPanel1.add(lbl_PLU, new AbsoluteConstraints(260, 20, -1, 20));

                txt_PLU.setToolTipText("Product Type PLU");
                txt_PLU.setMinimumSize(new Dimension(60, 20));
                txt_PLU.setPreferredSize(new Dimension(60, 20));
                // Only Enter and Tab start a lookup, as filtered in txt_PLUKeyPressed; other keys
                // just edit the text.
                txt_PLU.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent evt) {
                        txt_PLUKeyPressed(evt);
                    }
                });

                jPanel1.add(txt_PLU, new AbsoluteConstraints(290, 20, 80, -1));

                but_FindPLU.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/find.png")));
                but_FindPLU.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.darkGray, null, null));
                but_FindPLU.setMargin(new Insets(2, 2, 2, 2));
                // The find button runs the product type search and, when that search returns a
                // PLU, the same lookup as pressing Enter.
                but_FindPLU.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        but_FindPLUActionPerformed(evt);
                    }
                });

                jPanel1.add(but_FindPLU, new AbsoluteConstraints(390, 20, 30, 20));

                getContentPane().add(jPanel1, new AbsoluteConstraints(10, 10, 700, 50));

                lbl1_Product.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_Product.setText("Product :");
                getContentPane().add(lbl1_Product, new AbsoluteConstraints(10, 70, -1, 20));

                // Every display field shares this pale yellow background and is set non-editable,
                // so txt_PLU is the only field that takes input.
                txt_ProdDesc.setBackground(new Color(255, 255, 204));
                txt_ProdDesc.setEditable(false);
                // Placeholder text such as "XXX" and "jTextField2" is overwritten by ClearData in
                // the constructor before the frame is shown.
                txt_ProdDesc.setText("XXX");
                getContentPane().add(txt_ProdDesc, new AbsoluteConstraints(110, 70, 220, -1));

                lbl1_ProdType.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_ProdType.setText("Product Type :");
                getContentPane().add(lbl1_ProdType, new AbsoluteConstraints(10, 90, 90, 20));

                txt_PTDesc.setBackground(new Color(255, 255, 204));
                txt_PTDesc.setEditable(false);
                txt_PTDesc.setText("XXX");
                getContentPane().add(txt_PTDesc, new AbsoluteConstraints(110, 90, 220, -1));

                // The supplier list sits inside jScrollPane1, so only the scroll pane is added to
                // the content pane and it scrolls when there are more names than fit in its
                // 70-pixel height.
                lst_Suppliers.setBackground(new Color(255, 255, 204));
                jScrollPane1.setViewportView(lst_Suppliers);

                getContentPane().add(jScrollPane1, new AbsoluteConstraints(480, 160, 230, 70));

                lbl1_Suppliers.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_Suppliers.setText("Supplier(s) :");
                getContentPane().add(lbl1_Suppliers, new AbsoluteConstraints(480, 140, -1, -1));

                lbl1_QtyPhysical.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_QtyPhysical.setText("Physical Qty:");
                getContentPane().add(lbl1_QtyPhysical, new AbsoluteConstraints(10, 150, 80, 20));

                txt_QtyPhysical.setBackground(new Color(255, 255, 204));
                txt_QtyPhysical.setEditable(false);
                txt_QtyPhysical.setHorizontalAlignment(SwingConstants.RIGHT);
                txt_QtyPhysical.setText("0.00");
                getContentPane().add(txt_QtyPhysical, new AbsoluteConstraints(110, 150, 60, -1));

                lbl1_QtyAllocated.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_QtyAllocated.setText("Allocated Qty:");
                getContentPane().add(lbl1_QtyAllocated, new AbsoluteConstraints(10, 210, 80, 20));

                txt_QtyAllocated.setBackground(new Color(255, 255, 204));
                txt_QtyAllocated.setEditable(false);
                txt_QtyAllocated.setHorizontalAlignment(SwingConstants.RIGHT);
                txt_QtyAllocated.setText("0.00");
                getContentPane().add(txt_QtyAllocated, new AbsoluteConstraints(110, 210, 60, -1));

                lbl1_QtyOnOrder.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_QtyOnOrder.setText("On Order Qty:");
                getContentPane().add(lbl1_QtyOnOrder, new AbsoluteConstraints(10, 230, 80, 20));

                lbl1_QtyOnHire.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_QtyOnHire.setText("On Hire Qty:");
                getContentPane().add(lbl1_QtyOnHire, new AbsoluteConstraints(10, 170, 80, 20));

                txt_QtyOnOrder.setBackground(new Color(255, 255, 204));
                txt_QtyOnOrder.setEditable(false);
                txt_QtyOnOrder.setHorizontalAlignment(SwingConstants.RIGHT);
                txt_QtyOnOrder.setText("0.00");
                getContentPane().add(txt_QtyOnOrder, new AbsoluteConstraints(110, 230, 60, -1));

                txt_QtyOnHire.setBackground(new Color(255, 255, 204));
                txt_QtyOnHire.setEditable(false);
                txt_QtyOnHire.setHorizontalAlignment(SwingConstants.RIGHT);
                txt_QtyOnHire.setText("0.00");
                getContentPane().add(txt_QtyOnHire, new AbsoluteConstraints(110, 170, 60, -1));

                lbl_LastUnitCost.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl_LastUnitCost.setText("Last Unit Cost :");
                getContentPane().add(lbl_LastUnitCost, new AbsoluteConstraints(240, 230, -1, 20));

                txt_LastUnitCost.setBackground(new Color(255, 255, 204));
                txt_LastUnitCost.setEditable(false);
                txt_LastUnitCost.setHorizontalAlignment(SwingConstants.RIGHT);
                txt_LastUnitCost.setText("jTextField2");
                getContentPane().add(txt_LastUnitCost, new AbsoluteConstraints(340, 230, 80, -1));

                lbl_StkValue.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl_StkValue.setText("Stock Value :");
                getContentPane().add(lbl_StkValue, new AbsoluteConstraints(240, 150, -1, 20));

                txt_StkValue.setBackground(new Color(255, 255, 204));
                txt_StkValue.setEditable(false);
                txt_StkValue.setHorizontalAlignment(SwingConstants.RIGHT);
                txt_StkValue.setText("jTextField2");
                getContentPane().add(txt_StkValue, new AbsoluteConstraints(340, 150, 80, -1));

                lbl_StkValue2.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl_StkValue2.setText("Unit Cost :");
                getContentPane().add(lbl_StkValue2, new AbsoluteConstraints(240, 210, -1, 20));

                txt_UnitCost.setBackground(new Color(255, 255, 204));
                txt_UnitCost.setEditable(false);
                txt_UnitCost.setHorizontalAlignment(SwingConstants.RIGHT);
                txt_UnitCost.setText("jTextField2");
                getContentPane().add(txt_UnitCost, new AbsoluteConstraints(340, 210, 80, -1));

                lbl_LastSell.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl_LastSell.setText("Last Sell Date :");
                getContentPane().add(lbl_LastSell, new AbsoluteConstraints(240, 190, -1, 20));

                txt_LastSellDate.setBackground(new Color(255, 255, 204));
                txt_LastSellDate.setEditable(false);
                txt_LastSellDate.setText("jTextField1");
                getContentPane().add(txt_LastSellDate, new AbsoluteConstraints(340, 190, 80, -1));

                lbl1_Dept.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_Dept.setText("Dept :");
                getContentPane().add(lbl1_Dept, new AbsoluteConstraints(400, 70, -1, -1));

                lbl1_DeptGroup.setFont(new Font("Dialog", Font.PLAIN, 12));
                lbl1_DeptGroup.setText("Dept Group :");
                getContentPane().add(lbl1_DeptGroup, new AbsoluteConstraints(400, 90, -1, -1));

                txt_DeptGroup.setBackground(new Color(255, 255, 204));
                txt_DeptGroup.setEditable(false);
                txt_DeptGroup.setText("jTextField1");
                getContentPane().add(txt_DeptGroup, new AbsoluteConstraints(490, 90, 220, -1));

                txt_Dept.setBackground(new Color(255, 255, 204));
                txt_Dept.setEditable(false);
                txt_Dept.setText("jTextField2");
                getContentPane().add(txt_Dept, new AbsoluteConstraints(490, 70, 220, -1));

                but_Close.setFont(new Font("Dialog", Font.PLAIN, 12));
                but_Close.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
                but_Close.setText("Close");
                but_Close.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
                but_Close.setMaximumSize(new Dimension(65, 25));
                but_Close.setMinimumSize(new Dimension(65, 25));
                but_Close.setPreferredSize(new Dimension(65, 25));
                // Clicking Close disposes of the frame.
                but_Close.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        but_CloseActionPerformed(evt);
                    }
                });

                // Any key pressed while the Close button has focus also disposes of the frame, not
                // only Enter or Space.
                but_Close.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent evt) {
                        but_CloseKeyPressed(evt);
                    }
                });

                getContentPane().add(but_Close, new AbsoluteConstraints(650, 260, 70, 20));

        // pack sizes the frame to the extent of the absolutely placed components, as computed by
        // AbsoluteLayout.
        pack();
    }//GEN-END:initComponents

    private void but_CloseActionPerformed(ActionEvent evt)//GEN-FIRST:event_but_CloseActionPerformed
    {
        dispose();
    }//GEN-LAST:event_but_CloseActionPerformed

    private void but_CloseKeyPressed(KeyEvent evt)//GEN-FIRST:event_but_CloseKeyPressed
    {
        dispose();
    }//GEN-LAST:event_but_CloseKeyPressed

    private void HandlePLU()
    {
        // Trims the typed PLU and writes the trimmed text back before the lookup, because
        // ShowReport reads the field directly. For example, "  AB12 " becomes "AB12".
        StringBuffer sb = new StringBuffer(txt_PLU.getText().trim());

        // Blank or whitespace-only input does nothing, so the previous report and pt stay as they
        // are.
        if (sb.length() > 0)
        {
            txt_PLU.setText(sb.toString());
            ShowReport();
        }

        sb = null;
    }

    private void txt_PLUKeyPressed(KeyEvent evt)//GEN-FIRST:event_txt_PLUKeyPressed
    {
        // Both Enter and Tab are treated as a request to look up the typed PLU.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_TAB)
        {
            HandlePLU();
        }
    }//GEN-LAST:event_txt_PLUKeyPressed

    private void FindPLU()
    {
        // pt takes the search result straight away, but ShowReport later replaces it with a
        // freshly loaded ProductTypeDB. If the result has no plu column, pt keeps the search
        // result and the display is not refreshed.
        pt = jdSrchProductType.getResult();

        if (pt.getColumn("plu") != null){
            // The trimmed PLU is put into the field so that HandlePLU and ShowReport look it up
            // exactly as if it had been typed.
            txt_PLU.setText(pt.getString("plu").trim());
            HandlePLU();
        }

    }

    /** This method handles the FIND (product type plu) click event.
     *@param evt click event.
     */
    private void but_FindPLUActionPerformed(ActionEvent evt)//GEN-FIRST:event_but_FindPLUActionPerformed
    {//GEN-HEADEREND:event_but_FindPLUActionPerformed
        FindPLU();

    }//GEN-LAST:event_but_FindPLUActionPerformed


    /**
     * Loads the product type for the PLU in txt_PLU and fills the display in two stages. The first
     * stage loads the product type. On failure it shows a message and returns with pt null and all
     * fields cleared. The second stage reads the details, the parent product, the stock totals and
     * the suppliers. A DCException there stops filling, and fields not yet reached keep their
     * cleared values while pt stays loaded.
     */
    private void ShowReport(){

        HashMap map = null;
        Double dbl = null;
        ProductDB prod = null;
        Department dept = null;
        DepartmentGroup deptgrp = null;

        // Clearing pt first means a failed lookup does not leave the previous product type behind
        // for getStringKey and getMenuName.
        pt = null;

        String lsPLU = txt_PLU.getText();

        // Shows two decimals with thousands grouping. For example, 1234.5 becomes "1,234.50" and 0
        // becomes "0.00".
        DecimalFormat df = new DecimalFormat("#,##0.00");

        ClearData();

        map = new HashMap();

        // The lookup is keyed on the plu column with the text exactly as it is in the field.
        map.put("plu", lsPLU );

        try  {

            pt = new ProductTypeDB(map);
            // The menu item is renamed only after pt is set, so getMenuName includes the new PLU.
            this.getMenuItem().setText(getMenuName() );

        }
        catch (DCException d){
            // No rows returned is the case reported to the user as no product type matching the
            // code. Any other DCException shows the class, method and description taken from the
            // exception.
            if (d.getErrorNumber() == ie.galrirel.common.DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
            {
                String lsError = "Sorry no Product Type found\nmatching code given.";
                ShowMessage(lsError);
            }
            else
            {
                String lsError =    "Error Occured in...\nClass  : " + d.getClassName() +
                                    "\nMethod : " + d.getMethod() +
                                    "\nDescription :\n" + d.getDescription();

                ShowMessage(lsError);
            }

            return;
        }

        try {

            txt_PTDesc.setText(pt.getString("descr") );

            dbl = new Double(pt.getDouble("stock_value") );
            txt_StkValue.setText(df.format(dbl.doubleValue() ) );

            // Unit cost is rounded half up to four decimals. For example, 2.34565 shows as
            // "2.3457" and 3 shows as "3.0000".
            txt_UnitCost.setText(pt.getBigDecimal("unit_cost").setScale(4,BigDecimal.ROUND_HALF_UP).toString());
            // A null last cost shows as a blank field instead of a rounded number.
            if (pt.getBigDecimal("last_cost") != null)
                txt_LastUnitCost.setText(pt.getBigDecimal("last_cost").setScale(4,BigDecimal.ROUND_HALF_UP).toString());
            else
                txt_LastUnitCost.setText("");

            try {
                // The department is reached through the department group. If the group is missing,
                // the department falls back to an empty Department as well.
                dept = pt.getDepartmentGroup().getDepartment();
            } catch (JDataNotFoundException e) {
                dept = new Department();
            }

            try {
                // A missing department group is replaced by an empty DepartmentGroup, so the text
                // below can still be built.
                deptgrp = pt.getDepartmentGroup();
            } catch (JDataNotFoundException d) {
                deptgrp = new DepartmentGroup();
            }

        // Both fields show the code and description joined by " - ".
        txt_Dept.setText(dept.getCod() + " - " + dept.getDescr() );
        txt_DeptGroup.setText(deptgrp.getCod() + " - " + deptgrp.getDescr() );

            // The stored date is read as year-month-day and shown as day/abbreviated month/year.
            // The month name follows the default locale.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fmtout = new SimpleDateFormat("dd/MMM/yyyy");
            Date d = null;
            String lastSell = pt.getString("last_sell_date");
            // A null last sell date gives a blank field.
            if (lastSell == null) {
                // never sold
                txt_LastSellDate.setText("");
            } else try {
                d = fmt.parse(lastSell);
                txt_LastSellDate.setText(fmtout.format(d) );
            } catch (ParseException p) {
                // A date that does not parse shows "Unknown" instead of stopping the report.
                txt_LastSellDate.setText("Unknown");
            }

            fmt = null;
            fmtout = null;

            map = new HashMap();
            // The product is looked up by its nsuk, taken from the product type's product column.
            // The map is a fresh one, so the earlier plu key does not take part in this lookup.
            map.put( "nsuk", pt.getColumn("product") );

            prod = new ProductDB(map);

            txt_ProdDesc.setText(prod.getString("description") );

            prod = null;

            // Stock quantities
            int ptNsuk = pt.getInt("nsuk");

            // Each total is fetched separately by the product type's nsuk and shown in the same
            // two-decimal format as the stock value.
            txt_QtyPhysical.setText(df.format(StockDB.getTotalPhysicalStock(ptNsuk)));
            txt_QtyOnHire.setText(df.format(StockDB.getTotalOnHireStock(ptNsuk)));
            txt_QtyAllocated.setText(df.format(StockDB.getTotalAllocatedStock(ptNsuk)));
            txt_QtyOnOrder.setText(df.format(StockDB.getTotalOnOrderStock(ptNsuk)));

            try {
                // Supplier names come from SupplierNameList(true). If that call throws a
                // DCException, the list keeps the empty contents set by ClearData and the rest of
                // the report stands.
                lst_Suppliers.setListData(new Vector(pt.SupplierNameList(true)));
            } catch (DCException e) {}
        }
        catch (DCException d){
            // The message names the class, method and description carried by the exception.
            String lsError =    "Error Occured in...\nClass  : " + d.getClassName() +
                                "\nMethod : " + d.getMethod() +
                                "\nDescription :\n" + d.getDescription();

            ShowMessage(lsError);
        }

        df = null;
        map = null;
        dbl = null;
        prod = null;
        dept = null;
        deptgrp = null;

    }

    /** This is a single method to handle messages to the user via a dialog box.
    *@param asMessage the message to show the user.
    */

    private void ShowMessage(String asMessage){
        // With a null parent, the dialog has no owner frame and is centred on the screen rather
        // than over this internal frame.
        javax.swing.JOptionPane.showMessageDialog(null,asMessage);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel lbl_Stop;
    private JPanel jPanel1;
    private JLabel lbl_PLU;
    /**
     * The only editable field. Its text is what ShowReport looks up.
     */
    private JTextField txt_PLU;
    private JButton but_FindPLU;
    private JLabel lbl1_Product;
    private JTextField txt_ProdDesc;
    private JLabel lbl1_ProdType;
    private JTextField txt_PTDesc;
    private JScrollPane jScrollPane1;
    /**
     * Receives a new Vector of supplier names on each successful report and an empty one from
     * ClearData.
     */
    private JList lst_Suppliers;
    private JLabel lbl1_Suppliers;
    private JLabel lbl1_QtyPhysical;
    private JTextField txt_QtyPhysical;
    private JLabel lbl1_QtyAllocated;
    private JTextField txt_QtyAllocated;
    private JLabel lbl1_QtyOnOrder;
    private JLabel lbl1_QtyOnHire;
    private JTextField txt_QtyOnOrder;
    private JTextField txt_QtyOnHire;
    private JLabel lbl_LastUnitCost;
    private JTextField txt_LastUnitCost;
    private JLabel lbl_StkValue;
    /**
     * Shows stock_value from the product type, formatted with the two-decimal pattern.
     */
    private JTextField txt_StkValue;
    private JLabel lbl_StkValue2;
    /**
     * Shows unit_cost rounded to four decimals, while the stock value uses two.
     */
    private JTextField txt_UnitCost;
    private JLabel lbl_LastSell;
    /**
     * Shows the last sell date reformatted, blank when none is stored, or "Unknown" when it cannot
     * be parsed.
     */
    private JTextField txt_LastSellDate;
    private JLabel lbl1_Dept;
    private JLabel lbl1_DeptGroup;
    private JTextField txt_DeptGroup;
    private JTextField txt_Dept;
    private JButton but_Close;
    // End of variables declaration//GEN-END:variables
}
