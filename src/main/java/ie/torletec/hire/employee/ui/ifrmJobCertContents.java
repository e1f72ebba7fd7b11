/*
 * Internal frame listing the job certificate texts, with New, Edit, Delete and Close. A row
 * selection stores that row's JobCertificateTextDAO in dao and enables Edit and Delete. New and
 * Edit open DlgJobCertText and reload the table when OK is pressed. Delete marks the selected text
 * deleted, saves it and reloads. Every reload clears dao and disables Edit and Delete until a row
 * is picked again.
 */
package ie.torletec.hire.employee.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.JobCertificateTextDAO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Maintains the texts of the job certificates (job_certificate_text): each has a name, a title,
 * its body, the equipment used, the months to the next calibration and whether it is active.
 * Each is edited in DlgJobCertText.
 */
public class ifrmJobCertContents extends DCSInternalFrame implements ListSelectionListener
{
	/**
	 * The frame's key: reuseFrame looks up an open copy by it, and getStringKey returns it.
	 */
	private static final String PAGENAME = ifrmJobCertContents.class.toString();

	/**
	 * The text behind the selected row, or null after a reload; Edit, Delete and a double click
	 * act on it.
	 */
	private JobCertificateTextDAO dao = null;
	private DCSTableModel thisDetailTM;

	private final JTable tblDetail = new JTable();
	private final JLabel lblTotalRecs = new JLabel();
	private final JButton btnNew = new JButton("New");
	private final JButton btnEdit = new JButton("Edit");
	private final JButton btnDelete = new JButton("Delete");
	private final JButton btnClose = new JButton("Close");

	/** The open frame if there is one, so only one copy of this screen exists. */
	public static final ifrmJobCertContents newIFrame()
	{
		// reuseFrame gives null when no copy is open, and only then is a new frame built.
		ifrmJobCertContents frm = (ifrmJobCertContents) reuseFrame(PAGENAME);
		return frm == null ? new ifrmJobCertContents() : frm;
	}

	private ifrmJobCertContents()
	{
		super();
		initComponents();
		resetTableData();
	}

	public String getMenuName()
	{
		return "Job Certificate Text";
	}

	public String getStringKey()
	{
		return PAGENAME;
	}

	private void initComponents()
	{
		setClosable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Job Certificates");
		tblDetail.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblDetail.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				// A double click before any row is chosen after a reload finds dao null and does
				// nothing.
				if (evt.getClickCount() == 2 && dao != null)
					handleEdit();
			}
		});
		JScrollPane scroll = new JScrollPane(tblDetail);
		scroll.setPreferredSize(new Dimension(640, 400));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(btnNew);
		buttons.add(btnEdit);
		buttons.add(btnDelete);
		buttons.add(new JLabel("Total No:"));
		buttons.add(lblTotalRecs);
		buttons.add(btnClose);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		btnNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				handleNew();
			}
		});
		btnEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				handleEdit();
			}
		});
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				handleDelete();
			}
		});
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				dispose();
			}
		});
		pack();
	}

	private void resetTableData()
	{
		List theCollection = JobCertificateTextDAO.getList();
		// Headings and property names pair by index: "Calibration Period" shows
		// next_calibration_period.
		String[] strHeadings = { "Name", "Title", "Calibration Period", "Active" };
		String[] strCols = { "nam", "title", "next_calibration_period", "active" };
		thisDetailTM = Helper.buildTM(theCollection, strCols, strHeadings, JobCertificateTextDAO.getET());
		tblDetail.setModel(thisDetailTM);
		tblDetail.getSelectionModel().addListSelectionListener(this);
		// The label shows the number of rows just loaded.
		lblTotalRecs.setText(String.valueOf(thisDetailTM.getRowCount()));
		// The new model has no selection, so the old DAO is dropped and the buttons wait for a new
		// pick.
		dao = null;
		btnEdit.setEnabled(false);
		btnDelete.setEnabled(false);
	}

	private void handleNew()
	{
		JobCertificateTextDAO newDao = new JobCertificateTextDAO();
		// The editor shows these values, so a new certificate starts active, empty and with a
		// twelve month calibration period.
		newDao.setNam("");
		newDao.setTitle("");
		newDao.setTextBody("");
		newDao.setEquipmentUsed("");
		newDao.setNextPeriod(12);
		newDao.setActive("Y");
		// The dialog works on newDao; the list is reloaded only if OK was clicked, so a cancelled
		// new text never appears.
		DlgJobCertText dlg = new DlgJobCertText(newDao);
		dlg.showMe();
		if (dlg.okClicked())
			resetTableData();
	}

	private void handleEdit()
	{
		// Reached only with a row chosen, since Edit is enabled and the double click acts only
		// when dao is set.
		DlgJobCertText dlg = new DlgJobCertText(dao);
		dlg.showMe();
		if (dlg.okClicked())
			resetTableData();
	}

	private void handleDelete()
	{
		// Stops when nothing is selected or the user answers Cancel.
		if (dao == null || !Helper.msgBoxOKCancel(this, "Delete certificate " + dao.getNam() + "?", "Delete"))
			return;
		try
		{
			// Marks the row deleted and saves it instead of removing it; a save failure is
			// rethrown unchecked.
			dao.setDeleted();
			dao.save();
		}
		catch (JDataUserException exc)
		{
			throw new RuntimeException("Error deleting job certificate", exc);
		}
		resetTableData();
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Events from a drag in progress are skipped, so dao is set once the selection settles.
		if (e.getSource().equals(tblDetail.getSelectionModel()) && !e.getValueIsAdjusting())
		{
			// Edit and Delete are enabled only for exactly one selected row.
			boolean one = tblDetail.getSelectedRow() >= 0 && tblDetail.getSelectedRowCount() == 1;
			btnEdit.setEnabled(one);
			btnDelete.setEnabled(one);
			if (one)
				dao = (JobCertificateTextDAO) thisDetailTM.getShadowValueAt(tblDetail.getSelectedRow(), 0);
		}
	}
}
