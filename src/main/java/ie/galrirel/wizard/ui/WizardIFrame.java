/*
 * Builds the frame once from the wizard's steps and then keeps it in step with the wizard by
 * listening to the wizard's property changes. Each step's panel goes into a card layout under its
 * index as text, so showing step 2 flips to card "2". The buttons and the close box only call into
 * the wizard. Any event the wizard fires other than "finish" or "cancel" (such as "step",
 * "step_changed" or "finish_allowed") makes showStep re-read the current step and reset the
 * labels, the card and which buttons are enabled, while "finish" or "cancel" disposes the frame.
 */
package ie.galrirel.wizard.ui;

import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.wizard.AbstractWizard;
import ie.galrirel.wizard.Step;
import ie.galrirel.wizard.Wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Frame that runs a wizard: the current step's title and description at the top, its panel in
 * the middle, and Back, Next, Finish and Cancel at the bottom. The frame closes when the wizard
 * fires "finish" or "cancel".
 */
public class WizardIFrame extends DCSInternalFrame
{
	private final Wizard wizard;
	private final JLabel lblTitle = new JLabel();
	private final JLabel lblDescription = new JLabel();
	private final CardLayout cards = new CardLayout();
	private final JPanel panelSteps = new JPanel(cards);
	private final JButton btnBack = new JButton("< Back");
	private final JButton btnNext = new JButton("Next >");
	private final JButton btnFinish = new JButton("Finish");
	private final JButton btnCancel = new JButton("Cancel");

	public WizardIFrame(Wizard wizard)
	{
		this.wizard = wizard;
		setTitle(wizard.getName());
		setClosable(true);
		setResizable(true);
		// The close box does not close the frame itself: internalFrameClosing below calls the
		// wizard's cancel, and the frame is disposed only when the wizard fires "cancel".
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		JPanel header = new JPanel(new BorderLayout());
		// Bold and two points larger than the label's default font, e.g. 12pt becomes 14pt.
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, lblTitle.getFont().getSize2D() + 2f));
		header.add(lblTitle, BorderLayout.NORTH);
		header.add(lblDescription, BorderLayout.CENTER);
		header.add(new JSeparator(), BorderLayout.SOUTH);
		header.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The steps are read once, here, so the cards match the steps the wizard holds when the
		// frame is built.
		Step[] steps = wizard.getSteps();
		for (int i = 0; i < steps.length; i++)
		{
			// A step without a panel gets an empty one, so card "i" is still step i for every
			// index.
			panelSteps.add(steps[i].getPanel() == null ? new JPanel() : steps[i].getPanel(), String.valueOf(i));
		}

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnBack);
		buttons.add(btnNext);
		buttons.add(btnFinish);
		buttons.add(btnCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(panelSteps, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		btnBack.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				WizardIFrame.this.wizard.previous();
			}
		});
		btnNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				WizardIFrame.this.wizard.next();
			}
		});
		btnFinish.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// the step on show is checked and processed first, as Next does, since Finish
				// takes the place of Next on it (e.g. the mailshot's status text on its last step)
				Step step = WizardIFrame.this.wizard.getSteps()[WizardIFrame.this.wizard.getCurrentStep()];
				// Same rule as the wizard's next(): null lets Finish go on, an empty message keeps
				// the user on the step without showing anything.
				String error = step.isValid();
				if (error != null)
				{
					if (error.length() > 0)
						ie.galrirel.Messages.error(error);
					return;
				}
				// The step's work runs here, on the event thread, before the wizard's finish().
				step.process();
				WizardIFrame.this.wizard.finish();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				WizardIFrame.this.wizard.cancel();
			}
		});
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosing(InternalFrameEvent e)
			{
				WizardIFrame.this.wizard.cancel();
			}
		});
		wizard.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				String p = evt.getPropertyName();
				// Disposing ends the frame; every other event just redraws the current step.
				if ("finish".equals(p) || "cancel".equals(p))
				{
					dispose();
				}
				else
				{
					showStep();
				}
			}
		});
		// Filling the labels before pack lets the header's preferred size include the first step's
		// title and description.
		showStep();
		pack();
	}

	public Wizard getWizard()
	{
		return wizard;
	}

	private void showStep()
	{
		Step[] steps = wizard.getSteps();
		// With no steps there is no index to show, so the frame stays blank.
		if (steps.length == 0)
		{
			return;
		}
		int index = wizard.getCurrentStep();
		Step step = steps[index];
		lblTitle.setText(step.getTitle());
		lblDescription.setText(step.getDescription());
		cards.show(panelSteps, String.valueOf(index));
		// Only an AbstractWizard can report that it is busy; any other wizard is treated as never
		// busy.
		boolean busy = wizard instanceof AbstractWizard && ((AbstractWizard) wizard).isBusy();
		boolean last = index == steps.length - 1;
		// Example with 3 steps on index 2: Back is on if that step allows it, Next is off because
		// it is the last step, and Finish is on only if the wizard allows it; while busy, all
		// three are off.
		btnBack.setEnabled(!busy && index > 0 && step.isPreviousable());
		btnNext.setEnabled(!busy && !last);
		btnFinish.setEnabled(!busy && last && wizard.isFinishAllowed());
	}
}
