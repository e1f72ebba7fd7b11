/*
 * Shows a dialog that runs a full-text search and hands back the business object the user picks
 * from the results. The caller gives it a FullTextSearch and optional SQL clauses. Enter or the
 * Search button runs handleSearch, which calls search: that builds a new sortable model, hides and
 * reorders columns, and selects the first row. OK, a double click or Enter on the table calls
 * setObject, which turns the selected row into an object by mode, stores it with RET_OK, fires
 * "selected_row" and disposes. Plant rows use a static map of depots that every construction
 * fills.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.common.BtnAutoResizeTable;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DialogSearch extends DCSDialog implements ListSelectionListener
{
	private static final Logger logger = Logger.getLogger(DialogSearch.class);

	/**
	 * Return status constants.
	 */
	public static final int RET_CANCEL = 0;

	public static final int RET_OK = 1;

	/**
	 * The status the dialog was closed with - one of RET_OK or RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;

	/**
	 * Model from the last search; null until the first search, which updateStatus treats as zero
	 * matches.
	 */
	private DCSTableModel modelResults;

	/**
	 * The selected business object
	 */
	private BusinessObject bo;

	
	/**
	 * search processor
	 */
	private FullTextSearch search;

	/**
	 * Last value given to setInitialSearchWords; kept only as given, and nothing else in this
	 * class reads it.
	 */
	private String thisInitialSearchWords = "";

	/**
	 * Basetable
	 */
	private String basetable;
	private String keytable;
	/**
	 * Additional SQL search clauses
	 */
	private Map additionalClauses = new HashMap();

	/**
	 * Corner button built around the results table with AUTO_RESIZE_ALL_COLUMNS; switchTableMode
	 * clicks it when fullsize is set.
	 */
	private BtnAutoResizeTable resizeTableColumns = null;
    
	/**
	 * Model column indices hidden after every search through DCSUtils.hideColumn.
	 */
	private int[] remove = new int[0];
	
	/**
	 * Column identifiers hidden after every search; an identifier with no matching column is
	 * logged and skipped.
	 */
	private String[] removeColumns = new String[0];
	
    /**
     * When true, each search clicks the corner resize button once.
     */
    private boolean fullsize = false;

    /**
     * Column moves applied in list order after each search that finds rows; each move sees the
     * positions left by the moves before it.
     */
    private List<ColumnOrderStruct> columnOrdering = new ArrayList<ColumnOrderStruct>();
	
	/**
	 * When false, a search that returns exactly one row picks it and closes the dialog at once.
	 */
	private boolean dontAutoCloseDialog = false;

	/**
	 * Modes choose how getBusinessObject turns a result row into an object; any value other than
	 * PLANTSEARCH is handled as NORMAL.
	 */
	public static final int NORMAL = 0;

	public static final int PLANTSEARCH = 1;

	private int mode = NORMAL;

	/**
	 * Static, so shared by every instance: depot description to Depot, refilled on each
	 * construction and used to turn a plant row's location text into a depot code.
	 */
	private static HashMap locationMap = new HashMap();
	
	/** 
	 * Creates new form Search
	 */
	public DialogSearch()
	{
		// Must run before init, which uses the table, scroll pane and buttons created here.
		initComponents();

		init();
		// Besides the listener init adds, this dialog itself listens, but updates status only once
		// a selection settles on a row.
		tblResults.getSelectionModel().addListSelectionListener(this);
		// Initialise size
		setPreferredSize(750, 320);
		setDefaults();
		makeCancellable(super.getButtonForAction(CANCEL_ACTION));
	}

	/**
	 * Same setup as the public constructor, then keeps the given list itself as the ordering; it
	 * must not be null, since search calls isEmpty on it.
	 */
	DialogSearch(List<ColumnOrderStruct> columnOrdering)
	{
		initComponents();

		init();
		tblResults.getSelectionModel().addListSelectionListener(this);
		// Initialise size
		setPreferredSize(750, 320);
		setDefaults();
		makeCancellable(super.getButtonForAction(CANCEL_ACTION));
		this.columnOrdering = columnOrdering;
	}

    /**
     * Replaces the index list; takes effect at the next search, and it must not be null because
     * search loops over it.
     */
    public void setRemoveColumns(int[] remove)
    {
        this.remove = remove;
    }
    
    /**
     * Replaces the identifier list; takes effect at the next search, and it must not be null
     * because search loops over it.
     */
    public void setRemoveColumns(String[] removeColumns)
    {
        this.removeColumns = removeColumns;
    }
    
    public void setFullSize(boolean fullsize)
    {
        this.fullsize = fullsize;
    }
    
	private void switchTableMode()
	{
		// Acts exactly as if the user had pressed the corner button.
		this.resizeTableColumns.doClick();
	}
	
	public void removeColumn(int column)
	{
		DCSUtils.hideColumn(tblResults, column);
	}
	
	public void removeColumn(Object id)
	{
		/*
		 * This method of removing a column in a JTable will only work if the JTable (table) has
		 * already been passed a valid TableModel interface (i.e.
		 * table.setModel(someModel)).
		 */

		// This must be a valid, non-null table header.
		// Use table.getTableHeader() to get the current header.
		JTableHeader header = tblResults.getTableHeader();

		// The column id must be a valid column ID (the same as the last
		// parameter passed to
		// tableModel.addColumn())
		if (tblResults.getModel().getRowCount() == 0) return;
		try{
			// getColumnIndex throws IllegalArgumentException when no column has this identifier;
			// catching it lets the remaining columns still be hidden.
			int index = header.getColumnModel().getColumnIndex(id);
			DCSUtils.hideColumn(tblResults, index);
		}catch (IllegalArgumentException ill){
			logger.warn(ill);
		}
	}
	
	private void init()
	 {
	  // OK and Cancel are the only dialog actions; the listener below tells them apart.
	  super.setActions(new Action[]
	     {
	     OK_ACTION,
	     CANCEL_ACTION
	     });

	  super.addActionListener(new ActionListener()
	  {
	   @Override
	public void actionPerformed(ActionEvent e)
	   {
	    if (DCSDialog.isEventFiredByAction(e, OK_ACTION))
	    {
	     // Status is set before setObject runs, so it reads RET_OK even when setObject returns
	     // without choosing a row.
	     returnStatus = RET_OK;
		 setObject();
	    }
	    else
	    // is CANCEL_ACTION
	    {
	     // Cancel clears any earlier choice, so getBO returns null afterwards.
	     returnStatus = RET_CANCEL;
	     bo = null;
	     setVisible(false);
	     dispose();
	    }
	   }
	  });

	  // Runs on every selection change, including changes still adjusting, so the label and OK
	  // state follow the mouse.
	  tblResults.getSelectionModel().addListSelectionListener(new ListSelectionListener()
	  {
	   @Override
	public void valueChanged(ListSelectionEvent e)
	   {
	    updateStatus();
	   }
	  });

	  tblResults.addPropertyChangeListener("autoResizeMode", new PropertyChangeListener()
	  {
	   @Override
	public void propertyChange(PropertyChangeEvent e)
	   {
	    // When auto-resize is switched off, for example by the corner button, the columns are
	    // packed through Helper.packTable.
	    if (tblResults.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
	     Helper.packTable(tblResults, 2);
	   }
	  });

	  // Enter anywhere in the dialog presses OK by default; gaining focus in the search field
	  // swaps this to the Search button.
	  getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
	  resizeTableColumns = new BtnAutoResizeTable(tblResults,
	     JTable.AUTO_RESIZE_ALL_COLUMNS);
	  ScrollPaneCustomer.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER,
	     resizeTableColumns);
	  ScrollPaneCustomer
	     .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	  // With no model yet this shows "0 matches found" and disables OK.
	  updateStatus();


		// Add Action key mapping
		tblResults.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),
				"bananarama");
		// Enter on the table clicks the OK button, so it takes the same path as pressing OK; the
		// string key only links the input map entry to this action.
		tblResults.getActionMap().put("bananarama", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				getButtonForAction(OK_ACTION).doClick();
			}
		});

		// ESCAPE
		tblResults.getInputMap().put(KeyStroke.getKeyStroke("ESCAPE"),
				"fandango");
		// Escape on the table clicks Cancel in the same way, clearing the choice and closing.
		tblResults.getActionMap().put("fandango", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				getButtonForAction(CANCEL_ACTION).doClick();
			}
		});

		// Single selection by default; setSelectionMode can widen it so getBOList returns several
		// objects.
		tblResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	    Collection depots = Depot.getET().listAll();
		Iterator iter = depots.iterator();
		while(iter.hasNext()){
			Depot depot = (Depot) iter.next();
			// Keyed by description, so a second depot with the same description replaces the
			// first.
			locationMap.put(depot.getDescr(), depot);
		}
	 }

	/**
	 * @return the return status of this dialog - one of RET_OK or
	 *         RET_CANCEL
	 */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/**
	 * setObject still uses only getSelectedRow, the lowest selected row, whatever the mode.
	 */
	public void setSelectionMode(int selectionMode)
	{
		tblResults.setSelectionMode(selectionMode);
	}
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        PanelSearch = new JPanel();
        txtSearch = new JTextField();
        lblSearch = new JLabel();
        cmdSearch = new JButton();
        lblRowCount = new JLabel();
        ScrollPaneCustomer = new JScrollPane();
        tblResults = new JTable();

        // Closing the window disposes it without the Cancel path, so returnStatus keeps its
        // current value, RET_CANCEL unless a choice was made.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Search\n");
        getContentPane().setLayout(new GridBagLayout());

        PanelSearch.setLayout(new GridBagLayout());

        txtSearch.setColumns(40);
        txtSearch.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtSearchFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtSearchFocusLost(evt);
            }
        });
        txtSearch.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSearchKeyPressed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        PanelSearch.add(txtSearch, gridBagConstraints);

        lblSearch.setText("Search For:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        PanelSearch.add(lblSearch, gridBagConstraints);

        // The icon is loaded from the classpath resource at this path.
        cmdSearch.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Find16.gif")));
        cmdSearch.setText("Search");
        cmdSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSearchActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        PanelSearch.add(cmdSearch, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane().add(PanelSearch, gridBagConstraints);

        lblRowCount.setHorizontalAlignment(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(lblRowCount, gridBagConstraints);

        ScrollPaneCustomer.setMinimumSize(new Dimension(600, 260));
        ScrollPaneCustomer.setPreferredSize(new Dimension(600, 260));
        // Placeholder model with one read-only "Results" column, replaced by the first search.
        tblResults.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Results"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false
            };

            // canEdit has one entry, matching the placeholder's single column.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tblResults.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblResultsMouseClicked(evt);
            }
        });

        ScrollPaneCustomer.setViewportView(tblResults);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(ScrollPaneCustomer, gridBagConstraints);

        pack();
    }

    private void txtSearchFocusLost(FocusEvent evt)  {
    }

    private void txtSearchFocusGained(FocusEvent evt) {
    	// Enter while typing then runs a search instead of choosing a row; nothing here switches
    	// the default back to OK.
    	getRootPane().setDefaultButton(cmdSearch);
    }

    private void tblResultsMouseClicked(MouseEvent evt) {
        // A double left click chooses whichever row is selected, which the first click of the pair
        // has already set.
        if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2)
	    {
            setObject();
	    }
    }

    private void cmdSearchActionPerformed(ActionEvent evt) {
       handleSearch();
    }

    private void txtSearchKeyPressed(KeyEvent evt) {
       if(evt.getKeyCode() == KeyEvent.VK_ENTER)
       {
         // Consumed so no other handler acts on the same Enter.
         evt.consume();
         handleSearch();
       }
    }
    
    public void setVisible(boolean visible)
    {
    	super.setVisible(visible);
    	// Also runs when Cancel hides the dialog with setVisible(false).
    	txtSearch.requestFocus();
    }
    
    private void setDefaults()
    {
        bo = null;
    }

	public void setSearchModel(FullTextSearch search)
	{
		// Must be set before any search; search calls it without a null check.
		this.search = search;
	}

	public void setInitialSearchWords(String value)
    {
        this.thisInitialSearchWords = value;

        // stripEnd with null removes trailing whitespace, so null, empty or blank text only stores
        // the value; otherwise the field is filled and a search runs at once, which may close the
        // dialog on a single hit. Example: "  saw " strips to "  saw" (length 5) and searches for
        // "  saw ".
        if ((thisInitialSearchWords != null)
                && (StringUtils.stripEnd(thisInitialSearchWords, null).length() > 0))
        {
            txtSearch.setText(thisInitialSearchWords);
            search(this.thisInitialSearchWords);
        }
    }

    public BusinessObject getBO()
    {
        return bo;
    }

    public void search(String words)
    {
    	// Each call builds a new model from the words and the current clauses.
    	this.modelResults = search.search(words, additionalClauses);
		tblResults.setModel(modelResults);
    	// A new sorter per model means view and model rows can differ, so setObject and getBOList
    	// convert indices.
    	tblResults.setRowSorter(new TableRowSorter<>(modelResults));
		
        // Hiding comes after setModel because setting a model rebuilds the table's columns.
        for (int col : remove)
        {
        	removeColumn(col);
        }
        for(String col : removeColumns)
        {
        	removeColumn(col);
        }
       
        if(fullsize)
        {
            switchTableMode();
        }
        
		// Selects the first row so OK or Enter works at once; with no rows nothing is selected.
		tblResults.changeSelection(0, 0, false, false);
		// With one row and auto-close allowed, the row is chosen and the dialog disposed here; the
		// steps below still run.
		if (modelResults.getRowCount() == 1 && !this.isDontAutoCloseDialog())
        {
            setObject();
        }
        if (modelResults.getRowCount() > 0)
        {
            tblResults.requestFocus();
        }
        
        // Moves run after hiding, so positions count only the visible columns.
        if(!columnOrdering.isEmpty() && modelResults.getRowCount()!= 0)
        {
            for(ColumnOrderStruct col : columnOrdering)
            {
                tblResults.moveColumn(col.getOriginalPosition(), col.getNewPosition());
            }
        }

		updateStatus();
	}

	private void updateStatus()
	{
		// Example: 5 rows with one selected gives "5 matches found: 1 selected".
		lblRowCount.setText(modelResults == null ? "0 matches found"
				: (modelResults.getRowCount() + " matches found: "
						+ tblResults.getSelectedRowCount() + " selected"));

		if (modelResults == null
				|| modelResults.getRowCount() < 1)
		{
			OK_ACTION.setEnabled(false);
		}
		else
		{
			int selectedRow = tblResults.getSelectedRow();

			// OK is enabled only when the selected view row lies within the table's rows.
			if (selectedRow <= -1
					|| selectedRow >= tblResults.getRowCount())
			{
				OK_ACTION.setEnabled(false);
			}
			else
			{
				OK_ACTION.setEnabled(true);
			}
		}
	}
	
	private void setObject()
	{
		// With no rows nothing happens and the dialog stays open.
		if(modelResults.getRowCount()!= 0)
		{
		    // The view row is converted first because sorting can reorder rows.
		    int rowSelected = tblResults.convertRowIndexToModel(tblResults.getSelectedRow());
		    if(rowSelected==-1)
		    {
		        Helper.msgBoxI(this, "Please select a row from the list.", "Cannot Select");
		        tblResults.requestFocus();
		        return;
		    }
			bo = getBusinessObject(tblResults, rowSelected);
			returnStatus = RET_OK;
		    // Listeners get the model row's entry from the data vector as the new value, with null
		    // as the old one.
		    firePropertyChange("selected_row", null, ((DCSTableModel)tblResults.getModel()).getDataVector().get(rowSelected));
		    // After disposal the caller reads the result through getBO and getReturnStatus.
		    dispose();
		}
	}

	private BusinessObject getBusinessObject(JTable tblResults, int rowSelected)
	{
		BusinessObject obj;
		switch (this.getMode())
		{
		case PLANTSEARCH:
			obj = getPlantSearchBusinessObject(tblResults, rowSelected);
			break;

		case NORMAL:
		default:
			// The shadow value of column 0 at the model row is the row's object; hidden or moved
			// columns do not affect it.
			obj = (BusinessObject) ((DCSTableModel) tblResults.getModel())
					.getShadowValueAt(rowSelected,0);
			break;
		}
		return obj;
	}

	private BusinessObject getPlantSearchBusinessObject(JTable tblResults,
			int rowSelected)
	{
		// A plant description, or a single item the full text search found by its code, is the
		// row's object itself.
		if (((DCSTableModel) tblResults.getModel()).getShadowValueAt(
				rowSelected, 0) instanceof BusinessObject)
		{
			return (BusinessObject) ((DCSTableModel) tblResults.getModel())
					.getShadowValueAt(rowSelected, 0);
		}
		else
		{
			// Other rows carry a map of plant fields; reg must be present or
			// equals throws.
			HashMap plantItemHashMap = (HashMap) ((DCSTableModel) tblResults
					.getModel()).getShadowValueAt(rowSelected, 0);
			String assetReg = (String) plantItemHashMap.get("assetReg");
			String pdesc = (String) plantItemHashMap.get("pdesc");
			String reg = (String) plantItemHashMap.get("reg");
			Integer contractNumber = (Integer) plantItemHashMap.get("contractNumber");
			String locationStr = (String) plantItemHashMap.get("locationStr");
			Depot thisDepot = (Depot) locationMap.get(locationStr);
			// Depot code 1 is used when the location text is not a key in locationMap.
			int location = 1;
			if(thisDepot!=null){
				location = thisDepot.getCod();
			}
			BusinessObject obj;
			// A reg of "" or "9" gives the plant description found by pdesc; any other reg gives
			// the single item found by assetReg, pdesc and reg, stamped with this row's contract
			// location and number.
			if (reg.equals("") || reg.equals("9"))
			{
				PlantDesc thisPlantDesc = PlantDesc.findbyPK(pdesc);
				obj = thisPlantDesc;
			}
			else
			{
				SingleItem thisSingleItem = SingleItem.findbyRegPdescCod(
						assetReg, pdesc, reg);
				thisSingleItem.setContractLocation(location);
				thisSingleItem.setContract(contractNumber);
				obj = thisSingleItem;
			}
			return obj;
		}
	}

	private void handleSearch()
	{
        // Example: "  saw " becomes "saw"; only whitespace becomes empty and needs confirming.
        StringBuffer searchBuffer = new StringBuffer(txtSearch.getText().trim());
        if (searchBuffer.length() == 0){		
        	// Declining the confirmation leaves the current results unchanged.
        	if(!Helper.msgBoxOKCancel(this, "This search will return everything. Please confirm before proceeding!", "Return All"))
        	{
        		return;
        	}
        }

        search(searchBuffer.toString());
        searchBuffer = null;
	}

    public void setClauses(Map clauses)
    {
        // Replaces the whole clause map; the next search uses it.
        this.additionalClauses = clauses;
    }
    
    /**
     * @return the boList
     */
    public List getBOList() 
    {
        List boList = new Vector();
        // Selected view rows are read last to first and converted to model rows, so view rows 1, 3
        // and 4 are added as rows 4, 3 and 1; no rows or no selection gives an empty list.
        if(tblResults.getModel().getRowCount() > 0 && tblResults.getSelectedRows().length > 0)
        {
            int[] rows = tblResults.getSelectedRows();
            for(int i = rows.length - 1; i >= 0; i--)
            {
                int currRow = tblResults.convertRowIndexToModel(rows[i]);
                BusinessObject currentBO = getBusinessObject(tblResults, currRow);
                boList.add(currentBO);
            }
        }
        return boList;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) 
    {
        // Only a settled, non-empty selection updates here; clearing the selection is left to the
        // listener added in init.
        if(e.getSource().equals(tblResults.getSelectionModel()))
        {
            if(e.getValueIsAdjusting() == false)
            {
                if(tblResults.getSelectedRow() != -1)
                {
                    updateStatus();
                }
            }
        }
    }
    
    public boolean isDontAutoCloseDialog()
    {
        return dontAutoCloseDialog;
    }
    
    public void setDontAutoCloseDialog(boolean dontAutoCloseDialog)
    {
        this.dontAutoCloseDialog = dontAutoCloseDialog;
    }

	/**
	 * @return the mode
	 */
	public int getMode()
	{
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}

    // Variables declaration
    private JPanel PanelSearch;
    private JScrollPane ScrollPaneCustomer;
    private JButton cmdSearch;
    private JLabel lblRowCount;
    private JLabel lblSearch;
    private JTable tblResults;
    private JTextField txtSearch;

}
