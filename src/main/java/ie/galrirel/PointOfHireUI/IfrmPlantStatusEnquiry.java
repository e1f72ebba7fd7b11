/*
 * Shows a plant status enquiry table in an internal frame, reruns its query every five minutes,
 * and opens a return document when an outstanding row is double-clicked. Construction runs the
 * query once and starts a Swing timer whose listener calls runQuery(); closing the frame stops
 * that timer. postLoad enables the report icons and widens the columns to fit their contents,
 * queued on the event thread.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.ProcessReturn;
import ie.torletec.hire.calc.Day;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class IfrmPlantStatusEnquiry extends IfrmEnquiry 
{
    /**
     * Refresh period in milliseconds: 300000 ms is five minutes between automatic reruns of the
     * query.
     */
    private int REFRESH_DELAY = 300000;
    /**
     * Private so frames are created through newIFrame(); the flag is handed unchanged to
     * PnlPlantStatusEnquiry.
     */
    private IfrmPlantStatusEnquiry(boolean viewCustomerInfo)
    {
        super(new PnlPlantStatusEnquiry(viewCustomerInfo));
        initRenderer();
    }

    private void initRenderer()
    {
        // Row height 30 and 14-point fonts enlarge both the table rows and the header text.
        getTable().setRowHeight(30);
        getTable().setFont(new Font("", Font.PLAIN, 14));
        getTable().getTableHeader().setFont(new Font(null, Font.PLAIN, 14));
        // The timer is a local referenced by the closing listener below; without that stop call it
        // would keep firing runQuery() after the frame is closed.
        Timer timer = new Timer(REFRESH_DELAY, new RefreshPlantStatusTimerListener());
        timer.start();
        // Loads the table immediately instead of waiting for the first timer tick five minutes
        // later.
        runQuery();
        this.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                timer.stop();
            }
        });
        getTable().addMouseListener(new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent evt)
                    {
                        tblPlantStatusMouseClicked(evt);
                    }
                });
    }
    

    private void tblPlantStatusMouseClicked(MouseEvent evt)
    {
        // Only a left-button double-click on a selected row acts; single clicks and other buttons
        // are ignored.
        if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2)
        {
            int sel = getTable().getSelectedRow();
            if(sel != -1)
            {
                // Reads by view row: column 0 is the order number, column 1 the customer code and
                // column 9 the status text.
                Integer orderNumber = (Integer)getTable().getValueAt(sel, 0);
                String custCod = (String)getTable().getValueAt(sel, 1);
                String status = (String)getTable().getValueAt(sel, 9);
                
                // A return session is opened only for rows whose status is Awaiting Return or On
                // Hire; any other status does nothing.
                if(status.equals("Awaiting Return") || status.equals("On Hire"))
                {
                    ProcessReturn thisSession = new ProcessReturn();
                    // The customer is looked up at location 1 by code and attached to a new return
                    // session, and the editor then opens searching for this order number.
                    Customer cust = Customer.findbyLocationCust((short) 1, custCod);
                    thisSession.setCustomer(cust);
                    ifrmBusinessDocumentEditor ifrm = ifrmBusinessDocumentEditor.newIFrame(thisSession);
                    ifrm.setOrderNumberAndSearch(orderNumber);
                    ifrm.showMe(false);
                }
                
            }
        }

    }
    
    /**
     * Sizes each column to its widest rendered cell plus one pixel, never narrower than 100 and
     * never wider than 300. For example, a widest cell of 250 gives 251, one of 40 gives 100, and
     * one of 420 is capped at 300. Each cell is prepared with its real renderer, so the widths
     * follow the current fonts and formatting.
     */
    public void resizeColumnWidth(JTable table) {
        final TableColumnModel columnModel = table.getColumnModel();
        for (int column = 0; column < table.getColumnCount(); column++) {
            int width = 100; // Min width
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component comp = table.prepareRenderer(renderer, row, column);
                width = Math.max(comp.getPreferredSize().width +1 , width);
            }
            if(width > 300)
                width = 300;
            columnModel.getColumn(column).setPreferredWidth(width);
        }
    }


    public static IfrmPlantStatusEnquiry newIFrame(boolean viewCustomerInfo)
    {
        return new IfrmPlantStatusEnquiry(viewCustomerInfo);
    }
    
    
    public void postLoad()
    {
        // Runs on the Swing event thread, where component changes have to be made.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setReportIconsEnabled(true);
                resizeColumnWidth(getTable());
            }
        });
      
    }
    
    private class PlantStatusCellRenderer extends DefaultTableCellRenderer
    {

        public PlantStatusCellRenderer()
        {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            int convertedRow = table.convertRowIndexToModel(row);
            Date nextServiceDate = (Date)table.getModel().getValueAt(convertedRow, 32);
            
            if(nextServiceDate == null)
            {
                setBackground(Color.white);
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, convertedRow, column);
            }
            
            Day rowDay = new Day(nextServiceDate);
            Day currentDay = new Day(new Date()).addDays(1);
                        
            if ( rowDay.isBefore(currentDay)  )
                setBackground(Color.RED);
            else
                setBackground(Color.white);
            
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, convertedRow, column);
        }

        public void setValue(Object value)
        {
            DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
            if(value instanceof Time)
            {
                formatter = new SimpleDateFormat("HH:mm");
                setText((value == null) ? "" : formatter.format(value));
            }
            else if(value instanceof Date)
            {
                formatter = new SimpleDateFormat("dd-MMM-yyyy");
                setText((value == null) ? "" : formatter.format(value));
            }
            else
            {
                super.setValue(value);
            }
        }

    }

    private class TimestampCellRenderer extends DefaultTableCellRenderer
    {
        DateFormat formatter = new SimpleDateFormat("HH:mm");

        public TimestampCellRenderer()
        {
            super();
        }

        public void setValue(Object value)
        {
            if (formatter == null)
                formatter = DateFormat.getDateInstance();

            setText(value == null ? "" : formatter.format(value));
        }
    }
    
    private class RefreshPlantStatusTimerListener implements ActionListener
    {

        /**
         * Each tick reruns the same query as the constructor, so the table picks up status changes
         * without user action.
         */
        public void actionPerformed(ActionEvent actionEvent)
        {
            runQuery();
        }
    }

}
