/*
 * Runs a two-step window for choosing or creating a price list and then maintaining its detail
 * lines. The field mi_Phase drives setFormToPhase, which shows either pnl_StepOne or pnl_StepTwo
 * and enables the matching buttons. In step one an editable combo either selects an existing list
 * or, when the typed text matches no entry, creates a new one through makeNewPriceList when Next
 * is pressed. Step two shows the list's details through loadPriceListDetails. There, add, edit,
 * delete and copy actions write to the database and then reload the table. The toolbar builds
 * rptPriceList reports for the id held in mi_Pricelist.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.Cursor;
import java.util.HashMap;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;

/**
 * Internal frame hosted on a desktop pane; the email action passes getDesktopPane() to the report.
 */
public class SelectPriceList extends JInternalFrame
{

  /**
   * Current wizard step. Only 1 and 2 have cases in setFormToPhase, Back is disabled in step 1 and
   * Next is disabled in step 2, so the value stays within 1..2 through the buttons.
   */
  int mi_Phase = 1;
  /**
   * Key of the chosen price list, -1 until Next in step 1 sets it; the detail query and every
   * report use this value.
   */
  int mi_Pricelist = -1;
  /**
   * Display name of the chosen list, shown in txtCurrentPricelist and in the delete confirmation.
   */
  String ms_Pricelist = "";
  /**
   * Key whose details are currently in tbl_Details. It starts at 0, so the first entry to step 2
   * always differs from a real key and triggers a load; it is also the target of the copy action.
   */
  int mi_LoadedPriceList = 0;
  /**
   * True while the text in cbo_PriceLists matches no stored entry, meaning Next must create a new
   * price list.
   */
  boolean mb_DirtyCombo = false;
  /**
   * Table model from the database; besides the visible cells it carries hidden shadow values, and
   * column 0's shadow is the detail key used by edit and delete.
   */
  private DCSTableModel mtbl_Details = null;
  /**
   * Two separately built models from getComboModel, so the "-- Ignore" entry inserted into the
   * copy model never appears in the main selector.
   */
  private DCSComboBoxModel mcbo_PriceList = null;
  private DCSComboBoxModel mcbo_CopyPriceList = null;

  public SelectPriceList()
  {
    // Components must exist before setFormToPhase and fillPriceListCombo touch them.
    initComponents();
    mi_Phase = 1;
    setFormToPhase();
    // Replaces the placeholder items set in initComponents with the stored price lists.
    fillPriceListCombo();
  }

  private void fillPriceListCombo()
  {
    // Also called after a new list is created, so both models are rebuilt and include it.
    mcbo_PriceList = PriceListDB.getComboModel();
    mcbo_CopyPriceList = PriceListDB.getComboModel();
    cbo_PriceLists.setModel(mcbo_PriceList);
    // Index 0 carries shadow -1; cbo_CopyPriceListActionPerformed returns at once for index 0, so
    // this entry never starts a copy.
    mcbo_CopyPriceList.insertElementAt("-- Ignore", new Integer(-1), 0);
    cbo_CopyPriceList.setModel(mcbo_CopyPriceList);
    // Any action event fired by this selection lands on index 0 and is ignored by the copy
    // handler.
    cbo_CopyPriceList.setSelectedIndex(0);
  }

  /**
   * Fixes widths and sets a shared renderer on the columns of the model from
   * getPricelistDetailsTableModel. The indexes 2 and 4 to 7 require that model to have at least
   * eight columns. It must run after every setModel, because JTable rebuilds its column model when
   * the model changes, which drops widths and renderers.
   */
  private void columnAlignDetails()
  {
    TableColumn column = null;
    // fixed column widths and cell alignment
    CellAlignment rend = new CellAlignment();

    // Column 2 gets only a fixed 60-pixel width and keeps the default renderer.
    column = tbl_Details.getColumnModel().getColumn(2);
    column.setMinWidth(60);
    column.setMaxWidth(60);

    // Columns 4 to 7 share the single CellAlignment instance and are pinned to 60 pixels by equal
    // min and max widths.
    column = tbl_Details.getColumnModel().getColumn(4);
    rend.setValue(column);
    column.setCellRenderer(rend);
    column.setMinWidth(60);
    column.setMaxWidth(60);

    column = tbl_Details.getColumnModel().getColumn(5);
    rend.setValue(column);
    column.setCellRenderer(rend);
    column.setMinWidth(60);
    column.setMaxWidth(60);

    column = tbl_Details.getColumnModel().getColumn(6);
    rend.setValue(column);
    column.setCellRenderer(rend);
    column.setMinWidth(60);
    column.setMaxWidth(60);

    column = tbl_Details.getColumnModel().getColumn(7);
    rend.setValue(column);
    column.setCellRenderer(rend);
    column.setMinWidth(60);
    column.setMaxWidth(60);

    column = null;
    rend = null;
  }

