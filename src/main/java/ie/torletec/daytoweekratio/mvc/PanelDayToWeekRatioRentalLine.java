/*
 * Edits one rental rate inside a fixed-size Swing panel. It shows the rate's week price, minimum
 * charge and hidden hourly value, and a combo of day-to-week ratio headers whose first and last
 * detail rows fill two read-only rows of five day percentages. setRentalRate loads the rate, then
 * display fills the price fields and picks the rate's ratio header, and displayDayToWeekRatios
 * looks up that header's detail rows and shows them. Edits to week or minimum, and any combo item
 * change, copy every field back into the same RentalRate object through saveChanges and then
 * notify registered ChangeListeners. All methods share thisRate and the current header, so a rate
 * should be set before editing.
 */
package ie.torletec.daytoweekratio.mvc;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.OmniCombo;
import ie.torletec.dao.DayToWeekRatioDtlDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.hire.RentalRate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for one rental-rate line; callers must call setupComboBox before the ratio combo has any
 * entries, and setRentalRate before edits are copied anywhere.
 */
public class PanelDayToWeekRatioRentalLine extends JPanel 
{
	/**
	 * Ratio header shown and written back to the rate; set from the rate in display or from the
	 * combo in handleRatioChange, and may be null, in which case the day fields are left
	 * untouched.
	 */
	private DayToWeekRatioHdrDAO dayToWeekRatioHdrDAO;	
	/**
	 * First detail row, in list order, of the current header's details; source of the first-week
	 * day fields.
	 */
	private DayToWeekRatioDtlDAO firstWeekDayToWeekRatioDtlDAO;
	/**
	 * Last detail row, in list order, of the current header's details; it is the same object as
	 * the first-week row when the header has one detail.
	 */
	private DayToWeekRatioDtlDAO lastWeekDayToWeekRatioDtlDAO;
	/**
	 * Rate being edited; saveChanges writes into this object directly, so the caller sees edits
	 * without any copy step.
	 */
	private RentalRate thisRate = null;
	/**
	 * Raw list created on the first addChangeListener call, so it stays null until a listener is
	 * added and fireChangeEvent treats null as no listeners.
	 */
	private ArrayList changeListeners;
	
	/**
	 * Builds and lays out the widgets first, because init works on fields that initComponents
	 * creates.
	 */
	public PanelDayToWeekRatioRentalLine() 
	{
		initComponents();
		init();
	}

	private void init() 
	{
		// The hourly field is laid out and still read by saveChanges, but it is kept hidden, so
		// its value comes only from the rate.
		ftxHourly.setVisible(false);
		setEnabled(true);
	}

	/**
	 * Loads the header choices into the ratio combo for the header DAO type, using the "nam"
	 * column; until this runs the combo has nothing to select, and display cannot match the rate's
	 * header.
	 */
	public void setupComboBox()
	{
		cboDayToWeekRatio.init(DayToWeekRatioHdrDAO.class, new String[] {"nam"}, new DayToWeekRatioHdrDAO(), false);
	}
	
