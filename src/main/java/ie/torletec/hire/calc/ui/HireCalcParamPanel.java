/*
 * A parameter panel that collects a location, a contract number, an end time and a returning flag
 * into one CalculationParameters object, which each control's listener updates as the user edits.
 * Clicking the Run button, or pressing Alt+Enter once initKeys has been called, fires a "run"
 * property change whose new value is that same object; DetailViewerFrame receives it. The object
 * is shared and changed in place, not copied, so the receiver sees whatever values the controls
 * last wrote.
 */
package ie.torletec.hire.calc.ui;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.beans.beanDateTimePicker;
import ie.galrirel.common.ApplicationException;
import ie.torletec.hire.calc.CalculationParameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class HireCalcParamPanel extends JPanel
{    
    /**
     * A single instance for the panel's lifetime; each listener writes one field of it, and the
     * Run action hands out this same object on every run.
     */
    private CalculationParameters params = new CalculationParameters();
    private DetailViewerFrame owner;
    /**
     * One action serves both the button and the Alt+Enter binding, so both fire an identical
     * event.
     */
    private Run action = new Run();
    
    
	public HireCalcParamPanel()
	{
		super();
		
		this.initComponents();
		
		this.location.init(Depot.class, new String[]{"descr"}, new DepotCodComparator(), false);
		this.run.setAction(action);
	}
	
	
	public void initKeys()
	{
		//Init keys
		InputMap  in = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Alt+Enter work whenever focus is on any control
		// inside this panel.
		in.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK), "run");
		
		ActionMap ac = this.getActionMap();
		// This key must match the "run" entry in the input map; renaming one without the other
		// leaves Alt+Enter doing nothing.
		ac.put("run", action);
	}
	
	
	public class Run extends AbstractAction
	{
		public Run()
		{
			super("Run");
		}
		
		public void actionPerformed(ActionEvent event)
		{
			// With a null old value and a non-null params, PropertyChangeSupport never suppresses
			// the event as unchanged, so every click fires, even when nothing was edited.
			HireCalcParamPanel.this.firePropertyChange("run", null, params);
		}
	}











	/**
	 * Builds a two-column grid of labels and controls with the Run button beside it at the bottom
	 * right, and attaches the listeners that copy each control's value into params.
	 */
	private void initComponents()
    {
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        location = new ie.galrirel.accounts.common.OmniCombo<Depot>();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        contract = new JFormattedTextField();
        end = new ie.galrirel.beans.beanDateTimePicker();
        returning = new JCheckBox();
        jPanel5 = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        run = new JButton();

        setLayout(new FlowLayout(FlowLayout.LEFT));

        setBorder(BorderFactory.createTitledBorder("Contract"));
        jPanel1.setLayout(new GridLayout(1, 0));

        jPanel2.setLayout(new GridBagLayout());

        jLabel1.setText("Location:");
        // Labels go in grid column 0 anchored east and controls in column 1 anchored west, each
        // with 3-pixel insets; the first pair keeps the default RELATIVE position and so lands in
        // row 0.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(jLabel1, gridBagConstraints);

        // Location reaches params in two ways: a selection event carries the chosen Depot, and a
        // "model" property change re-reads the current selection when the combo's model is
        // replaced.
        location.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                locationItemStateChanged(evt);
            }
        });
        location.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                locationPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(location, gridBagConstraints);

        jLabel2.setText("Contract:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(jLabel2, gridBagConstraints);

        jLabel3.setText("End time:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(jLabel3, gridBagConstraints);

        jLabel4.setText("Returning:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(jLabel4, gridBagConstraints);

        contract.setColumns(7);
        // The field shows "0", but params gets a contract only from the Enter key or a "value"
        // change, so this text alone sets nothing.
        contract.setText("0");
        contract.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                contractPropertyChange(evt);
            }
        });
        contract.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                contractKeyPressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(contract, gridBagConstraints);

        // End time defaults to now; params gets the same default, then follows the picker's "Date" changes.
        Date now = new Date();
        end.setDate(now);
        params.setEnd(now);
        end.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                endPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(end, gridBagConstraints);

        returning.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        returning.setMargin(new Insets(0, 0, 0, 0));
        returning.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                returningItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(returning, gridBagConstraints);

        jPanel1.add(jPanel2);

        jPanel5.setLayout(new BorderLayout());

        jPanel3.setLayout(new BorderLayout());

        jPanel4.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        run.setText("Run");
        run.setToolTipText("Alt - Enter");
        jPanel4.add(run);

        jPanel3.add(jPanel4, BorderLayout.SOUTH);

        jPanel5.add(jPanel3, BorderLayout.CENTER);

        jPanel1.add(jPanel5);

        add(jPanel1);
    }

    /**
     * Enter parses the raw text, so params is set even before the field commits a value; "12a" or
     * " 12" raises ApplicationException, since parseInt neither trims spaces nor accepts letters.
     */
    private void contractKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            try
            {
                params.setContract(Integer.parseInt(contract.getText()));
            }
            catch (NumberFormatException ex)
            {
                throw new ApplicationException("Please select a valid contract number!");
            }
        }
    }

    private void contractPropertyChange(PropertyChangeEvent evt)
    {
        // Reads getText rather than the event's new value, so params gets the text shown when the
        // event fires.
        if (evt.getPropertyName() == "value")
        {
            try
            {
                params.setContract(Integer.parseInt(contract.getText()));
            }
            catch (NumberFormatException ex)
            {
                throw new ApplicationException("Please enter a valid contract number!");
            }
        }
    }

    private void locationPropertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName() == "model")
        {
            params.setLocation((Depot) location.getSelectedItem());
        }
    }

    private void returningItemStateChanged(ItemEvent evt)
    {
        // Each toggle of the check box reports SELECTED or DESELECTED, which maps to true or false
        // in params.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            params.setReturning(true);
        }
        else if (evt.getStateChange() == ItemEvent.DESELECTED)
        {
            params.setReturning(false);
        }
    }

    private void endPropertyChange(PropertyChangeEvent evt)
    {
        // Other property changes from the picker are ignored; params stores the event's new value
        // as the end time.
        if (evt.getPropertyName() == "Date")
        {
            params.setEnd((java.util.Date) evt.getNewValue());
        }
    }

    private void locationItemStateChanged(ItemEvent evt)
    {
        // When the selection changes, the previous item's DESELECTED event is ignored, so params
        // ends up holding the newly selected Depot.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            params.setLocation((Depot) evt.getItem());
        }
    }



    // Variables declaration - do not modify
    private JFormattedTextField contract;
    private beanDateTimePicker end;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    /**
     * Declared raw, so the listeners cast each selected item to Depot, and an item of any other
     * type would throw ClassCastException.
     */
    private OmniCombo location;
    private JCheckBox returning;
    private JButton run;
    // End of variables declaration
	
    
    
    
}