  /**
   * Builds the layout. pnl_StepOne and pnl_StepTwo are both placed at grid cell (1,1), so they
   * overlap and setFormToPhase decides which is visible. The toolbar sits in row 0 and the
   * navigation bar in row 3.
   */
  private void initComponents()
  {                                                 
    java.awt.GridBagConstraints gridBagConstraints;

    pnl_StepTwo = new javax.swing.JPanel();
    jPanel41 = new javax.swing.JPanel();
    jScrollPane1 = new javax.swing.JScrollPane();
    tbl_Details = new javax.swing.JTable();
    pnl_Pricelist = new javax.swing.JPanel();
    jLabel2 = new javax.swing.JLabel();
    txtCurrentPricelist = new javax.swing.JTextField();
    lbl_CopyPriceList = new javax.swing.JLabel();
    cbo_CopyPriceList = new javax.swing.JComboBox();
    pnl_SideBarRight = new javax.swing.JPanel();
    but_AddItem = new javax.swing.JButton();
    but_EditItem = new javax.swing.JButton();
    but_DeleteItem = new javax.swing.JButton();
    pnl_StepOne = new javax.swing.JPanel();
    jPanel4 = new javax.swing.JPanel();
    cbo_PriceLists = new javax.swing.JComboBox();
    pnl_SideBarStepOne = new javax.swing.JPanel();
    pnl_Navigation = new javax.swing.JPanel();
    cmdBack = new javax.swing.JButton();
    cmdNext = new javax.swing.JButton();
    cmdFinished = new javax.swing.JButton();
    jToolBar1 = new javax.swing.JToolBar();
    butPrint = new javax.swing.JButton();
    butPreview = new javax.swing.JButton();
    butEmail = new javax.swing.JButton();
    butCSV = new javax.swing.JButton();

    getContentPane().setLayout(new java.awt.GridBagLayout());

    setClosable(true);
    setIconifiable(true);
    setMaximizable(true);
    setResizable(true);
    setPreferredSize(new java.awt.Dimension(650, 540));
    pnl_StepTwo.setLayout(new java.awt.GridBagLayout());

    pnl_StepTwo.setBorder(new javax.swing.border.EtchedBorder());
    pnl_StepTwo.setMinimumSize(new java.awt.Dimension(300, 150));
    pnl_StepTwo.setPreferredSize(new java.awt.Dimension(300, 300));
    jPanel41.setLayout(new java.awt.GridBagLayout());

    jPanel41.setBorder(new javax.swing.border.TitledBorder("Products"));
    jPanel41.setMinimumSize(new java.awt.Dimension(350, 350));
    jPanel41.setPreferredSize(new java.awt.Dimension(300, 300));
    jScrollPane1.setMinimumSize(new java.awt.Dimension(300, 300));
    jScrollPane1.setPreferredSize(new java.awt.Dimension(300, 300));
    // Six-column placeholder model that holds only until loadPriceListDetails installs the
    // database model.
    tbl_Details.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][] {

      },
      new String [] {
        "Dept", "Debt Group", "Product Code", "Description", "Standard Price", "Selling Price"
      }
    ) {
      // Declared column classes let JTable pick number renderers for the two price columns.
      Class[] types = new Class [] {
        String.class, String.class, String.class, String.class, java.lang.Double.class, java.lang.Double.class
      };
      // Every cell is read-only; changes go through the Add, Edit and Delete buttons and their
      // dialogs.
      boolean[] canEdit = new boolean [] {
        false, false, false, false, false, false
      };

      public Class getColumnClass(int columnIndex)
      {
        return types [columnIndex];
      }

      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
        return canEdit [columnIndex];
      }
    });
    // The table sits in a scroll pane so headers stay visible and long lists scroll.
    jScrollPane1.setViewportView(tbl_Details);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx   = 0.8;
    gridBagConstraints.weighty   = 1.0;
    jPanel41.add(jScrollPane1, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx   = 0.8;
    gridBagConstraints.weighty   = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
    pnl_StepTwo.add(jPanel41, gridBagConstraints);

    pnl_Pricelist.setLayout(new java.awt.GridBagLayout());

    jLabel2.setText("Price List :");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
    pnl_Pricelist.add(jLabel2, gridBagConstraints);

    txtCurrentPricelist.setBackground(new java.awt.Color(255, 255, 204));
    txtCurrentPricelist.setEditable(false);
    txtCurrentPricelist.setMinimumSize(new java.awt.Dimension(100, 20));
    txtCurrentPricelist.setPreferredSize(new java.awt.Dimension(100, 20));
    pnl_Pricelist.add(txtCurrentPricelist, new java.awt.GridBagConstraints());

    lbl_CopyPriceList.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    lbl_CopyPriceList.setText("Copy From Pricelist :");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 10);
    pnl_Pricelist.add(lbl_CopyPriceList, gridBagConstraints);

    cbo_CopyPriceList.setMinimumSize(new java.awt.Dimension(120, 20));
    cbo_CopyPriceList.setPreferredSize(new java.awt.Dimension(120, 20));
    // Choosing an entry here immediately asks whether to copy that list's items into the loaded
    // list.
    cbo_CopyPriceList.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cbo_CopyPriceListActionPerformed(evt);
      }
    });

    pnl_Pricelist.add(cbo_CopyPriceList, new java.awt.GridBagConstraints());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new java.awt.Insets(5, 0, 10, 0);
    // The name and copy row spans both columns above the products panel and the right-hand
    // buttons.
    pnl_StepTwo.add(pnl_Pricelist, gridBagConstraints);

    pnl_SideBarRight.setLayout(new java.awt.GridBagLayout());

    pnl_SideBarRight.setMinimumSize(new java.awt.Dimension(100, 100));
    pnl_SideBarRight.setPreferredSize(new java.awt.Dimension(100, 100));
    but_AddItem.setText("Add");
    but_AddItem.setMaximumSize(new java.awt.Dimension(85, 20));
    but_AddItem.setMinimumSize(new java.awt.Dimension(85, 20));
    but_AddItem.setPreferredSize(new java.awt.Dimension(85, 20));
    but_AddItem.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        but_AddItemActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
    pnl_SideBarRight.add(but_AddItem, gridBagConstraints);

    but_EditItem.setText("Edit");
    but_EditItem.setMaximumSize(new java.awt.Dimension(85, 20));
    but_EditItem.setMinimumSize(new java.awt.Dimension(85, 20));
    but_EditItem.setPreferredSize(new java.awt.Dimension(85, 20));
    but_EditItem.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        but_EditItemActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
    pnl_SideBarRight.add(but_EditItem, gridBagConstraints);

    but_DeleteItem.setText("Delete");
    but_DeleteItem.setMaximumSize(new java.awt.Dimension(85, 20));
    but_DeleteItem.setMinimumSize(new java.awt.Dimension(85, 20));
    but_DeleteItem.setPreferredSize(new java.awt.Dimension(85, 20));
    but_DeleteItem.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        but_DeleteItemActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints.weighty   = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    // weighty 1.0 on the last button takes the spare height, so with NORTH anchoring the three
    // buttons stay together at the top.
    pnl_SideBarRight.add(but_DeleteItem, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
    pnl_StepTwo.add(pnl_SideBarRight, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx   = 1.0;
    gridBagConstraints.weighty   = 1.0;
    // Same cell as pnl_StepOne below; only one of them is visible at a time.
    getContentPane().add(pnl_StepTwo, gridBagConstraints);

    pnl_StepOne.setLayout(new java.awt.GridBagLayout());

    pnl_StepOne.setBorder(new javax.swing.border.EtchedBorder());
    pnl_StepOne.setMinimumSize(new java.awt.Dimension(300, 150));
    pnl_StepOne.setPreferredSize(new java.awt.Dimension(300, 300));
    jPanel4.setLayout(new java.awt.GridBagLayout());

    jPanel4.setBorder(new javax.swing.border.TitledBorder("Select Existing Price List"));
    jPanel4.setMinimumSize(new java.awt.Dimension(300, 150));
    jPanel4.setPreferredSize(new java.awt.Dimension(300, 300));
    // Editable so a new price-list name can be typed; cbo_PriceListsActionPerformed compares the
    // typed text against the entries.
    cbo_PriceLists.setEditable(true);
    // Placeholder items, replaced by fillPriceListCombo in the constructor.
    cbo_PriceLists.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "One", "Two", "Three", "Four", "Five" }));
    cbo_PriceLists.setMinimumSize(new java.awt.Dimension(150, 20));
    cbo_PriceLists.setPreferredSize(new java.awt.Dimension(150, 20));
    cbo_PriceLists.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cbo_PriceListsActionPerformed(evt);
      }
    });

    // Both the item and key listeners forward to handlers with empty bodies.
    cbo_PriceLists.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent evt)
      {
        cbo_PriceListsItemStateChanged(evt);
      }
    });

    cbo_PriceLists.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(java.awt.event.KeyEvent evt)
      {
        cbo_PriceListsKeyPressed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx   = 1.0;
    gridBagConstraints.weighty   = 1.0;
    jPanel4.add(cbo_PriceLists, gridBagConstraints);

    pnl_SideBarStepOne.setLayout(new java.awt.GridBagLayout());

    pnl_SideBarStepOne.setMinimumSize(new java.awt.Dimension(100, 70));
    pnl_SideBarStepOne.setPreferredSize(new java.awt.Dimension(100, 70));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridheight = 3;
    jPanel4.add(pnl_SideBarStepOne, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx   = 1.0;
    gridBagConstraints.weighty   = 1.0;
    pnl_StepOne.add(jPanel4, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx   = 1.0;
    gridBagConstraints.weighty   = 1.0;
    // Overlaps pnl_StepTwo in cell (1,1); step one is the panel shown first.
    getContentPane().add(pnl_StepOne, gridBagConstraints);

    pnl_Navigation.setLayout(new java.awt.GridBagLayout());

    pnl_Navigation.setBorder(new javax.swing.border.EtchedBorder());
    pnl_Navigation.setMinimumSize(new java.awt.Dimension(200, 40));
    pnl_Navigation.setPreferredSize(new java.awt.Dimension(200, 40));
    // These icon resources must be on the classpath, because getResource returns null when a path
    // is not found.
    cmdBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Back16.gif")));
    cmdBack.setText("Back");
    cmdBack.setMaximumSize(new java.awt.Dimension(85, 20));
    cmdBack.setMinimumSize(new java.awt.Dimension(85, 20));
    cmdBack.setPreferredSize(new java.awt.Dimension(85, 20));
    cmdBack.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdBackActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx   = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    pnl_Navigation.add(cmdBack, gridBagConstraints);

    cmdNext.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif")));
    cmdNext.setText("Next");
    cmdNext.setMaximumSize(new java.awt.Dimension(85, 20));
    cmdNext.setMinimumSize(new java.awt.Dimension(85, 20));
    cmdNext.setPreferredSize(new java.awt.Dimension(85, 20));
    cmdNext.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdNextActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    pnl_Navigation.add(cmdNext, gridBagConstraints);

    cmdFinished.setText("Finished");
    cmdFinished.setMaximumSize(new java.awt.Dimension(85, 20));
    cmdFinished.setMinimumSize(new java.awt.Dimension(85, 20));
    cmdFinished.setPreferredSize(new java.awt.Dimension(85, 20));
    cmdFinished.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdFinishedActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 10);
    pnl_Navigation.add(cmdFinished, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    // The navigation bar spans both columns in row 3 and stretches horizontally.
    getContentPane().add(pnl_Navigation, gridBagConstraints);

    jToolBar1.setMinimumSize(new java.awt.Dimension(600, 25));
    jToolBar1.setPreferredSize(new java.awt.Dimension(600, 25));
    butPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
    butPrint.setToolTipText("Print");
    butPrint.setMaximumSize(new java.awt.Dimension(30, 36));
    butPrint.setMinimumSize(new java.awt.Dimension(30, 36));
    butPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butPrintActionPerformed(evt);
      }
    });

    jToolBar1.add(butPrint);

    butPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
    butPreview.setToolTipText("Print Preview");
    butPreview.setMaximumSize(new java.awt.Dimension(30, 36));
    butPreview.setMinimumSize(new java.awt.Dimension(30, 36));
    butPreview.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butPreviewActionPerformed(evt);
      }
    });

    jToolBar1.add(butPreview);

    butEmail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
    butEmail.setToolTipText("Email");
    butEmail.setMaximumSize(new java.awt.Dimension(30, 36));
    butEmail.setMinimumSize(new java.awt.Dimension(30, 36));
    butEmail.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butEmailActionPerformed(evt);
      }
    });

    jToolBar1.add(butEmail);

    butCSV.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
    butCSV.setToolTipText("Save as Comma Sperated File");
    butCSV.setMaximumSize(new java.awt.Dimension(30, 36));
    butCSV.setMinimumSize(new java.awt.Dimension(30, 36));
    butCSV.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butCSVActionPerformed(evt);
      }
    });

    jToolBar1.add(butCSV);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    // The toolbar occupies row 0 across both columns, above either step panel.
    getContentPane().add(jToolBar1, gridBagConstraints);

    // pack sizes the frame from the preferred sizes, including the 650 by 540 set above.
    pack();
  }                                                

  /**
   * Copies every detail of the chosen list into the list now on screen. Index 0 is the "-- Ignore"
   * entry and does nothing. Any other choice asks for confirmation, copies from the selected
   * entry's shadow key to mi_LoadedPriceList, reports the count returned by
   * copyDetailsFromPriceList, and reloads the table.
   */
  private void cbo_CopyPriceListActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_cbo_CopyPriceListActionPerformed
  {//GEN-HEADEREND:event_cbo_CopyPriceListActionPerformed
    String lsPricelist = (String)cbo_CopyPriceList.getSelectedItem();
    if (cbo_CopyPriceList.getSelectedIndex() == 0)
      return;
    int liAnswer = JOptionPane.showConfirmDialog(this, "Are you sure you wish to add all items \n" +
      "from Pricelist " + lsPricelist.trim() + " ? ", "", JOptionPane.YES_NO_OPTION);
    if (liAnswer == JOptionPane.YES_OPTION)
    {
      // The shadow is the stored key paired with the displayed text, not the text itself.
      Integer aiFrom = (Integer)mcbo_CopyPriceList.getSelectedShadow();
      // The target is the list whose details are displayed, as recorded by the last successful
      // load.
      int aiTo = mi_LoadedPriceList;

      int aiAddedItems = PriceListDB.copyDetailsFromPriceList(aiFrom, aiTo);
      JOptionPane.showMessageDialog(this, aiAddedItems + " items were Added to this Pricelist.");
      // Reloads the table so the copied rows appear.
      loadPriceListDetails(mi_LoadedPriceList);
      aiFrom = null;
    }
  }//GEN-LAST:event_cbo_CopyPriceListActionPerformed

