/*
 * Dialog that hosts the plant register upgrade, with an explanatory label, an Upgrade button that
 * init wires to UpgradePlantRegisterAction, and a Cancel button that disposes the dialog.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.equipment.ui.Action.UpgradePlantRegisterAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpgradePlantRegisterDialog extends DCSDialog
{
	private JButton jButton1;
	private JButton jButton2;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	
	public UpgradePlantRegisterDialog()
	{
		initComponents();
		// init dereferences jButton1, so it must follow initComponents or it throws
		// NullPointerException.
		init();
	}
	
	public void init()
	{
		this.setTitle("Upgrade Plant Register");
		this.jButton1.setText("Upgrade");
		// Upgrade ends up with two listeners: the anonymous one from initComponents, whose handler
		// is empty, and this action, which does the check and the upgrade. The dialog stays open
		// afterwards.
		jButton1.addActionListener(new UpgradePlantRegisterAction());
		pack();
	}
	
	private void initComponents() 
	{
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jPanel2 = new JPanel();
		jButton1 = new JButton();
		jButton2 = new JButton();
		// Closing from the window frame disposes the dialog, the same as Cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		jPanel1.setBorder(BorderFactory.createTitledBorder(""));
		jPanel1.setLayout(new BorderLayout());
		
		jLabel1.setText("This process performs an upgrade to the Plant Register. ");
		jPanel1.add(jLabel1, BorderLayout.PAGE_START);
		
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		
		jButton1.setText("Upgrade");
		
		jButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton1ActionPerformed(evt);
			}
		});
		jPanel2.add(jButton1);
		
		jButton2.setText("Cancel");
		jButton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton2ActionPerformed(evt);
			}
		});
		jPanel2.add(jButton2);
		
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		
		pack();
	}
	
	private void jButton1ActionPerformed(ActionEvent evt)
	{
		
	}
	
	private void jButton2ActionPerformed(ActionEvent evt)
	{
		this.dispose();
	}
}
