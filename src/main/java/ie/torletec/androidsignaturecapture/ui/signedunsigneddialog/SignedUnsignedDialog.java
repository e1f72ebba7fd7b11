package ie.torletec.androidsignaturecapture.ui.signedunsigneddialog;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.OperatorHasAuthority;
import ie.galrirel.common.DCSDialog;
import ie.torletec.androidsignaturecapture.document.utility.SigningRulesManager;
import ie.torletec.authorization.AuthorizationManagerType;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;

/**
 * Dialog that blocks until the operator chooses how to print the document for one hmhead id;
 * callers read the outcome afterwards through getModel() and isBack().
 */
public class SignedUnsignedDialog extends DCSDialog implements Observer 
{
	private JButton btnBack;
	private JButton btnDontPrint;
	private JButton btnSignedDocumentPrint;
	private JButton btnUnsignedDocumentPrint;
	
	SignedUnsignedModel model = new SignedUnsignedModel();
	int hmheadId = 0;
	
	public SignedUnsignedDialog(int hmheadId)
	{
		// Components must exist before init(), because init() hides btnDontPrint and an early
		// model notification enables buttons; without this order those calls would hit null
		// fields.
		initComponents();
		this.hmheadId = hmheadId;
		init();
	}
	
	private void init()
	{
		model.addObserver(this);
		// Setting the id also starts listening for the signature, so update() can run from then on
		// and enable the signed print button.
		model.setDocumentHmheadId(hmheadId);
		
		/* hide 'Dont Print' button if strict signing is turned on */		
		btnDontPrint.setVisible( !SigningRulesManager.isStrictSigningEnabled() );
		
		pack();	
	}
		
	/**
	 * Initialise components
	 */
	private void initComponents() {

		btnSignedDocumentPrint = new JButton();
		btnUnsignedDocumentPrint = new JButton();
		btnDontPrint = new JButton();
		btnBack = new JButton();

		setTitle("Print Document");
		getContentPane().setLayout(new FlowLayout());

		btnSignedDocumentPrint.setText("Print Signed Document");
		// Stays disabled until the model reports a signature in update().
		btnSignedDocumentPrint.setEnabled(false);
		btnSignedDocumentPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnSignedDocumentPrintActionPerformed(evt);
			}
		});
		getContentPane().add(btnSignedDocumentPrint);

		btnUnsignedDocumentPrint.setText("Print Unsigned Document");
		btnUnsignedDocumentPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnUnsignedDocumentPrintActionPerformed(evt);
			}
		});
		getContentPane().add(btnUnsignedDocumentPrint);

		btnDontPrint.setText("Dont Print");
		btnDontPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnDontPrintActionPerformed(evt);
			}
		});
		getContentPane().add(btnDontPrint);

		
		/* back button */	
		btnBack.setText("Back");
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnBackActionPerformed(evt);
			}
		});
		getContentPane().add(btnBack);

		pack();
		
	}

	/**
	 * Mark the document as signed and to be printed, then close the dialog.
	 */
	private void btnSignedDocumentPrintActionPerformed(ActionEvent evt) {
		model.setSigned(true);
		model.setPrintPhysicalCopy(true);
		dispose();
	}

	/**
	 * With strict signing on, get the operator to enter their password; if this
	 * is successful (or strict signing is off) print an unsigned copy of the document.
	 */
	private void btnUnsignedDocumentPrintActionPerformed(ActionEvent evt) {
		// Strict signing asks for the operator's password; if it is refused, the dialog stays open
		// and nothing in the model changes.
		if ( SigningRulesManager.isStrictSigningEnabled() )
		{
			OperatorHasAuthority auth = new OperatorHasAuthority(
					false, true, AuthorizationManagerType.OPERATOR_PRINT_UNSIGNED_DOCKET.getManagerOption());
			auth.setMessage("Unsigned Docket Print !!!  Enter password:");
			if (auth.isAuthorised()) 
			{		
				handleUnsignedDocumentPrint();
			}
		}
		else
		{
			handleUnsignedDocumentPrint();
		}
	}
	
	/**
	 * back button for screen
	 */
	private void btnBackActionPerformed(ActionEvent evt) {
		// Back still leaves printPhysicalCopy true, so callers should check isBack() before acting
		// on the print flag.
		model.setBack(true);
		model.setPrintPhysicalCopy(true);
		try
		{
			model.deleteSigcapQueue();
		}
		catch(JDataUserException ex)
		{
			// The checked database error is rethrown unchecked so the listener can pass it on; the
			// dialog then stays open with back already set.
			throw new RuntimeException("Failed to delete sigcap_queue with hmhead_id of " + this.hmheadId, ex);			
		}
		dispose();
	}

	/**
	 * Step down and don't print a copy of the document.
	 */
	private void btnDontPrintActionPerformed(ActionEvent evt) {
		model.setPrintPhysicalCopy(false);
		dispose();
	}

	/**
	 * When notified that model has changed, signature now available, enable
	 * print signed document button and disable the back button
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Once a signature has arrived, going back is blocked so the queue entry cannot be deleted
		// after signing.
		btnSignedDocumentPrint.setEnabled(true);
		btnBack.setEnabled(false);
	}
	
	public SignedUnsignedModel getModel()
	{
		return model;
	}
	
	public boolean isBack()
	{
		return model.isBack();
	}
	
	private void handleUnsignedDocumentPrint()
	{
		// The model is marked manually signed before dispose(); if that fails, the dialog stays
		// open with the flags already changed.
		model.setSigned(false);
		model.setPrintPhysicalCopy(true);
		try
		{
			model.markDocumentAsManuallySigned();
		}
		catch(JDataUserException ex)
		{
			throw new RuntimeException("Failed to set status to 'Manually Signed' for sigcap_queue with hmhead_id of " + this.hmheadId, ex);			
		}
		dispose();		
	}
	
}