/**
 * Exports the list identified by mi_Pricelist; the toolbar is enabled only in step 2, by which
 * point Next has set that key.
 */
private void butCSVActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butCSVActionPerformed
{//GEN-HEADEREND:event_butCSVActionPerformed
  rptPriceList rpt = new rptPriceList();
  rpt.getPriceList(mi_Pricelist);
  rpt.saveAsCSV(this);
  rpt = null;
}//GEN-LAST:event_butCSVActionPerformed

/**
 * Same report build as CSV, but sent through the report's email path using this frame's desktop
 * pane.
 */
private void butEmailActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butEmailActionPerformed
{//GEN-HEADEREND:event_butEmailActionPerformed
  rptPriceList rpt = new rptPriceList();
  rpt.getPriceList(mi_Pricelist);
  rpt.sendByEmail(getDesktopPane());
  rpt = null;
}//GEN-LAST:event_butEmailActionPerformed

/**
 * Shows a PDF preview in a 650 by 650 window.
 */
private void butPreviewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butPreviewActionPerformed
{//GEN-HEADEREND:event_butPreviewActionPerformed
  rptPriceList rpt = new rptPriceList();
  rpt.getPriceList(mi_Pricelist);
  rpt.previewPDF(650, 650);
  rpt = null;
}//GEN-LAST:event_butPreviewActionPerformed

