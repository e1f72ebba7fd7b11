/*
 * Handles the off-hire of collected plant, building on ProcessReturn. The constructor sets
 * return-style flags, points the document's find process back at this object and sets the contract
 * location from the system depot. completeProcess runs in one database transaction. It takes the
 * contract from the first detail line and fills the collection docket's header from it. For each
 * line with a non-zero quantity it marks rental lines off hire, records the plant movement, adds
 * the line to the docket and saves the contract line. The docket details are saved last, and the
 * preview and print methods work on that same docket.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.PrintException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;

public class ProcessCollection extends ProcessReturn
{
    public ProcessCollection()
    {
        isDeliveryDocket = false;
        driverRequired = false;
        isReturnProcess = true;
        nextProcessLabel = null;
        // The superclass constructor has already run, so thisDocument must be set by then; it is
        // used here before anything else.
        thisFindProcess = thisDocument.getFindProcess();
        thisFindProcess.setBusinessProcess(this);
        // The logged-in depot becomes the contract location; completeProcess later reads
        // thisContractLocation.getCod() as the movement location.
        setContractLocation(SystemInfo.getDepot());

    }

    public boolean isReturn()
    {
        return true;
    }
    public boolean hideBDEAgedDebtPanel()
    {
        return true;
    }
    public boolean orderNumberRequired()
    {
        return false;
    }

    public String getNextLabel()
    {
        return null;
    }

    public boolean isDepositRequired()
    {
        return false;
    }

    public boolean isDeliveryDocket()
    {
        return false;
    }

    /**
     * Goes through getDeliveryDocket, so the number is set on the docket that completeProcess
     * fills later, and the docket is created if needed.
     */
    public void setDocumentNo(Integer i)
    {
        getDeliveryDocket().setDocNumber(i);
    }

    public Hmhead getDeliveryDocket()
    {
        if (hmhead == null)
        {
            hmhead = new Hmhead();
        }
        // One docket shared by setDocumentNo and completeProcess; of type DOCTYPE_COLLECTION even
        // when the return's docket (DOCTYPE_RETURN) was made first (the return's getDocumentNo makes it).
        hmhead.setDocType((short) Hmhead.DOCTYPE_COLLECTION);
        return hmhead;
    }


    public boolean isPaymentRequired()
    {
        return false;
    }

    public void loadInvoiceDetails() {
    }

    public void completeProcess()
    {
      /*
       * Records must have their datein and status set prior to call to ProcessPlantMovement
       * to ensure that they are offHired.
       */
        {
          // Read before the transaction starts. When a note was typed, it replaces the contract's
          // own note on the docket.
          String noteText = thisDocument.getNoteText();

            thisContractDetailTM = getContractTM().getDetailTM();

            final String transaction = "CompleteCollection";
            // BEGIN TRANSACTION
            DBConnection.startTransaction(transaction);
            // Becomes true only after saveAllDetails returns, so any exception, wrapped or not,
            // makes commitOrRollback roll back every line written in the loop.
            boolean success = false;

            try
            {
              // get the contract from the first line
                DetailLine adDetailLine = (DetailLine) thisContractDetailTM.getShadowValueAt(0, 0);
                // The contract comes from row 0, so the table needs at least one row, and every
                // docket header field below comes from that row's contract.
                thisContract = adDetailLine.getHead();

                hmhead = getDeliveryDocket();
                hmhead.setCust(thisContract.getCustomer());
                hmhead.setDat(this.getDate());
                hmhead.setDepot((short) thisContract.getDepot());
                hmhead.setLocation((short) thisContract.getLocation());
                hmhead.setManualRef(thisContract.getManualDocket());

                if (noteText != null)
                    hmhead.setNoteText(noteText);
                else
                    hmhead.setNotes(thisContract.getNote());

                hmhead.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
                hmhead.setTim(getDate());


                for (int i = 0; i < thisContractDetailTM.getRowCount(); i++)
                {
                    DetailLine aDetailLine = (DetailLine) thisContractDetailTM.getShadowValueAt(i, 0);
                    // Lines with zero quantity are skipped entirely: they are not taken off hire,
                    // not added to the docket and not saved. compareTo is used so that 0 and 0.00
                    // both count as zero, which equals would not do.
                    if( aDetailLine.getBDQty().compareTo(BigDecimal.ZERO) != 0 )
                       //If true Then process else continue to next line item
                    {
                        RentalLine aContractLine = null;
                        // Only RentalLine types get a date in and off-hire status. For any other
                        // line aContractLine stays null, so it skips the movement and the saves
                        // but is still added to the docket.
                        if (RentalLine.class.isAssignableFrom(aDetailLine.getClass()))
                        {
                            aContractLine = (RentalLine)aDetailLine;
                            aContractLine.setDateIn(this.getDate());
                            aContractLine.setStatus(Chdetail.STATUS_OFFHIRE);
                        }


                        //Get thisContract details to pass to
                        //processOffHire so that the PlantMovement table can
                        //be accurately updated
                        int processLocation = thisContractLocation.getCod();
                        // Customer depot and code come from thisCustomer, not from the
                        // thisContract.getCustomer value copied onto the docket header.
                        int processCustDepot = thisCustomer.getDepot();
                        String processCod = thisCustomer.getCod();
                        String processRef = "";
                        // The numeric contract reference is passed as text; for example, 1234
                        // becomes "1234".
                        processRef = new Integer(thisContract.getRef()).toString();
                        int processSite = thisContract.getSite();

                        if (aContractLine != null)
                        {
                            ProcessPlantMovement.processOffHire(processLocation,aContractLine,
                                                                processCustDepot,processCod,
                                                                processRef,processSite);
                        }

                        addToHmhead(hmhead, aDetailLine, (DetailLine)null);

                        if (aContractLine instanceof ContractRental)
                        {
                          ContractRental thisContractRental = (ContractRental)aContractLine;
                          thisContractRental.save();
                        }

                        // Starting Chdetail lines DO need updating in the contract as well as the Hmdetail
                        if (aContractLine instanceof Chdetail)
                        {
                          Chdetail thisChdetail = (Chdetail)aContractLine;
                          // Puts back the quantity as it was loaded before saving. If qty was
                          // loaded as 5 and changed to 2 for this collection, the line is saved
                          // with 5, after addToHmhead has already used the line.
                          thisChdetail.setQty(thisChdetail.getRow().getOrigInt("qty"));
                          thisChdetail.save();
                        }

                    }
                }

                // Writes all docket detail lines together, after the loop has added every non-zero
                // line.
                hmhead.saveAllDetails();

                success = true;
            } catch (JDataUserException jd)
            {
                // completeProcess declares no checked exceptions, so JDataUserException is
                // rethrown unchecked; the finally block still rolls back.
                throw new WrappedException(jd);
            } finally
            {
                // END TRANSACTION
                DBConnection.commitOrRollback(transaction, success);
            }
        }
    }

    public final void displayDocNumber()
    {
        // Reads hmhead directly, so it relies on completeProcess or getDeliveryDocket having
        // created the docket first; the preview and print methods below depend on this too.
        DCSUtils.displayInformationMessage(getDocumentName() + ": " + hmhead.getDocNumber() + " Saved");
    }

    public String getDocumentName()
    {
        return "OffHire";
    }

    public boolean forceManualRef()
    {
        return false;
    }

    public boolean isRealInvoice()
    {
        return false;
    }

    public boolean showSelectDetailsPanel()
    {
        return true;
    }

    public void previewDocket()
    {
        hmhead.previewDocket();
    }

    public void printDocket(boolean printIt)
    {
        hmhead.printDocket(printIt);
    }

    public void previewDocket(int promptStatus)
    {
        hmhead.previewDocket(promptStatus);
    }

    public void printDocket(int promptStatus)
        throws PrintException
    {
        hmhead.printDocket(promptStatus);
    }

}
