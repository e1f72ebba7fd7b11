package ie.torletec.hire.workshop.ui;

import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Chooses the engineers (workers) on a job: every worker is listed and those already on the job are
 * selected. OK gives the chosen list to the job process, which adds the new engineers and drops
 * the ones left out.
 */
public class DlgSelectEngineers extends DCSDialog
{
	private final ProcessWsJob process;
	private final DefaultListModel listModel = new DefaultListModel();
	private final JList lstWorkers = new JList(listModel);

	public DlgSelectEngineers(ProcessWsJob process)
	{
		this.process = process;
		initComponents();
		loadWorkers();
	}

	private void initComponents()
	{
		setTitle("Select Engineers");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		lstWorkers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scroll = new JScrollPane(lstWorkers);
		scroll.setPreferredSize(new Dimension(280, 300));
		getContentPane().add(new JLabel("Ctrl-click to choose more than one engineer"), BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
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

	/**
	 * Lists all workers; where a worker is already on the job its instance from the job is used,
	 * so the process recognises it when the choice comes back.
	 */
	private void loadWorkers()
	{
		Collection current = process.getMyEngineerList();
		List<Integer> selected = new ArrayList<Integer>();
		for (Object o : Worker.getAll())
		{
			Worker worker = (Worker) o;
			// Workers are matched by nsuk, so a worker already on the job is found even when it is
			// a different instance.
			Worker onJob = findOnJob(current, worker.getNsuk());
			if (onJob != null)
			{
				worker = onJob;
				// Taken before addElement, so the size is the index this worker is about to get.
				// For example, with two workers listed the third gets index 2.
				selected.add(listModel.size());
			}
			listModel.addElement(worker);
		}
		int[] indices = new int[selected.size()];
		for (int i = 0; i < indices.length; i++)
		{
			indices[i] = selected.get(i);
		}
		// An empty array leaves nothing selected, for a job with no engineers.
		lstWorkers.setSelectedIndices(indices);
	}

	/**
	 * Every element of current must be a Worker. Returns null when no worker has the nsuk.
	 */
	private static Worker findOnJob(Collection current, int nsuk)
	{
		for (Object o : current)
		{
			if (((Worker) o).getNsuk() == nsuk)
			{
				return (Worker) o;
			}
		}
		return null;
	}

	private void handleOK()
	{
		List chosen = new ArrayList();
		// An empty selection gives an empty list. It is passed on like any other choice.
		for (Object o : lstWorkers.getSelectedValues())
		{
			chosen.add(o);
		}
		// Project jobs keep their engineers through a separate setter.
		if (process.isProject())
		{
			process.setMyProjectEngineers(chosen);
		}
		else
		{
			process.setMyEngineers(chosen);
		}
		dispose();
	}
}
