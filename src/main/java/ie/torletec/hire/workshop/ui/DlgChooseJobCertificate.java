/*
 * Lets the user choose which certificate to issue for a job and the calibration date to print on
 * it. Only active certificate texts are listed. The one linked to the job's template is
 * preselected; otherwise the combo keeps the first certificate added. The caller opens the dialog,
 * then reads isOpenJobCertificate, getSelectedJobCertificate and getCalibrationDate after it
 * closes.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.process.CertificateToWsJobTemplateMapManager;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Chooses the certificate to issue for a job, preselecting the one linked to the job's template,
 * and the calibration date printed on it (the job's completion date, else today). OK sets
 * isOpenJobCertificate.
 */
public class DlgChooseJobCertificate extends DCSDialog
{
	private final ProcessWsJob process;
	/**
	 * Becomes true only in handleOK; Cancel or closing the window leaves it false.
	 */
	private boolean openJobCertificate = false;

	private final JComboBox cboCertificate = new JComboBox();
	private final beanDatePicker calibrationDate = new beanDatePicker();

	public DlgChooseJobCertificate(ProcessWsJob process)
	{
		this.process = process;
		initComponents();
		loadCertificates();
	}

	private void initComponents()
	{
		setTitle("Job Certificate");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(new JLabel("Certificate"), gbc);
		gbc.gridy = 1;
		panel.add(new JLabel("Calibration Date"), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(cboCertificate, gbc);
		gbc.gridy = 1;
		panel.add(calibrationDate, gbc);
		getContentPane().add(panel);

		cboCertificate.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// Certificates show their getNam text; any other value, such as null, is passed
				// through unchanged.
				Object text = value instanceof JobCertificateTextDAO ? ((JobCertificateTextDAO) value).getNam() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});

		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
				{
					handleOK();
				}
				else if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					dispose();
				}
			}
		});
		pack();
	}

	private void loadCertificates()
	{
		WsJob job = process.getJob();
		JobCertificateTextDAO linked = null;
		// The template-to-certificate map is consulted only when the job has a template.
		if (job.getMyJobTemplate() != null)
		{
			linked = new CertificateToWsJobTemplateMapManager().getWsJobCertificateTextDAO(job);
		}
		for (Object o : JobCertificateTextDAO.getList())
		{
			JobCertificateTextDAO cert = (JobCertificateTextDAO) o;
			// Only the exact value "N" hides a certificate, so any other active value, including
			// null, is listed.
			if ("N".equals(cert.getActive()))
			{
				continue;
			}
			cboCertificate.addItem(cert);
			// JComboBox selects the first item added, so that item stays selected unless a
			// certificate matches the linked one by nsuk. A linked certificate that is inactive or
			// not stored leaves the first certificate selected.
			if (linked != null && linked.isPersistent() && cert.getNsuk() == linked.getNsuk())
			{
				cboCertificate.setSelectedItem(cert);
			}
		}
		Date date = job.getCompletedDate();
		// A job that is not completed defaults to the current date and time.
		calibrationDate.setDate(date != null ? date : new Date());
	}

	private void handleOK()
	{
		// The selection is null only when no active certificate was loaded.
		if (getSelectedJobCertificate() == null)
		{
			Helper.msgBoxI(this, "There is no certificate to choose.", "Job Certificate");
			return;
		}
		openJobCertificate = true;
		dispose();
	}

	/**
	 * Lets the caller lock the calibration date so the default from loadCertificates is used.
	 */
	public void setDateSelectEnabled(boolean enabled)
	{
		calibrationDate.setEnabled(enabled);
	}

	public boolean isOpenJobCertificate()
	{
		return openJobCertificate;
	}

	public JobCertificateTextDAO getSelectedJobCertificate()
	{
		return (JobCertificateTextDAO) cboCertificate.getSelectedItem();
	}

	public Date getCalibrationDate()
	{
		return calibrationDate.getDate();
	}
}
