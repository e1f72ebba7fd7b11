/*
 * An internal frame that shows ProductEditBean rows from the product export panel in a read-only
 * table, with report and CSV output. The constructor sets the report title from the company name
 * and the column widths. It registers the frame as the table model's editor manager, so
 * isCellEditable decides editing, and it wires the CSV button to the table. The nested Renderer
 * blanks a cell whose value repeats the one above for the same product, so a product spread over
 * several rows shows its shared values once.
 */
package ie.torletec.editor.ui;

import ie.galrirel.accounts.common.CSVAction;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.JasperReportable;
import ie.galrirel.common.TableModelEditorManager;
import ie.torletec.editor.beans.ProductEditBean;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.jasper.DefaultReportProperties;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class ProductExportIFrame extends AbstractEnquiryIFrame<ProductEditBean> implements TableModelEditorManager
{
	/**
	 * One width of 60 per report column, passed to the report source in the constructor.
	 */
	private int[] widths = new int[] { 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60 };

	private List nonEditable = new ArrayList();
	
	public ProductExportIFrame()
	{
        super(new ProductExportPanel());
        this.nonEditable.add(Integer.valueOf(0));
        this.nonEditable.add(Integer.valueOf(10));
        this.nonEditable.add(Integer.valueOf(18));
        
        
		// The report title is the loaded company's name followed by " Products", and each detail
		// row is 11 high.
		final JasperReportable reportable = (JasperReportable) getReportSource();
		
        DefaultReportProperties properties = new DefaultReportProperties();
 		properties.put("ReportTitle",Company.loadCompany().getNam() + " Products");
 		properties.put("detail_row_height", Integer.valueOf(11));
 		reportable.setProperties(properties);
 		
 		reportable.setWidths(widths);
 		
 		((BeanTableModel) getTable().getModel()).setEditorManager(this);
 		
 		setDividerLocation(0.33); 	
 		
 		panelReportIcons.getBtnCreateCSV().setAction(new CSVAction(getTable()));
	}
	
    /**
     * The frame offers no create, edit or delete actions; these overrides do nothing.
     */
    @Override
    public void nw()
    {
    }

    @Override
    public void edit(ProductEditBean job)
    {
    }

    @Override
    public void delete(ProductEditBean job)
    {
    }
    
	/**
	 * Returns false for every cell, so the table is read-only in every column.
	 */
	public boolean isCellEditable(int row, int col, TableModel source)
	{

		return false;
	}
	

	   
	public class Renderer extends DefaultTableCellRenderer
    {
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	    {
	    	super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    	
	    	// Row 0 has no row above it and is shown as it is; a null value in this cell or the
	    	// one above also leaves the text unchanged.
	    	if(row > 0)
	    	{
		    	Object up1 = table.getValueAt(row - 1, column);
		    	
		    	if(up1 == null)
		    		return this;
		    	
		    	Object th = table.getValueAt(row, column);
		
		    	if(th == null)
		    		return this; 
		     	
		    	// blank out values repeated from the row above for the same product
		    	BeanTableModel model = (BeanTableModel) table.getModel();
		    	ProductEditBean prev = (ProductEditBean) model.getBean(row - 1);
		    	ProductEditBean curr = (ProductEditBean) model.getBean(row);
		    	
		    	// A cell is blanked only when both rows share a product key and the values are
		    	// equal. For example, if rows 4 and 5 both belong to product 12 and have the same
		    	// description, the description shows only in row 4.
		    	if(prev.getProductNsuk() == curr.getProductNsuk())
		    	{
		    		if(up1.equals(th))
		    			this.setText("");
		    	}
		    }
	    	return this;
	    }
    }
}
