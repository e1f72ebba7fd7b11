/*
 * Lists price lists in a table and lets the user add and edit them through dialogs. The type given
 * to newIFrame decides both the data source and the title: SOP_VIEW shows rental lists titled
 * "Tenders", and POH_VIEW shows sales lists titled "Price Lists". After any confirmed dialog the
 * table is rebuilt through initTable, and buildModel supplies a model whose columns come from
 * getColumns. Whenever the table's model changes, propertyChange sets the column widths and the
 * double-click listener again.
 */
package ie.galrirel.SalesOrderUI;

import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.EditButton;
import ie.galrirel.beans.NewButton;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.galrirel.common.map.LinkedMap;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class PriceListsIFrame extends DCSManagementIFrame
    implements PropertyChangeListener
{

	/**
	 * Chooses the data source, title and extra columns; it is set once in the constructor.
	 */
	private int type;
	public final static int SOP_VIEW = 1;
	public final static int POH_VIEW = 2;
	
	/**
	 * Passed on to the edit dialog; it starts as SOP_VIEW whatever the type is and changes only
	 * through setViewType.
	 */
	private int _view;
	
	
    private PriceListsIFrame(int type)
    {
    	_view = SOP_VIEW;
        this.type = type;
        addSupportListener(this);
        init();
    }
    
    public static PriceListsIFrame newIFrame(int type) 
    {
    	// Any type other than the two constants yields null, so callers must check the result.
    	if (type == POH_VIEW)
    	{
    		return new PriceListsIFrame(type);
    	}
    	else if (type == SOP_VIEW)
    		return new PriceListsIFrame(type);
    	else
    		return null;
    }

    public void init()
    {
        String title = type == SOP_VIEW ? "Tenders" : "Price Lists";
        setTitle(title);
        setTableTitle(title);
        setSize(600, 400);
        setMinimumSize(new Dimension(600, 400));
        addSideButton(new NewButton(new New()));
        addSideButton(new EditButton(new Edit()));
        
        initTable();
    }
    
    public void setViewType(int vt)
    {
    	_view = vt;
        // Only POH_VIEW makes the frame read-only; any other value just changes what Edit passes
        // to the dialog.
        if (vt == POH_VIEW)
            setReadOnly();
    }
    
    private MouseListener lis = new MouseAdapter()
    {
        public void mouseClicked(MouseEvent evt)
        {
            tblPriceListMouseClicked(evt);
        }   
    };
                                

	public void propertyChange(PropertyChangeEvent event) 
	{
		if("model".equals(event.getPropertyName()))
		{
		    JTable table = getTable();
		    // Removing the listener first stops it from being attached twice when the model is
		    // replaced, which would run Edit twice for one double-click.
		    table.removeMouseListener(lis);
		    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    	    // Columns 0 and 1 are Code and Description, in the order getColumns puts them.
    	    table.getColumnModel().getColumn(0).setMinWidth(100);
    	    table.getColumnModel().getColumn(1).setMinWidth(200);
		    table.addMouseListener(lis);
		}
	}
	
	private void initTable()
	{
	    modelLoad();
	}
	
	public TableModel buildModel()
	{
	    if(type == SOP_VIEW)
            return new BeanTableModel(PriceList.getRentalLists(), getColumns());
        else
            return new BeanTableModel(PriceList.getSalesLists(), getColumns());
	    
	}

	private LinkedMap getColumns()
	{
		LinkedMap cols = new LinkedMap();
        cols.put("Code", "cod");
        cols.put("Description", "description");
        cols.put("Disabled", "disabled");
        // For example, a SOP_VIEW frame with the day-to-week ratio enabled shows four columns;
        // every other case shows three.
        if(type==SOP_VIEW && SystemConfiguration.isDayToWeekRatioEnabled())
        	cols.put("Ratio", "ratio");
        return cols;
	}
	
	
	public class New extends BaseAction
    {
		public void doAction(final ActionEvent event)
        {
            DlgCopyPriceList.Parameters parameters = new DlgCopyPriceList.Parameters();
            DlgCopyPriceList dlgCopy = new DlgCopyPriceList(parameters);
            dlgCopy.setType(type);
            dlgCopy.showMe(false);
            // Status 1 means the copy dialog was confirmed and parameters now holds the list to
            // edit.
            if (dlgCopy.getReturnStatus() == 1)
			{
            	PriceList list = parameters.getPriceList();
            	
            	DlgPriceList dlg = new DlgPriceList(list);
            	dlg.setType(type);
            	dlg.showMe();
            	if(dlg.ok())
            	{
            	    initTable();
            	}
			}
        }
    }

    public class Edit extends BaseAction
    {
		public void doAction(final ActionEvent event)
        {
            // The BeanTableModel returns the PriceList bean behind the selected row, and the
            // dialog edits that same object.
            PriceList list = (PriceList)((BeanTableModel)getModel()).getBean(getSelectedRowOnModel());
            DlgPriceList dlg = new DlgPriceList(list);
            dlg.setType(type);
            dlg.setViewType(_view);
        	dlg.showMe();
        	if(dlg.ok())
        	{
        	    initTable();
        	}
        }
    }
    
    
    public void tblPriceListMouseClicked(MouseEvent evt)
    {
        
        switch (evt.getButton())
        {
            case MouseEvent.BUTTON1:
            {
                // Only a left-button double-click opens the edit dialog; it runs the Edit action
                // by clicking a new button that wraps it.
                if (evt.getClickCount() == 2)
                {
                	Edit edit = new Edit();
        			(new NewButton(edit)).doClick();
        		}
        	
                break;
            }
        }             
    }
    
}
