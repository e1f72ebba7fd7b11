/*
 * Edits a service procedure (job template) held by a ProcessWsJobTemplate. loadValues decides
 * between product-type mode, an existing template and a new one. Existing templates show their
 * equipment and job type locked, and new ones let the user choose. The Tasks button replaces the
 * process's task list and refreshes the procedure panel. OK checks the job type and, for a new
 * equipment template, the equipment, then calls completeProcess and sets the return status to 1.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.process.ProcessWsJobTemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Editor of a service procedure (job template): the equipment (plant description) and job type it
 * applies to, its tasks (chosen with DlgTaskList) and its note. OK saves the template with its
 * tasks; getReturnStatus is then 1.
 */
public class DlgWsJobTemplateEditor extends DCSDialog
{
	protected final ProcessWsJobTemplate process;
	/**
	 * Stays 0 unless handleOK reaches completeProcess and returns from it.
	 */
	private int returnStatus = 0;

	private final beanPlantDescSearch beanPlantDesc = new beanPlantDescSearch();
	private final JComboBox cboJobType = new JComboBox();
	private final PanelServiceProcedure panelProcedure = new PanelServiceProcedure();
	private final JLabel lblAppliesTo = new JLabel();

	/**
	 * Added to the dialog's actions, so it appears beside OK and Cancel.
	 */
	private final Action TASKS_ACTION = new AbstractAction("Tasks...")
	{
		public void actionPerformed(ActionEvent e)
		{
			handleTasks();
		}
	};

	public DlgWsJobTemplateEditor(ProcessWsJobTemplate process)
	{
		this.process = process;
		initComponents();
		loadValues();
	}

	/** True when the template belongs to a product type rather than to an equipment type. */
	protected boolean isProductTypeMode()
	{
		// A product type given to the process counts at once. The template's own product type
		// counts only once the template is stored. For a new template whose process has no product
		// type, the result is false.
		return process.getProductType() != null
			|| (process.getTemplate().isPersistent() && process.getTemplate().getMyProductType() != null);
	}

	private void initComponents()
	{
		setTitle("Service Procedure");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel head = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		head.add(new JLabel("Applies To"), gbc);
		gbc.gridy = 1;
		head.add(new JLabel("Job Type"), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		JPanel appliesTo = new JPanel(new BorderLayout());
		appliesTo.add(beanPlantDesc, BorderLayout.WEST);
		appliesTo.add(lblAppliesTo, BorderLayout.CENTER);
		head.add(appliesTo, gbc);
		gbc.gridy = 1;
		head.add(cboJobType, gbc);
		getContentPane().add(head, BorderLayout.NORTH);
		panelProcedure.setPreferredSize(new Dimension(480, 300));
		getContentPane().add(panelProcedure, BorderLayout.CENTER);

		cboJobType.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				Object text = value instanceof WsJobType ? ((WsJobType) value).getDescription() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});

		setActions(new Action[] { OK_ACTION, TASKS_ACTION, CANCEL_ACTION });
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

	private void loadValues()
	{
		WsJobTemplate template = process.getTemplate();
		boolean isNew = !template.isPersistent();
		if (isProductTypeMode())
		{
			beanPlantDesc.setVisible(false);
			// The process's product type is used first, then the stored template's. Product-type
			// mode hides the equipment search, so only the label shows what the procedure applies
			// to.
			lblAppliesTo.setText(process.getProductType() != null ? "Product type " + process.getProductType().getDescription()
				: "Product type " + template.getMyProductType().getDescription());
		}
		else if (!isNew)
		{
			beanPlantDesc.setPlantDesc(template.getMyPlantDesc());
			// The equipment of a stored template is shown but cannot be changed; the label is
			// empty when it has none.
			beanPlantDesc.setEnabled(false);
			lblAppliesTo.setText(template.getMyPlantDesc() == null ? "" : " " + template.getMyPlantDesc().getDescription());
		}
		if (isNew)
		{
			for (Object o : process.getJobTypeList())
			{
				cboJobType.addItem(o);
			}
			// Clears the selection that addItem sets automatically on the first item, so the user
			// must choose a job type before handleOK accepts it.
			cboJobType.setSelectedItem(null);
		}
		else
		{
			// A stored template offers only its own job type, which addItem selects, and the combo
			// is locked.
			cboJobType.addItem(template.getMyJobType());
			cboJobType.setEnabled(false);
		}
		// The listener is registered before the panel is filled, so it also receives later
		// property changes from the process.
		process.addPropertyChangeListener(panelProcedure);
		panelProcedure.setServiceProcedure(process);
	}

	private void handleTasks()
	{
		DlgTaskList dlg = new DlgTaskList(process);
		dlg.showMe(false);
		// okClicked is read after showMe returns, and the task list is changed only when the user
		// confirmed.
		if (dlg.okClicked())
		{
			// The selection is copied into a new list before it goes to the process; the panel is
			// then reloaded to show the new tasks.
			process.setMyTasks(new ArrayList(dlg.getSelectedTasks()));
			panelProcedure.setServiceProcedure(process);
		}
	}

	private void handleOK()
	{
		WsJobTemplate template = process.getTemplate();
		WsJobType jobType = (WsJobType) cboJobType.getSelectedItem();
		// This check also covers stored templates, whose combo holds their own job type and so
		// always passes.
		if (jobType == null)
		{
			Helper.msgBoxI(this, "Choose the job type of the procedure.", "Service Procedure");
			return;
		}
		// Equipment and job type are written only for a new template; a stored one keeps the
		// values shown locked.
		if (!template.isPersistent())
		{
			if (!isProductTypeMode())
			{
				PlantDesc plantDesc = beanPlantDesc.getPlantDesc();
				// The chosen equipment must have a workshop equipment type; null equipment or a
				// null type stops the save.
				if (plantDesc == null || plantDesc.getEquipmentType() == null)
				{
					Helper.msgBoxI(this, "Choose equipment that has a workshop equipment type.", "Service Procedure");
					return;
				}
				template.setMyPlantDesc(plantDesc);
			}
			template.setMyJobType(jobType);
			// The job type is set on both the template and the process before completeProcess
			// runs.
			process.setJobType(jobType);
		}
		process.completeProcess();
		returnStatus = 1;
		dispose();
	}

	/** 1 when the procedure was saved, 0 when the editor was cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}
}
