/*
 * Converts hire contracts held in the old chead, chdetail, codetail and cdisposal tables into new
 * Contract objects. process reads every distinct location/contract pair found in the three old
 * detail tables and loads the matching old head. It skips pairs that have no head or no lines at
 * all. For each remaining pair, createContract builds a new contract and saveContract writes it.
 * The anOldContract and newContract fields carry state between these methods, so createContract
 * and saveContract only work once process has set them. Each contract is saved in its own
 * transaction, so a failure partway through leaves the contracts already processed committed.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: ProcessContractUpgrade</p>
 *
 * <p>Description: This is to upgrade the Hire Contracts</p>
 *
 *
 */
public class ProcessContractUpgrade
{
  Chead anOldContract = null;
  Contract newContract = null;

  public void process()
  {
    // Calling a static method on Chead makes sure that class is initialised before the query runs;
    // the returned table is not used.
    Chead.getET();
    // UNION removes duplicate pairs, so a contract with lines in more than one old table is
    // converted only once.
    ResultSet cheadRS = Helper.executeQueryWithHold(
        "select distinct location, contract from chdetail"
        + " union " +
        "select distinct location, contract from codetail"
        + " union " +
        "select distinct location, contract from cdisposal ");
    try
    {
      while(cheadRS.next())
      {
        //Read in the old contract head
        try
        {
          // A pair with no matching head is reported and skipped rather than stopping the whole
          // run.
          anOldContract = Chead.findbyLocationContract(
              cheadRS.getInt("location"), cheadRS.getInt("contract"));
        }
        catch(JDataNotFoundException  jdnfe)
        {
          System.out.println("skipping - no head");
          continue;
        }

        // A head whose rental, sale and disposal lists are all empty produces no new contract.
        if(anOldContract.getRentalLines().size() == 0 &&
           anOldContract.getSaleLines().size() == 0 &&
           anOldContract.getDisposals().size() == 0)
        {
          System.out.println("skipping");
          continue;
        }

        //Create the new head and details
        newContract = new Contract();
        createContract();

        System.out.println("Contract Number: " + newContract.getNumber() +
                           " created ");

        //Persist the new Contract
        saveContract();

        System.out.println("Contract Number: " + newContract.getNumber() +
                           " saved ");

        // Cleared after each contract so the next pass starts with a fresh Contract; both fields
        // are cleared again only when the loop ends normally.
        newContract = null;
      }
    }
    catch (SQLException ex1)
    {
      // A failure reading the cursor stops the run as an unchecked exception; contracts saved on
      // earlier passes stay committed.
      throw new JDataRuntimeException("SQLError:",ex1);
    }

    newContract = null;
    anOldContract = null;
  }


