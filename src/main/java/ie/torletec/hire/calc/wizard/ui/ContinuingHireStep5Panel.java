package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessInvoiceWithoutComplete;
import ie.galrirel.accounts.sales.ProcessProFormaInvoice;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.Icons;
import ie.galrirel.common.TableModelReportable;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.RptSalesInvoiceProForma;
import ie.torletec.jasper.DefaultReportProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.TooManyListenersException;

import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * This is the Invoice Summary Panel.  This simply displays any incomplete invoices that have been generated
 * and allows the user to amend the details before completion.
 */
public class ContinuingHireStep5Panel extends javax.swing.JPanel
  implements java.awt.event.ActionListener
{
  /**
   * Invoice rows reach the table only through setInvoices, so the New button is hidden.
   */
  private PanelDetailsTable details;
  private JFormattedTextField goodsTotal;
  private JButton jButton1;
  private JButton jButton2;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JFormattedTextField totalInvoices;

  /**
   *  Constructions
   */
  public ContinuingHireStep5Panel()
  {
    super();
    initComponents();

    // Invoice rows reach the table only through setInvoices, so the New button is hidden.
    this.details.setNewVisible(false);

    areWeDisablingTheEditButton();
    
    try
    {
      // This panel handles the EDIT and DELETE commands raised by the details table. The checked
      // TooManyListenersException means the table accepts a single listener, so nothing else may
      // register before this.
      this.details.addActionListener(this);
    }
    catch (TooManyListenersException ex)
    {
      throw new RuntimeException(ex); //realy should never get here!!
    }
  }

  /**
   * Are we disabling the editing of invoices within the calculation
   */
  private void areWeDisablingTheEditButton()
  {
    // When the flag is true the Edit button is hidden, so invoices cannot be amended from this
    // panel. Otherwise it is shown.
    if (SystemConfiguration.doNotAllowEditingOfInvoicesWithinTheCalculation() == true)
    {
      //if we are setting this flag to TRUE then we don't want them to be able to amend the invoices
      this.details.setEditVisible(false);
    }
    else
    {
      details.setEditVisible(true);
    }
  }

  /**
   * Print Action
   */
  private class Print
    extends AbstractAction
  {

    /**
     * Constructor
     */
    public Print()
    {
      this.putValue(SMALL_ICON, Icons.PRINTER_SMALL);
    }

    /**
     * 
     * @param e 
     */
    public void actionPerformed(ActionEvent e)
    {
      new Preview().go();
    }
  }

  /**
   * DCSSwingWorker to generate and preview the report
   */
  private class Preview
    extends DCSSwingWorker
  {
    private TableModelReportable r;

    /**
     * nonGui
     * @return Void
     */
    public Void nonGui()
    {
      // The report is built from whatever model details holds at the time, so setInvoices must
      // have been called first. This runs in the worker's non-GUI phase.
      r = new TableModelReportable(ContinuingHireStep5Panel.this.details.getModel(), new HashMap());
      DefaultReportProperties rp = new DefaultReportProperties();
      rp.put("ReportTitle", "Continuing Hire Calculation");
      r.setProperties(rp);
      return null;
    }

    /**
     * postGui
     */
    public void postGui()
    {
      // Runs after nonGui has set r, so r is never null here.
      r.preview();
    }
  }

  /**
   * setInvoices
   * @param invoices
   */
  public void setInvoices(WrappedList invoices)
  {
    // Sorts the caller's list in place, so the caller sees the new order too. The elements must be
    // mutually comparable.
    Collections.sort(invoices);
    
    //BeanTableModel will control the display of the invoices in the details holder
    BeanTableModel myMod = new BeanTableModel(invoices, this.getColumns());

    this.details.setModel(myMod);
    // Column indices 0 to 8 follow the insertion order of getColumns. Adding, removing or
    // reordering a column there means updating these lines, and fewer than nine columns would fail
    // here.
    this.details.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    this.details.getTable().getColumnModel().getColumn(0).setMaxWidth(60); //Location
    this.details.getTable().getColumnModel().getColumn(1).setMaxWidth(60); //Customer
    this.details.getTable().getColumnModel().getColumn(2).setMinWidth(200);//Name
    this.details.getTable().getColumnModel().getColumn(3).setMinWidth(125);//Site
    this.details.getTable().getColumnModel().getColumn(4).setMaxWidth(60); //Contract
    this.details.getTable().getColumnModel().getColumn(5).setMinWidth(150);//order no
    this.details.getTable().getColumnModel().getColumn(6).setMaxWidth(60); //Amount
    this.details.getTable().getColumnModel().getColumn(7).setMaxWidth(60); //Vat
    this.details.getTable().getColumnModel().getColumn(8).setMaxWidth(60); //Total
  }

  /**
   * setInvoiceTotal
   * @param total
   */
  public void setInvoiceTotal(BigDecimal total)
  {
    this.totalInvoices.setValue(total);
  }

  /**
   * setGoodsTotal
   * @param total
   */
  public void setGoodsTotal(BigDecimal total)
  {
    this.goodsTotal.setValue(total);
  }

  /**
   *  Edit the selected row or delete the selected row/rows
   * @param e 
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand() == "EDIT")
    {
      Ihead doc = (Ihead) ((BeanTableModel) this.details.getModel()).getBean(this.details.getSelectedRow());
      // Opens the chosen invoice in the document editor through a process that does not complete
      // it.
      ProcessInvoiceWithoutComplete process = new ProcessInvoiceWithoutComplete();
      process.setDocument(doc);
      
      ifrmBusinessDocumentEditor editor = ifrmBusinessDocumentEditor.newIFrame(process);
      editor.showMe(false);
    }
    else if (e.getActionCommand() == "DELETE")
    {
      // The panel never removes rows itself. It fires one "remove_invoice" event per selected
      // invoice and leaves the removal to the listeners.
      JTable hireTable = this.details.getTable();
      int[] selected = hireTable.getSelectedRows();
      BeanTableModel mod = (BeanTableModel) this.details.getModel();
      hireTable.getRowSorter();
      /* 
        We get each row one at a time and fire up an remove invoice event for each one.
        The 'view' indices are converted to 'model' indices.
      */
      for (int i = selected.length - 1; i > -1; i--)
      {
        Ihead doc = (Ihead) mod.getBean(hireTable.convertRowIndexToModel(selected[i]));
        // The old value is null, so the event always fires, even for the same invoice twice.
        this.firePropertyChange("remove_invoice", null, doc);
      }
    }
  }
  
  /**
   * getColumns
   * 
   * Columns to present in the JTable and their corresponding properties
   * 
   * @return LinkedMap
   */
  public LinkedMap getColumns()
  {
    LinkedMap cm = new LinkedMap();
    
    cm.put("Location", "location");
    cm.put("Customer", "customer");
    cm.put("Name", "customerName");
    cm.put("Site", "siteName");
    cm.put("Contract", "contract");
    cm.put("Order No", "orderNo");
    cm.put("Amount", "goods");
    cm.put("Vat", "vat");
    cm.put("Total", "tot");
    return cm;
  }

  /**
   *  This method is called from within the constructor to
   *  initialize the form.
   *  WARNING: Do NOT modify this code. The content of this method is
   *  always regenerated by the Form Editor.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    details = new PanelDetailsTable();
    jPanel1 = new JPanel();
    jPanel3 = new JPanel();
    jLabel1 = new JLabel();
    // The initial BigDecimal fixes the field's value type, so setInvoiceTotal and setGoodsTotal
    // pass BigDecimal values.
    goodsTotal = new JFormattedTextField(new BigDecimal("0.00"));
    jLabel2 = new JLabel();
    totalInvoices = new JFormattedTextField(new BigDecimal("0.00"));
    jPanel2 = new JPanel();
    jButton1 = new JButton();
    jButton2 = new JButton();

    setLayout(new BorderLayout());

    add(details, BorderLayout.CENTER);

    jPanel1.setLayout(new BorderLayout());

    jPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));

    jLabel1.setText("Goods value:");
    jPanel3.add(jLabel1);

    goodsTotal.setColumns(10);
    goodsTotal.setEditable(false);
    jPanel3.add(goodsTotal);

    jLabel2.setText("Total value:");
    jPanel3.add(jLabel2);

    totalInvoices.setColumns(10);
    totalInvoices.setEditable(false);
    jPanel3.add(totalInvoices);

    jPanel1.add(jPanel3, BorderLayout.SOUTH);

    add(jPanel1, BorderLayout.SOUTH);

    jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

    jButton1.setAction(new Print());
    jButton1.setPreferredSize(new Dimension(24, 24));
    jPanel2.add(jButton1);

    jButton2.setText("Print Selected Invoices");
    // Printing selected invoices goes through handlePrintSelectedInvoices. The icon button next to
    // it previews the whole table instead.
    jButton2.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          jButton2ActionPerformed(evt);
        }
      });

    jPanel2.add(jButton2);

    add(jPanel2, BorderLayout.NORTH);
  }//GEN-END:initComponents

  private void jButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
  {
    this.handlePrintSelectedInvoices();
  }//GEN-LAST:event_jButton2ActionPerformed

  /**
   * Prints a pro forma copy of each selected invoice.
   */
  private void handlePrintSelectedInvoices()
  {
    // With no rows selected the method returns before any printer prompt appears.
    int[] selectedRows = this.details.getSelectedRows();
    
    if (selectedRows.length == 0)
    {
      return;
    }
    
    DCSReportJasper report = new DCSReportJasper();
    PrintService service = report.getPrintService(true);
    
    // A single printer job is shared across every selected invoice.
    PrinterJob pj = PrinterJob.getPrinterJob();
    if (service != null)
    {
      try
      {
        pj.setPrintService(service);
      }
      catch (PrinterException ex)
      {
        throw new RuntimeException("Failed to set print service", ex);
      }
    }
    
    for (int i = 0; i < selectedRows.length; i++)
    {
      BeanTableModel model = (BeanTableModel) this.details.getModel();

      Ihead doc = (Ihead)model.getBean(selectedRows[i]);
      // Each invoice is printed as a pro forma copy, so printing does not complete it.
      ProcessProFormaInvoice inv = new ProcessProFormaInvoice();
      inv.setDocument(doc);
      RptSalesInvoiceProForma rpt = new RptSalesInvoiceProForma(inv);
      rpt.printPDF(false, pj, 1);
    }
  }
}
