/*
 * Shows the payment history of one standing order in an internal frame, with toolbar actions that
 * print, preview, email or save that history as CSV. The constructor stores the StandingOrderDB
 * and builds the widgets. The table starts with a placeholder model and gets its real data only
 * when the frame is first opened. Each toolbar action wraps the table's current model in a fresh
 * rptStandingOrderDetail, so the output follows whatever the table holds at that moment. Cancel
 * closes the frame through setClosed.
 */
package ie.galrirel.accounts.nominalUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.accounts.nominal.StandingOrderDB;
import ie.galrirel.accounts.nominal.rptStandingOrderDetail;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.DefaultTableModel;

public class ifrmStandingOrderHistory extends JInternalFrame{
	/**
	 * The standing order whose history is shown; it is read when the frame opens, not in the
	 * constructor.
	 */
	private StandingOrderDB myStandingOrder = null;
		
	public ifrmStandingOrderHistory(StandingOrderDB standingOrder){
		myStandingOrder = standingOrder;
		// The widgets are built first, and the title and size are set after them. initComponents
		// sets a generic title and calls pack(), so these two calls replace the packed title and
		// size with the order's memo and a fixed 400 by 700.
		initComponents();
		setTitle("Standing Order History for: " + standingOrder.getString("memo"));
		setSize(400, 700);
	}
	
	private void initComponents() {
        jToolBar62 = new JToolBar();
        jButton231 = new JButton();
        jButton222 = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jSeparator91 = new JSeparator();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblHistory = new JTable();
        jButton5 = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Standing Order History");
        // Only the opened event does any work; it is what loads the history data into the table.
        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent evt) {
            }
            public void internalFrameClosed(InternalFrameEvent evt) {
            }
            public void internalFrameClosing(InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }
            public void internalFrameIconified(InternalFrameEvent evt) {
            }
            public void internalFrameOpened(InternalFrameEvent evt) {
                formInternalFrameOpened(evt);
            }
        });

        // Print, preview, email and save-as each get an icon and no text, and are added to the
        // toolbar in that order.
        jButton231.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        jButton231.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton231ActionPerformed(evt);
            }
        });
        jToolBar62.add(jButton231);

        jButton222.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        jButton222.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton222ActionPerformed(evt);
            }
        });
        jToolBar62.add(jButton222);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jToolBar62.add(jButton1);

        jButton2.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jToolBar62.add(jButton2);

        // The content pane is one column of three rows: toolbar at row 0, separator at row 1,
        // history panel at row 2. The toolbar and separator span three grid columns and fill
        // across.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jToolBar62, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jSeparator91, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBorder(new TitledBorder("History"));
        // This four-by-four model of nulls only holds the table's place until
        // formInternalFrameOpened swaps in the history model.
        tblHistory.setModel(new DefaultTableModel(
        	new Object [][] {
         		{null, null, null, null},
         		{null, null, null, null},
         		{null, null, null, null},
         		{null, null, null, null}
         	},
         	new String [] {
          		"Title 1", "Title 2", "Title 3", "Title 4"
         	}
        ));
        jScrollPane1.setViewportView(tblHistory);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The scroll pane spans both panel columns and takes all spare space in both directions,
        // so it grows as the frame is resized.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(12, 12, 12, 11);
        jPanel1.add(jScrollPane1, gridBagConstraints);

        jButton5.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
        jButton5.setText("Cancel");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Cancel sits in the second panel column under the table, and is not stretched by the
        // grid.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(17, 0, 11, 0);
        jPanel1.add(jButton5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The history panel is the only content-pane row with vertical weight, so all extra height
        // goes to it.
        gridBagConstraints.weighty = 0.3;
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }
	
	/**
	 * Builds a report from the table's current model and saves it as CSV, with this frame as the
	 * parent of any dialog the report opens.
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {
        rptStandingOrderDetail rpt = new rptStandingOrderDetail();
        rpt.setTableModel((DCSTableModel)tblHistory.getModel());
        rpt.saveAsCSV(this);
    }

    /**
     * Builds a report from the table's current model and emails it, passing the desktop pane that
     * holds this frame.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
    	rptStandingOrderDetail rpt = new rptStandingOrderDetail();
        rpt.setTableModel((DCSTableModel)tblHistory.getModel());
        rpt.sendByEmail(getDesktopPane());
    }

    /**
     * Builds a report from the table's current model and prints it as a PDF; the false argument is
     * passed on to printPDF as it stands.
     */
    private void jButton231ActionPerformed(ActionEvent evt) {
    	rptStandingOrderDetail rpt = new rptStandingOrderDetail();
        rpt.setTableModel((DCSTableModel)tblHistory.getModel());
        rpt.printPDF(false);
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
    	shutUpShop();
    }

    /**
     * Builds a report from the table's current model and shows a PDF preview.
     */
    private void jButton222ActionPerformed(ActionEvent evt) {
    	rptStandingOrderDetail rpt = new rptStandingOrderDetail();
        rpt.setTableModel((DCSTableModel)tblHistory.getModel());
        rpt.previewPDF();
    }

    /**
     * Runs once when the frame first opens, on the Swing event thread. It loads the order's
     * history model into the table, replacing the placeholder.
     */
    private void formInternalFrameOpened(InternalFrameEvent evt) {
    	tblHistory.setModel(myStandingOrder.historyTM());
    	
    	// Hides the fourteen columns from index 22 down to 9. Columns 0 to 8, and any column after
    	// 22, stay visible. The order runs from high to low, so if hiding takes a column out of
    	// the table's view, the lower indices still name the same columns.
    	DCSUtils.hideColumn(tblHistory, 22);
    	DCSUtils.hideColumn(tblHistory, 21);
    	DCSUtils.hideColumn(tblHistory, 20);
    	DCSUtils.hideColumn(tblHistory, 19);
    	DCSUtils.hideColumn(tblHistory, 18);
    	DCSUtils.hideColumn(tblHistory, 17);
    	DCSUtils.hideColumn(tblHistory, 16);
    	DCSUtils.hideColumn(tblHistory, 15);
    	DCSUtils.hideColumn(tblHistory, 14);
    	DCSUtils.hideColumn(tblHistory, 13);
    	DCSUtils.hideColumn(tblHistory, 12);
    	DCSUtils.hideColumn(tblHistory, 11);
    	DCSUtils.hideColumn(tblHistory, 10);
    	DCSUtils.hideColumn(tblHistory, 9);
    }
    
	/**
	 * Closes the frame through the normal close path, so internal-frame listeners receive the
	 * closing and closed events.
	 */
	private void shutUpShop() {
		try {
			setClosed(true);
		} catch (PropertyVetoException e) {
			// close was vetoed; the frame simply stays open
		}
	}
	
    private static AlloyLookAndFeel alloyLnF;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton222;
    private JButton jButton231;
    private JButton jButton5;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator91;
    private JToolBar jToolBar62;
    private JTable tblHistory;
}
