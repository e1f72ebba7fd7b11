/*
 * Panel of two labelled combo boxes from which a caller reads a start and an end Period.
 * Construction builds the components. Only when a database connection is open does it load the
 * unique periods of the period table into both boxes; the table is sledger unless changed.
 * Otherwise both boxes stay empty and the getters return null. setPeriodTable only stores the
 * name, so it takes effect on the next init call.
 */
package ie.galrirel.verify.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.Period;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FromToReportPanel extends JPanel
{
	private String periodTable = "sledger";
	private JComboBox from;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JComboBox to;
	
	public FromToReportPanel()
	{
		initComponents();
		init();
	}
	
	
	/**
	 * Fills both combo boxes with the unique periods of the period table when connected
	 */
	public void init()
	{
		if ( DBConnection.isConnected() )
		{
			List periods = Period.getUniquePeriodsP(periodTable, null);	
			// Each box gets its own model over its own copy of the list, since a combo box model
			// holds the selection and a shared one would tie both boxes together.
			DCSComboBoxModel fromModel = new DCSComboBoxModel( new Vector(periods), new HashMap());
			DCSComboBoxModel toModel = new DCSComboBoxModel( new Vector(periods), new HashMap());
			from.setModel( fromModel );
			to.setModel( toModel );
		}
	}
	
	
	public Period getFromPeriod()
	{
		// The cast assumes the model holds Period items; null when nothing is selected.
		return (Period)from.getSelectedItem();
	}
	
	
	public Period getToPeriod()
	{
		return (Period)to.getSelectedItem();
	}
	
	
	public void setPeriodTable(String table)
	{
		this.periodTable = table;
	}
	

	private void initComponents()
	{
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		from = new JComboBox<>();
		to = new JComboBox<>();

		setLayout(new GridBagLayout());

		setBorder(BorderFactory.createTitledBorder("Select"));
		jLabel1.setText("From:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Labels anchor EAST and combos WEST so each label sits against its box.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jLabel1, gridBagConstraints);

		jLabel2.setText("To:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jLabel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		add(from, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		add(to, gridBagConstraints);

	
	}

	
}
