/*
 * Builds the filter panel for the plant booking enquiry and passes its choices to a
 * ProcessPlantBookingEnquiry: asset register, location, group and sub group, plant code, and a
 * booking window given by a start date and a date interval. prepareProcess copies every filter
 * into the process at once, while changes to the interval combo or start date push that single
 * value straight away and, once a table is attached, replace the table's model with a fresh one
 * from the process. Construction must run initComponents before init, since init reads the widgets
 * and setting their values there can already trigger listeners.
 */
package ie.torletec.hire.equipment.booking.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.ComboHireDept;
import ie.galrirel.PointOfHireUI.ComboHireDeptGroup;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.ComboDepot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.beans.beanDateTimePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.equipment.booking.ProcessPlantBookingEnquiry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class PnlPlantBookingEnquiry extends JPanel implements IEnquiry
{
	/**
	 * Created in init before any combo setup, because setupDateIntervalCBM and the listeners read
	 * from it.
	 */
	private ProcessPlantBookingEnquiry process = null;
	private DCSComboBoxModel thisAssetRegCBM = null;
	/**
	 * Must be assigned before the interval combo's selection changes, as its item listener reads
	 * the selected shadow from here.
	 */
	private DCSComboBoxModel dateIntervalCBM = null;
	/**
	 * Null until the frame calls setTable or the package constructor supplies it; listeners skip
	 * model swaps while it is null.
	 */
	private JTable table = null;

	private beanDescription beanDescription;
	private beanPlantDescSearch beanPlantDesc;
	private JComboBox cboAssetRegister;
	private JComboBox cboDateInterval;
	private ComboHireDept cboHireDept;
	private ComboHireDeptGroup cboHireDeptGroup;
	private ComboDepot cboLocation;
	private beanDateTimePicker fromDateBean;
	private JPanel jPanel2;
	private JLabel lblCode;
	private JLabel lblGroup;
	private JLabel lblLocation;
	private JLabel lblReg;
	private JLabel lblScheduledDate;
	private JLabel lblSubGroup;
	private JLabel lblTriggerReoccur;

	/**
	 * Leaves table null, so value changes made during init do not touch any table.
	 */
	public PnlPlantBookingEnquiry() 
	{
		initComponents();
		init();
	}
	
	/**
	 * Sets the table before init so listener calls made while the defaults are chosen can already
	 * refresh it.
	 */
	PnlPlantBookingEnquiry(JTable table)
	{
		initComponents();
		this.table = table;
		init();
	}

	private void init()
	{
		process = new ProcessPlantBookingEnquiry();
		getProcess().setPrepared(true);
		setupComboBoxs();
		setupFromDateBean();
	}

	private void setupComboBoxs()
	{
		thisAssetRegCBM = AssetRegister.getCBM();
		cboAssetRegister.setModel(thisAssetRegCBM);

		// Selecting the first department and then calling the handler directly loads the sub-group
		// combo for it even if setting the index raised no action event.
		cboHireDept.setSelectedIndex(0);
		cboHireDeptActionPerformed(null);
		cboHireDeptGroup.setSelectedIndex(0);

		beanDescription.attachTo(beanPlantDesc);
		cboLocation.loadModel();
		((DCSComboBoxModel)cboLocation.getModel()).insertElementAt("Select All", null, 0);
		cboLocation.setSelectedIndex(0);

		setupDateIntervalCBM();
	}

	private void setupDateIntervalCBM()
	{
		// The placeholder string model from initComponents is replaced here; the "All" entry
		// inserted at index 0 has a null shadow, so choosing it publishes null as the availability
		// range.
		dateIntervalCBM = getProcess().getDateIntervalComboBoxModel();
		dateIntervalCBM.insertElementAt("All", null, 0);
		cboDateInterval.setModel(dateIntervalCBM);
		// Index 2 is the second entry of the process's own list, counted after the inserted "All".
		cboDateInterval.setSelectedIndex(2);
		getProcess().setObject("availibilityrange",dateIntervalCBM.getSelectedShadow());
		// The returned model is not kept here.
		getProcess().getTM();
	}

	/**
	 * Defaults the start date to today; because the property listener is registered in
	 * initComponents, a "Date" change fired by setDate reaches the process as well.
	 */
	private void setupFromDateBean()
	{
		fromDateBean.setMode(3);
		fromDateBean.setDate(new Date());
	}

	/**
	 * Lays out the form on a GridBagLayout: labels in column 0 and inputs in column 1, with
	 * location, group and sub group in rows 1 to 3, code and description in rows 6 and 7, and the
	 * availability panel in row 10 spanning seven columns.
	 */
	private void initComponents()
	{
		lblCode = new JLabel();
		beanPlantDesc = new beanPlantDescSearch();
		lblReg = new JLabel();
		cboAssetRegister = new JComboBox();
		cboLocation = new ComboDepot();
		lblLocation = new JLabel();
		lblGroup = new JLabel();
		cboHireDept = new ComboHireDept("Select All");
		cboHireDeptGroup = new ComboHireDeptGroup("Select All");
		lblSubGroup = new JLabel();
		beanDescription = new beanDescription();
		jPanel2 = new JPanel();
		lblTriggerReoccur = new JLabel();
		cboDateInterval = new JComboBox();
		fromDateBean = new beanDateTimePicker();
		lblScheduledDate = new JLabel();

		setLayout(new GridBagLayout());

		lblCode.setText("Code");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		add(lblCode, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(beanPlantDesc, gridBagConstraints);

		// The register label and combo keep the RELATIVE defaults for gridx and gridy, so
		// GridBagLayout places them relative to the previously added component rather than at
		// fixed cells.
		lblReg.setText("Register");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(lblReg, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(cboAssetRegister, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cboLocation, gridBagConstraints);

		lblLocation.setText("Location");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		add(lblLocation, gridBagConstraints);

		lblGroup.setText("Group");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		add(lblGroup, gridBagConstraints);

		cboHireDept.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboHireDeptActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cboHireDept, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cboHireDeptGroup, gridBagConstraints);

		lblSubGroup.setText("Sub Group");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		add(lblSubGroup, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(beanDescription, gridBagConstraints);

		jPanel2.setBorder(BorderFactory.createTitledBorder("Booking Availibility"));
		jPanel2.setLayout(new GridBagLayout());

		lblTriggerReoccur.setText("In the Next :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		jPanel2.add(lblTriggerReoccur, gridBagConstraints);

		// Placeholder entries only; setupDateIntervalCBM swaps in the process's model.
		cboDateInterval.setModel(new DefaultComboBoxModel(new String[] { "One day", "One Week", "Two Weeks", "Three Weeks", "Four Weeks", "One Month", "Two Months", "Four Months", "Six Months", "One Year", "Two Years" }));

		// Listeners are added after the placeholder model is set, so that setModel call reaches
		// neither handler while dateIntervalCBM is still null.
		cboDateInterval.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboDateIntervalItemStateChanged(evt);
			}
		});

		cboDateInterval.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				cboDateIntervalPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		jPanel2.add(cboDateInterval, gridBagConstraints);

		fromDateBean.setName("dateDateBean");
		fromDateBean.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				fromDateBeanPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel2.add(fromDateBean, gridBagConstraints);

		lblScheduledDate.setText("From :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);

		jPanel2.add(lblScheduledDate, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(jPanel2, gridBagConstraints);
	}

	/**
	 * Also called directly from setupComboBoxs with a null event, which it never reads.
	 */
	private void cboHireDeptActionPerformed(ActionEvent evt)
	{
		updateDeptGroup();
	}

	private void cboDateIntervalPropertyChange(PropertyChangeEvent evt)
	{
	}

	/**
	 * Runs for both the deselected and the selected item of a change; each run republishes the
	 * current selection and, with a table attached, installs a new model from getTM.
	 */
	private void cboDateIntervalItemStateChanged(ItemEvent evt)
	{
		getProcess().setObject("availibilityrange",dateIntervalCBM.getSelectedShadow());
		if (table != null)
		{
			table.setModel(getProcess().getTM());
		}
	}

	/**
	 * Ordinary JComponent property changes, such as border or font, also arrive here; only "Date"
	 * is acted on.
	 */
	private void fromDateBeanPropertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("Date"))
		{
			getProcess().setDate("startdate", fromDateBean.getDate());
			if (table != null)
			{
				table.setModel(getProcess().getTM());
			}
		}
	}

	/**
	 * Keeps the sub-group combo in step with the chosen department; resetting it to index 0 means
	 * prepareProcess sends no sub-group until the user picks one.
	 */
	private void updateDeptGroup()
	{
		cboHireDeptGroup.setHireDept(cboHireDept.getHireDept());
		cboHireDeptGroup.setSelectedIndex(0);
	}

	public JComponent getGUI()
	{
		return this;
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		return getProcess();
	}

	/**
	 * Index 0 of each combo means no filter, so each key is set only for indexes above 0, and the
	 * plant description only when one has been chosen.
	 */
	public void prepareProcess()
	{
		if (cboAssetRegister.getSelectedIndex() > 0)
		{
			getProcess().setString("assetregister", ((AssetRegister)thisAssetRegCBM.getSelectedShadow()).getCod());
		}
		if (cboHireDept.getSelectedIndex() > 0)
		{
			getProcess().setInt("group", cboHireDept.getHireDept().getNsuk());
		}
		if (cboHireDeptGroup.getSelectedIndex() > 0)
		{
			getProcess().setInt("subgroup", cboHireDeptGroup.getHireDeptGroup().getNsuk());
		}
		if (cboLocation.getSelectedIndex() > 0)
		{
			getProcess().setInt("location", cboLocation.getDepot().getCod());
		}
		if (beanPlantDesc.getPlantDesc() != null)
		{
			getProcess().setObject("plantdesc",beanPlantDesc.getPlantDesc());
		}
		// Always sent, and null when "All" is selected.
		getProcess().setObject("availibilityrange",dateIntervalCBM.getSelectedShadow());
		// A cleared picker falls back to the current time.
		if (fromDateBean.getDate() != null)
		{
			getProcess().setDate("startdate",fromDateBean.getDate());
		}
		else
		{
			getProcess().setDate("startdate", new Date());
		}
	}

	public String getEnquiryName()
	{
		return "Plant Booking";
	}

	/**
	 * Shows a notice and returns null, so callers receive no report.
	 */
	public DCSReportJfree8 getReport()
	{
		Helper.msgBoxI(this, "Reporting is not available in this enquiry", "Report Not Available");
		return null;
	}
	
	/**
	 * Shows a notice only; the type and selected rows are ignored.
	 */
	public void handleMultiDocuments(int typ, int[] rows) 
	{
		Helper.msgBoxI(this, "Multi Selection is not available here.", "Multi Selection Unavailable");
	}

	/**
	 * Package-private; the frame calls it with its own table right after constructing the panel.
	 */
	void setTable(JTable table)
	{
		this.table = table;
	}

	public ProcessPlantBookingEnquiry getProcess()
	{
		return process;
	}
}
