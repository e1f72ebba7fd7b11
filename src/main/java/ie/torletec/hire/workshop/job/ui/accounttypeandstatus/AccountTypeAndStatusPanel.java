/*
 * Swing panel that shows a customer's account type (cash or account) and account status (normal,
 * suspended or bad debt) as radio buttons, which in effect cannot be edited. setCustomer stores
 * the customer and copies its flags onto the buttons. Every button's click handler copies the same
 * values back again, so whatever the user toggles is put straight back to the customer's state.
 * The handlers read the stored customer, so setCustomer must have been called before any button
 * can be clicked.
 */
package ie.torletec.hire.workshop.job.ui.accounttypeandstatus;

import ie.galrirel.accounts.sales.Customer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AccountTypeAndStatusPanel extends JPanel
{
	
	boolean isCashCustomer;
	boolean isSuspended;
	boolean isBadDebt;
	
	/**
	 * Stays null until setCustomer is called, and setRadioButtonValues and getNormalStatus read it
	 * without a null check.
	 */
	Customer customer;
	
    public AccountTypeAndStatusPanel()
    {
        initComponents();
    }
    
    /**
     * Replaces the displayed customer and refreshes all five buttons at once, so the panel can be
     * reused for another customer.
     */
    public void setCustomer(Customer customer)
    {
    	this.customer = customer;
    	
    	setRadioButtonValues();
    }
    
    /**
     * Each button is set on its own rather than through a button group, so their states come
     * straight from the customer. For example, suspended true and bad debt false gives Normal off,
     * Suspended on and Bad debt off. Whether Cash and Account are exclusive depends only on what
     * Customer returns.
     */
    private void setRadioButtonValues()
    {
    	jRadioCash.setSelected(this.customer.isCashCustomer());
    	jRadioCredit.setSelected(this.customer.isAccountCustomer());
    	jradioNormal.setSelected(getNormalStatus());
    	jradioSuspended.setSelected(this.customer.isSuspended());
    	jradioBadDebt.setSelected(this.customer.isBadDebt());
    }
    
    /**
     * Normal is derived rather than read: it is true only when the customer is neither suspended
     * nor a bad debt. Suspended false with bad debt true returns false.
     */
    private boolean getNormalStatus()
    {
    	if(this.customer.isSuspended() == false && this.customer.isBadDebt() == false)
    		return true;
    	
    	return false;
    }

    /**
     * Builds an inner grid-bag panel with one component per row from row 0 to row 6. The two
     * labels span two columns with a 4-pixel left inset, and the radio buttons sit 10 pixels in,
     * so they look indented under their heading.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        jPanel1 = new JPanel();
        lblAccountType = new JLabel();
        jRadioCash = new JRadioButton();
        jRadioCredit = new JRadioButton();
        lblAccountStatus = new JLabel();
        jradioNormal = new JRadioButton();
        jradioBadDebt = new JRadioButton();
        jradioSuspended = new JRadioButton();

        jPanel1.setLayout(new GridBagLayout());

        lblAccountType.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblAccountType.setText("Account Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        jPanel1.add(lblAccountType, gridBagConstraints);

        jRadioCash.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        jRadioCash.setText("Cash");
        // Each listener only forwards to a named handler method, and each of those handlers
        // restores the customer's values.
        jRadioCash.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioCashActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jRadioCash, gridBagConstraints);

        jRadioCredit.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        jRadioCredit.setText("Account");
        jRadioCredit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioCreditActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jRadioCredit, gridBagConstraints);

        lblAccountStatus.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblAccountStatus.setText("Account Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        jPanel1.add(lblAccountStatus, gridBagConstraints);

        jradioNormal.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        jradioNormal.setText("Normal");
        jradioNormal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jradioNormalActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jradioNormal, gridBagConstraints);

        jradioBadDebt.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        jradioBadDebt.setForeground(new Color(51, 51, 51));
        jradioBadDebt.setText("Bad debt");
        jradioBadDebt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jradioBadDebtActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 6 places Bad debt below Suspended, which is on row 5 even though it is added
        // afterwards. The rows, not the order of adding, set the on-screen order: Normal,
        // Suspended, Bad debt.
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jradioBadDebt, gridBagConstraints);

        jradioSuspended.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        jradioSuspended.setText("Suspended");
        jradioSuspended.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jradioSuspendedActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jradioSuspended, gridBagConstraints);

        // The outer GroupLayout holds the inner panel at its preferred size on both axes, so the
        // grid does not stretch when this panel is resized.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    // The radio buttons only display the customer's state, so any click restores it
    private void jRadioCashActionPerformed(ActionEvent evt) {                                           
    	setRadioButtonValues();
    }                                          

    /**
     * Same restore as the Cash handler: clicking Account re-applies the customer's type and status
     * flags.
     */
    private void jRadioCreditActionPerformed(ActionEvent evt) {                                             
    	setRadioButtonValues();
    }                                            

    private void jradioNormalActionPerformed(ActionEvent evt) {                                             
    	setRadioButtonValues();
    }                                            

    private void jradioBadDebtActionPerformed(ActionEvent evt) {                                              
    	setRadioButtonValues();
    }                                             

    private void jradioSuspendedActionPerformed(ActionEvent evt) {                                                
    	setRadioButtonValues();
    }                                               

                  
    /**
     * The components are created in initComponents, which the constructor runs before anything
     * else can reach them.
     */
    private JPanel jPanel1;
    private JRadioButton jRadioCash;
    private JRadioButton jRadioCredit;
    private JRadioButton jradioBadDebt;
    private JRadioButton jradioNormal;
    private JRadioButton jradioSuspended;
    private JLabel lblAccountStatus;
    private JLabel lblAccountType;
        
}