	@SuppressWarnings("unchecked")
	private void initComponents() 
	{
		// The day-percentage fields use Helper's BigDecimal4 format and the money fields (week,
		// minimum, hourly) use BigDecimal2, so each getValue is cast to BigDecimal later on.
		jCheckBoxMenuItem1 = new JCheckBoxMenuItem();
		JLabel lblD1 = new JLabel();
		ftxDay1 = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		JLabel lblPromotion1 = new JLabel();
		ftxDay2 = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		JLabel lblPromotion = new JLabel();
		ftxDay3 = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		JLabel lblCustPrice4 = new JLabel();
		ftxDay4 = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		JLabel lblCustPrice3 = new JLabel();
		ftxDay5 = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		JLabel lblCustPrice1 = new JLabel();
		ftxWeek = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		ftxMinimum = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		cboDayToWeekRatio = new OmniCombo();
		lblDayToWeekRatio = new JLabel();
		lblLastWeek = new JLabel();
		ftxDay1LastWeek = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		ftxDay2LastWeek = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		ftxDay3LastWeek = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		ftxDay4LastWeek = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		ftxDay5LastWeek = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		lblFirstWeek = new JLabel();
		JLabel lblD2 = new JLabel();
		JLabel lblPromotion2 = new JLabel();
		JLabel lblPromotion3 = new JLabel();
		JLabel lblCustPrice5 = new JLabel();
		JLabel lblCustPrice6 = new JLabel();
		ftxHourly = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		JLabel lblMasterPrice3 = new JLabel();

		jCheckBoxMenuItem1.setSelected(true);
		jCheckBoxMenuItem1.setText("jCheckBoxMenuItem1");

		// Minimum, preferred and maximum sizes are all set to the same 647 by 115, so the panel
		// does not grow or shrink with its container.
		setMaximumSize(new Dimension(647, 115));
		setMinimumSize(new Dimension(647, 115));
		setPreferredSize(new Dimension(647, 115));
		setLayout(new GridBagLayout());

		// Grid rows: 0 holds the ratio label and combo, 1 the first-week day headings and "Week",
		// 2 the first-week fields and week field, 3 the last-week headings and "Minimum", and 4
		// the last-week fields, minimum and hourly.
		lblD1.setText("Day 1 %");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 6, 1, 0);
		add(lblD1, gridBagConstraints);

