package ie.galrirel.accounts.stock.ui.webaddresslink;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSDialog;
import ie.torletec.webaddressslink.WebAddressLink;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Enters a web address (URL) or a document for an entity's web address link: typed, or chosen
 * with Browse. With multi-select, several documents may be chosen at once; they are then given by
 * getFiles (one link each) instead of the typed address. The status is 1 on OK.
 */
public class WebAddressLinkDialog extends DCSDialog
{
	private final WebAddressLink link;
	private final JTextField txtUrl = new JTextField(40);
	private boolean multiSelect = false;
	private File[] files = null;
	private int status = 0;

	public WebAddressLinkDialog(WebAddressLink link)
	{
		super();
		this.link = link;
		setTitle("Web Address");
		// The dialog is modal, so the caller can read getStatus and getFiles once setVisible
		// returns.
		setModal(true);
		txtUrl.setText(link.getWebAddressUrl() == null ? "" : link.getWebAddressUrl().trim());
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(new JLabel("Address"));
		fields.add(txtUrl);
		JButton browse = new JButton("Browse...");
		fields.add(browse);
		browse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browse();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel clears any files chosen, so getFiles gives null after a cancel.
				status = 0;
				files = null;
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/** Whether several documents may be chosen at once. */
	public void setMultiSelect(boolean multiSelect)
	{
		this.multiSelect = multiSelect;
	}

	private void browse()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(multiSelect);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		// More than one file goes to getFiles, and the field shows a read-only count. A single
		// file, even in multi-select, becomes the typed address and clears any earlier batch.
		if (multiSelect && chooser.getSelectedFiles().length > 1)
		{
			files = chooser.getSelectedFiles();
			txtUrl.setText(files.length + " documents chosen");
			txtUrl.setEditable(false);
		}
		else
		{
			File f = multiSelect ? chooser.getSelectedFiles()[0] : chooser.getSelectedFile();
			files = null;
			txtUrl.setEditable(true);
			// toASCIIString gives a file: URI with spaces and non-ASCII characters escaped.
			txtUrl.setText(f.toURI().toASCIIString());
		}
	}

	private void handleOK()
	{
		// With several files chosen, the link's address is left unchanged; the caller makes one
		// link per file from getFiles.
		if (files == null)
		{
			String url = txtUrl.getText().trim();
			// An empty address keeps the dialog open with the status unchanged.
			if (url.length() == 0)
			{
				Helper.msgBoxE(this, "Please enter an address or choose a document", "Web Address");
				return;
			}
			link.setWebAddressUrl(url);
		}
		status = 1;
		dispose();
	}

	/** 1 when OK was pressed, 0 when cancelled. */
	public int getStatus()
	{
		return status;
	}

	/** The documents chosen together (null when one address was entered). */
	public File[] getFiles()
	{
		return files;
	}

	/** The link, with the address entered. */
	public WebAddressLink getWebAddressLink()
	{
		return link;
	}
}
