/*
 * A Swing dialog that edits one price list: its code, description, discountable and disabled
 * flags, the price list it defaults to, and one of two tabbed grids, product prices or plant
 * rental rates. The constructor builds the widgets, selects the current parent and calls display
 * to fill the fields and build both table models from the price list. Callers then normally call
 * setType and optionally setViewType. Grid NEW, DELETE and EDIT actions change the PriceList
 * object and its table model together. OK validates, copies the fields back, saves and stores the
 * day-to-week ratio, while Cancel reverts. The report icons build a report from the visible grid
 * plus the header map from getMap.
 */
package ie.galrirel.SalesOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.SalesOrder.PriceListDetail;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.BeanComboRenderer;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.TableModelFromTable;
import ie.galrirel.common.text.AlphaTextField;
import ie.galrirel.report.SalesPriceListReport;
import ie.galrirel.report.SalesTenderReport;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioFacade;
import ie.torletec.hire.ChargeRate;
import ie.torletec.hire.Hrates;
import ie.torletec.hire.RentalRate;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

public class DlgPriceList extends DCSDialog
{
	/**
	 * The price list being edited in place: the row handlers add and remove details and rates on
	 * it directly, so those changes exist before OK is pressed, and Cancel reverts them only for a
	 * persistent list.
	 */
	private PriceList pricelist = null;
	private PriceList parentPriceList = null;
	/**
	 * Rebuilt by display from pricelist.listDetails(); each row carries its PriceListDetail as a
	 * shadow object in column 0, which handleDelete reads back to know what to remove.
	 */
	private DCSTableModel details_model = null;
	private DCSTableModel crates_model = null;
	private DefaultComboBoxModel thisPriceListCBM = null;
	/**
	 * Becomes true only after handleOK has saved without a JDataUserException; ok() returns it to
	 * the caller.
	 */
	private boolean ok_pressed = false;
	private boolean editable = true;
	private Reportable reportable = new MyReportable();
	/**
	 * A value of 1 means plant rates, and any other value means product prices. It defaults to 1
	 * until setType is called, and it decides which tab is kept, the code length, whether the
	 * day-to-week ratio is shown and saved, and which report is built.
	 */
	private int type = 1;
	/**
	 * View modes for setViewType; POH_VIEW makes the dialog read-only, and SOP_VIEW leaves it
	 * editable.
	 */
	public static final int SOP_VIEW = 1;
	public static final int POH_VIEW = 2;
	private int _view = SOP_VIEW;
	
	/**
	 * pl must not be null, because getCod is called on it before anything else uses it.
	 * initComponents must run first, since every later step touches widgets it creates.
	 */
	public DlgPriceList(PriceList pl)
	{
		super();
		setPreferredSize(650, 450);
		initComponents();
		pricelist = pl;
		thisPriceListCBM = pricelist.getParentNonCyclicalCBM();
		
		String cod = pl.getCod();
		// The price list coded exactly "STANDARD" gets a disabled parent combo and no plant Delete
		// button, so it is shown as a root list whose rates cannot be removed here.
		boolean standard = cod.equals("STANDARD");
		
		if (pl != null && standard)
		{
			this.lbl_PriceList.setEnabled(false);
			this.cboPriceList.setEnabled(false);
		}
		
		cboPriceList.setModel(thisPriceListCBM);
		// A parent of 0 means no parent, and the combo is cleared with index -1. Any Throwable
		// during the lookup also clears the selection rather than stopping the dialog.
		if (pricelist.getParent() != 0)
		{
			try
			{
				parentPriceList = PriceList.findbyPK(pricelist.getParent());
				cboPriceList.setSelectedItem(parentPriceList);
				if (standard)
				{
					throw new RuntimeException("Your standard pricelist seems to be inheriting from another pricelist. This may cause problems at a later stage. Please contact support to rectify this problem.");
				}
			}
			catch (Throwable t)
			{
				cboPriceList.setSelectedIndex(-1);
			}
		}
		else
		{
			cboPriceList.setSelectedIndex(-1);			
		}
		if (standard)
		{
			panelPlant.setDeleteVisible(false);			
		}
		display();
		panelReportIcons.setReportSource(reportable);
	}
		

