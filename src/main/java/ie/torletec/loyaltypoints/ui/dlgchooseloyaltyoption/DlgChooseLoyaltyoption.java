/*
 * Shows three stacked buttons for a loyalty member, joining the scheme or continuing as normal,
 * and records which one was pressed. Each button's listener forwards to a private handler that
 * stores the matching constant in choice and then disposes the dialog. A caller therefore shows
 * the dialog and reads getChoice once it has closed. If the window closes without any button being
 * pressed, choice keeps its initial CONTINUE_AS_NORMAL.
 */
package ie.torletec.loyaltypoints.ui.dlgchooseloyaltyoption;

import ie.galrirel.common.DCSDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class DlgChooseLoyaltyoption extends DCSDialog
{
	/**
	 * These three values are the only ones choice ever holds, so callers compare the result of
	 * getChoice against them.
	 */
	public static final int LOYALTY_MEMBER = 0;
	public static final int JOIN_LOYALTY_SCHEME = 1;
	public static final int CONTINUE_AS_NORMAL = 2;

	/** Local choice value */
	private int choice = CONTINUE_AS_NORMAL;
	
	/**
	 * Constructs a DlgChooseLoyaltyoption object
	 */
	public DlgChooseLoyaltyoption()
	{
		super();
		initComponents();
		// This runs after initComponents, whose pack call has already sized the dialog to fit its
		// buttons.
		setPreferredSize(318, 193);
	}

	/**
	 * Initialise the components in the dialog
	 */
	private void initComponents()
	{
		btnLoyaltyMember = new JButton();
		btnJoinLoyaltyScheme = new JButton();
		btnContinueAsNormal = new JButton();
		
		setTitle("Loyalty Options");
		setMinimumSize(new Dimension(255, 144));
		setResizable(false);
		getContentPane().setLayout(new GridBagLayout());
		
		btnLoyaltyMember.setFont(new Font("Tahoma", Font.PLAIN, 24));
		btnLoyaltyMember.setText("Loyalty Member");
		btnLoyaltyMember.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnLoyaltyMemberActionPerformed(evt);
			}
		});
		// The first button leaves gridx and gridy at their RELATIVE defaults, which puts it in the
		// top cell. The next two buttons set column 0 with rows 1 and 2, so the dialog is a single
		// column with 5-pixel gaps and each button filling its cell.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(btnLoyaltyMember, gridBagConstraints);

		btnJoinLoyaltyScheme.setFont(new Font("Tahoma", Font.PLAIN, 24));
		btnJoinLoyaltyScheme.setText("Join Loyalty Scheme");
		btnJoinLoyaltyScheme.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnJoinLoyaltySchemeActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(btnJoinLoyaltyScheme, gridBagConstraints);
		
		btnContinueAsNormal.setFont(new Font("Tahoma", Font.PLAIN, 24));
		btnContinueAsNormal.setText("Continue As Normal");
		btnContinueAsNormal.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnContinueAsNormalActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(btnContinueAsNormal, gridBagConstraints);

		pack();
	}

	private void btnLoyaltyMemberActionPerformed(ActionEvent evt)
	{
		// The choice is stored before dispose, so it is already set when a caller reads getChoice
		// after the window closes.
		choice = LOYALTY_MEMBER;
		dispose();
	}

	private void btnJoinLoyaltySchemeActionPerformed(ActionEvent evt)
	{
		choice = JOIN_LOYALTY_SCHEME;
		dispose();
	}

	private void btnContinueAsNormalActionPerformed(ActionEvent evt)
	{
		choice = CONTINUE_AS_NORMAL;
		dispose();
	}
	
	public static void main(String[] args) 
	{
	}
	


	/**
	 * Getter for the choice showing selected option
	 * 
	 * @return The choice that the user selected
	 */
	public int getChoice()
	{
		// Only the three button handlers change this field.
		return choice;
	}

	// ** Fields **//

	private JButton btnContinueAsNormal;	
	private JButton btnJoinLoyaltyScheme;
	private JButton btnLoyaltyMember;

}