  private void createContract()
  {
    //Create the Contract
    {
      // The number, location, depot, customer and site carry over unchanged. Order, price list,
      // discount structure and status are reset to 0, and the sales rep is taken from the old
      // operator.
      this.newContract.setNumber(anOldContract.getContract());
      this.newContract.setLocation(anOldContract.getLocation());
      this.newContract.setDepot(anOldContract.getDepot());
      this.newContract.setCustomer(anOldContract.getCust());
      this.newContract.setSite(anOldContract.getSite());
      this.newContract.setOrder(0);
      this.newContract.setOrderNo(anOldContract.getOrderNo());
      this.newContract.setDateEntered(anOldContract.getDat());
      this.newContract.setPriceList(0);
      this.newContract.setManualDocket(anOldContract.getManualRef());
      this.newContract.setPolicy(anOldContract.getPolicy());
      this.newContract.setCalendar(anOldContract.getCalendar());
      this.newContract.setOperator(anOldContract.getOperator());
      this.newContract.setDiscountStructure(0);
      this.newContract.setSalesRep(anOldContract.getOperator());
      this.newContract.setStatus(0);

      List hireLines = anOldContract.getRentalLines();
      if(hireLines != null)
      {
        if(hireLines.size() != 0)
        {
          Iterator i = hireLines.iterator();
          while(i.hasNext())
          {
            /////////////////////////////////////////////////////////////////
            //Hire - ContractRental , chdetail
            Chdetail oldChdetail = (Chdetail)i.next();

            // The line is created through newContract and this loop attaches it nowhere else, so
            // the later save reaches it only through the contract.
            ContractRental newRentalLine = (ContractRental)this.newContract
                .newRentalLine();
            newRentalLine.setLineNumber(oldChdetail.getLin());
            // Every converted rental line, and every disposal below, gets asset reg "H", while the
            // old line's reg is copied into reg.
            newRentalLine.setAssetReg("H");
            newRentalLine.setPdesc(oldChdetail.getPdesc());
            newRentalLine.setReg(oldChdetail.getReg());
            newRentalLine.setDateFrom(oldChdetail.getDateFrom());
            newRentalLine.setDateStarted(oldChdetail.getDateStarted());
            newRentalLine.setDateDueBack(oldChdetail.getDateDueBack());
            newRentalLine.setQty(oldChdetail.getQty());
            newRentalLine.setVcode(oldChdetail.getVcode());
            newRentalLine.setChargePeriod(oldChdetail.getChargePeriod());
            newRentalLine.setDiscount(oldChdetail.getDiscount());
            newRentalLine.setChargeLine(0);
            newRentalLine.setOperator(oldChdetail.getOperator());
            newRentalLine.setStatus(oldChdetail.getStatus());

            // The charge rates are copied from the old line's day1 to day6, half day, hour,
            // minimum, same and week values. Month and weekend have no old column and are set to
            // zero, and the price list is 0.
            ChargeLines myChargeLines = new ChargeLines();
            myChargeLines.setPdesc(oldChdetail.getPdesc());
            myChargeLines.setPricelist(new Integer(0));
            myChargeLines.setDay1(oldChdetail.getDay1());
            myChargeLines.setDay2(oldChdetail.getDay2());
            myChargeLines.setDay3(oldChdetail.getDay3());
            myChargeLines.setDay4(oldChdetail.getDay4());
            myChargeLines.setDay5(oldChdetail.getDay5());
            myChargeLines.setDay6(oldChdetail.getDay6());
            myChargeLines.setHalfDay(oldChdetail.getHalfDay());
            myChargeLines.setHr(oldChdetail.getHr());
            myChargeLines.setMinCharge(oldChdetail.getMinCharge());
            myChargeLines.setMonth(new BigDecimal(0));
            myChargeLines.setSame(oldChdetail.getSame());
            myChargeLines.setWeek(oldChdetail.getWeek());
            myChargeLines.setWeekend(new BigDecimal(0));
            newRentalLine.setChargeLines(myChargeLines);
          }
        }
      }

      /////////////////////////////////////////////////////////////////
      //Spare - ContractSale, codetail
      List saleLines = anOldContract.getSaleLines();
      if(saleLines != null)
      {
        if(saleLines.size() != 0)
        {
          Iterator i = saleLines.iterator();
          while(i.hasNext())
          {
            Codetail oldCodetail = (Codetail)i.next();

            ContractSale newSaleLine = (ContractSale)this.newContract.
                newSaleLine();
            //Reading in the Records from Codetails
            newSaleLine.setLineNumber(oldCodetail.getLin());
            newSaleLine.setProductType(oldCodetail.getProductType());
            // Standard and list prices start at zero, while the unit sell and unit cost keep their
            // old values.
            newSaleLine.setStdPrice(new BigDecimal(0));
            newSaleLine.setListPrice(new BigDecimal(0));
            newSaleLine.setUnitSell(oldCodetail.getUnitSell());
            newSaleLine.setUnitCost(oldCodetail.getUnitCost());
            newSaleLine.setQty(oldCodetail.getQty());
            newSaleLine.setVcode(oldCodetail.getVcode());
            newSaleLine.setDiscount(oldCodetail.getDiscount());
            newSaleLine.setInvoiceWhen(oldCodetail.getInvoiceWhen());
            newSaleLine.setOperator(oldCodetail.getOperator());
            newSaleLine.setStatus(oldCodetail.getStatus());
          }
        }
      }
      /////////////////////////////////////////////////////////////////
      //Disposal - ContractDisposal, cdisposal
      List disposals = anOldContract.getDisposals();
      if(disposals != null)
      {
        if(disposals.size() != 0)
        {
          Iterator i = disposals.iterator();
          while(i.hasNext())
          {
            Cdisposal oldCdisposal = (Cdisposal)i.next();

            ContractDisposal newDisposal = (ContractDisposal)this.newContract
                .newDisposalLine();
            //Reading in the Records from Cdisposals

            newDisposal.setLineNumber(oldCdisposal.getLin());
            newDisposal.setAssetReg("H");
            newDisposal.setPdesc(oldCdisposal.getPdesc());
            newDisposal.setReg(oldCdisposal.getReg());
            newDisposal.setQty(oldCdisposal.getQty());
            newDisposal.setVcode(oldCdisposal.getVcode());
            newDisposal.setDiscount(oldCdisposal.getDiscount());
            newDisposal.setOperator(oldCdisposal.getOperator());
            // Disposal status is reset to 0, unlike rental and sale lines, which keep their old
            // status.
            newDisposal.setStatus(0);

          }
        }
      }
    }
  }

  private void saveContract()
  {
    String transaction = "savecontract";
    boolean success = false;

    // Each contract has its own transaction, and success is set only after saveAllDetailsUpgrade
    // returns. Any exception rolls back just this contract and then propagates out of process.
    DBConnection.startTransaction(transaction);
    try
    {
      //We do not save the head as the below save all details, saves the head
      this.newContract.saveAllDetailsUpgrade();
      success = true;
    }
    finally
    {
      DBConnection.commitOrRollback(transaction, success);
    }
  }

}
