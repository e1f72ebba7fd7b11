/*
 * Search form for the service procedure enquiry, with a job type combo, an equipment category
 * combo and a plant item code lookup that shows the item's description. getEnquiryProcess creates
 * the ServiceProcedureEnquiry on first call and keeps it. prepareProcess then copies each chosen
 * criterion into that object under its key. prepareProcess uses the enquiry field directly, so
 * getEnquiryProcess must have been called first or it fails on the first non-null criterion. The
 * code lookup's "PlantDesc" property change keeps the read-only description box in step with the
 * selected item.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.process.ServiceProcedureEnquiry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ServiceProcedureEnquiryPanel extends JPanel implements IEnquiry
{
	private ServiceProcedureEnquiry enquiry = null;
	
    public ServiceProcedureEnquiryPanel()
    {
        initComponents();
        init();
    }
    
    private void init()
    {
        // Fills the combo with WsJobType objects shown by description and sorted by
        // DescriptionComparator; a null entry is displayed as "All".
        jobType.init(WsJobType.class, new String[] {"description"}, new DescriptionComparator(), true);
        jobType.setNullText("All");
        
        category.init(WsEquipCategory.class, new String[] {"description"}, new DescriptionComparator(), true);
        category.setNullText("All");
    }

    
    public AbstractEnquiryProcess getEnquiryProcess()
    {
    	// Lazy creation reuses one enquiry object, so criteria set by earlier prepareProcess calls
    	// stay in it.
    	if(enquiry == null)
    		enquiry = new ServiceProcedureEnquiry();
    	return enquiry;
    }
    
	public String getEnquiryName()
	{
		return "Service Procedures";
	}
	
	public void prepareProcess()
	{
		// The combos are declared raw, so their selections are cast to their element types here.
		WsJobType t = (WsJobType) jobType.getSelectedItem();
		WsEquipCategory c = (WsEquipCategory) category.getSelectedItem();
		PlantDesc p = beanPlantDescCode.getPlantDesc();
    	
		// A null selection sets no "job_type" key, and the same holds for "category" and "item"
		// below.
		if(t != null)
			enquiry.setObject("job_type", t);
		
		if(c != null)
			enquiry.setObject("category", c);
		
		if(p != null)
			enquiry.setObject("item", p);
	}
	
	public JComponent getGUI()
	{
		return this;
	}
	
	public DCSReportJfree8 getReport()
	{
		return null;
	}
    
	public void handleMultiDocuments(int typ, int[] row)
	{
	}
	
	private void initComponents() {//GEN-BEGIN:initComponents
        pnlSearch = new JPanel();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        beanPlantDescription = new beanDescription();
        lblAssetRegister = new JLabel();
        beanPlantDescCode = new beanPlantDescSearch();
        jobType = new OmniCombo<WsJobType>();
        category = new OmniCombo<WsEquipCategory>();

        setLayout(new BorderLayout());

        // Rows are job type at 0, category at 1, code at 2 and the item description at 3, with
        // labels in column 0.
        pnlSearch.setLayout(new GridBagLayout());

        jLabel2.setText("Job Type");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(3, 1, 0, 0);
        pnlSearch.add(jLabel2, gridBagConstraints1);

        jLabel5.setText("Category");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(3, 1, 0, 0);
        pnlSearch.add(jLabel5, gridBagConstraints1);

        // Display only: it cannot be edited or focused and changes only through the code lookup's
        // property change.
        beanPlantDescription.setEditable(false);
        beanPlantDescription.setEnabled(false);
        beanPlantDescription.setFocusable(false);
        beanPlantDescription.setMinimumSize(new Dimension(104, 70));
        beanPlantDescription.setPreferredSize(new Dimension(104, 70));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlSearch.add(beanPlantDescription, gridBagConstraints1);

        lblAssetRegister.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAssetRegister.setText("Code");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(6, 0, 0, 0);
        pnlSearch.add(lblAssetRegister, gridBagConstraints1);

        beanPlantDescCode.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanPlantDescCodePropertyChange(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlSearch.add(beanPlantDescCode, gridBagConstraints1);

        // No gridx or gridy is set, so this combo is placed by GridBagConstraints.RELATIVE
        // defaults.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlSearch.add(jobType, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlSearch.add(category, gridBagConstraints1);

        add(pnlSearch, BorderLayout.CENTER);

    }//GEN-END:initComponents

	private void beanPlantDescCodePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanPlantDescCodePropertyChange
	{//GEN-HEADEREND:event_beanPlantDescCodePropertyChange
		// Only "PlantDesc" changes are handled; when the item is cleared the description box is
		// emptied rather than left stale.
		if(evt.getPropertyName().equals("PlantDesc"))
		{
			PlantDesc item = (PlantDesc) evt.getNewValue();
			
			if(item != null)
				this.beanPlantDescription.setDescription(item.getDescription());
			else
				this.beanPlantDescription.setDescription("");
		}
	}//GEN-LAST:event_beanPlantDescCodePropertyChange

	private JLabel jLabel2;
	private JLabel jLabel5;
	private JLabel lblAssetRegister;
	private JPanel pnlSearch;
	private beanDescription beanPlantDescription;
	private beanPlantDescSearch beanPlantDescCode;
	/**
	 * Raw OmniCombo types are why prepareProcess casts getSelectedItem.
	 */
	private OmniCombo jobType;
	private OmniCombo category;
}