/**
 * Closes and releases the frame from either step; no database work is done here.
 */
private void cmdFinishedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdFinishedActionPerformed
{//GEN-HEADEREND:event_cmdFinishedActionPerformed
  setVisible(false);
  dispose();
}//GEN-LAST:event_cmdFinishedActionPerformed

/**
 * Same report build, printed as a PDF.
 */
private void butPrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butPrintActionPerformed
{//GEN-HEADEREND:event_butPrintActionPerformed
  rptPriceList rpt = new rptPriceList();
  rpt.getPriceList(mi_Pricelist);
  rpt.printPDF(false);
  rpt = null;
}//GEN-LAST:event_butPrintActionPerformed

/**
 * Deletes the whole price list in mi_Pricelist and its details after confirmation, then reloads
 * the details for the same key. A DCException is reported with its original description, and the
 * table is left unchanged.
 */
private void but_DeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_but_DeleteActionPerformed
{//GEN-HEADEREND:event_but_DeleteActionPerformed
  int liAnswer = JOptionPane.showConfirmDialog(this,
    "Are you sure you wish to delete\nthe Pricelist \"" + ms_Pricelist + "\" and its associated details?", "",
    JOptionPane.YES_NO_OPTION);
  if (liAnswer == JOptionPane.YES_OPTION)
  {
    try
    {
      PriceListDB.deletePriceList(mi_Pricelist);
      loadPriceListDetails(mi_Pricelist);
    }
    catch(DCException dce)
    {
      JOptionPane.showMessageDialog(this, "Error occured Deleting Pricelist.\n" + 
      dce.getOriginalDescription());
    }
  }  
}//GEN-LAST:event_but_DeleteActionPerformed

