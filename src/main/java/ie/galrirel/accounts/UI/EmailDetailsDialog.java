/*
 * Builds a modal-style Swing form for the sender, subject, body text, read-receipt choice and an
 * optional global attachment path of an outgoing email. The form's values live in one EmailDetails
 * object that the caller gets from getEmailDetails once the form is closed. The constructor first
 * builds the widgets. It then fills that object from a per-package Preferences node if one exists,
 * or otherwise from the subclass's defaults, and copies it into the widgets. Ok copies the widgets
 * back into the object, writes them to the node on a SwingWorker, and only closes the window once
 * that write ends.
 */
package ie.galrirel.accounts.UI;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSJavaMail;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A reusable dialog to allow details for emails to be entered. The details are stored
 * in a preferences store, meaning the last details entered are reused. The details
 * to be entered are :-
 * <ol>
 * <li>From Address
 * <li>Subject
 * <li>Email Body
 * <li>Read Receipt
 * </ol>
 * To make use of this dialog, subclass it and override the following methods :-
 * <ol>
 * <li>{@link #getDefaultSubject()}
 * <li>{@link #getDefaultText()}
 * <li>{@link #getDefaultTextResource()}
 * </ol>
 * What these methods return will decide what the Subject and Text areas contain. They will
 * be filled with the preferences saved for the class. If, however the preferences have
 * not yet been saved, the text will be filled with default values extracted from the overridden
 * version of these methods.
 * 
 * @see #getEmailDetails()
 */

public abstract class EmailDetailsDialog extends DCSDialog
{
	private static Log log = LogFactory.getLog(EmailDetailsDialog.class);
	/**
	 * Name of the child node under the package node that holds the saved keys "from", "subject",
	 * "text" and "readReceipt"; its existence decides whether saved or default values are loaded.
	 */
	private static String DETAILS_NODE = "details";
	
	private Preferences prefs;
	private EmailDetails details;
	/**
	 * Kept because inside the SwingWorker in btnOkActionPerformed "this" means the worker, so
	 * done() needs this field to reach the window.
	 */
	private DCSDialog dialog = this;
	
	public EmailDetailsDialog()
	{
		super();
		
		// Must run before the loading below, since the text fields and checkbox it creates are
		// written at the end of the try block.
		initComponents();

		// Keyed by the runtime class's package, so each subclass in its own package keeps its own
		// saved details.
		prefs = Preferences.userNodeForPackage(getClass());
		details = new EmailDetails();
		
		try
		{
			// Once saved, each key falls back on its own. A missing "text" uses getDefaultText()
			// rather than the resource, and a missing "subject" uses the fixed literal here rather
			// than getDefaultSubject().
			if(prefs.nodeExists(DETAILS_NODE) != false)
			{
				Preferences emailPrefs = prefs.node(DETAILS_NODE);
				
				details.setFrom(emailPrefs.get("from", DCSJavaMail.getFromEmail()));
				details.setSubject(emailPrefs.get("subject", "E-Billing Service"));
				details.setEmailText(emailPrefs.get("text", getDefaultText()));
				// The value was stored as the string from Boolean.toString, which getBoolean
				// parses back; any other stored string yields the default true.
				details.setReadReceipt(emailPrefs.getBoolean("readReceipt", true));
			}
			else
			{
				details.setFrom(DCSJavaMail.getFromEmail());
				details.setSubject(getDefaultSubject());
				details.setReadReceipt(true);
				
				StringBuilder text = new StringBuilder();
				// Resolved by the class loader, so the name is taken from the classpath root, not
				// relative to the subclass's package.
				URL res = getClass().getClassLoader().getResource(getDefaultTextResource());
				
				if(res != null)
				{
					BufferedReader in = null;
					
					try
					{
						in = new BufferedReader(new InputStreamReader(res.openStream()));
					
						String line;
						// Every line gets a trailing newline, so a resource holding
						// "Dear\nRegards" becomes "Dear\nRegards\n", even if the file had no final
						// newline.
						while((line = in.readLine()) != null)
							text.append(line).append('\n');
						
						details.setEmailText(text.toString());
					}
					catch(IOException e)
					{
						log.error(e.getLocalizedMessage(), e);
						
						// A read failure aborts construction with an unchecked exception, after
						// the finally block below has closed the reader.
						throw new WrappedException(e);
					}
					finally
					{
						if(in != null)
						{
							try
							{
								// Close errors are ignored so they cannot hide the outcome of the
								// read.
								in.close();
							}
							catch(Exception e)
							{
								
							}
						}
					}
				}
				else
				{
					details.setEmailText(getDefaultText());
				}
			}
				
			txtEmailFrom.setText(details.getFrom());
			txtEmailSubject.setText(details.getSubject());
			txtEmailText.setText(details.getEmailText());
			chkEmailReceipt.setSelected(details.isReadReceipt());
		}
		catch(BackingStoreException e)
		{
			log.error(e.getLocalizedMessage(), e);
			
			throw new WrappedException(e);
		}
		
		// pack() in initComponents already set the preferred size, so fixing minimum and maximum
		// to it keeps the form at that packed size.
		setMinimumSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
		
		// Enter in a single-line field triggers Ok; Enter in the body text area inserts a newline
		// instead.
		getRootPane().setDefaultButton(btnOk);
	}

	private void initComponents()
	{
		jScrollPane1 = new JScrollPane();
		txtEmailText = new JTextArea();
		jLabel2 = new JLabel();
		txtEmailFrom = new JTextField();
		jLabel3 = new JLabel();
		txtEmailSubject = new JTextField();
		btnOk = new JButton();
		chkEmailReceipt = new JCheckBox();
		btnCancel = new JButton();
		btnGlobalAttachment = new JButton();
		lblGlobalAttachment = new JLabel();

		// Closing the window by its frame discards it like Cancel does, without copying the
		// widgets into details.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Email Details");
		jScrollPane1.setBorder(BorderFactory.createTitledBorder("Text"));

		txtEmailText.setColumns(40);
		txtEmailText.setRows(8);
		jScrollPane1.setViewportView(txtEmailText);

		jLabel2.setFont(new Font("Tahoma", Font.BOLD, 11));
		jLabel2.setText("From");

		jLabel3.setFont(new Font("Tahoma", Font.BOLD, 11));
		jLabel3.setText("Subject");

		// getResource returns null if the icon is missing, and ImageIcon then throws, so these
		// icon paths must exist on the classpath.
		btnOk.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
		btnOk.setText("Ok");
		btnOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnOkActionPerformed(evt);
			}
		});

		chkEmailReceipt.setSelected(true);
		chkEmailReceipt.setText("Request read receipt");

		btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});

		btnGlobalAttachment.setText("Add Global Attachment");
		btnGlobalAttachment.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnGlobalAttachmentActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(chkEmailReceipt)
							.addGroup(layout.createSequentialGroup()
								.addComponent(jLabel2)
								.addGap(18, 18, 18)
								.addComponent(txtEmailFrom, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE))
							.addGroup(layout.createSequentialGroup()
								.addComponent(jLabel3)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(txtEmailSubject, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE))
							.addComponent(jScrollPane1, 0, 0, Short.MAX_VALUE)))
					.addGroup(layout.createSequentialGroup()
						.addGap(104, 104, 104)
						.addComponent(btnOk)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(btnCancel))
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(btnGlobalAttachment)
						.addGap(18, 18, 18)
						.addComponent(lblGlobalAttachment, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(txtEmailFrom, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(txtEmailSubject, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(chkEmailReceipt)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(btnGlobalAttachment)
					.addComponent(lblGlobalAttachment, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(btnOk)
					.addComponent(btnCancel))
				.addContainerGap())
		);

		pack();
	}

	/**
	 * The details object is updated here on the event thread before the worker starts, so it holds
	 * the edited values even if saving fails.
	 */
	private void btnOkActionPerformed(ActionEvent evt)
	{
		
		details.setFrom(txtEmailFrom.getText());
		details.setSubject(txtEmailSubject.getText());
		details.setEmailText(txtEmailText.getText());
		details.setReadReceipt(chkEmailReceipt.isSelected());
		
		/*
		 * Save details for next time
		 */

		SwingWorker<Object, Object> updatePrefs = new SwingWorker<Object, Object>()
		{
			// Runs off the event thread, so a slow preferences store does not freeze the form
			// while it writes.
			protected Object doInBackground() throws Exception
			{
				try
				{
					Preferences emailPrefs = prefs.node(DETAILS_NODE);
					
					emailPrefs.put("from", details.getFrom());
					emailPrefs.put("subject", details.getSubject());
					emailPrefs.put("text", details.getEmailText());
					// Stored with put rather than putBoolean; the constructor's getBoolean still
					// reads it because the text is "true" or "false".
					emailPrefs.put("readReceipt", Boolean.toString(details.isReadReceipt()));
					// flush pushes the node to the backing store now instead of whenever the
					// preferences system chooses.
					emailPrefs.flush();
				}
				catch(BackingStoreException e)
				{
					log.error(e.getLocalizedMessage(), e);
					
					// Failure is reported but not rethrown, so done() still runs and the form
					// still closes with details already updated.
					Messages.error("Error saving preferences");
				}
				
				return null;
			}

			@Override
			protected void done()
			{
				dialog.setVisible(false);
				dialog.dispose();
			}
		};
		
		updatePrefs.execute();
	}

	/**
	 * Leaves details with the values loaded in the constructor, plus any attachment picked,
	 * because nothing is copied from the widgets here.
	 */
	private void btnCancelActionPerformed(ActionEvent evt)
	{
		dialog.setVisible(false);
		dialog.dispose();
	}

	/**
	 * The chosen path is held only in details and never written to preferences, so each new form
	 * starts with a null attachment until this button is used.
	 */
	private void btnGlobalAttachmentActionPerformed(ActionEvent evt)
	{
		JFileChooser fc = new JFileChooser();
		
		int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            File file = fc.getSelectedFile();
            
            lblGlobalAttachment.setText(file.getAbsolutePath());
            details.setGlobalAttachment(file.getAbsolutePath());
        } 
        else 
        {
            // Cancelling the chooser or an error clears any earlier choice to an empty string, so
            // callers may see null, "" or an absolute path.
            lblGlobalAttachment.setText("");
            details.setGlobalAttachment("");
        }
	}

	/**
	 * Returns the same object the form edits, not a copy, so it should be read after the form has
	 * closed.
	 */
	public EmailDetails getEmailDetails()
	{
		return details;
	}
	
	/**
	 * Used only when no saved node exists yet.
	 */
	protected abstract String getDefaultSubject();
	
	protected abstract String getDefaultText();
	
	/**
	 * Read only when no saved node exists; if the class loader finds no such resource,
	 * getDefaultText() supplies the body instead.
	 */
	protected abstract String getDefaultTextResource();
	
	/**
	 * Plain value holder with no checks; every field stays at its Java default until set, so the
	 * attachment is null unless chosen.
	 */
	public static class EmailDetails
	{
		private String from;
		private String subject;
		private String emailText;
		private boolean readReceipt;
		private String globalAttachment;
		
		public String getEmailText()
		{
			return emailText;
		}
		
		public void setEmailText(String emailText)
		{
			this.emailText = emailText;
		}
		
		public String getFrom()
		{
			return from;
		}
		
		public void setFrom(String from)
		{
			this.from = from;
		}
		
		public boolean isReadReceipt()
		{
			return readReceipt;
		}
		
		public void setReadReceipt(boolean readReceipt)
		{
			this.readReceipt = readReceipt;
		}
		
		public String getSubject()
		{
			return subject;
		}
		public void setSubject(String subject)
		{
			this.subject = subject;
		}
		public String getGlobalAttachment()
		{
			return globalAttachment;
		}
		
		public void setGlobalAttachment(String globalAttachment)
		{
			this.globalAttachment = globalAttachment;
		}
	}

	private JButton btnCancel;
	private JButton btnGlobalAttachment;
	private JButton btnOk;
	private JCheckBox chkEmailReceipt;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JScrollPane jScrollPane1;
	private JLabel lblGlobalAttachment;
	private JTextField txtEmailFrom;
	private JTextField txtEmailSubject;
	private JTextArea txtEmailText;
}
