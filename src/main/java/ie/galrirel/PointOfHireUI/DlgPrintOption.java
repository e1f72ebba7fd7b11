/*
 * Offers a modal choice between printing, previewing or emailing a report, and records which
 * button ended the dialog. The caller builds the dialog and calls setVisible(true), which blocks
 * because the dialog is modal, then reads getMode() to learn the choice. Each visible button
 * handler stores one of the public mode constants in the shared mode field and disposes the
 * window, which releases the blocked caller. initComponents builds the button column first, and
 * init then hides or shows buttons and fixes sizes, so init must run after the components exist.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.common.DCSDialog;
import ie.torletec.configuration.ConfigurationManager;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DlgPrintOption extends DCSDialog
{
	/**
	 * Result codes returned by getMode(); each visible button stores one of them before the dialog
	 * closes.
	 */
	public final static int PRINT = 1;
	public final static int PREVIEW = 2;
	public final static int EMAIL = 3;
	public final static int CANCEL = 10;
	
	/**
	 * Starts as CANCEL, so getMode() returns CANCEL unless a button sets it first. The window close
	 * box runs no handler, so closing the dialog that way reports CANCEL.
	 */
	private int mode = CANCEL;

    private JButton butCSV;
    private JButton butClose;
    private JButton butEmail;
    private JButton butPreview;
    private JButton butPrint;
    private JPanel panelButtons;

    /**
     * Builds the widgets before init, because init reads and resizes the button and panel fields
     * that initComponents creates.
     */
    public DlgPrintOption()
    {
        super();
        initComponents();
        init();
    }
    
    /**
     * Same build order as the no-argument constructor, with the title set between widget creation
     * and the final sizing step.
     */
    public DlgPrintOption(String title)
    {
        super();
        initComponents();
    	setTitle(title);
        init();
    }
    
    private void init()
    {
    	// The CSV button is always hidden, so only Print, Preview, Email (when enabled) and Close
    	// can end the dialog from a button.
    	butCSV.setVisible(false);
    	// Email is offered only when the configuration manager enables it for back-office dialogs;
    	// GridBagLayout skips invisible components, so a hidden Email button leaves no empty row.
    	butEmail.setVisible(ConfigurationManager.enableEmailInBackOfficeDialog());
    	
    	// These sizes are applied after pack() has already run in initComponents, so they replace
    	// the packed panel and dialog sizes with fixed values.
    	panelButtons.setSize(136, 199);
    	setPreferredSize(172, 213);
    }
    
    /**
     * Read after setVisible(true) returns; if no button was pressed this is still CANCEL.
     */
    public int getMode()
    {
    	return mode;
    }
    private void initComponents()
    {
        panelButtons = new JPanel();
        butPrint = new JButton();
        butPreview = new JButton();
        butEmail = new JButton();
        butCSV = new JButton();
        butClose = new JButton();

        // With DISPOSE_ON_CLOSE the window close box ends the dialog the same way the buttons'
        // dispose() calls do, but without changing mode.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Modal, so setVisible(true) does not return to the caller until one of the dispose paths
        // runs.
        setModal(true);
        setResizable(false);
        // The content pane holds only panelButtons; every button lives in that inner grid, one per
        // row.
        getContentPane().setLayout(new GridBagLayout());

        panelButtons.setMaximumSize(new Dimension(136, 199));
        panelButtons.setMinimumSize(new Dimension(0, 0));
        panelButtons.setLayout(new GridBagLayout());

        butPrint.setFont(new Font("Dialog", Font.PLAIN, 12));
        butPrint.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/printer.png")));
        // The leading space in the text, together with an icon gap of zero, keeps a small space
        // between the printer icon and the word.
        butPrint.setText(" Print");
        butPrint.setActionCommand("Print");
        butPrint.setHorizontalAlignment(SwingConstants.LEADING);
        butPrint.setIconTextGap(0);
        // Print, Preview, Email and CSV share a fixed 126 by 34 size so the column lines up; Close
        // has no fixed size and takes its size from its text and icon.
        butPrint.setMaximumSize(new Dimension(126, 34));
        butPrint.setMinimumSize(new Dimension(126, 34));
        butPrint.setPreferredSize(new Dimension(126, 34));
        butPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butPrintActionPerformed(evt);
            }
        });
        // Rows 0 to 4 stack the buttons top to bottom; only the first row has a top inset, so each
        // later button sits 3 pixels below the one above.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 3, 5);
        panelButtons.add(butPrint, gridBagConstraints);

        butPreview.setFont(new Font("Dialog", Font.PLAIN, 12));
        butPreview.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/print_preview.png")));
        butPreview.setText("Preview");
        butPreview.setHorizontalAlignment(SwingConstants.LEADING);
        butPreview.setMaximumSize(new Dimension(126, 34));
        butPreview.setMinimumSize(new Dimension(126, 34));
        butPreview.setPreferredSize(new Dimension(126, 34));
        butPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butPreviewActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 5, 3, 5);
        panelButtons.add(butPreview, gridBagConstraints);

        butEmail.setFont(new Font("Dialog", Font.PLAIN, 12));
        butEmail.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/mail.png")));
        butEmail.setText("Email");
        butEmail.setAlignmentY(0.0F);
        butEmail.setHorizontalAlignment(SwingConstants.LEFT);
        butEmail.setMaximumSize(new Dimension(126, 34));
        butEmail.setMinimumSize(new Dimension(126, 34));
        butEmail.setPreferredSize(new Dimension(126, 34));
        butEmail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butEmailActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 5, 3, 5);
        panelButtons.add(butEmail, gridBagConstraints);

        butCSV.setFont(new Font("Dialog", Font.PLAIN, 12));
        butCSV.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/text.png")));
        butCSV.setText("Create CSV");
        butCSV.setHorizontalAlignment(SwingConstants.LEFT);
        butCSV.setMaximumSize(new Dimension(126, 34));
        butCSV.setMinimumSize(new Dimension(126, 34));
        butCSV.setPreferredSize(new Dimension(126, 34));
        butCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butCSVActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 5, 3, 5);
        panelButtons.add(butCSV, gridBagConstraints);

        butClose.setFont(new Font("Dialog", Font.PLAIN, 12));
        butClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        butClose.setText("Close");
        butClose.setHorizontalAlignment(SwingConstants.LEFT);
        butClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butCloseActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // The 18-pixel top inset sets Close apart from the output buttons above it.
        gridBagConstraints.insets = new Insets(18, 5, 3, 5);
        panelButtons.add(butClose, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        getContentPane().add(panelButtons, gridBagConstraints);

        // pack() sizes the dialog to the preferred sizes set above; init later resizes the panel
        // and dialog.
        pack();
    }

    /**
     * Each of these handlers sets mode before dispose(), so the value is in place by the time the
     * modal setVisible call returns to the caller.
     */
    private void butPrintActionPerformed(ActionEvent evt)
    {
    	this.mode = PRINT;
    	dispose();
    }

    private void butPreviewActionPerformed(ActionEvent evt)
    {
    	this.mode = PREVIEW;
    	dispose();
    }

    private void butEmailActionPerformed(ActionEvent evt)
    {
    	this.mode = EMAIL;
    	dispose();
    }

    private void butCSVActionPerformed(ActionEvent evt)
    {
    	this.mode = PREVIEW;
    }

    /**
     * Reports CANCEL the same way as closing the dialog with the window close box.
     */
    private void butCloseActionPerformed(ActionEvent evt)
    {
    	this.mode = CANCEL;
    	dispose();
    }

    /**
     * Launcher that shows the dialog on the event thread; closing it with the window close box
     * exits the JVM.
     */
    public static void main(String[] args)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                DlgPrintOption dialog = new DlgPrintOption();
                dialog.addWindowListener(new WindowAdapter()

                {
                    public void windowClosing(WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

}