/**
 * Deletes all selected detail rows in one statement. The method does nothing on an empty table,
 * asks for a selection when there is none, and confirms once for the whole selection. It then
 * builds the key list from each selected row's column-0 shadow and reloads the table.
 */
private void but_DeleteItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_but_DeleteItemActionPerformed
{//GEN-HEADEREND:event_but_DeleteItemActionPerformed
  
  // if products in table
  if (tbl_Details.getRowCount() > 0)
  {
    if (tbl_Details.getSelectedRowCount() == 0)
    {
      JOptionPane.showMessageDialog(this, "Please select the row you want to Delete.");
      tbl_Details.requestFocus();
      return;
    }
    int liAnswer = JOptionPane.showConfirmDialog(this, "Are you sure you wish to delete this item?", "",
      JOptionPane.YES_NO_OPTION);
    if (liAnswer != JOptionPane.YES_OPTION)
      return;

    Integer liDetailNsuk = null;
    String removeItems ="";
    // Checks every row, so multiple selections are all included, unlike Edit, which uses only one
    // row.
    for (int i = 0; i < tbl_Details.getRowCount(); i++)
    {
      if (tbl_Details.isRowSelected(i))
      {
        liDetailNsuk = (Integer)mtbl_Details.getShadowValueAt(i,0);
        // The first key is written alone and later keys are prefixed with ", ". For example, keys
        // 12 and 15 give "12, 15" and the statement becomes "... nsuk in ( 12, 15)".
        if (removeItems.trim().length() > 0)
          removeItems = removeItems + ", " + liDetailNsuk.toString();
        else
          removeItems = liDetailNsuk.toString();
      }
    }
    DCSUtils.executeStatement("DELETE FROM pricelist_det WHERE nsuk in ( " + removeItems.trim() + ")");
    // Reloads so the deleted rows disappear from the table.
    loadPriceListDetails(mi_Pricelist);
  }
}//GEN-LAST:event_but_DeleteItemActionPerformed

/**
 * Edits the selling price of one selected detail row through PricelistDetailEditor. After the
 * dialog confirms, only sell_price is written, inside a named transaction that commits on success
 * and rolls back otherwise, and then the table is reloaded.
 */
private void but_EditItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_but_EditItemActionPerformed
{//GEN-HEADEREND:event_but_EditItemActionPerformed
  
  // if products in table
  if (tbl_Details.getRowCount() > 0)
  {
    if (tbl_Details.getSelectedRowCount() == 0)
    {
      JOptionPane.showMessageDialog(this, "Please select the row you want to edit.");
      tbl_Details.requestFocus();
      return;
    }
    
    PricelistDetailEditor obj_Form = new PricelistDetailEditor(Helper.getMasterFrame(), true, true);
    // getSelectedRow returns the first selected index, so with several rows selected only the top
    // one is edited.
    Integer liDetailNsuk = (Integer)mtbl_Details.getShadowValueAt(tbl_Details.getSelectedRow(),0);
    try
    {
      // Loads the existing row into the dialog; if that fails the user sees the error and nothing
      // else happens.
      obj_Form.setFormInUpdateMode(liDetailNsuk);
    }
    catch (DCException formExcep)
    {
      // Display error info
      JOptionPane.showMessageDialog(this, "Error Setting Up Pricelist Details.\n" +
        formExcep.getOriginalDescription());
      return;
    }
    obj_Form.setLocationRelativeTo(this);
    obj_Form.setVisible(true);
    // Only a return status of 1 leads to a database update; any other status leaves the row
    // untouched.
    if (obj_Form.getReturnStatus() == 1)
    {
      PricelistDetail obj_Item = new PricelistDetail();
      obj_Item = obj_Form.getPricelistDetail();
      String transaction = "selectpricelist";
      boolean success = false;
      // create a database transaction
      DBConnection.startTransaction(transaction);
      
      // attempt to update
      try
      {
        // The key map with the detail's nsuk identifies the row, and only sell_price, taken from
        // the ex-VAT value, is set before update.
        HashMap map = new HashMap();
        map.put("nsuk" , liDetailNsuk);
        PriceListDetailDB obj_PLD = null;

        obj_PLD = new PriceListDetailDB(map);
        obj_PLD.setDouble("sell_price", obj_Item.getSellPriceExVat());
        obj_PLD.update();
        obj_Item = null;
        liDetailNsuk = null;  
        // loadPriceListDetails handles its own DCException, so a failed reload still lets success
        // become true and the update commit.
        loadPriceListDetails(mi_Pricelist);
        success = true;
      }
      catch (DCException dc)
      {
        // On failure success stays false, the finally block rolls back, and the wrapped exception
        // then propagates out of the handler.
        throw new RuntimeException(dc);
      }
      finally
      {
        DBConnection.commitOrRollback( transaction, success );
      }
      obj_Form = null;
    }
  }

}//GEN-LAST:event_but_EditItemActionPerformed

