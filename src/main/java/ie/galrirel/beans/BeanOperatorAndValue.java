package ie.galrirel.beans;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.common.MathOperator;

import java.awt.BorderLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/**
 * A comparison for a search: an operator (=, &gt;, &lt;= ...) chosen from a list and a value
 * typed in a formatted field, e.g. "amount &gt;= 100.00". An empty value (null) means no filter.
 */
public class BeanOperatorAndValue extends JPanel
{
	private final JComboBox cbxOperator = new JComboBox();
	private FocusFormattedTextField ftxValue;

	/**
	 * Private: instances are built only by newInstance, which adds both parts.
	 */
	private BeanOperatorAndValue()
	{
		setLayout(new BorderLayout(2, 0));
	}

	/**
	 * @param operators       the operators offered, in order
	 * @param formatter       formatter of the value field
	 * @param selectedOperator index of the operator chosen at first
	 * @param columns         width of the value field, in characters
	 */
	public static BeanOperatorAndValue newInstance(MathOperator[] operators, JFormattedTextField.AbstractFormatter formatter, int selectedOperator, int columns)
	{
		BeanOperatorAndValue bean = new BeanOperatorAndValue();
		bean.cbxOperator.setModel(new DefaultComboBoxModel(operators));
		// An index out of range keeps the model's own choice, the first operator when the array is
		// not empty.
		if (selectedOperator >= 0 && selectedOperator < operators.length)
		{
			bean.cbxOperator.setSelectedIndex(selectedOperator);
		}
		bean.cbxOperator.setRenderer(new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// The list shows operator symbols; any other value is shown as it is.
				Object shown = value instanceof MathOperator ? ((MathOperator) value).getSymbol() : value;
				return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
			}
		});
		bean.ftxValue = new FocusFormattedTextField(formatter);
		bean.ftxValue.setColumns(columns);
		bean.add(bean.cbxOperator, BorderLayout.WEST);
		bean.add(bean.ftxValue, BorderLayout.CENTER);
		return bean;
	}

	public MathOperator getOperator()
	{
		return (MathOperator) cbxOperator.getSelectedItem();
	}

	/** @return the value typed (a BigDecimal for number formats), or null when empty */
	public Object getValue()
	{
		try
		{
			// Pushes the typed text into the value so a value typed but not yet committed is
			// returned.
			ftxValue.commitEdit();
		}
		catch (java.text.ParseException e)
		{
			// The field keeps its last valid value.
		}
		return ftxValue.getValue();
	}

	public void setValue(Object value)
	{
		ftxValue.setValue(value);
	}

	public void setName(String name)
	{
		super.setName(name);
		// ftxValue is still null when this runs before newInstance has created the field.
		if (ftxValue != null)
		{
			ftxValue.setName(name);
		}
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		cbxOperator.setEnabled(enabled);
		// Same guard as setName: the value field may not exist yet.
		if (ftxValue != null)
		{
			ftxValue.setEnabled(enabled);
		}
	}
}
