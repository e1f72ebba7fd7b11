/*
 * Swing panel that shows a rental line's meter name and reading, with a button to take a new
 * reading. initialize must be called before the panel is used. It stores the line and process and
 * registers the panel with the shared TakeDetailLineMeterReadingModel. For a saved line outside
 * order modification, it also copies the meter and reading from the matching Hmdetail onto the
 * rental line. The button opens DlgTakeMeterReading with the line's meter, or a new meter without
 * a named meter, together with the model. When the model notifies, update redisplays the values
 * held on the rental line.
 */
package ie.galrirel.PointOfHireUI.meters;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessModifyCustOrder;
import ie.torletec.hire.ProcessReturn;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.meters.ui.DlgTakeMeterReading;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelMeterReadingRentalLine extends JPanel implements Observer
{
    private RentalLine rentalLine;
    private BusinessProcess thisBusinessProcess;
    private MetersManager metersManager;
    /**
     * One model instance per panel, passed to every dialog opened from the button, so readings
     * taken there reach this panel through update.
     */
    private TakeDetailLineMeterReadingModel takeDetailLineMeterReadingModel = new TakeDetailLineMeterReadingModel();
    private JButton btnTakeMeterReading;
    private JLabel lblMeterName;
    private JLabel lblReading;
    private JTextField txtMeterName;
    private JTextField txtMeterReading;
    
    
    public PanelMeterReadingRentalLine()
    {
        initComponents();   
    }
    
    
    /**
     * Components are added in order to the JPanel's default FlowLayout, so they sit left to right:
     * button, name label, name field, reading label, reading field.
     */
    private void initComponents()
    {
        btnTakeMeterReading = new JButton();
        lblMeterName = new JLabel();
        txtMeterName = new JTextField();
        lblReading = new JLabel();
        txtMeterReading = new JTextField();
        
        btnTakeMeterReading.setText("Take Meter Reading");
        btnTakeMeterReading.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnTakeMeterReadingActionPerformed(evt);
            }
        });
        add(btnTakeMeterReading);

        lblMeterName.setText("Meter Name:");
        add(lblMeterName);

        txtMeterName.setEditable(false);
        txtMeterName.setMinimumSize(new Dimension(100, 20));
        txtMeterName.setPreferredSize(new Dimension(100, 20));
        add(txtMeterName);

        lblReading.setText("Reading");
        add(lblReading);

        txtMeterReading.setEditable(false);
        txtMeterReading.setMinimumSize(new Dimension(80, 20));
        txtMeterReading.setPreferredSize(new Dimension(80, 20));
        add(txtMeterReading);
    }
    
    
    private void btnTakeMeterReadingActionPerformed(ActionEvent evt)
    {
        handleTakeMeterReading();
    }
    
    
    public void initialize(RentalLine rentalLine, BusinessProcess businessProcess)
    {
        this.rentalLine = rentalLine;
        thisBusinessProcess = businessProcess;
        // java.util.Observable ignores an observer that is already registered, so calling
        // initialize again does not make the panel refresh twice.
        takeDetailLineMeterReadingModel.addObserver(this);
        takeDetailLineMeterReadingModel.setRentalLine(rentalLine); 
        // Unsaved lines and ProcessModifyCustOrder skip the lookup, so they show only a meter that
        // is already on the rental line.
        if(rentalLine.isPersistent() && !(thisBusinessProcess instanceof ProcessModifyCustOrder))
            assignRentalLineMeterReading();
        
        displayValues();
    }
    
    
    private void assignRentalLineMeterReading()
    {
        Hmdetail hmdetail = getHmdetail();
        
        // With no matching Hmdetail, the line's meter fields are left as they were.
        if(hmdetail == null)
            return;
        
        WsMeterReadingsDAO wsMeterReadingsDAO = hmdetail.getMeterReading();
        
        // Only a persistent reading is copied onto the line and passed to the model with its
        // Hmdetail.
        if(wsMeterReadingsDAO.isPersistent())
        {
            assignWsMeterDAO(wsMeterReadingsDAO);
            rentalLine.setWsMeterReadingValue(wsMeterReadingsDAO.getReadingValue());
            takeDetailLineMeterReadingModel.setHmdetail(hmdetail);
        }
    }

    
    private Hmdetail getHmdetail()
    {
        Hmhead hmhead = thisBusinessProcess.getDeliveryDocket();
        // Document type from the delivery docket; a return process always looks up the return type instead.
        Integer docType = new Short(hmhead.getDocType()).intValue();

        // A return process always searches by the return type, whatever type the delivery docket
        // carries.
        if (thisBusinessProcess instanceof ProcessReturn)
            docType = Hmhead.DOCTYPE_RETURN;
        
        Hmdetail hmdetail = null;
        
        // DOCTYPE_DELIVERY uses the two-step contract lookup; any other type searches that type
        // directly for the line with the same location, document number and line number.
        switch (docType)
        {
            case Hmhead.DOCTYPE_DELIVERY:
                hmdetail = getContractHmdetail();
                break;
            default:
                try
                {
                    // When no current line is found, hmdetail stays null and the caller skips the
                    // meter assignment.
                    hmdetail = Hmdetail.findCurrentLine(rentalLine.getLocation(), docType, rentalLine.getDocumentNo(), rentalLine.getLineNumber());
                } catch (JDataNotFoundException e)
                {
                }
                break;
        }
        
        return hmdetail;
    }
    
    
    // Looks for a doc type 1 line first, then falls back to doc type 3
    private Hmdetail getContractHmdetail()
    {
        Hmdetail hmdetail = null;

        try
        {
            hmdetail = Hmdetail.findCurrentLine(rentalLine.getLocation(), 1, rentalLine.getDocumentNo(), rentalLine.getLineNumber());
        } 
        catch (JDataNotFoundException notFound)
        {
            try
            {
                hmdetail = Hmdetail.findCurrentLine(rentalLine.getLocation(), 3, rentalLine.getDocumentNo(), rentalLine.getLineNumber());
            } 
            catch (JDataNotFoundException e)
            {
                
            }
        }

        return hmdetail;
    }
    
    
    private void assignWsMeterDAO(WsMeterReadingsDAO wsMeterReadingsDAO)
    {
        // The meter is loaded from the reading's plant meter key and set on the line, so
        // displayValues can find its named meter.
        WsMeterDAO wsMeterDAO = WsMeterDAO.findbyPK(wsMeterReadingsDAO.getPlantMeter());
        rentalLine.setWsMeterDAO(wsMeterDAO);
    }
    

    private void displayValues()
    {
        // The fields are filled only when the line has a meter; otherwise they keep whatever text
        // they already show.
        if(rentalLine.getWsMeterDAO() != null)
        {
          WsNamedMeter wsNamedMeter = WsNamedMeter.findbyPK(rentalLine.getWsMeterDAO().getNamedMeter());
          txtMeterName.setText(wsNamedMeter.getMeterName());  
          txtMeterReading.setText(rentalLine.getWsMeterReadingValue().toString());
        }
    }


    public void handleTakeMeterReading()
    {
        // A line without a pdesc cannot have a meter reading taken; the user gets a message and no
        // dialog opens.
        if (rentalLine.getPdesc() == null || rentalLine.getPdesc().isEmpty())
        {
            Helper.msgBoxI(this, "Rental Item must be a Valid Single Item.","No Rental Item Selected");
            return;
        }

        // A new MetersManager is built from the line's current pdesc and reg on every click, so it
        // reflects any change to the line since the last click.
        metersManager = new MetersManager(rentalLine.getPdesc(), rentalLine.getReg() );
        
        WsMeterDAO wsMeterDAO = rentalLine.getWsMeterDAO() ;
        // A line without a meter gets a new WsMeterDAO with no named meter, which the dialog
        // receives in its place.
        if(wsMeterDAO == null) wsMeterDAO = metersManager.createNewWsMeterDAOWithoutNamedMeterAssigned();
        
        DlgTakeMeterReading dlgTakeMeterReading = new DlgTakeMeterReading(wsMeterDAO, takeDetailLineMeterReadingModel, metersManager);
        dlgTakeMeterReading.showMe(false);
    }
    
    
    @Override
    public void update(Observable o, Object arg)
    {
        displayValues(); 
    } 
}
