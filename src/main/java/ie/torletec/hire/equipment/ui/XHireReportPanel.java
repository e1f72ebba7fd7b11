/*
 * Filter panel for the cross-hire enquiry. It has a depot combo whose first entry, Select All,
 * means no depot, and a check box for availability at all locations. Each change is written
 * straight into a lazily created XHireReportEnquiry under the keys Depot and All Locs. The panel
 * serves as its own GUI and supplies no JFree report.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.equipment.XHireReportEnquiry;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XHireReportPanel extends JPanel implements IEnquiry
{
	private static final Log log = LogFactory.getLog(XHireReportPanel.class);
	/**
	 * Created on the first call to getEnquiryProcess. Read it only through that method so every
	 * caller shares one instance and the settings stored in it.
	 */
	private XHireReportEnquiry enquiry = null;
	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	private JComboBox cboDepot;
	private JLabel jLabel7;
	private JPanel jPanel1;
	private JPanel jPanel4;
    private DCSComboBoxModel _cbmDepot;
    private JCheckBox chkAllLocs;
    
	public XHireReportPanel()
	{
		initComponents();
		// init replaces the combo's model, so it must run after initComponents has created
		// cboDepot and attached its listener.
		init();
	}

	private void init()
	{
        _cbmDepot = Depot.getCBM();
        // The Select All row carries a null shadow object, which the item handler turns into a
        // null Depot filter.
        _cbmDepot.insertElementAt("Select All", null, 0);
        cboDepot.setModel(_cbmDepot);
	    // Starting on index 0 makes Select All the initial choice. Any SELECTED event this raises
	    // goes through cboDepotItemStateChanged like a user pick.
	    cboDepot.setSelectedIndex(0);
	}
	
	@Override
	public String getEnquiryName()
	{
		return "Cross Hire";
	}

	@Override
	public DCSReportJfree8 getReport()
	{
		return null;
	}

	@Override
	public void handleMultiDocuments(int type, int[] ids)
	{
		
	}

	@Override
	public AbstractEnquiryProcess getEnquiryProcess()
	{
		if (enquiry == null)
		{
			enquiry = new XHireReportEnquiry();
		}
		return enquiry;
	}

	@Override
	public JComponent getGUI()
	{
		return this;
	}

	@Override
	public void prepareProcess()
	{
		
	}

	private void initComponents()
	{

		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		jPanel4 = new JPanel();
		jPanel1 = new JPanel();
		jLabel7 = new JLabel();
		cboDepot = new JComboBox();
		chkAllLocs = new JCheckBox();

		setLayout(new BorderLayout());

		jPanel4.setBorder(BorderFactory.createTitledBorder("Filter"));
		jPanel4.setLayout(new GridBagLayout());

		jPanel1.setLayout(new GridBagLayout());

		jLabel7.setText("Depot");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 0, 0);
		jPanel1.add(jLabel7, gridBagConstraints);

		cboDepot.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboDepotItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 0, 0);
		jPanel1.add(cboDepot, gridBagConstraints);

        chkAllLocs.setText("<html>Check availability at<br> all locations</html>");
        chkAllLocs.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                chkAllLocsItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
		// Column 1, row 1 puts the check box under the combo, since the label and the combo take
		// row 0 by default.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 0, 0, 0);
		jPanel1.add(chkAllLocs, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel4.add(jPanel1, gridBagConstraints);

		add(jPanel4, BorderLayout.CENTER);
	}

	private void cboDepotItemStateChanged(ItemEvent evt)
	{
		// A combo change also fires DESELECTED for the old item. Only SELECTED is acted on, so the
		// filter is set once per change.
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
		    Depot depot = (Depot)_cbmDepot.getSelectedShadow();
		    // Example: picking a depot with code 5 sets Depot to 5 and enables the check box.
		    // Select All sets Depot to null and disables the box, but leaves its checked state and
		    // All Locs unchanged.
		    Integer sel = depot == null ? null : Integer.valueOf(depot.getCod());
			getEnquiryProcess().setInt("Depot", sel);
            this.chkAllLocs.setEnabled(sel != null);
		}
	}

    private void chkAllLocsItemStateChanged(ItemEvent evt)
    {
        // Checking stores Boolean true, while unchecking stores null rather than false, so an
        // absent value means the box is off.
        switch(evt.getStateChange())
        {
            case ItemEvent.SELECTED:
                getEnquiryProcess().setObject("All Locs", true);
                break;
            case ItemEvent.DESELECTED:
                getEnquiryProcess().setObject("All Locs", null);
                break;
        }
    }

}
