package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field with a button named by the function (e.g. "Search"). Pressing the button or Enter
 * fires a property change whose name is the function and whose new value is the text typed.
 */
public class FunctionPanel extends JPanel
{
	private final String function;

	private final JTextField text = new JTextField(20);

	public FunctionPanel(String function)
	{
		super(new BorderLayout(5, 0));
		this.function = function;
		JButton button = new JButton(function);
		ActionListener fire = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The old value is null so the change always fires, even when the same text is
				// sent twice in a row.
				firePropertyChange(FunctionPanel.this.function, null, text.getText());
			}
		};
		button.addActionListener(fire);
		// Enter in the field and the button share one listener, so both send the same event.
		text.addActionListener(fire);
		add(text, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}
}