		// The day fields start read-only because their values come from the selected ratio header;
		// setEditable can open them later.
		ftxDay1.setEditable(false);
		ftxDay1.setColumns(8);
		ftxDay1.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay1.setMaximumSize(new Dimension(75, 20));
		ftxDay1.setMinimumSize(new Dimension(75, 20));
		ftxDay1.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay1PropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay1, gridBagConstraints);

		lblPromotion1.setText("Day 2 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		add(lblPromotion1, gridBagConstraints);

		ftxDay2.setEditable(false);
		ftxDay2.setColumns(8);
		ftxDay2.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay2.setMaximumSize(new Dimension(75, 20));
		ftxDay2.setMinimumSize(new Dimension(75, 20));
		ftxDay2.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay2PropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay2, gridBagConstraints);

		lblPromotion.setText("Day 3 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		add(lblPromotion, gridBagConstraints);

		ftxDay3.setEditable(false);
		ftxDay3.setColumns(8);
		ftxDay3.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay3.setMaximumSize(new Dimension(75, 20));
		ftxDay3.setMinimumSize(new Dimension(75, 20));
		ftxDay3.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay3PropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay3, gridBagConstraints);

		lblCustPrice4.setText("Day 4 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		add(lblCustPrice4, gridBagConstraints);

		ftxDay4.setEditable(false);
		ftxDay4.setColumns(8);
		ftxDay4.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay4.setMaximumSize(new Dimension(75, 20));
		ftxDay4.setMinimumSize(new Dimension(75, 20));
		ftxDay4.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay4PropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay4, gridBagConstraints);

		lblCustPrice3.setText("Day 5 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		add(lblCustPrice3, gridBagConstraints);

		ftxDay5.setEditable(false);
		ftxDay5.setColumns(8);
		ftxDay5.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay5.setMaximumSize(new Dimension(75, 20));
		ftxDay5.setMinimumSize(new Dimension(75, 20));
		ftxDay5.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay5PropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay5, gridBagConstraints);

		lblCustPrice1.setText("Week");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 6);
		add(lblCustPrice1, gridBagConstraints);

		ftxWeek.setColumns(8);
		ftxWeek.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxWeek.setMaximumSize(new Dimension(75, 20));
		ftxWeek.setMinimumSize(new Dimension(75, 20));
		// Week edits go through ftxWeekPropertyChange, which acts only on "value" events, so focus
		// and other property changes leave the rate alone.
		ftxWeek.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxWeekPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 6);
		add(ftxWeek, gridBagConstraints);

		ftxMinimum.setColumns(8);
		ftxMinimum.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxMinimum.setMaximumSize(new Dimension(75, 20));
		ftxMinimum.setMinimumSize(new Dimension(75, 20));
		ftxMinimum.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxMinimumPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 6);
		add(ftxMinimum, gridBagConstraints);

		// A change of combo selection reloads both rows of day percentages from the new header and
		// notifies listeners through handleRatioChange.
		cboDayToWeekRatio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent evt) 
			{
				cboDayToWeekRatioItemStateChanged(evt);
			}
		});
		cboDayToWeekRatio.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				cboDayToWeekRatioPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 7, 7, 0);
		add(cboDayToWeekRatio, gridBagConstraints);

		// Label spans grid columns 0 and 1 so that the combo in column 2 lines up with the Day 2
		// column.
		lblDayToWeekRatio.setText("Day To Week Ratio");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 7, 0);
		add(lblDayToWeekRatio, gridBagConstraints);

		lblLastWeek.setText("Last Week");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		add(lblLastWeek, gridBagConstraints);

		ftxDay1LastWeek.setEditable(false);
		ftxDay1LastWeek.setColumns(8);
		ftxDay1LastWeek.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay1LastWeek.setMaximumSize(new Dimension(75, 20));
		ftxDay1LastWeek.setMinimumSize(new Dimension(75, 20));
		ftxDay1LastWeek.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay1LastWeekPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay1LastWeek, gridBagConstraints);

		ftxDay2LastWeek.setEditable(false);
		ftxDay2LastWeek.setColumns(8);
		ftxDay2LastWeek.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay2LastWeek.setMaximumSize(new Dimension(75, 20));
		ftxDay2LastWeek.setMinimumSize(new Dimension(75, 20));
		ftxDay2LastWeek.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay2LastWeekPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay2LastWeek, gridBagConstraints);

		ftxDay3LastWeek.setEditable(false);
		ftxDay3LastWeek.setColumns(8);
		ftxDay3LastWeek.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay3LastWeek.setMaximumSize(new Dimension(75, 20));
		ftxDay3LastWeek.setMinimumSize(new Dimension(75, 20));
		ftxDay3LastWeek.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay3LastWeekPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay3LastWeek, gridBagConstraints);

		ftxDay4LastWeek.setEditable(false);
		ftxDay4LastWeek.setColumns(8);
		ftxDay4LastWeek.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay4LastWeek.setMaximumSize(new Dimension(75, 20));
		ftxDay4LastWeek.setMinimumSize(new Dimension(75, 20));
		ftxDay4LastWeek.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay4LastWeekPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay4LastWeek, gridBagConstraints);

		ftxDay5LastWeek.setEditable(false);
		ftxDay5LastWeek.setColumns(8);
		ftxDay5LastWeek.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxDay5LastWeek.setMaximumSize(new Dimension(75, 20));
		ftxDay5LastWeek.setMinimumSize(new Dimension(75, 20));
		ftxDay5LastWeek.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxDay5LastWeekPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		add(ftxDay5LastWeek, gridBagConstraints);

		// No constraints beyond the cell are set, so this label sits centred in column 0 of the
		// first-week field row.
		lblFirstWeek.setText("First Week");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		add(lblFirstWeek, gridBagConstraints);

		lblD2.setText("Day 1 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 6, 1, 0);
		add(lblD2, gridBagConstraints);

		lblPromotion2.setText("Day 2 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		add(lblPromotion2, gridBagConstraints);

		lblPromotion3.setText("Day 3 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		add(lblPromotion3, gridBagConstraints);

		lblCustPrice5.setText("Day 4 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		add(lblCustPrice5, gridBagConstraints);

		lblCustPrice6.setText("Day 5 %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		add(lblCustPrice6, gridBagConstraints);

		ftxHourly.setColumns(8);
		ftxHourly.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxHourly.setMaximumSize(new Dimension(75, 20));
		ftxHourly.setMinimumSize(new Dimension(75, 20));
		ftxHourly.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt) 
			{
				ftxHourlyPropertyChange(evt);
			}
		});
		// Placed in column 7, to the right of the minimum field, even though init hides it.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 6);
		add(ftxHourly, gridBagConstraints);

		lblMasterPrice3.setText("Minimum");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 6);
		add(lblMasterPrice3, gridBagConstraints);
		
	}

	private void ftxDay1PropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void ftxDay2PropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void ftxDay3PropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void ftxDay4PropertyChange(PropertyChangeEvent evt)
	{

	}

	private void ftxDay5PropertyChange(PropertyChangeEvent evt)
	{

	}

	/**
	 * Copies a committed week value into the rate, then runs saveChanges, which writes every field
	 * again including week, and then notifies listeners; does nothing while no rate is set.
	 */
	private void ftxWeekPropertyChange(PropertyChangeEvent evt) 
	{
		if (thisRate == null)
		{
			return;
		}
		// Property names are compared ignoring case, and only the "value" property triggers a
		// write, so typing alone does not change the rate.
		if("value".equalsIgnoreCase(evt.getPropertyName())) 
		{
			thisRate.setWeek((BigDecimal)ftxWeek.getValue());
			saveChanges();
			fireChangeEvent();
		}
	}

	/**
	 * Same flow as the week handler, but for the minimum charge field.
	 */
	private void ftxMinimumPropertyChange(PropertyChangeEvent evt)
	{
		if (thisRate == null)
		{
			return;
		}
		if("value".equalsIgnoreCase(evt.getPropertyName())) 
		{
			thisRate.setMinCharge((BigDecimal)ftxMinimum.getValue());
			saveChanges();
			fireChangeEvent();
		}
	}

	private void ftxDay1LastWeekPropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void ftxDay2LastWeekPropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void ftxDay3LastWeekPropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void ftxDay4LastWeekPropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void ftxDay5LastWeekPropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void cboDayToWeekRatioPropertyChange(PropertyChangeEvent evt) 
	{

	}

	private void ftxHourlyPropertyChange(PropertyChangeEvent evt) 
	{

	}

	/**
	 * Every item event goes to handleRatioChange, so a deselect and a select from one combo change
	 * each trigger a reload and a notification.
	 */
	private void cboDayToWeekRatioItemStateChanged(ItemEvent evt) 
	{
		handleRatioChange();
	}

	/**
	 * Passing null clears the edited rate but leaves the fields showing the old values; later week
	 * or minimum edits are then ignored by the null guards.
	 */
	public void setRentalRate(RentalRate chargerate)
	{
		thisRate = chargerate;
		if(thisRate != null)
		{
			// display must run first because it sets dayToWeekRatioHdrDAO from the new rate, which
			// displayDayToWeekRatios reads.
			display();
			displayDayToWeekRatios();
		}
	}

	/**
	 * Shows the rate's week, minimum and hourly values and selects the rate's ratio header in the
	 * combo. If the combo reports an item change, handleRatioChange runs and reloads the day
	 * fields from the combo's selection.
	 */
	public void display()
	{
		if(thisRate == null)
		{
			return;
		}
		((FocusFormattedTextField)ftxWeek).setValueNF(thisRate.getWeek());
		((FocusFormattedTextField)ftxMinimum).setValueNF(thisRate.getMinCharge());
		((FocusFormattedTextField)ftxHourly).setValueNF(thisRate.getHr());
		// The header field is replaced even when the rate has none; in that case the combo keeps
		// its old selection while the field becomes null.
		dayToWeekRatioHdrDAO = thisRate.getDayToWeekRatioHdrDAO();
		if(dayToWeekRatioHdrDAO != null)
		{
			cboDayToWeekRatio.setSelectedItem(dayToWeekRatioHdrDAO);
		}
	}

	/**
	 * Fills both rows of day fields from the current header's first and last detail rows, then
	 * writes all fields into the rate so the rate carries the shown percentages.
	 */
	public void displayDayToWeekRatios()
	{
		if(dayToWeekRatioHdrDAO == null)
		{
			return;
		}
		// Precondition: the header must have at least one detail row, because the two detail
		// fields are read below without a null check.
		assignFirstAndLastWeekRatio(dayToWeekRatioHdrDAO);
		((FocusFormattedTextField)ftxDay1).setValueNF(firstWeekDayToWeekRatioDtlDAO.getDay1());
		((FocusFormattedTextField)ftxDay2).setValueNF(firstWeekDayToWeekRatioDtlDAO.getDay2());
		((FocusFormattedTextField)ftxDay3).setValueNF(firstWeekDayToWeekRatioDtlDAO.getDay3());
		((FocusFormattedTextField)ftxDay4).setValueNF(firstWeekDayToWeekRatioDtlDAO.getDay4());
		((FocusFormattedTextField)ftxDay5).setValueNF(firstWeekDayToWeekRatioDtlDAO.getDay5());
		((FocusFormattedTextField)ftxDay1LastWeek).setValueNF(lastWeekDayToWeekRatioDtlDAO.getDay1());
		((FocusFormattedTextField)ftxDay2LastWeek).setValueNF(lastWeekDayToWeekRatioDtlDAO.getDay2());
		((FocusFormattedTextField)ftxDay3LastWeek).setValueNF(lastWeekDayToWeekRatioDtlDAO.getDay3());
		((FocusFormattedTextField)ftxDay4LastWeek).setValueNF(lastWeekDayToWeekRatioDtlDAO.getDay4());
		((FocusFormattedTextField)ftxDay5LastWeek).setValueNF(lastWeekDayToWeekRatioDtlDAO.getDay5());
		// The null check matters because this method is public and handleRatioChange can call it
		// while no rate is set; saveChanges itself has no guard.
		if(thisRate != null)
		{
			saveChanges();
		}
	}

	/**
	 * Gets the detail rows for the header's id through the static getDayToWeekRatioDtls and keeps
	 * the first and the last by list order. Example: rows A, B, C give first A and last C; a
	 * single row A gives A for both.
	 */
	private void assignFirstAndLastWeekRatio(DayToWeekRatioHdrDAO dayToWeekRatio)
	{
		if(dayToWeekRatio == null)
		{
			return;
		}
		List<DayToWeekRatioDtlDAO> dayToWeekRatios = DayToWeekRatioHdrDAO.getDayToWeekRatioDtls(dayToWeekRatio.getId());
		// get(0) requires a non-empty list; an empty list stops here before either detail field is
		// changed.
		firstWeekDayToWeekRatioDtlDAO = dayToWeekRatios.get(0);
		// Walks the whole list so that the last element visited becomes the last-week row.
		for(DayToWeekRatioDtlDAO dao : dayToWeekRatios)
		{
			lastWeekDayToWeekRatioDtlDAO = dao;
		}
	}

	/**
	 * Copies every visible first-week field, the week, minimum and hidden hourly fields, and the
	 * current header into the rate. The last-week fields are not copied. thisRate must be
	 * non-null.
	 */
	public void saveChanges()
	{
		thisRate.setDay1((BigDecimal)ftxDay1.getValue());
		thisRate.setDay2((BigDecimal)ftxDay2.getValue());
		thisRate.setDay3((BigDecimal)ftxDay3.getValue());
		thisRate.setDay4((BigDecimal)ftxDay4.getValue());
		thisRate.setDay5((BigDecimal)ftxDay5.getValue());
		thisRate.setWeek((BigDecimal)ftxWeek.getValue());
		thisRate.setMinCharge((BigDecimal)ftxMinimum.getValue());
		thisRate.setHr((BigDecimal)ftxHourly.getValue());
		// The header is written last, so the rate's header is whatever display or
		// handleRatioChange last chose, which may be null.
		thisRate.setDayToWeekRatioHdrDAO(dayToWeekRatioHdrDAO);
	}

	/**
	 * Toggles the five first-week fields, the five last-week fields and the week field; the
	 * minimum and hourly fields are not changed here.
	 */
	public void setEditable(boolean enabled)
	{
		ftxDay1.setEditable(enabled);
		ftxDay2.setEditable(enabled);
		ftxDay3.setEditable(enabled);
		ftxDay4.setEditable(enabled);
		ftxDay5.setEditable(enabled);
		ftxWeek.setEditable(enabled);
		ftxDay1LastWeek.setEditable(enabled);
		ftxDay2LastWeek.setEditable(enabled);
		ftxDay3LastWeek.setEditable(enabled);
		ftxDay4LastWeek.setEditable(enabled);
		ftxDay5LastWeek.setEditable(enabled);
	}

	/**
	 * Duplicates are not checked, so a listener added twice is notified twice per change.
	 */
	public void addChangeListener(ChangeListener listener)
	{
		if ( changeListeners == null )
		{
			changeListeners = new ArrayList();
		}

		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		if ( changeListeners == null )
		{
			return;
		}

		// Removes one occurrence of the listener; removing one that was never added does nothing.
		changeListeners.remove(listener);
	}

	/**
	 * Sends one ChangeEvent, with this panel as its source, to each listener in the order they
	 * were added.
	 */
	private void fireChangeEvent()
	{
		if( changeListeners == null )
		{
			return;
		}

		ChangeEvent evt = new ChangeEvent(this);
		ChangeListener currentItem;
		for (Iterator iter = changeListeners.iterator(); iter.hasNext();)
		{		
			currentItem = (ChangeListener)iter.next();
			currentItem.stateChanged(evt);			
		}
	}

	/**
	 * Takes the combo's current selection as the header, reloads the day fields from it, and
	 * notifies listeners. If the selection is null the reload returns early, but listeners are
	 * still notified.
	 */
	public void handleRatioChange()
	{
		dayToWeekRatioHdrDAO = (DayToWeekRatioHdrDAO)cboDayToWeekRatio.getSelectedItem();
		displayDayToWeekRatios();
		fireChangeEvent();
	}
	
	// Variables declaration 
	private JCheckBoxMenuItem jCheckBoxMenuItem1;
	/**
	 * Ratio header choices; filled by setupComboBox.
	 */
	private OmniCombo cboDayToWeekRatio;
	/**
	 * First-week day fields (ftxDay1 to ftxDay5) show the first detail row's day values and feed
	 * setDay1 to setDay5 in saveChanges.
	 */
	private JFormattedTextField ftxDay1;
	/**
	 * Last-week day fields (those ending in LastWeek) show the last detail row and are never read
	 * back into the rate.
	 */
	private JFormattedTextField ftxDay1LastWeek;
	private JFormattedTextField ftxDay2;
	private JFormattedTextField ftxDay2LastWeek;
	private JFormattedTextField ftxDay3;
	private JFormattedTextField ftxDay3LastWeek;
	private JFormattedTextField ftxDay4;
	private JFormattedTextField ftxDay4LastWeek;
	private JFormattedTextField ftxDay5;
	private JFormattedTextField ftxDay5LastWeek;
	/**
	 * Hidden by init but still filled by display and copied by saveChanges.
	 */
	private JFormattedTextField ftxHourly;
	private JFormattedTextField ftxMinimum;
	private JFormattedTextField ftxWeek;
	private JLabel lblDayToWeekRatio;
	private JLabel lblFirstWeek;
	private JLabel lblLastWeek;
	// End of variables declaration 

}
