/*
 * Shows an enquiry as an internal frame, with the enquiry's own search panel on the left of a
 * split pane and a results table on the right. The constructor must build the components before it
 * adds the enquiry GUI and runs init, because both of those use the components. Run, whether from
 * the button, Ctrl+Enter or runQuery, starts the Query worker. Query resets, prepares and runs the
 * enquiry process in the background, then puts a fresh row sorter on the refreshed model.
 * Selections and dropped strings are turned into model-side values and passed to overridable
 * hooks. The report icons get a report fed from the table in its current view order.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Confirmer;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.ExcelAdapter;
import ie.galrirel.common.Icons;
import ie.galrirel.common.TableModelFromTable;
import ie.galrirel.common.TableModelReportable;
import ie.torletec.jasper.DefaultReportProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class IfrmEnquiry extends DCSInternalFrame implements Confirmer
{
	/**
	 * Supplies the enquiry's report filled with the table rows in their current view order; the
	 * constructor installs it on panelReportIcons after init.
	 */
	private Reportable reportable = new MyReportable();
	//Add a typical KeyStroke that I want to define
	private KeyStroke ctrlShiftP = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
	/**
	 * Bound in init to btnRun's action, so Ctrl+Enter runs the enquiry from anywhere inside the
	 * frame.
	 */
	private KeyStroke ctrlEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK );

	/**
	 * Set once in the constructor and checked for null there, so every other method can use it
	 * without a null check.
	 */
	protected IEnquiry thisEnquiry = null;
	protected int mousePositionRow;

	/**
	 * The order matters: initComponents creates every field that addEnquiryGUI and init use, and
	 * init swaps in the process's table model. Auto-created sorting is turned on before that swap,
	 * so the new model gets a sorter unless init removes it.
	 */
	protected IfrmEnquiry(IEnquiry enquiry)
    {
    	if(enquiry == null)
    		throw new IllegalArgumentException("Cannot instantiate IfrmEnquiry with a null enquiry");
    	
    	thisEnquiry = enquiry;
        initComponents();        
        tblResults.setAutoCreateRowSorter(true);
        addEnquiryGUI();
		init();
		
		panelReportIcons.setReportSource(reportable);
    }
	
	/**
	 * Takes a pixel position; setDividerLocation(double) below takes a proportion.
	 */
	public void setSplitterPosition(int width) {
		splitter.setDividerLocation(width);
	}

    public void setReportSource(AbstractReportable reportable)
    {
    	panelReportIcons.setReportSource(reportable);
    }
    
    public void setReportIconsEnabled(boolean enabled) {
    	panelReportIcons.setEnabled(enabled);
    }
    
    public Reportable getReportSource() 
    {
    	return panelReportIcons.getSource();
    }
    
	/**
	 * Wires the table to the enquiry process's model and adds the selection, drop and keyboard
	 * handling. It then rebuilds the toolbar and fixes the frame's minimum size at its packed
	 * size.
	 */
	protected void init()
	{
		AbstractEnquiryProcess proc = thisEnquiry.getEnquiryProcess();
		TableModel model = proc.getTableModel();
		tblResults.setModel( model );
		// An empty model gets no sorter here; Query.postGui installs a new one once the model has
		// rows and columns.
		if (model.getRowCount() == 0) {
			tblResults.setRowSorter(null);
		}
		// Listen for selection change
		tblResults.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent event )
			{
				// Skips intermediate events, so dragging a selection across five rows gives one
				// setSelection call, not five.
				if ( ! event.getValueIsAdjusting() )
				{
					fireSelectionChanged();
				}
			}
		});

		// Accepts only drops that offer plain text and passes the text to fireDropEvent; drops in
		// any other format are rejected.
		tblResults.setDropTarget(new DropTarget(){
			public synchronized void drop(DropTargetDropEvent dtde) {
				try {
					Transferable t = dtde.getTransferable();
					
					if(dtde.isDataFlavorSupported(DataFlavor.stringFlavor)){
						dtde.acceptDrop(dtde.getDropAction());
						String s = (String)t.getTransferData(DataFlavor.stringFlavor);
						dtde.dropComplete(true);
						fireDropEvent( s );
					}
					else{
						dtde.rejectDrop();
					}
				} catch (IOException | UnsupportedFlavorException e) {
				}
			} 
		});
		
		new ExcelAdapter(tblResults);
		
		// Rebuilds the toolbar so the search-panel toggle comes first, then a separator, then the
		// original icons in their original order.
		Component[] orig = this.panelReportIcons.getComponents();
		this.panelReportIcons.removeAll();
		this.panelReportIcons.add(tglShowSearchPanel);
		this.panelReportIcons.addSeparator();
		for(int i = 0; i < orig.length; i++){
			this.panelReportIcons.add(orig[i]);
		}		
		
		setTitle( thisEnquiry.getEnquiryName() + " Enquiry" );

		// Add the keys to the action map
		ActionMap am = getActionMap();
		am.put("ENQUIRY_PREVIEW", new SecretPrint());
		// Ctrl+Enter reuses whatever Action btnRun holds.
		am.put("ENQUIRY_RUN", this.btnRun.getAction());

		// The InputMap maps KeyStrokes to Actions; these fire whenever
	    // the focus is on this frame or any component inside it
	    InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Add the keystroke to the input map
		im.put( ctrlShiftP, "ENQUIRY_PREVIEW");
		im.put( ctrlEnter, "ENQUIRY_RUN");
		
		pack();

		// Custom set size. Make sure internal frame cannot be resized smaller than preferred size
		setMinimumSize(getSize());
		setResizable(true);
		setMaximizable(true);  
		setIconifiable(true);
		setClosable(true);
	}

	/**
	 * Turns view rows into model rows so that hooks index the process's model no matter how the
	 * table is sorted. For example, if sorting puts model row 5 in view row 0, selecting the top
	 * row passes [5].
	 */
	private void fireSelectionChanged()
	{
		int[] actual = tblResults.getSelectedRows();
		int[] ans = new int[actual.length];
		int cnt = 0;
		for( int i : actual)
			ans[cnt++] = tblResults.convertRowIndexToModel(i);
		
		setSelection(ans);
	}

	/**
	 * Do nothing by default; a subclass overrides them to act on dropped text and on selections
	 * given as model indices.
	 */
	public void fireDropEvent( String event){};
	public void setSelection(int[] row) {};

	/**
	 * The innermost panel of the side-button chain; it is null until the first button is added,
	 * and that first button goes into sideButtons.
	 */
	private JPanel lastButtonPanel = null;
    private JButton btnRun;
    private JButton butPrintSelected;
    private JPanel inner;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    protected PanelReportIcons panelReportIcons;
    private JPanel pnlResults;
    private JScrollPane scroller;
    private JPanel sideButtons;
    private JSplitPane splitter;
    private JTable tblResults;
    private JToggleButton tglShowSearchPanel;

    /**
     * Each button sits at NORTH of its own panel, and that panel goes into CENTER of the previous
     * one. So the first button is at the top of sideButtons, the second sits below it inside the
     * first panel, and so on down.
     */
    public void addSideButton(Action action)
	{
		JButton button = new JButton(action);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(button, BorderLayout.NORTH);
		
		if (lastButtonPanel == null)
		{
			lastButtonPanel = sideButtons;
		}
		
		lastButtonPanel.add(panel, BorderLayout.CENTER);
		lastButtonPanel = panel;
	}

	/**
	 * Returns a model index, or -1 when no row is selected.
	 */
	public int getSelectedRow()
	{
		int ans = getTable().getSelectedRow();
		if(ans != -1)
			ans = getTable().convertRowIndexToModel(ans);
		
		return ans;
	}

	/**
	 * Converts the array from getSelectedRows in place, replacing view indices with model indices.
	 */
	public int[] getSelectedRows()
	{
		int[] actual = getTable().getSelectedRows();
		for(int i = 0; i < actual.length; i++)
			actual[i] = getTable().convertRowIndexToModel(actual[i]);
			
		return actual;
	}

	/**
	 * Runs the enquiry on the calling thread with no worker, sorter handling or cancellation, and
	 * calls runEnquiry() rather than runEnquiry(false) as Query does.
	 */
	protected void handleRunQuery()
	{
		panelReportIcons.setEnabled(true);
		thisEnquiry.getEnquiryProcess().reset();
		thisEnquiry.prepareProcess();
		thisEnquiry.getEnquiryProcess().runEnquiry();
		panelReportIcons.setEnabled(true);
	}

	/**
	 * Query.nonGui checks this before each run; returning false keeps the process's earlier state
	 * and only prepares and runs it again.
	 */
	public boolean resetRequired()
	{
		return true;
	}
	
	/**
	 * Removes the row sorter before the background run and builds a new one from the refreshed
	 * model afterwards.
	 */
	public class Query extends DCSSwingWorker
	{
		public Query()
		{
			super(true);
			this.setNote("Searching...");
			this.setIndeterminate(true);
		}
		
		public void preGui()
		{
			tblResults.setRowSorter(null);
		}
		
		public Void nonGui()
		{
			if(resetRequired())
				thisEnquiry.getEnquiryProcess().reset();
			
			thisEnquiry.prepareProcess();
			thisEnquiry.getEnquiryProcess().runEnquiry(false);
			return null;
		}
		
		public void postGui()
		{
			// The icons are enabled for bean models even when they are empty, and for any model
			// that has rows.
			if(tblResults.getModel() != null && tblResults.getModel() instanceof BeanTableModel){
				panelReportIcons.setEnabled(true);
			}
			if(tblResults.getModel() != null && tblResults.getModel().getRowCount() > 0){
			    panelReportIcons.setEnabled(true);
			}
			if(tblResults != null && tblResults.getModel() != null){
				// Tells the table that a DCSTableModel's data changed, so the view redraws after
				// the background load.
				if(tblResults.getModel() instanceof DCSTableModel){
					((AbstractTableModel)tblResults.getModel()).fireTableDataChanged();
				}
				// A sorter is only attached when there is at least one row and one column, the
				// same rule the constructor keeps for empty models.
				if(tblResults.getModel().getRowCount() > 0 && tblResults.getModel().getColumnCount() > 0){
					tblResults.setRowSorter(new TableRowSorter<TableModel>(tblResults.getModel()));
				}
				postLoad();
			}
		}
		
		/**
		 * If the run fails, reporting stays possible only for rows already in the model.
		 */
		public void finishedWithErrors()
		{
			if(tblResults.getModel() != null && tblResults.getModel().getRowCount() > 0){
			    panelReportIcons.setEnabled(true);
			}
		}
	}
	
	/**
	 * Does nothing by default; Query.postGui calls it after the model refresh and the new sorter.
	 */
	protected void postLoad()
	{
		;
	}
	
	private void addEnquiryGUI()
	{
		// Puts the enquiry's own panel at the top of the scrolled left pane, above the Run button
		// panel.
		inner.add(thisEnquiry.getGUI(), BorderLayout.NORTH);
	}
	
	/**
	 * Uses the enquiry's class name, so every frame built for the same enquiry class returns the
	 * same key.
	 */
	public String getStringKey()
	{
		return thisEnquiry.getClass().getName();
	}
	public String getMenuName()
	{
		return thisEnquiry.getEnquiryName() + " Enquiry";
	}
	
	public IEnquiry getThisEnquiry()
	{
		return thisEnquiry;
	}
	
	public JTable getTable()
	{
		return tblResults;
	}
	
	public void setVisible(boolean on)
	{
		super.setVisible(on);
	}

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        tglShowSearchPanel = new JToggleButton();
        jPanel1 = new JPanel();
        panelReportIcons = new PanelReportIcons();
        butPrintSelected = new JButton();
        splitter = new JSplitPane();
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        btnRun = new JButton();
        scroller = new JScrollPane();
        inner = new JPanel();
        pnlResults = new JPanel();
        JScrollPane srlResults = new JScrollPane();
        tblResults = new JTable();
        sideButtons = new JPanel();

        tglShowSearchPanel.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/New16.gif")));
        tglShowSearchPanel.setSelected(true);
        tglShowSearchPanel.setMaximumSize(new Dimension(22, 22));
        tglShowSearchPanel.setMinimumSize(new Dimension(22, 22));
        tglShowSearchPanel.setPreferredSize(new Dimension(22, 22));
        tglShowSearchPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tglShowSearchPanelActionPerformed(evt);
            }
        });

        jPanel1.setLayout(new GridBagLayout());

        panelReportIcons.setBorder(null);
        panelReportIcons.setMargin(new Insets(2, 2, 2, 2));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(panelReportIcons, gridBagConstraints);

        butPrintSelected.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/printer.png")));
        butPrintSelected.setText("Print Selected");
        butPrintSelected.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butPrintSelectedActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(butPrintSelected, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        splitter.setDividerLocation(260);

        jPanel3.setLayout(new BorderLayout());

        jPanel3.setBorder(BorderFactory.createTitledBorder("Select"));
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnRun.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
        btnRun.setText("Run");
        btnRun.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRunActionPerformed(evt);
            }
        });

        jPanel2.add(btnRun);

        jPanel3.add(jPanel2, BorderLayout.SOUTH);

        scroller.setBorder(null);
        inner.setLayout(new BorderLayout());

        scroller.setViewportView(inner);

        jPanel3.add(scroller, BorderLayout.CENTER);

        splitter.setLeftComponent(jPanel3);

        pnlResults.setLayout(new GridBagLayout());

        // The empty 4x4 grid is replaced with the process's model in init.
        tblResults.setModel(new DefaultTableModel(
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
        // Columns keep their own widths and the scroll pane scrolls sideways instead of squeezing
        // them.
        tblResults.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        srlResults.setViewportView(tblResults);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlResults.add(srlResults, gridBagConstraints);

        splitter.setRightComponent(pnlResults);

        getContentPane().add(splitter, BorderLayout.CENTER);

        sideButtons.setLayout(new BorderLayout());

        getContentPane().add(sideButtons, BorderLayout.EAST);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void butPrintSelectedActionPerformed(ActionEvent evt)//GEN-FIRST:event_butPrintSelectedActionPerformed
    {//GEN-HEADEREND:event_butPrintSelectedActionPerformed
    	// Converts the selection to model indices before handing it to the enquiry, so sorting
    	// does not change which records are printed.
    	int[] sels = this.tblResults.getSelectedRows();
    	int[] actual = new int[sels.length];
    	for(int i = 0; i < sels.length; i++){
    		actual[i] = tblResults.convertRowIndexToModel( sels[i] );
    	}
    	
    	this.thisEnquiry.handleMultiDocuments(0, actual);
    	
    }//GEN-LAST:event_butPrintSelectedActionPerformed

    private void tglShowSearchPanelActionPerformed(ActionEvent evt)//GEN-FIRST:event_tglShowSearchPanelActionPerformed
    {//GEN-HEADEREND:event_tglShowSearchPanelActionPerformed
    	// Hides the search panel by removing it from the split pane; the jPanel3 field keeps it so
    	// it can be put back.
    	if (tglShowSearchPanel.isSelected())
    		splitter.setLeftComponent(jPanel3);
    	else
    		splitter.setLeftComponent(null);
    }//GEN-LAST:event_tglShowSearchPanelActionPerformed

	/**
	 * Asks the process to check for confirmation before the worker starts. If the worker reports
	 * the "cancelled" property, the listener closes the database connection and throws an
	 * ApplicationException telling the user to log in again.
	 */
	public void runQuery()
	{
		panelReportIcons.setEnabled(true);
		thisEnquiry.getEnquiryProcess().checkForConfirmation();
		Query query = new Query();
		query.addPropertyChangeListener(
				new java.beans.PropertyChangeListener()
				{
					public void propertyChange(java.beans.PropertyChangeEvent e)
					{
						if(e.getPropertyName().equals("cancelled"))
						{    							
							DBConnection.close();					
							throw new ApplicationException("Search cancelled! Please use Help - Login to reconnect!");
						}
					}
				}
		);        			
		query.go();     	
	}
    private void btnRunActionPerformed(ActionEvent evt)//GEN-FIRST:event_run
    {//GEN-HEADEREND:event_run
    	runQuery();
        
    }//GEN-LAST:event_run
    
    /**
     * Yes gives true; No or closing the dialog gives false.
     */
    public boolean confirm()
    {
    	int ans = Helper.msgBoxYesNo(this,
    		"This Report has already produced 1000 lines Are you sure you want to continue?",
    		"Confirm");
    	return ans == javax.swing.JOptionPane.YES_OPTION;
    }

    
	/* (non-Javadoc)
	 * @see javax.swing.JInternalFrame#updateUI()
	 */
	public void updateUI() {
		super.updateUI();
        int h = Math.max( getPreferredSize().height, getSize().height );
        int w = Math.max( getPreferredSize().width, getSize().width );
       	Dimension newSize = new Dimension( w, h );
		setSize( newSize );
		setMinimumSize(getPreferredSize());
	}

	private class MyReportable extends AbstractReportable
	{
		
		public DCSReportJfree8 getReport() 
		{
			DCSReportJfree8 result = thisEnquiry.getReport();
			
			// Pass the table model with correct order (an enquiry with no report gives none).
			TableModel model = new TableModelFromTable(tblResults).getSortedModel();
			if (result != null)
				result.setTableModel(model);
			
			return result;
		}

	}

	public void setPrintSelectedButtonVisible(boolean value) 
	{
		butPrintSelected.setVisible(value); 
	}

	/**
	 * Deferred with invokeLater because JSplitPane applies a proportion against its current size,
	 * which is only right once layout has run.
	 */
	public void setDividerLocation(final double proportion) 
	{
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				splitter.setDividerLocation( proportion );
			}});
	}

	/**
	 * Ctrl+Shift+P preview of the process's own table model, shown in model order rather than the
	 * sorted view, titled with the enquiry name.
	 */
	public class SecretPrint extends AbstractAction
	{
		public SecretPrint()
		{
			super();
			putValue(SMALL_ICON, Icons.PRINTER_SMALL);
			putValue(Action.NAME, "Preview");
			putValue(ACCELERATOR_KEY, ctrlShiftP);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ev)
		{
			AbstractEnquiryProcess proc = thisEnquiry.getEnquiryProcess();

			TableModelReportable reportable = new TableModelReportable(proc.getTableModel(), new HashMap<Integer, String>());

			int[] widths = proc.getWidths();
			// With no stored widths, every column gets 70, so a five-column model gives {70, 70,
			// 70, 70, 70}.
			if(widths == null){
				widths = new int[proc.getTM().getColumnCount()];
				for(int i = 0; i < widths.length; i++){
					widths[i] = 70;
				}
			}

			DefaultReportProperties reportProps = new DefaultReportProperties();
			reportProps.put("ReportTitle", proc.getEnquiryName());


			reportable.setProperties( reportProps );

			reportable.setWidths( widths );
			reportable.preview();

		}
	}

	public JPanel getPnlResults() {
		return pnlResults;
	}


	/**
	 * Puts the given scroll pane in place of whatever the results panel holds, stretched to fill
	 * it in both directions like the original table pane.
	 */
	public void setSrlResults(JScrollPane jScrollPanelNew) {

		this.getPnlResults().removeAll();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.getPnlResults().add(jScrollPanelNew, gridBagConstraints);
	}
}
