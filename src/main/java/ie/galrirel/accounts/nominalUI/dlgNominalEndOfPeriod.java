/*
 * A modal dialog shows the current nominal period. On Run it moves the stored Excel period to one
 * month past that period, then sets a static CONFIRM flag and disposes. getValue clears the flag,
 * shows a fresh dialog and returns the flag once the dialog has closed, so the caller learns
 * whether Run completed. Cancel, by click or by Enter, clears the flag and disposes.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.ExcelPeriod;
import ie.galrirel.accounts.nominal.Nparams;
import ie.galrirel.accounts.sales.ProcessSalesEOM;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.LoggingPanel;
import ie.galrirel.common.Period;
import ie.galrirel.common.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class dlgNominalEndOfPeriod extends DCSDialog
{
	/**
	 * The flag is static, so every instance shares it; getValue resets it before each showing so
	 * that a result left from an earlier run is not returned.
	 */
	private static boolean CONFIRM = false;

	private JButton butCancel;
	private JButton butRun;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private LoggingPanel messages;
	private JPanel panelControls;
	private JPanel panelPeriod;
	private JProgressBar pbr;
	private JTextField txtPeriod;
	
	
	/**
	 * initComponents must come first, since init uses pbr, txtPeriod and panelPeriod.
	 */
	public dlgNominalEndOfPeriod() {
		initComponents();
		super.setPreferredSize(400, 300);
		init();
	}
	
	private void init()
	{
		pbr.setVisible(false);
		this.txtPeriod.setText(Nparams.getMyCurrentPeriod().toString());
		this.panelPeriod.setBorder(BorderFactory.createTitledBorder("Current nominal period"));
		// Modal, so that showMe blocks until the dialog closes and getValue returns the result.
		this.setModal(true);
	}
	
	
	private void handleRun()
	{
		// Takes the current nominal period and adds one month; the Excel period is set to that
		// period's date.
		final Period nominalPeriodPlusOne = Nparams.getMyCurrentPeriod().addMonths(1);
		
		/*
		 * Roll forward Excel Period
		 */
		ExcelPeriod excelPeriod = new ExcelPeriod();
		// Only the first row of the list is used.
		List excelPeriodList = ExcelPeriod.getET().listAll();
		
		// With no rows, a new ExcelPeriod gets its date and is saved. Otherwise the existing
		// first row is updated and saved.
		if(!excelPeriodList.isEmpty())
		{
			excelPeriod = (ExcelPeriod)excelPeriodList.get(0);
		}
		excelPeriod.setPeriod(nominalPeriodPlusOne.getDate());
		try
		{
			excelPeriod.save();
		}
		catch (JDataUserException jerr)
		{
			// A save failure is rethrown unchecked, so the method stops before CONFIRM is set and
			// before dispose runs, and the dialog stays open.
			throw new JDataRuntimeException("Failed to roll forward Excel Period", jerr);
		}

		// Confirmed
		CONFIRM = true;
		dispose();
	}
	
	
	private void initComponents() {
		jPanel1 = new JPanel();
		panelPeriod = new JPanel();
		jPanel3 = new JPanel();
		txtPeriod = new JTextField();
		pbr = new JProgressBar();
		panelControls = new JPanel();
		butRun = new JButton();
		butCancel = new JButton();
		messages = new LoggingPanel();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();

		setTitle("Run End Of Period");
		setResizable(false);
		jPanel1.setLayout(new BorderLayout());

		panelPeriod.setBorder(BorderFactory.createTitledBorder("Current period"));
		panelPeriod.setLayout(new BorderLayout());

		jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));

		txtPeriod.setBackground(new Color(255, 255, 204));
		txtPeriod.setEditable(false);
		txtPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtPeriod.setText(" ");
		txtPeriod.setBorder(BorderFactory.createEtchedBorder());
		txtPeriod.setMinimumSize(new Dimension(90, 20));
		txtPeriod.setPreferredSize(new Dimension(90, 20));
		jPanel3.add(txtPeriod);

		panelPeriod.add(jPanel3, BorderLayout.NORTH);

		// The bar is indeterminate because no progress count is available; init hides it at start.
		pbr.setIndeterminate(true);
		pbr.setMinimumSize(new Dimension(240, 16));
		pbr.setPreferredSize(new Dimension(240, 16));
		panelPeriod.add(pbr, BorderLayout.SOUTH);

		jPanel1.add(panelPeriod, BorderLayout.CENTER);

		butRun.setFont(new Font("Dialog", Font.PLAIN, 11));
		butRun.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
		butRun.setText("Run");
		butRun.setMaximumSize(new Dimension(80, 20));
		butRun.setMinimumSize(new Dimension(80, 20));
		butRun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butRunActionPerformed(evt);
			}
		});

		butRun.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				butRunKeyPressed(evt);
			}
		});

		panelControls.add(butRun);

		butCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
		butCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		butCancel.setText("Cancel");
		butCancel.setMaximumSize(new Dimension(85, 20));
		butCancel.setMinimumSize(new Dimension(85, 20));
		butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butCancelActionPerformed(evt);
			}
		});

		butCancel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				butCancelKeyPressed(evt);
			}
		});

		panelControls.add(butCancel);

		jPanel1.add(panelControls, BorderLayout.SOUTH);

		getContentPane().add(jPanel1, BorderLayout.SOUTH);

		getContentPane().add(messages, BorderLayout.CENTER);

		jPanel2.setBorder(BorderFactory.createTitledBorder("Note"));
		jPanel2.setLayout(new BorderLayout());

		jLabel1.setText("<html>Please ensure all users <b>restart</b> their applications after completing this process!</html>");
		jPanel2.add(jLabel1, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.NORTH);

		pack();
	}

	/**
	 * Pressing Enter while the Run button has focus runs the same roll forward as clicking it.
	 */
	private void butRunKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
			handleRun();
	}
	
	
	private void butRunActionPerformed(ActionEvent evt)
	{
		handleRun();
	}

	
	/**
	 * Enter on the Cancel button behaves like clicking it: the flag is cleared and the dialog is
	 * disposed.
	 */
	private void butCancelKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			CONFIRM = false;
			this.dispose();
		}
	}
	
	
	private void butCancelActionPerformed(ActionEvent evt)
	{
		CONFIRM = false;
		this.dispose();
	}
	
	
	
	/**
	 * construct runs the sales end-of-month processing, which writes its messages to the given
	 * LoggingPanel. finished then hides the progress bar and reports completion.
	 */
	private class RunWorker extends SwingWorker
	{	
		private LoggingPanel panel;
		
		
		public RunWorker(LoggingPanel panel)
		{
			this.panel = panel;
		}
		
		
		public Object construct() {
			ProcessSalesEOM.ProcessEOM(panel);
			return null;
		}
		
		
		public void finished() {
			pbr.setVisible(false);
			handleDispose();
		}
		
	}
	
	
	
	/**
	 * After telling the user that the process is complete, this relabels Cancel as Close and
	 * enables it, so the same button dismisses the dialog.
	 */
	private void handleDispose() {
		Helper.msgBoxI(this, "End of Period Complete", "End of Period");
		butCancel.setText("Close");
		butCancel.setEnabled(true);
	}
	
	
	/**
	 * Shows the dialog and returns true only if Run completed the roll forward. Cancel, or closing
	 * the window, returns false.
	 */
	public static boolean getValue()
	{
	  CONFIRM = false;
	  dlgNominalEndOfPeriod periodDlg = new dlgNominalEndOfPeriod();
      // showMe blocks because init made the dialog modal, so CONFIRM is read only after the dialog
      // has closed.
      periodDlg.showMe();
      return CONFIRM;
	}



}