	/**
	 * Call this after construction: display has already applied the editable flag, so POH_VIEW
	 * switches the two grids and OK off directly. SOP_VIEW only resets the flag, and the panels
	 * and OK keep their current state.
	 */
	public void setViewType(int vt)
	{
		_view = vt;
		if (vt == POH_VIEW)
		{
			panelPlant.setEditable(false);
			panelProducts.setEditable(false);
			btnOK.setEnabled(false);
			editable = false;
		}
		else
		{
			editable = true;
		}
	}
	
	private void initComponents()//GEN-BEGIN:initComponents
	{
		paneltop = new JPanel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		chkDisc = new JCheckBox();
		txtCode = new AlphaTextField();
		txtDesc = new AlphaTextField();
		lbl_PriceList = new JLabel();
		cboPriceList = new JComboBox();
		chkDisabled = new JCheckBox();
		lblDayToWeekRatio = new JLabel();
		// Unlike the other widgets, this combo comes ready-made and populated from
		// DayToWeekRatioHdrDAO.
		cboDayToWeekRatio = DayToWeekRatioHdrDAO.getDayToWeekRatioCMB();
		panelTabs = new JTabbedPane();
		panelProducts = new PanelDetailsTable();
		panelPlant = new PanelDetailsTable();
		panelButtons = new JPanel();
		btnOK = new JButton();
		btnCancel = new JButton();
		panelReportIcons = new PanelReportIcons();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		
		
		paneltop.setBorder(BorderFactory.createEtchedBorder());
		paneltop.setLayout(new GridBagLayout());
		
		
		jLabel1.setText("Code");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(7, 5, 7, 5);
		paneltop.add(jLabel1, gridBagConstraints1);
		
		
		jLabel2.setText("Description");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(0, 5, 7, 5);
		paneltop.add(jLabel2, gridBagConstraints1);
		
		
		chkDisc.setText("Discountable");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 7, 7, 0);
		paneltop.add(chkDisc, gridBagConstraints1);
		
		
		txtCode.setMaximumSize(new Dimension(100, 20));
		txtCode.setMinimumSize(new Dimension(100, 20));
		txtCode.setPreferredSize(new Dimension(100, 20));
		// This starting limit of 12 characters is replaced by setType: 8 for type 1 and 12 for
		// other types.
		txtCode.setStringLength(12);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(7, 0, 7, 0);
		paneltop.add(txtCode, gridBagConstraints1);
		
		
		txtDesc.setAlphaType(2);
		txtDesc.setMaximumSize(new Dimension(200, 20));
		txtDesc.setMinimumSize(new Dimension(200, 20));
		txtDesc.setPreferredSize(new Dimension(200, 20));
		txtDesc.setStringLength(30);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 0, 7, 0);
		paneltop.add(txtDesc, gridBagConstraints1);
		
		
		lbl_PriceList.setFont(new Font("Dialog", Font.PLAIN, 11));
		lbl_PriceList.setText("Default to:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(7, 2, 7, 2);
		paneltop.add(lbl_PriceList, gridBagConstraints1);
		
		
		cboPriceList.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboPriceList.setMinimumSize(new Dimension(100, 20));
		cboPriceList.setPreferredSize(new Dimension(120, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(7, 0, 7, 0);
		paneltop.add(cboPriceList, gridBagConstraints1);
		
		
		chkDisabled.setText("Disabled");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new Insets(0, 7, 7, 0);
		paneltop.add(chkDisabled, gridBagConstraints1);
		
		
		lblDayToWeekRatio.setText("Day To Week Ratio");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new Insets(0, 7, 7, 0);
		paneltop.add(lblDayToWeekRatio, gridBagConstraints1);
		
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new Insets(0, 7, 7, 0);
		paneltop.add(cboDayToWeekRatio, gridBagConstraints1);
		
		
		// The content pane stacks four rows: report icons at 0, this header panel at 1, the tabs
		// at 2 and the buttons at 3. Only the tabs carry weighty, so they take all extra height
		// when the dialog is resized.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(paneltop, gridBagConstraints1);
		
		
		// An empty one-column model is a placeholder that display replaces with details_model.
		panelProducts.setModel(new DefaultTableModel(new Object [][] {

		
		}, new String [] {
			" "
		}));
		panelProducts.setRequestFocusEnabled(false);
		try
		{
			panelProducts.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					panelProductsActionPerformed(evt);
				}
			});
			
		}
		catch (TooManyListenersException e)
		{
			e.printStackTrace();
		}
		
		panelTabs.addTab("Product", panelProducts);
		
		
		panelPlant.setModel(new DefaultTableModel(new Object [][] {

		
		}, new String [] {
			" "
		}));
		try
		{
			panelPlant.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					panelPlantActionPerformed(evt);
				}
			});
			
		}
		catch (TooManyListenersException e)
		{
			e.printStackTrace();
		}
		
		panelTabs.addTab("Plant", panelPlant);
		
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		getContentPane().add(panelTabs, gridBagConstraints1);
		
		
		panelButtons.setLayout(new GridBagLayout());
		
		
		btnOK.setText("OK");
		btnOK.setMaximumSize(new Dimension(80, 20));
		btnOK.setMinimumSize(new Dimension(80, 20));
		btnOK.setPreferredSize(new Dimension(80, 20));
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnOKActionPerformed(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(7, 0, 7, 10);
		panelButtons.add(btnOK, gridBagConstraints1);
		
		
		btnCancel.setText("Cancel");
		btnCancel.setMaximumSize(new Dimension(80, 20));
		btnCancel.setMinimumSize(new Dimension(80, 20));
		btnCancel.setPreferredSize(new Dimension(80, 20));
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(7, 10, 7, 0);
		panelButtons.add(btnCancel, gridBagConstraints1);
		
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(panelButtons, gridBagConstraints1);
		
		
		panelReportIcons.setBorder(null);
		panelReportIcons.setMargin(new Insets(2, 2, 2, 2));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		getContentPane().add(panelReportIcons, gridBagConstraints1);
		
		
		pack();
		
	}//GEN-END:initComponents

	/**
	 * Dispatches on the action command. DELETE needs at least one selected row and EDIT exactly
	 * one. For EDIT the event source is the RentalRate object itself, which is cast and passed on.
	 */
	private void panelPlantActionPerformed(ActionEvent evt)//GEN-FIRST:event_panelPlantActionPerformed
	{
		int rows[] = panelPlant.getSelectedRows();
		int rowCount = panelPlant.getTable().getSelectedRowCount();
		
		if (evt.getActionCommand().equals("NEW"))
			handleNewPlant();
		if (evt.getActionCommand().equals("DELETE") && (rowCount >= 1))
		{
			handleDeletePlant(rows);
		}
		if (evt.getActionCommand().equals("EDIT") && (rowCount == 1))
		{
			RentalRate crate = (RentalRate) evt.getSource();
			handleEditPlant(crate);
		}
	}//GEN-LAST:event_panelPlantActionPerformed

	private void btnOKActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnOKActionPerformed
	{
		handleOK();
	}//GEN-LAST:event_btnOKActionPerformed

	/**
	 * Same dispatch as the plant grid, but for PriceListDetail rows. For the "STANDARD" list the
	 * Delete button is hidden again on every event from this grid.
	 */
	private void panelProductsActionPerformed(ActionEvent evt)//GEN-FIRST:event_panelProductsActionPerformed
	{
		String cod = pricelist.getCod();
		boolean standard = cod.equals("STANDARD");
		
		int rows[] = panelProducts.getSelectedRows();
		int rowCount = panelProducts.getTable().getSelectedRowCount();
		
		if (standard)
		{
			panelProducts.setDeleteVisible(false);
		}
		if (evt.getActionCommand().equals("NEW"))
			handleNew();
		if (evt.getActionCommand().equals("DELETE") && (rowCount >= 1))
		{
			handleDelete(rows);
		}
		if (evt.getActionCommand().equals("EDIT") && (rowCount == 1))
		{
			PriceListDetail detail = (PriceListDetail) evt.getSource();
			handleEdit(detail);
		}
	}//GEN-LAST:event_panelProductsActionPerformed

	private void btnCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
	{
		handleCancel();
	}//GEN-LAST:event_btnCancelActionPerformed
	
	/**
	 * The code field locks once the list is persistent, because the day-to-week ratio is looked up
	 * and saved by that code. Both models are rebuilt here, so any earlier row edits shown in the
	 * grids are replaced by what pricelist currently holds.
	 */
	private void display()
	{
		if (pricelist.isPersistent())
			setTitle("Pricelist Editor <" + pricelist.getCod() + ">");
		else
			setTitle("Pricelist Editor <NEW PRICELIST>");
		
		txtCode.setText(pricelist.getCod());
		txtDesc.setText(pricelist.getDescription());
		chkDisc.setSelected(pricelist.isDiscountable());
		chkDisabled.setSelected(pricelist.isDisabled());
		
		if (pricelist.isPersistent())
			txtCode.setEditable(false);
		
		buildPriceListModel();
		buildRentalRatesModel();
		
		panelProducts.setModel(details_model);
		panelProducts.setEditable(editable);
		panelPlant.setModel(crates_model);
		panelPlant.setEditable(editable);
		
		Helper.fixTable(panelProducts.getTable(), "0=100,2=100,BD=80");
		Helper.fixTable(panelPlant.getTable(), "BD=80,0=100");
		
		// The "STANDARD" list never shows the product tab; only its plant rates are edited here.
		if ("STANDARD".equals(pricelist.getCod()))
		{
			panelTabs.remove(panelProducts);
		}
		handleCboDayToWeekRatio();
	}

	/**
	 * Runs during construction while type still has its default of 1. When a ratio is stored for
	 * this code it is selected, and otherwise the combo keeps whatever selection it already had.
	 */
	private void handleCboDayToWeekRatio()
	{
		if (type == 1 && SystemConfiguration.isDayToWeekRatioEnabled()) 
		{
			DayToWeekRatioFacade facade = new DayToWeekRatioFacade();
			DayToWeekRatioHdrDAO dayDao = facade.getDayToWeekRatioForTender(pricelist.getCod());
			if (dayDao != null)
			{
				cboDayToWeekRatio.setSelectedItem(dayDao);
			}
		}
	}
	
	private void buildPriceListModel()
	{
		// cols and heads are parallel: the entry at index i of heads is the heading for the column
		// spec at index i of cols, so both arrays must keep the same length and order.
		String cols[] = 
		{	"<M>getProdCode",
			"<M>getProdDesc",
			"<M>getPTypePlu",
			"<M>getPTypeDesc",
			"sell_price"};
		
		String heads[] = 
		{	"Product Code",
			"Product Desc",
			"PLU",
			"Product Type",
			"Price"};
		
		List list = pricelist.listDetails();

		details_model = Helper.buildTM(list, cols, heads, PriceListDetail.getET() );
	}
	
	/**
	 * A fifth Ratio column appears only when day-to-week ratios are enabled. The entity type
	 * passed to buildTM follows the contract style, and it matches the class that handleNewPlant
	 * creates and handleEditPlant casts to.
	 */
	private void buildRentalRatesModel()
	{
		String[] cols = null;
		String[] heads = null;

		if(SystemConfiguration.isDayToWeekRatioEnabled())
		{
			cols = new String[] { 
									"pdesc",
									"<M>getPDescDesc", 
									"day1", 
									"week",
									"<M>getRatio"
		    					};

			heads = new String[] { 
								    "Plant",
								    "Description", 
								    "Day 1", 
								    "Week",
								    "Ratio"
				  				};
		}
		else
		{
			cols = new String[] { 
				"pdesc",
				"<M>getPDescDesc", 
				"day1", 
				"week"
	    	};
			heads = new String[] { 
					"Plant",
					"Description", 
					"Day 1", 
					"Week" 
	  				};
		}
	
		List list = pricelist.listRentalRates();		
				
		if (SystemConfiguration.usingNewContractStyle())
		{
			crates_model = Helper.buildTM(list, cols, heads, ChargeRate.getET() );
		}
		else
		{
			crates_model = Helper.buildTM(list, cols, heads, Hrates.getET() );
		}
	}

	/**
	 * Walks the selection backwards so earlier indexes stay valid. With rows {1, 3}, removing row
	 * 3 first leaves row 1 where it was, whereas removing row 1 first would move the old row 3 to
	 * index 2. Each step removes the detail from pricelist and from the model, so the two stay in
	 * step.
	 */
	private void handleDelete(int[] rows)
	{
		for (int i = rows.length - 1; i >= 0; i--)
		{
			int currRow = rows[i];
			PriceListDetail det = (PriceListDetail) details_model.getShadowValueAt(currRow, 0);
			pricelist.removeDetail(det);
			details_model.removeDataRow(currRow);
		}
	}
	
	/**
	 * The new detail is added only when the editor closed with OK and hasDetail reports no match;
	 * a duplicate shows an error and changes nothing.
	 */
	private void handleNew()
	{
		PriceListDetail newdetail = new PriceListDetail();
		dlgPriceListDetailEditor dlg = new dlgPriceListDetailEditor(newdetail);
		dlg.showMe();
		if (dlg.ok())
		{			
			if (pricelist.hasDetail(newdetail))
			{
				Helper.msgBoxE(this, "This item is already in the Price List and may not be added again", "Cannot add");
				return;
			}
			pricelist.addDetail(newdetail);
			Helper.addShadowObject2TM(details_model, newdetail);
		}
	}

	/**
	 * The editor changes the detail object directly, so on OK only the grid row needs refreshing
	 * from it.
	 */
	private void handleEdit(PriceListDetail detail)
	{
		dlgPriceListDetailEditor dlg = new dlgPriceListDetailEditor(detail);
		dlg.showMe();
		if (dlg.ok())
		{
			Helper.refreshDCSTableModel(details_model, detail);
		}
	}
	
	/**
	 * Indexes at or beyond the current row count are skipped rather than passed to
	 * getShadowValueAt.
	 */
	private void handleDeletePlant(int[] rows)
	{
		for (int i = rows.length - 1; i >= 0; i--)
		{
			int currRow = rows[i];
			if (currRow < crates_model.getRowCount())
			{
				RentalRate det = (RentalRate) crates_model.getShadowValueAt(currRow, 0);
				pricelist.removeRentalRate(det);
				crates_model.removeDataRow(currRow);
			}			
		}
	}
	
	/**
	 * The rate's concrete class follows the contract style, so the object matches the entity type
	 * used in buildRentalRatesModel. The editor is offered the ratio currently chosen in the
	 * header combo as its default.
	 */
	private void handleNewPlant()
	{
		RentalRate newcrate = null;
		if (SystemConfiguration.usingNewContractStyle())
		{			
			newcrate = new ChargeRate(); 
		}
		else
		{			
			newcrate = new Hrates();
		}
		
		DlgChargeRate dlg = new DlgChargeRate(newcrate);
		dlg.setDefaultDaytoWeekRatio((DayToWeekRatioHdrDAO)cboDayToWeekRatio.getSelectedItem());
		dlg.showMe();
		if (dlg.ok())
		{			
			// Duplicates are detected by plant description alone, so a second rate for the same
			// plant is refused even if its prices differ.
			if (pricelist.hasRentalRate(newcrate.getPdesc()))
			{
				Helper.msgBoxE(this, "This Plant item is already in the Price List and may not be added again", "Cannot add");
				return;
			}
			pricelist.addRentalRate(newcrate);
			if (SystemConfiguration.usingNewContractStyle())
			{
				Helper.addShadowObject2TM(crates_model, (ChargeRate)newcrate);
			}
			else
			{
				Helper.addShadowObject2TM(crates_model, (Hrates)newcrate);
			}
		}
	}
	
	private void handleEditPlant(RentalRate crate)
	{
		DlgChargeRate dlg = new DlgChargeRate(crate);
		dlg.showMe();
		if (dlg.ok())
		{
			// The cast must match the class that buildRentalRatesModel used for the model.
			if (SystemConfiguration.usingNewContractStyle())
			{
				Helper.refreshDCSTableModel(crates_model, (ChargeRate)crate);
			}
			else
			{
				Helper.refreshDCSTableModel(crates_model, (Hrates)crate);
			}
			
		}
	}
	
	
	/**
	 * The code is required only for a new list, since a saved list's code is locked. The
	 * description is always required. Both are trimmed first, so input made only of spaces counts
	 * as empty.
	 */
	private void checkScreen() throws JDataUserException
	{
		if (!pricelist.isPersistent())
		{
			String cod = txtCode.getText().trim();
			if (cod.length() == 0)
				throw new JDataUserException("You must enter a Code");
		}		
		String desc = txtDesc.getText().trim();
		if (desc.length() == 0)
			throw new JDataUserException("You must enter a Description");
	}
	
	
	
	/**
	 * The order of steps matters. Validation comes first, then the fields are copied onto
	 * pricelist, including the code for a new list. save runs before handleTenderDtwrDAOSave,
	 * because the ratio is stored against that code. The dialog closes and ok_pressed is set only
	 * when every step succeeds.
	 */
	private void handleOK()
	{
		try
		{
			checkScreen();
			pricelist.setDescription(txtDesc.getText());
			if (!pricelist.isPersistent())
				pricelist.setCod(txtCode.getText());
			pricelist.setDiscountable(chkDisc.isSelected());
			// With nothing selected, setParent is not called, so any parent value already on
			// pricelist stays as it was.
			if (cboPriceList.getSelectedIndex() != -1)
			{
				parentPriceList = (PriceList) cboPriceList.getSelectedItem();
				if (parentPriceList != null)
					pricelist.setParent(parentPriceList.getNsuk());	
			}
			pricelist.setTypeId(type);
			pricelist.setDisabled(chkDisabled.isSelected());
			pricelist.save();
			handleTenderDtwrDAOSave();
			ok_pressed = true;
			dispose();			
		}
		catch (JDataUserException e)
		{
			// Any JDataUserException shows a message and leaves the dialog open. If the ratio save
			// raised it, pricelist has already been saved by then.
			Helper.errorMessage(this, e, "Cannot Save");
		}
		
	}

	private void handleTenderDtwrDAOSave() throws JDataUserException
	{
		if (type == 1 && SystemConfiguration.isDayToWeekRatioEnabled())
		{
			DayToWeekRatioFacade facade = new DayToWeekRatioFacade();
			DayToWeekRatioHdrDAO selectedDayToWeekRatio = (DayToWeekRatioHdrDAO)cboDayToWeekRatio.getSelectedItem();
			facade.saveTenderDtwrDAO(pricelist.getCod(), selectedDayToWeekRatio);
		}
	}

	/**
	 * Only a persistent list is reverted; a new list is simply abandoned with the dialog.
	 */
	private void handleCancel()
	{
		if (pricelist.isPersistent())
			pricelist.revert();
		dispose();
	}
	
	
	public boolean ok()
	{
		return ok_pressed;
	}
	
	/**
	 * Must be called after construction. For example, type 1 keeps only the Plant tab and limits
	 * the code to 8 characters, while type 2 keeps only the Product tab and allows 12. The parent
	 * combo is then reloaded with a model chosen by type, and the current parent is reselected
	 * using the same rules as the constructor.
	 */
	public void setType(int type)
	{
		this.type = type;
		txtCode.setAlphaType(1);
		
		if (type == 1)
		{
			panelTabs.remove(panelProducts);
			txtCode.setStringLength(8);
		}
		else
		{
			 panelTabs.remove(panelPlant);
			 txtCode.setStringLength(12);
		}
		/*
		 * If day to week ratio enabled then show otherwise hide it
		 */
		handleShowingDayToWeekRatio(type);
		thisPriceListCBM = PriceList.getParentCBMByTypeEx(type, true, pricelist.getNsuk());  
		cboPriceList.setModel(thisPriceListCBM);
		cboPriceList.setRenderer(new BeanComboRenderer(PriceList.class, "description"));
		if (pricelist.getParent() != 0)
		{
			try
			{
				parentPriceList = PriceList.findbyPK(pricelist.getParent());
				cboPriceList.setSelectedItem(parentPriceList);
			}
			catch (Throwable t)
			{
				cboPriceList.setSelectedIndex(-1);
			}
		} else {
			cboPriceList.setSelectedIndex(-1);			
		}
	}

	/**
	 * The ratio label and combo are visible only for type 1 with the feature enabled, the same
	 * condition that handleCboDayToWeekRatio and handleTenderDtwrDAOSave check.
	 */
	private void handleShowingDayToWeekRatio(int type)
	{
		boolean visible = (type == 1 && SystemConfiguration.isDayToWeekRatioEnabled() );
		lblDayToWeekRatio.setVisible(visible);
		cboDayToWeekRatio.setVisible(visible);
	}
	
	/**
	 * Builds the report parameters: company header values, then the code and description as
	 * currently typed rather than as saved. BasedOn is added only when a parent is selected, and
	 * Discountable is added as "Yes" or "No".
	 */
	public HashMap getMap()
	{
		HashMap hmap = new HashMap();
		hmap.putAll(getCompanyMapHash());		//put Header details into thismap
		
		hmap.put("PriceListCode", txtCode.getText());
		hmap.put("PriceListDescription", txtDesc.getText());

		PriceList pl = (PriceList)cboPriceList.getSelectedItem();
		if ( pl != null )		
			hmap.put("BasedOn", pl.getDescription());
		
		hmap.put("OperatorNo", new Integer(SystemInfo.getOperator().getCod()).intValue());
		if ( chkDisc.isSelected() )
			hmap.put("Discountable", "Yes");
		else
			hmap.put("Discountable", "No");
		
		return hmap;
	}

	/**
	 * Uses the first company returned by listAll. When there are none, a freshly constructed
	 * Company supplies the values, so every key is still present in the map.
	 */
	public HashMap getCompanyMapHash()
	{
		HashMap hmap = new HashMap();
		//Load a Company class to execute future calls to it
		Company company = new Company();
		java.util.List companyList = Company.getET().listAll();
		if (companyList.size() > 0)
			company = (Company) companyList.get(0);

		hmap.put("Company", company.getNam());

		hmap.put("CompanyAdd1", company.getAdd1());
		hmap.put("CompanyAdd2", company.getAdd2());
		hmap.put("CompanyAdd3", company.getAdd3());
		hmap.put("CompanyAdd4", company.getAdd4());
		hmap.put("CompanyPhone", company.getPhone());
		hmap.put("CompanyFax", company.getFax());
		
		return hmap;
	}

	
	private JButton btnCancel;
	private JButton btnOK;
	private OmniCombo cboDayToWeekRatio;
	private JComboBox cboPriceList;
	private JCheckBox chkDisabled;
	private JCheckBox chkDisc;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel lblDayToWeekRatio;
	private JLabel lbl_PriceList;
	private JPanel panelButtons;
	private PanelDetailsTable panelPlant;
	private PanelDetailsTable panelProducts;
	private PanelReportIcons panelReportIcons;
	private JTabbedPane panelTabs;
	private JPanel paneltop;
	private AlphaTextField txtCode;
	private AlphaTextField txtDesc;
	
	/**
	 * Type 2 produces the sales price list report from the product grid, and any other type
	 * produces the tender report from the plant grid. In both cases the data comes from the
	 * on-screen table, and the parameters come from getMap.
	 */
	private class MyReportable extends AbstractReportable
	{

		public DCSReportJfree8 getReport()
		{
			DCSReportJasper rpt = null;
			if (type == 2)
			{
				rpt = new SalesPriceListReport(); 
				rpt.setTableModel( (new TableModelFromTable(panelProducts.getTable()) ).getSortedModel() );			
			}
			else
			{
				rpt = new SalesTenderReport();				
				rpt.setTableModel( (new TableModelFromTable(panelPlant.getTable()) ).getSortedModel() );
			}
			rpt.setMap(getMap());
			return rpt;			
		}
	}	
}