private void cbo_PriceListsItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_cbo_PriceListsItemStateChanged
{//GEN-HEADEREND:event_cbo_PriceListsItemStateChanged
}//GEN-LAST:event_cbo_PriceListsItemStateChanged

/**
 * Decides whether the combo text names an existing list. On a selection change, the trimmed text
 * is compared with each trimmed entry. For example, with entries "RETAIL " and "TRADE", typing
 * "RETAIL" matches index 0 and clears the flag, while typing "TRADE2" matches nothing and leaves
 * the flag set, so Next will offer to create it.
 */
private void cbo_PriceListsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbo_PriceListsActionPerformed
{//GEN-HEADEREND:event_cbo_PriceListsActionPerformed
  // The combo is editable: the entry is dirty (a new price list)
  // unless an existing entry has the same description
  if (evt.getActionCommand() == "comboBoxChanged")
  {
    String lsItem = (String)cbo_PriceLists.getSelectedItem();
    String lsCurrent = "";
    lsItem = lsItem.trim();
    // Assumes a new list until a match proves otherwise.
    mb_DirtyCombo = true;
    for (int i = 0; i < cbo_PriceLists.getItemCount(); i++)
    {
      lsCurrent = cbo_PriceLists.getItemAt(i).toString().trim();
      if (lsCurrent.toString().equals(lsItem))
      {
        mb_DirtyCombo = false;
        // Selecting the matched entry makes the model hold the stored item, so Next reads that
        // entry's shadow key.
        cbo_PriceLists.setSelectedIndex(i);
        // Setting the counter to the item count ends the loop after the first match.
        i = cbo_PriceLists.getItemCount();
      }
    }
  }
  // Focus moves to Next, whatever the event.
  cmdNext.requestFocus();
}//GEN-LAST:event_cbo_PriceListsActionPerformed

  private void cbo_PriceListsKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_cbo_PriceListsKeyPressed
  {//GEN-HEADEREND:event_cbo_PriceListsKeyPressed
  }//GEN-LAST:event_cbo_PriceListsKeyPressed

  private void but_AddItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_but_AddItemActionPerformed
  {//GEN-HEADEREND:event_but_AddItemActionPerformed
    DisplayAddPricelistDetail();
  }//GEN-LAST:event_but_AddItemActionPerformed

  /**
   * Adds a detail row to mi_Pricelist from a confirmed PricelistDetailEditor. Inside a ConnectDB
   * transaction it inserts the row and commits, or it rolls back and reports the error. The table
   * is reloaded in both cases. If the transaction cannot start, the method returns without
   * inserting.
   */
  private void DisplayAddPricelistDetail()
  {
    PricelistDetailEditor obj_Form = new PricelistDetailEditor(Helper.getMasterFrame(), true, false);
    Integer liPricelistNsuk = (Integer)mcbo_PriceList.getSelectedShadow();
    obj_Form.setLocationRelativeTo(this);
    // The default cursor is restored before the modal dialog opens; the wait cursor is set only
    // after the user confirms.
    setCursor(Cursor.getDefaultCursor());
    obj_Form.setVisible(true);
    if (obj_Form.getReturnStatus() == 1)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      PricelistDetail obj_Item = new PricelistDetail();
      obj_Item = obj_Form.getPricelistDetail();
      
      try
      {
        ConnectDB.startTransaction();
      }
      catch(DCException a)
      {
        JOptionPane.showMessageDialog(this, "Error Adding Pricelist Detail.\n" + 
          "Attempt to Start a Transaction Failed.\n" + a.getOriginalDescription());
        return;
      }

      PriceListDetailDB obj_PLD = new PriceListDetailDB();
      // The key is set to 0 before insert, the same pattern makeNewPriceList uses before reading
      // the assigned key back with getSerial.
      obj_PLD.setInteger("nsuk", 0);
      obj_PLD.setInteger("pricelist", mi_Pricelist);
      // A product or product type key of 0 or less is written as SQL NULL. For example, product 42
      // with type 0 stores product 42 and a null product_type.
      if (obj_Item.getProductNsuk() > 0)
        obj_PLD.setInteger("product", obj_Item.getProductNsuk());
      else
        obj_PLD.setColumn("product", null);
      if (obj_Item.getProductTypeNsuk() > 0)
        obj_PLD.setInteger("product_type", obj_Item.getProductTypeNsuk());
      else
        obj_PLD.setColumn("product_type", null);
      obj_PLD.setDouble("sell_price", obj_Item.getSellPriceExVat());
      try
      {
        obj_PLD.insert();
        ConnectDB.commit();
      }
      catch(DCException b)
      {
        JOptionPane.showMessageDialog(this, "Error Adding Pricelist Detail.\n" + 
          b.getOriginalDescription());
        try
        {
          ConnectDB.rollback();
        }
        catch(DCException c)
        {
          JOptionPane.showMessageDialog(this, "Error Adding Pricelist Detail.\n" + 
            "Attempt to Rollback Transaction Failed.\n" + c.getOriginalDescription());
        }
      }
      obj_Item = null;
      // Reloads after both success and failure, so the table reflects what the database holds.
      loadPriceListDetails(mi_Pricelist);
    }

    obj_Form = null;
  }

  /**
   * Back is enabled only in step 2, so this always returns to step 1, where setFormToPhase keeps
   * the loaded table for a later return.
   */
  private void cmdBackActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdBackActionPerformed
  {//GEN-HEADEREND:event_cmdBackActionPerformed
    mi_Phase--;
    setFormToPhase();
  }//GEN-LAST:event_cmdBackActionPerformed

  /**
   * Creates a price list from the combo text and stores its new key in mi_Pricelist. A transaction
   * is started only if none is open. The row is inserted with code set to the trimmed upper-case
   * text, an empty description and discountable 0, then committed. The method returns true after a
   * successful insert, even if the commit fails, because that failure is only reported. An insert
   * failure rolls back and returns false.
   */
  private boolean makeNewPriceList()
  {
    if (!ConnectDB.isInTransaction())
    {
      try
      {
        ConnectDB.startTransaction();
      }
      catch(DCException a)
      {
        JOptionPane.showMessageDialog(this, "Error Creating new Pricelist.\n" + 
          "Attempt to Start a Transaction Failed.\n" + a.getOriginalDescription());
        return false;
      }
    }
    PriceListDB obj_Item = new PriceListDB();
    String lsPriceList = "";
    lsPriceList = (String)cbo_PriceLists.getSelectedItem();
    // Set before the insert, so ms_Pricelist holds the new name even when the insert fails. For
    // example, " trade " becomes "TRADE".
    ms_Pricelist = lsPriceList.trim().toUpperCase();
    obj_Item.setInteger("nsuk", 0);
    obj_Item.setString("cod", ms_Pricelist);
    obj_Item.setString("description", "");
    obj_Item.setInteger("discountable", 0);
    try
    {
      obj_Item.insert();
      try
        {
          ConnectDB.commit();
        }
        catch(DCException e)
        {
          JOptionPane.showMessageDialog(this, "Attempt to Commit Transaction Failed.\n" + 
            e.getOriginalDescription());
        }
        // The assigned key is read after the commit attempt and becomes the list used by step 2.
        mi_Pricelist = obj_Item.getSerial();
      return true;
    }
    catch(DCException d)
    {
      JOptionPane.showMessageDialog(this, "Error Creating New Pricelist.\n" + d.getOriginalDescription());
      try
      {
        ConnectDB.rollback();
      }
      catch(DCException c)
      {
        JOptionPane.showMessageDialog(this, "Attempt to Rollback Transaction Failed.\n" + 
          c.getOriginalDescription());
      }
      return false;
    }
  }

  /**
   * Leaves step 1 with mi_Pricelist and ms_Pricelist set, then shows step 2. If the combo text is
   * new, the user must confirm and makeNewPriceList must succeed; otherwise the selected entry's
   * shadow key and text are used. The early returns leave the phase unchanged, so the form stays
   * on step 1.
   */
  private void cmdNextActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdNextActionPerformed
  {//GEN-HEADEREND:event_cmdNextActionPerformed
    // Phase 1
    if (mi_Phase == 1)
    {
      // Check if user has edited combo to select a new price list?
      if (mb_DirtyCombo)
      {
        // if the combo is dirty - get confirmation that a new pricelist should be created
        int liAnswer = JOptionPane.showConfirmDialog(this, 
          "Do you wish to Create New Price List","", JOptionPane.YES_NO_OPTION);
        if (liAnswer != JOptionPane.YES_OPTION)
          return;

        // If new pricelist cannot be made
        if (!makeNewPriceList())
          return;
        
        // Rebuilds both combos so the new list appears, then selects it by key so Add's
        // getSelectedShadow sees it.
        fillPriceListCombo();
        mcbo_PriceList.setSelectedViaShadow(new Integer(mi_Pricelist));
      }
      else
      {
        // Retrieve & set the selected selection details
        Integer liIndex = (Integer)mcbo_PriceList.getSelectedShadow();
        // The shadow is the stored key; for example, an entry whose shadow is 7 sets mi_Pricelist
        // to 7.
        mi_Pricelist = liIndex.intValue();
        liIndex = null;
        ms_Pricelist = (String)mcbo_PriceList.getSelectedItem();
        ms_Pricelist = ms_Pricelist.trim();
      }

    }
    // Reached from step 1 only after a list is chosen or created; step 2 then loads its details if
    // they are not already shown.
    mi_Phase++;
    setFormToPhase();
  }//GEN-LAST:event_cmdNextActionPerformed

  /**
   * Reads the details of the list in the field mi_Pricelist, installs the model, redoes the column
   * setup, and records the key and name now shown. If the query fails, the old table and
   * mi_LoadedPriceList stay in place, so the next entry to step 2 tries the load again.
   */
  private void loadPriceListDetails(int aiPricelist)
  {
    try
    {
      mtbl_Details = PriceListDB.getPricelistDetailsTableModel(mi_Pricelist);
      tbl_Details.setModel(mtbl_Details);
      // Must follow setModel, because the new model rebuilds the column model and discards the
      // earlier widths and renderers.
      columnAlignDetails();
      mi_LoadedPriceList = mi_Pricelist;
      txtCurrentPricelist.setText(ms_Pricelist);
    }
    catch (DCException d)
    {
      JOptionPane.showMessageDialog(this, "Error Loading Pricelist Details.\n" + 
        d.getOriginalDescription());
    }
  }
  
  /**
   * Same pattern as columnAlignDetails, but with 50-pixel widths on columns 3 and 5 to 8, so it
   * requires a model with at least nine columns.
   */
  private void columnAlignQuotationDetail()
  {
    TableColumn column = null;
    // fixed column widths and cell alignment
    CellAlignment rend = new CellAlignment();

    column = tbl_Details.getColumnModel().getColumn(3);
    column.setMinWidth(50);
    column.setMaxWidth(50);

    column = tbl_Details.getColumnModel().getColumn(5);
    rend.setValue(column);
    column.setCellRenderer(rend);
    column.setMinWidth(50);
    column.setMaxWidth(50);

    column = tbl_Details.getColumnModel().getColumn(6);
    rend.setValue(column);
    column.setCellRenderer(rend);
    column.setMinWidth(50);
    column.setMaxWidth(50);

    column = tbl_Details.getColumnModel().getColumn(7);
    rend.setValue(column);
    column.setCellRenderer(rend);
    column.setMinWidth(50);
    column.setMaxWidth(50);

    column = tbl_Details.getColumnModel().getColumn(8);
    rend.setValue(column);
    column.setCellRenderer(rend);
    column.setMinWidth(50);
    column.setMaxWidth(50);

    column = null;
    rend = null;
  }

  /**
   * Applies mi_Phase to the form. Step 1 shows the selector, disables Back and the toolbar. Step 2
   * shows the details, disables Next, enables the toolbar, and loads details only when the loaded
   * key differs from the chosen one. Other phase values change nothing. The wait cursor surrounds
   * each case.
   */
  private void setFormToPhase()
  {
    switch(mi_Phase)
    {
      case 1 :
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        cmdBack.setEnabled(false);
        cmdFinished.setEnabled(true);
        cmdNext.setEnabled(true);

        butPrint.setEnabled(false);
        butPreview.setEnabled(false);
        butEmail.setEnabled(false);
        butCSV.setEnabled(false);

        pnl_StepOne.setVisible(true);
        pnl_StepTwo.setVisible(false);
        setCursor(Cursor.getDefaultCursor());
        break;
      case 2 :
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        cmdBack.setEnabled(true);
        cmdFinished.setEnabled(true);
        cmdNext.setEnabled(false);

        butPrint.setEnabled(true);
        butPreview.setEnabled(true);
        butEmail.setEnabled(true);
        butCSV.setEnabled(true);

        pnl_StepOne.setVisible(false);
        pnl_StepTwo.setVisible(true);
        // For example, with mi_LoadedPriceList 0 and mi_Pricelist 7, the first entry loads. Going
        // Back and then Next with 7 again skips the reload and keeps the current table.
        if (mi_LoadedPriceList != mi_Pricelist)
          loadPriceListDetails(mi_Pricelist);
        setCursor(Cursor.getDefaultCursor());
        break;
    }
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton butCSV;
  private javax.swing.JButton butEmail;
  private javax.swing.JButton butPreview;
  private javax.swing.JButton butPrint;
  private javax.swing.JButton but_AddItem;
  private javax.swing.JButton but_DeleteItem;
  private javax.swing.JButton but_EditItem;
  private javax.swing.JComboBox cbo_CopyPriceList;
  private javax.swing.JComboBox cbo_PriceLists;
  private javax.swing.JButton cmdBack;
  private javax.swing.JButton cmdFinished;
  private javax.swing.JButton cmdNext;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanel41;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JToolBar jToolBar1;
  private javax.swing.JLabel lbl_CopyPriceList;
  private javax.swing.JPanel pnl_Navigation;
  private javax.swing.JPanel pnl_Pricelist;
  private javax.swing.JPanel pnl_SideBarRight;
  private javax.swing.JPanel pnl_SideBarStepOne;
  private javax.swing.JPanel pnl_StepOne;
  private javax.swing.JPanel pnl_StepTwo;
  /**
   * Its model is replaced on every load, so anything set on its columns must be reapplied by
   * columnAlignDetails.
   */
  private javax.swing.JTable tbl_Details;
  /**
   * Read-only display of ms_Pricelist, set only after a successful load.
   */
  private javax.swing.JTextField txtCurrentPricelist;
  // End of variables declaration//GEN-END:variables
}
