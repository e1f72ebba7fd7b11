/*
 * Builds a pro forma return report for one customer's return docket at one location. getInvoice
 * stores the location, depot, customer and docket in the io fields and zeroes the pro forma sums.
 * It then passes an ihead query to the inherited getInvoice and afterwards publishes those sums.
 * generateReport uses the inherited rendering when ihead has rows. Otherwise it builds header rows
 * itself from ioh_hire, ioh_sale and ioh_disp for the docket's contracts, or, failing that, from
 * the consolidated detail tables through generateReturnReport. Each hire, disposal and stock line
 * these loops render passes through calculateVatAndGoods, which adds its vat and goods into four
 * VAT-code buckets.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.CompanySingleton;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.torletec.hire.Hmhead;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends the invoice report and keeps its line and property machinery. It adds the return-docket
 * key and a separate set of pro forma VAT, goods and total sums, which setProFormaReturnProperties
 * publishes under the same property keys the inherited summary uses.
 */
public class rptProFormaReturn extends rptInvoice

{
  /**
   * Pro forma VAT per bucket: buckets 1 to 3 follow VAT codes 1 to 3, and bucket 4 takes every
   * other code. These fields start null, so initialiseVatAndGoods must run before
   * calculateVatAndGoods or setProFormaReturnProperties reads them.
   */
  BigDecimal pfvat1, pfvat2, pfvat3, pfvat4;

  /**
   * Pro forma goods value per bucket, with the same bucket rule and the same null start as the VAT
   * fields above.
   */
  BigDecimal pfgoods1, pfgoods2, pfgoods3, pfgoods4;

  /**
   * Per-bucket vat plus goods, recomputed from the two bucket sums on every add rather than
   * accumulated on its own; for example, vat 6.90 and goods 30.00 in bucket 1 give 36.90.
   */
  BigDecimal pftotal1 = BigDecimal.ZERO, pftotal2 = BigDecimal.ZERO, pftotal3 =
                                                                            BigDecimal.ZERO,
          pftotal4 = BigDecimal.ZERO;

  /**
   * Running VAT across all four buckets and across every header row rendered by this class's
   * loops.
   */
  BigDecimal pfVatTotal = BigDecimal.ZERO;

  /**
   * Running goods value across all buckets and header rows, kept in step with pfVatTotal by
   * calculateVatAndGoods.
   */
  BigDecimal pfGoodsTotal = BigDecimal.ZERO;

  /**
   * Equals pfVatTotal plus pfGoodsTotal after each calculateVatAndGoods call, and is published
   * unrounded as TotalInvoice.
   */
  BigDecimal pfInvoiceTotal = BigDecimal.ZERO;

  /**
   * Location given to getInvoice. It filters the ihead query, the contract list and the first
   * pseudo header query.
   */
  int iolocation = 0;

  /**
   * Customer code given to getInvoice. It is quoted into the ihead query and bound as a parameter
   * in the pseudo header queries.
   */
  String ioCod = "";

  /**
   * Return docket number. It is matched against ihead.return_docket, used as doc_number when
   * listing contracts, and selected as a literal return_docket column in the pseudo header rows.
   */
  int ioReturnDocket = 0;

  /**
   * Depot given to getInvoice. Only the consolidated-invoice header query reads it, and there it
   * is bound as the location value.
   */
  int ioDepot = 0;

  /**
   * Points the report at the ProFormaReturn layout. The report loops below may later switch to
   * RentalInvoice.xml or NonRentalInvoice.xml when those files exist.
   */
  public void setXMLFile()
  {
    super.setXMLFile("/ie/galrirel/accounts/sales/ProFormaReturn.xml");
  }

  /**
   * Reports whether the inherited transTable holds any row; an empty table gives false.
   */
  public boolean foundProFormaReturn()
  {
    if (transTable.getRowCount() == 0)
      return false;
    else
      return true;
  }

  /**
   * Order matters here. The io fields must be set before anything calls getContractInClause or the
   * pseudo header queries, because those read only the fields. The pro forma sums are zeroed
   * before the inherited getInvoice call and published after it.
   */
  public void getInvoice(int aloc, int aDepot, String cod, int returnDocket)
  {
    this.iolocation = aloc;
    this.ioCod = cod;
    this.ioReturnDocket = returnDocket;
    this.ioDepot = aDepot;

    // The customer text is quoted with single quotes doubled, so AB'C becomes 'AB''C'; location
    // and docket are ints appended as they are. custsite is outer joined, so an invoice without a
    // site still appears with null site columns, and rows come back in invoice ref order.
    String sql =
            "SELECT C.nam, C.add1, C.add2, C.add3, C.add4, "
                    + " doc_type, ihead.cust, ihead.ref, ihead.location,  "
                    + " ihead.dat , contract, tot, goods, vat, "
                    + " ihead.order_no, ihead.operator, ihead.return_docket, "
                    + " cs.description, ihead.typ, cs.site AS csnumber, ihead.ac_location AS custdepot, ihead.manual "
                    + " FROM ihead "
                    + " LEFT OUTER JOIN custsite cs "
                    + " ON ( cs.depot = ihead.ac_location AND cs.cust = ihead.cust AND cs.site = ihead.site), cust C"
                    + " WHERE ihead.location = " + this.iolocation
                    + " AND ihead.cust = '" + String.valueOf(this.ioCod).replace("'", "''") + "'"
                    + " AND ihead.return_docket = " + ioReturnDocket
                    + " AND ihead.cust = C.cod AND ihead.ac_location = C.depot " + "ORDER BY ihead.ref";
    // The description carries the docket number; for example, docket 1234 gives Return : 1234.
    this.addProperty("Report Desc", "Return : " + returnDocket);
    // Zeroes all fifteen pro forma sums. Without this, pfvat and pfgoods would still be null at
    // the first add.
    this.initialiseVatAndGoods();
    super.getInvoice(sql);
    // Runs after the inherited call, so these summary keys are added after the ones the report
    // loops set from the inherited vat, goods and total fields.
    this.setProFormaReturnProperties();

  }

  /**
   * Picks one of three sources for the header rows. A non-empty ihead result is rewound and
   * rendered by the inherited code. Otherwise header rows are built from the ioh line tables for
   * the docket's contracts and rendered by the loop below. If those are empty as well, the
   * consolidated detail tables feed generateReturnReport instead.
   */
  protected void generateReport(ResultSet rsIHead)
  {
    try
    {
      // next() works as an emptiness probe, and beforeFirst then rewinds so the inherited code
      // starts at the first row; JDBC only allows this rewind on a scrollable result set.
      if (rsIHead.next())
      {
        rsIHead.beforeFirst();
        super.generateReport(rsIHead);
        return;
      }
    }
    catch (SQLException serr)
    {
      // SQL failures are rethrown unchecked, which ends report generation.
      throw new RuntimeException(serr);
    }
    // Else we generate a pseudo report from the data in hmdetail.
    rsIHead = this.generatePseudoRSIhead();
    try
    {
      // The pseudo header set is scroll insensitive, so it can be probed with next() and rewound
      // here before the loop below reads it.
      if (rsIHead.next())
      {
        rsIHead.beforeFirst();
      }
      else
      {
        // Both ioh sources were empty, so the headers come from ihdetail, iodetail and iddetail
        // rows joined to inv_details, and generateReturnReport renders them.
        rsIHead = this.generatePseudoRSIheadFromConsolidatedInvoice();
        this.generateReturnReport(rsIHead);
        return;
      }
    }
    catch (SQLException serr)
    {
      throw new RuntimeException(serr);
    }

    try
    {
      // rentalCount counts the hire lines on the current header row and picks the layout file.
      // overallRentalCount spans all header rows and decides whether the status legend is printed.
      int rentalCount = 0;
      String ronReportDesc1, ronReportDesc2; //Used to decide if the report
      // is an invoice or credit note
      // The thing to be printed Invoice, Cash Invoice, Credit Note
      int blankRowCount = 0;
      // Used to decide whether or not the default xml file is overwritten or not
      boolean xmlOverwritten = false;
      //Counter for how many stat rentals are to be printed on invoice
      int overallRentalCount = 0;
      // The customer's account depot from the header row. It keys the site lookup, the except
      // query and the customer lookup, and it can differ from the issuing location in loc.
      int custDepot = 0;

      // One pass per header row, that is, per invoice ref. Each pass emits that invoice's hire,
      // disposal and stock lines, in that order.
      while (rsIHead.next())
      {
        // These shared fields are cleared at the start of each header row so that values from the
        // previous invoice do not leak into this one.
        rentalCount = 0;
        blankRowCount = 0;
        orderNo = "";
        siteDesc = "";
        cust = "";
        add1 = "";
        add2 = "";
        add3 = "";
        add4 = "";
        rDate = "";

        // These inherited fields key the three line queries below, so they must be set from this
        // row before those queries are built.
        loc = rsIHead.getInt("location");
        this.custCode = rsIHead.getString("cust").trim();
        this.ref = rsIHead.getInt("ref");
        custDepot = rsIHead.getInt("custdepot");
        String docType = rsIHead.getString("doc_type").trim();

        // headerDetailsSet is inherited. Once a row has set the customer, company, depot and site
        // properties, later rows skip this block, so those details come from the first row that
        // reaches it.
        if (!headerDetailsSet)
        {
          // -1 means no site, because csnumber is null when the outer join to custsite matched
          // nothing.
          short site = -1;
          if (rsIHead.getObject("csnumber") != null)
            site = rsIHead.getShort("csnumber");
          this.cust = rsIHead.getString("nam").trim();
          if (rsIHead.getObject("add1") != null)
          {
            this.addProperty("Customer1", rsIHead.getString("add1").trim());
            this.add1 = rsIHead.getString("add1").trim();
          }
          if (rsIHead.getObject("add2") != null)
          {
            this.addProperty("Customer2", rsIHead.getString("add2").trim());
            this.add2 = rsIHead.getString("add2").trim();
          }
          if (rsIHead.getObject("add3") != null)
          {
            this.addProperty("Customer3", rsIHead.getString("add3").trim());
            this.add3 = rsIHead.getString("add3").trim();
          }
          if (rsIHead.getObject("add4") != null)
          {
            this.addProperty("Customer4", rsIHead.getString("add4").trim());
            this.add4 = rsIHead.getString("add4").trim();
          }

          // Company properties are added only when a company record is returned; a null company
          // leaves those keys unset.
          Company myCompany = CompanySingleton.getCompany();
          if (myCompany != null)
          {
            this.addProperty("Company Name", myCompany.getNam());
            this.addProperty("Company1", myCompany.getAdd1());
            this.addProperty("Company2", myCompany.getAdd2());
            this.addProperty("Company3", myCompany.getAdd3());
            this.addProperty("Company4", myCompany.getAdd4());
            this.addProperty("CompanyPhone", myCompany.getPhone());
            this.addProperty("CompanyFax", myCompany.getFax());
            this.addProperty("CompanyVat", myCompany.getVat());
          }

          // The depot is looked up by the issuing location, not by the customer depot.
          Depot myDepot = Depot.findbyPK((short)loc);

          this.addProperty("Depot Name", myDepot.getDescr());
          this.addProperty("Depot1", myDepot.getAdd1());
          this.addProperty("Depot2", myDepot.getAdd2());
          this.addProperty("Depot3", myDepot.getAdd3());
          this.addProperty("Depot4", myDepot.getAdd4());
          this.addProperty("DepotPhone", myDepot.getPhone());
          this.addProperty("DepotFax", myDepot.getFax());
          this.addProperty("Invoice Manual Ref", rsIHead.getObject("manual"));

          // A failed site lookup is swallowed and the empty CustomerSite created just below stays
          // in place, so the Site properties are still added from that empty object.
          if (site != -1)
          {
            CustomerSite mySite = new CustomerSite();
            try
            {
              mySite = CustomerSite.findbyDepotCustSite((short)custDepot, custCode, site);
            }
            catch (JDataNotFoundException e)
            {
              // The specified site was not found.
            }

            this.addProperty("Site Name", mySite.getName());
            this.addProperty("Site1", mySite.getAdd1());
            this.addProperty("Site2", mySite.getAdd2());
            this.addProperty("Site3", mySite.getAdd3());
            this.addProperty("Site4", mySite.getAdd4());
            siteDesc = mySite.getAdd1();
          }

          // A null order number leaves orderNo empty. A present date is printed in
          // Helper.UK_FORMAT, and a null date leaves rDate empty.
          if (rsIHead.getObject("order_no") != null)
            orderNo = rsIHead.getString("order_no");
          if (rsIHead.getObject("dat") != null)
          {
            Date rDateD = rsIHead.getDate("dat");
            rDate = Helper.UK_FORMAT.format(rDateD);
          }

          headerDetailsSet = true;
        }
        // The contract is read on every header row, not only the first, because it drives the
        // chead lookup and the hmdetail start-time lookup for this invoice's lines.
        this.contract = rsIHead.getInt("contract");
        // A failure of any kind in the operator name lookup produces the fixed text Operator NOT
        // on file. A null operator column skips the property entirely.
        if (rsIHead.getObject("operator") != null)
        {
          operatorNum = new Integer(rsIHead.getInt("operator"));
          try
          {
            this.addProperty("Operator Name", Operator.getOperatorName(operatorNum));
          }
          catch (Exception ex)
          {
            this.addProperty("Operator Name", "Operator NOT on file.");
          }
        }

        // A docket of 99999999 leaves returnNum null, as does a null docket. This is the same
        // value for which the line loop sets isContinuing and prints status A.
        if (rsIHead.getObject("return_docket") != null)
          if ("99999999".equals(rsIHead.getString("return_docket")))
            returnNum = null;
          else
            returnNum = new Integer(rsIHead.getInt("return_docket"));
        else
          returnNum = null;

        // The document type picks the printed headings. IN, CA and CR each give their own pair,
        // and any other type leaves both headings and reportDesc empty. For example, type CR with
        // ref 502 gives reportDesc CREDIT NOTE:  502, a prefix the amount-paid block checks later.
        ronReportDesc1 = "";
        ronReportDesc2 = "";
        /**
         * 
         * 
         * long code for Invoice - Cash Invoice - Credit Note
         * 
         * 
         * 
         */
        if (docType.equals("IN"))
        {
          ronReportDesc1 = "INVOICE TO :";
          ronReportDesc2 = "INVOICE        ";
          this.reportDesc = "INVOICE:  " + this.ref;
        }
        else if (docType.equals("CA"))
        {
          ronReportDesc1 = "CASH INV TO:";
          ronReportDesc2 = "CASH INVOICE   ";
          this.reportDesc = "CASH INVOICE:  " + this.ref;
        }
        else if (docType.equals("CR"))
        {
          ronReportDesc1 = "CR NOTE TO :";
          ronReportDesc2 = "CREDIT NOTE    ";
          this.reportDesc = "CREDIT NOTE:  " + this.ref;
        }
        else
        {
          this.reportDesc = "";
        }
        this.addProperty("RonReportDesc1", ronReportDesc1);
        this.addProperty("RonReportDesc2", ronReportDesc2);

        /**
         * 
         * 
         * long code for the contract details (s)
         * 
         * 
         * 
         */
        DCSPreparedStatement stat2 = new DCSPreparedStatement();
        // Contract header fields. If chead holds several rows for the contract, the last one read
        // wins. If it holds none, the contract date, time and ref keep whatever values they had
        // before.
        stat2.addColumns("dat, tim, manual_ref");
        stat2.addTables("chead");
        stat2.addParameter(new DCSParameter("contract", new Integer(contract)));
        // The helper runs the built statement, and the result is released straight after the loop
        // with killResultSetandStatement.
        ResultSet rsContract = Helper.executeQuery(stat2.getPreparedStatement());
        while (rsContract.next() == true)
        {
          if (rsContract.getObject("dat") != null)
          {
            Date contractDateObject = rsContract.getDate("dat");
            this.contractDate = Helper.UK_FORMAT.format(contractDateObject);
          }
          else
            contractDate = "";

          if (rsContract.getObject("tim") != null)
            this.contractTime = rsContract.getString("tim");
          else
            contractTime = "";
          if (rsContract.getObject("manual_ref") != null)
            this.contractRef = rsContract.getString("manual_ref");
          else
            contractRef = "";
        }
        Helper.killResultSetandStatement(rsContract);
        /**
         * long code for the listitems collection
         */
        DCSPreparedStatement stat3 = new DCSPreparedStatement();
        // Hire lines for this invoice, matched on doc type, location, customer and ref and sorted
        // by line number. inv_details is outer joined, so lines without extended order details
        // still appear with null ext columns.
        stat3.addColumns("ihd.plant_desc, ihd.plant_ref, ihd.qty, pd.desc1, ihd.date_out, "
                + " ihd.date_in, ihd.time_charged, ihd.charge_period, ihd.rate, "
                + " ihd.vcode AS vcode, ihd.goods, ihd.return_docket, "
                + " ihd.time_in, ihd.line_number, ihd.vat, ihd.discount, ihd.note, "
                + " invd.contract AS extContract, invd.docket_number AS extDocketNumber, "
                + " invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber, "
                + " ihd.vrate as vatrate , ihd.line_number as line_number, ihd.min_applied");
        stat3.addTables("ioh_hire ihd LEFT OUTER JOIN inv_details invd "
                + " on ( invd.idetail_line = ihd.nsuk AND invd.idetail_type ='H' ), pdesc pd");
        stat3.addWheres("ihd.plant_desc = pd.cod ");
        stat3.addParameter(new DCSParameter("ihd.doc_type", docType));
        stat3.addParameter(new DCSParameter("ihd.location", new Integer(loc)));
        stat3.addParameter(new DCSParameter("ihd.cust", custCode));
        stat3.addParameter(new DCSParameter("ihd.ref", new Integer(ref)));
        stat3.addOrderBys("ihd.line_number");
        

        // rsItems is released after this loop and then reused for the disposal and stock queries.
        ResultSet rsItems = Helper.executeQuery(stat3.getPreparedStatement());
        

        // Each hire line becomes one HIRELINE item and counts towards both rental counters.
        while (rsItems.next())
        {
          plantItem = "";
          desc = "";
          dateOut = "";
          dateIn = "";
          dateOutDM = null;
          dateInDM = null;
          timeInDM = "";
          timeOut = "";
          timeCharged = "";
          hireStatus = "";
          BigDecimal rate = null;
          qty = "";
          goods = null;
          vCode = "";
          // The continuing flag depends on the header row's docket, so every line of a continuing
          // invoice sets it again; nothing here sets it back to false.
          if (rsIHead.getObject("return_docket") != null)
            if ("99999999".equals(rsIHead.getString("return_docket")))
              this.addProperty("isContinuing", new Boolean(true));
          // The plant item is the plant code and reference joined by a slash; for example, EXC and
          // 12 give EXC/12. With no reference it ends in a bare slash.
          if (rsItems.getObject("plant_ref") != null)
            plantItem = rsItems.getString("plant_desc").trim() + "/" + rsItems.getString("plant_ref");
          else
            plantItem = rsItems.getString("plant_desc").trim() + "/";
          if (rsItems.getObject("desc1") != null)
            desc = rsItems.getString("desc1").trim();
          if (desc == null)
            desc = "";
          // A note number appends the note text on a new line below the plant description.
          if (rsItems.getObject("note") != null)
          {
            int note = rsItems.getInt("note");
            desc = new String(desc + "\n" + NoteDB.GetNote(note));
          }
          
          // Both dates are formatted with Helper.UK_FORMAT, and the raw values are also kept in
          // the DM fields passed to addItemToReport.
          dateOutDM = rsItems.getDate("date_out");
          dateInDM = rsItems.getDate("date_in");
          dateIn = Helper.UK_FORMAT.format(dateInDM);
          dateOut = Helper.UK_FORMAT.format(dateOutDM);
          
       // Get the start time from the hm detail
          try
          {
            Connection c = DBConnection.getConnection();
            // Finds the hmdetail rows for this contract line where doc_type is 1 or 3, sorted by
            // doc_type. Because the loop keeps the last row, a type 3 time replaces a type 1 time
            // when both exist. The statement is prepared again for every hire line, and it is
            // closed together with its result set.
            this.hmdetailStatement = c.prepareStatement("select * from hmdetail where contract_location = ? "
                    + "  and contract = ? "
                    + " and contract_line = ? "
                    + " and doc_type in (1,3) " + " order by doc_type ");
            // Parameters bind in order: the issuing location, the header row's contract, and this
            // hire line's line_number as contract_line.
            hmdetailStatement.setInt(1, loc);
            hmdetailStatement.setInt(2, contract);
            hmdetailStatement.setInt(3, rsItems.getInt("line_number"));
            ResultSet startRS = hmdetailStatement.executeQuery();            
            
            while (startRS.next())
            {
              // Only hours and minutes are kept; for example, 14:05:30 becomes 14:05. With no
              // matching hmdetail row, timeOut stays empty.
              timeOut = (new SimpleDateFormat("HH:mm")).format(startRS.getTime("tim"));
            }
            // close the result set
            Helper.killResultSetandStatement(startRS);            
            
          }
          catch (SQLException serr)
          {
            throw new RuntimeException(serr);
          }
          /*
           * Calculate chargePeriod
           */
          // Not all charge period codes are required.
          if (rsItems.getString("charge_period") != null)
            if (!rsItems.getString("charge_period").isEmpty())
              chargePeriod = rsItems.getString("charge_period").trim();
            else
              chargePeriod = "D";
          else
            chargePeriod = "D"; // Default to 'DAYS'
          // Codes map to printed units: S gives SAME, W gives WEEKS, H gives HOURS and F gives
          // HALF. Anything else, including null, empty or unknown codes, gives DAYS. Non-empty
          // codes are trimmed before matching, so W followed by spaces still gives WEEKS.
          if (chargePeriod.equals("S"))
            chargePeriod = "SAME";
          else if (chargePeriod.equals("W"))
            chargePeriod = "WEEKS";
          else if (chargePeriod.equals("H"))
            chargePeriod = "HOURS";
          else if (chargePeriod.equals("F"))
            chargePeriod = "HALF";
          else
            chargePeriod = "DAYS";

          // For example, time_charged 3 with code W prints 3 WEEKS.
          timeCharged = rsItems.getString("time_charged") + " " + chargePeriod;
          // Status is A for the docket value 99999999 and B for any other docket, including null,
          // which matches the legend added after the loop.
          hireStatus = "A";
          if (!"99999999".equals(rsItems.getString("return_docket")))
            hireStatus = "B";
          // Display values are rounded to two places half up; for example, 12.345 becomes 12.35.
          // calculateVatAndGoods below still receives the unrounded vat and goods columns.
          rate = rsItems.getBigDecimal("rate").setScale(2, BigDecimal.ROUND_HALF_UP);
          qty = new Integer(rsItems.getInt("qty")).toString();
          vCode = new Integer(rsItems.getInt("vcode")).toString();
          lineVatRate = rsItems.getBigDecimal("vatrate").setScale(2, BigDecimal.ROUND_HALF_UP);
          goods = rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP);
          
          returnDocket = rsItems.getString("return_docket");         
          timeIn = rsItems.getString("time_in");
          timeInDM = timeIn;         
          if (rsItems.getObject("note") != null)
            rsItems.getInt("note");
          // When the configuration hides discounts the column prints empty. Otherwise it prints
          // the stored discount with a percent sign, so 10 becomes 10%.
          if (SystemConfiguration.hideInvoiceDiscount())
            discount = "";
          else
            discount = rsItems.getString("discount") + "%";
          
          /* Accumulate the pro forma vat and goods totals */
          calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods"));
          
          // Set extended order details
          extContract = null;
          // The extended detail fields are shared across lines, so they are cleared first; a line
          // without an inv_details match therefore passes nulls rather than the previous line's
          // values.
          extDocketNumber = null;
          extManualRef = null;
          extOrderNumber = null;
          if (rsItems.getObject("extContract") != null)
            extContract = new Integer(rsItems.getInt("extContract"));
          if (rsItems.getObject("extDocketNumber") != null)
            extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
          if (rsItems.getObject("extManualRef") != null)
            extManualRef = new Integer(rsItems.getInt("extManualRef"));
          if (rsItems.getObject("extOrderNumber") != null)
            extOrderNumber = rsItems.getString("extOrderNumber");
          
          String plantdesc = rsItems.getString("plant_desc");
          String cod = rsItems.getString("plant_ref");
          // The serial number comes from the inherited helper, keyed on plant code and reference.
          String serialNumber = this.getSingleItemSerialNumber(plantdesc, cod);
          minApplied = rsItems.getString("min_applied");
          // The arguments are positional and must follow the inherited signature. Hire lines pass
          // 0 where stock lines pass pt_id, and timeOut where the other line types pass an empty
          // string.
          this.addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods,
                  vCode, timeIn, dateOutDM, dateInDM, timeInDM, 0, timeOut,
                  HIRELINE,
                  serialNumber, returnDocket, 
                  null, null, 0, "", minApplied, "", "", 
                  BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
          rentalCount++;
          overallRentalCount++;
        }
        Helper.killResultSetandStatement(rsItems);
        /**
         * Long Code for Sales
         */
        DCSPreparedStatement stat4 = new DCSPreparedStatement();
        // Disposal lines for the same invoice key, joined to inv_details with type D. Unlike the
        // hire and stock queries, this one has no ORDER BY, so line order is whatever the database
        // returns.
        stat4.addColumns("desc1, pdesc, reg, qty, unit_sell, "
                + " idd.vcode AS vcode, goods, idd.line_number, vat, "
                + " invd.contract AS extContract, invd.docket_number AS extDocketNumber, "
                + " invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber "
                + ", idd.vrate as vatrate ");
        stat4.addTables("ioh_disp idd LEFT OUTER JOIN inv_details invd "
                + " ON ( invd.idetail_line = idd.nsuk AND invd.idetail_type = 'D' " + " ), pdesc ");
        stat4.addWheres("pdesc = cod");
        stat4.addParameter(new DCSParameter("idd.doc_type", docType));
        stat4.addParameter(new DCSParameter("idd.location", new Integer(loc)));
        stat4.addParameter(new DCSParameter("idd.cust", custCode));
        stat4.addParameter(new DCSParameter("idd.ref", new Integer(ref)));
        rsItems = Helper.executeQuery(stat4.getPreparedStatement());
        // Each disposal line is shown as plant sold, with no dates, times or hire status, and with
        // the discount fixed at 0%.
        while (rsItems.next())
        {
          if (rsItems.getObject("reg") != null)
            plantItem = rsItems.getString("pdesc").trim() + "/" + rsItems.getString("reg").trim();
          else
            plantItem = rsItems.getString("pdesc").trim() + "/";
          if (rsItems.getObject("desc1") != null)
            desc = rsItems.getString("desc1").trim();
          dateOut = "Plant Sold";
          dateIn = "";
          dateOutDM = null;
          dateInDM = null;
          timeInDM = null;
          timeCharged = "Plant Sold";
          hireStatus = "";
          timeIn = null;
          // getScaledValue is the inherited scaling helper, called with two decimal places for the
          // unit price, VAT rate and goods.
          BigDecimal rate = getScaledValue(rsItems.getBigDecimal("unit_sell"), 2);
          qty = new Integer(rsItems.getInt("qty")).toString();
          vCode = new Integer(rsItems.getInt("vcode")).toString();
          lineVatRate = getScaledValue(rsItems.getBigDecimal("vatrate"), 2);
          goods = getScaledValue(rsItems.getBigDecimal("goods"), 2);
          discount = "0%";
          /* Accumulate the pro forma vat and goods totals */
          calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods"));
          // Set extended order details
          extContract = null;
          extDocketNumber = null;
          extManualRef = null;
          extOrderNumber = null;
          if (rsItems.getObject("extContract") != null)
            extContract = new Integer(rsItems.getInt("extContract"));
          if (rsItems.getObject("extDocketNumber") != null)
            extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
          if (rsItems.getObject("extManualRef") != null)
            extManualRef = new Integer(rsItems.getInt("extManualRef"));
          if (rsItems.getObject("extOrderNumber") != null)
            extOrderNumber = rsItems.getString("extOrderNumber");
          
          String plantdesc = rsItems.getString("pdesc");
          String cod = rsItems.getString("reg");
          String serialNumber = this.getSingleItemSerialNumber(plantdesc, cod);

          // Disposal items pass DISPOSALLINE, with an empty time out and an empty return docket in
          // the slots that hire lines fill.
          this.addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods,
                  vCode, timeIn, dateOutDM, dateInDM, timeInDM, 0, "",
                  DISPOSALLINE,
                  serialNumber, "", 
                  null, null, 0, "", "", "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }
        Helper.killResultSetandStatement(rsItems);

        /**
         * long code for Stock Sales
         */
        String nsukCol = SystemConfiguration.isPosInUse() ? "iod.nsuk AS nsuk"
                : "-1 AS nsuk";

        // The nsuk column holds the real key only when POS is in use. Otherwise every row carries
        // -1, and that value reaches the serial lookups and addItemToReport.
        DCSPreparedStatement stat5 = new DCSPreparedStatement();
        stat5
                .addColumns( nsukCol + ", iod.discount, product.cod, iod.price,  iod.qty, iod.goods, product_type.descr as description, "
                + " iod.line_number, iod.vcode, iod.vat, iod.note, "
                + " invd.contract AS extContract, invd.docket_number AS extDocketNumber, "
                + " invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber "
                + ",  iod.vrate as vatrate , iod.product_type as pt_id"

                );
        // Stock lines join product_type and product, so each line gets the product code and the
        // type description; inv_details is outer joined with type S.
        stat5
                .addTables("ioh_sale iod LEFT OUTER JOIN inv_details invd "
                + "ON ( invd.idetail_line = iod.nsuk  AND invd.idetail_type ='S'  ), product , product_type ");

        stat5.addWheres("iod.product_type = product_type.nsuk and product_type.product = product.nsuk ");
        stat5.addParameter(new DCSParameter ("iod.doc_type",docType))  ;
        stat5.addParameter(new DCSParameter ("iod.location", new Integer(loc)))   ;
        stat5.addParameter(new DCSParameter ("iod.cust", custCode))   ;
        stat5.addParameter(new DCSParameter ("iod.ref", new Integer(ref)))  ;
        stat5.addOrderBys("iod.line_number");
        rsItems = Helper.executeQuery(stat5.getPreparedStatement());        
        while (rsItems.next())
        {
          
          // Stock items show only the product code, with no dates, times or hire status.
          plantItem = rsItems.getString("cod").trim();
          dateOut = "";
          dateIn = "";
          dateOutDM = null;
          dateInDM = null;
          timeInDM = null;
          timeCharged = "";
          hireStatus = "";
          timeIn = null;
          BigDecimal rate = rsItems.getBigDecimal("price").setScale(2, BigDecimal.ROUND_HALF_UP);
          // Quantity is a decimal here and is printed with two places, so 2 becomes 2.00. Hire and
          // disposal quantities are printed as whole numbers.
          BigDecimal bdQty = rsItems.getBigDecimal("qty");
          qty = bdQty.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
          vCode = new Integer(rsItems.getInt("vcode")).toString();
          lineVatRate = getScaledValue(rsItems.getBigDecimal("vatrate"), 2);
          goods = rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP);
          if (SystemConfiguration.hideInvoiceDiscount())
            discount = "";
          else
            discount = rsItems.getString("discount") + "%";
          /* Accumulate the pro forma vat and goods totals */
          calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods"));

          // getInt returns 0 for a null note, so both no note and note 0 take this branch and use
          // the product type description.
          if (rsItems.getInt("note") == 0)
          {
            desc = rsItems.getString("description");           
            if (desc != null)
              desc = desc.trim();
            // With stock in use, allocated serial numbers go on a new line, each followed by a
            // dash separator, and cutting the last three characters drops the trailing separator.
            // For example, Drill with serials A1 and B2 builds Drill, newline, A1 - B2 - and trims
            // to Drill, newline, A1 - B2. With no serials, desc is unchanged.
            if (SystemConfiguration.isStockInUse())
            {
              DCSPreparedStatement stat6 = new DCSPreparedStatement();              
              stat6.addColumns("serial_no");
              stat6.addTables("pt_serial, iod_allocation");
              stat6.addWheres("pt_serial.nsuk = iod_allocation.pt_serial");
              stat6.addParameter(new DCSParameter ("iod_allocation.detail", new Integer(rsItems.getInt("nsuk"))));              
              ResultSet rsSerial = Helper.executeQuery(stat6.getPreparedStatement());              
              boolean firstTimeInLoop = true;
              while (rsSerial.next())
              {
                if (firstTimeInLoop)
                {
                  desc = desc + "\n";
                  firstTimeInLoop = false;
                }
                if (desc.equals(""))
                  desc = desc + rsSerial.getString("serial_no").trim() + " - ";
                else
                  desc = desc + rsSerial.getString("serial_no").trim() + " - ";
              }
              Helper.killResultSetandStatement(rsSerial);              
              if (!firstTimeInLoop)
                desc = desc.substring(0, desc.length() - 3);
            }
            // Set extended order details
            extContract = null;
            extDocketNumber = null;
            extManualRef = null;
            extOrderNumber = null;
            int pt_id = 0; // defaults to 0
            if (rsItems.getObject("extContract") != null)
              extContract = new Integer(rsItems.getInt("extContract"));
            if (rsItems.getObject("extDocketNumber") != null)
              extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
            if (rsItems.getObject("extManualRef") != null)
              extManualRef = new Integer(rsItems.getInt("extManualRef"));
            if (rsItems.getObject("extOrderNumber") != null)
              extOrderNumber = rsItems.getString("extOrderNumber");
            if (rsItems.getObject("pt_id") != null)
              pt_id = rsItems.getInt("pt_id");
           
            // Stock lines pass their pt_id and nsuk, where hire and disposal lines pass 0.
            this.addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods,
                    vCode, timeIn, dateOutDM, dateInDM, timeInDM, pt_id, "",
                    CONSUMABLELINE,
                    "", "", 
                    null, null, rsItems.getInt("nsuk"), "", "", "", "", 
                    BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
          }
          else
          {
            // With a note, the note's txt lines are joined with single spaces; for example,
            // Deliver and to site give Deliver to site. desc starts empty, so no line feed goes
            // before the first note line.
            desc = "";
            DCSPreparedStatement stat7 = new DCSPreparedStatement();
            stat7.addColumns("lin, txt");
            stat7.addTables("note");
            stat7.addParameter(new DCSParameter("seq", new Integer(rsItems.getInt("note"))));
            ResultSet rsNote = Helper.executeQuery(stat7.getPreparedStatement());
            boolean firstloop = true;
            while (rsNote.next())
            {
              // check if we need to print a linefeed
              if (firstloop)
              {
                if (desc.length() == 0)
                {
                  // do nothing
                }
                else
                {
                  desc = desc + "\n";
                }
                firstloop = false;
              }
              if (desc.equals(""))
                desc = desc + rsNote.getString("txt").trim();
              else
                desc = desc + " " + rsNote.getString("txt").trim();
            }
            Helper.killResultSetandStatement(rsNote);
            // set Line
            if (desc.trim().length() == 0)
            {
              desc = rsItems.getString("description");
            }
            if (desc != null)
              desc = desc.trim();
            // Serial numbers are appended as in the no-note branch, and the trailing separator is
            // trimmed the same way.
            if (SystemConfiguration.isStockInUse())
            {
              DCSPreparedStatement stat8 = new DCSPreparedStatement();
              stat8.addColumns("serial_no");
              stat8.addTables("pt_serial, iod_allocation");
              stat8.addWheres("pt_serial.nsuk = iod_allocation.pt_serial");
              stat8.addParameter(new DCSParameter ("iod_allocation.detail",  new Integer(rsItems.getInt("nsuk"))));
              ResultSet rsSerial = Helper.executeQuery(stat8.getPreparedStatement());
                            
              boolean firstTimeInLoop = true;
              while (rsSerial.next())
              {
                if (firstTimeInLoop)
                {
                  desc = desc + "\n";
                  firstTimeInLoop = false;
                }
                if (desc.equals(""))
                  desc = desc + " " + rsSerial.getString("serial_no").trim() + " - ";
                else
                  desc = desc + rsSerial.getString("serial_no").trim() + " - ";
              }
              Helper.killResultSetandStatement(rsSerial);              
              if (!firstTimeInLoop)
                desc = desc.substring(0, desc.length() - 3);
            }
            // Only this branch passes desc through the inherited replaceLineFeeds, and it does so
            // after the serial numbers are appended.
            desc = replaceLineFeeds(desc);
            // Set extended order details
            extContract = null;
            extDocketNumber = null;
            extManualRef = null;
            extOrderNumber = null;
            int pt_id = 0; // defaults to 0
            if (rsItems.getObject("extContract") != null)
              extContract = new Integer(rsItems.getInt("extContract"));
            if (rsItems.getObject("extDocketNumber") != null)
              extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
            if (rsItems.getObject("extManualRef") != null)
              extManualRef = new Integer(rsItems.getInt("extManualRef"));
            if (rsItems.getObject("extOrderNumber") != null)
              extOrderNumber = rsItems.getString("extOrderNumber");
            if (rsItems.getObject("pt_id") != null)
              pt_id = rsItems.getInt("pt_id");
           
            this.addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods,
                    vCode, timeIn, dateOutDM, dateInDM, timeInDM, pt_id, "",
                    CONSUMABLELINE,
                    "", "", 
                    null, null, rsItems.getInt("nsuk"), "", "", "", "", 
                    BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
          }
          // The line-feed count of each stock description is summed per header row into
          // blankRowCount.
          blankRowCount += lineFeedCount(desc);
        }
        /*
         * Check for except in here
         */
        if (SystemConfiguration.isPrintRoundDownDiscountOnInvoices())
        {
          // Except rows for the customer depot, customer and invoice ref are summed, and due minus
          // paid is the discount. For example, due 100.00 and paid 99.50 give A discount of 0.50
          // was allowed on this invoice. A zero difference, or no rows at all, prints nothing.
          String sql = "select * from except where depot=? and cust=? and invoice_ref=?";
          PreparedStatement statement = DBConnection.getConnection().prepareStatement(sql);
          statement.setInt(1, custDepot);
          statement.setString(2, custCode);
          statement.setInt(3, ref);
          ResultSet exceptResults = statement.executeQuery();
          BigDecimal due = BigDecimal.ZERO;
          BigDecimal paid = BigDecimal.ZERO;
          BigDecimal discountExcept = BigDecimal.ZERO;

          while (exceptResults.next())
          {
            due = due.add(exceptResults.getBigDecimal("amount_due"));
            paid = paid.add(exceptResults.getBigDecimal("amount_paid"));
          }
          discountExcept = due.subtract(paid);
          if (discountExcept.compareTo(BigDecimal.ZERO) != 0)
          {
            // Reports that are not dot matrix get the message as a report line with every other
            // slot empty. Dot matrix reports get it as the Round Down Discount property instead.
            if (!isDotMatrix)
              this.addItemToReport(null, "A discount of " + discountExcept + " was allowed on this invoice.",
                      null, null, null, null, null, null, null, null, null, null, null, null, 0, "", 0, "", "", null, null, 0, "", "", "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
            else
              this.addProperty("Round Down Discount", "A discount of " + discountExcept + " was allowed on this invoice.");
          }
        }
        /*
         * check for due amount
         */
        String summary = "";
        // Amount paid is shown only for customers that are found and are not account customers; a
        // customer that is not found is skipped like an account customer.
        if (SystemConfiguration.isShowAmountPaidOnInvoicesForCashCustomers())
        {
          Customer customer = Customer.findbyLocationCust((short)custDepot, custCode);
          if (customer == null || customer.isAccountCustomer())
          {
            //Do Nothing
          }
          else
          {
            String amountPaid = "Amount paid on this invoice: ";
            BigDecimal paid = BigDecimal.ZERO;

            // Each typ 2 ledger row contributes amount minus os, and the rows are summed. For
            // example, amount 120.00 with os 20.00 gives 100.00 and the text Amount paid on this
            // invoice: 100.00 followed by a line feed.
            String sql = "select (amount - os) " + "from sledger as s "
                    + "where typ=2 and depot=? and cod=? and s.ref=?";
            PreparedStatement stat = null;
            ResultSet results = null;
            try
            {
              stat = DBConnection.getConnection().prepareStatement(sql);
              // These keys come from the header row. depot here is the issuing location, while the
              // customer lookup above uses the customer depot.
              int depot = rsIHead.getInt("location");
              String cust = rsIHead.getString("cust");
              int ref = rsIHead.getInt("ref");
              stat.setInt(1, depot);
              stat.setString(2, cust);
              stat.setInt(3, ref);
              results = stat.executeQuery();
              int ctr = 0;
              while (results.next())
              {
                // ctr counts the rows already added, so the debug message is written from the
                // third ledger row onwards.
                if (ctr > 1)
                {
                  log.debug("Duplicate entry on sales ledger!" + depot + " "
                          + cust + " " + ref);
                }
                paid = paid.add(results.getBigDecimal(1));
                ctr++;
              }
              // Credit notes, recognised by the reportDesc prefix that doc type CR sets, never get
              // the amount-paid text.
              amountPaid = amountPaid + paid + "\n";
              // no amount paid details on credit notes
              if (this.reportDesc.startsWith("CREDIT NOTE"))
              { /* do nothing */

              }
              else
              {
                summary = summary + amountPaid;
              }

            }

            catch (SQLException sql2)
            {
              throw new RuntimeException(sql2);
            }
            finally
            {
              // The ledger result is released in finally, whether or not the query failed.
              Helper.killResultSetandStatement(results);
            }
          }
        }
        // These summary values come from the inherited vat, goods and total fields, which this
        // class's calculateVatAndGoods does not change. getInvoice adds the pro forma sums under
        // the same keys afterwards.
        this.addProperty("Summary", summary);
        this.addProperty("Vat1", vat1.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Vat2", vat2.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Vat3", vat3.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Vat4", vat4.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Goods1", goods1.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Goods2", goods2.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Goods3", goods3.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Goods4", goods4.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Total1", total1.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Total2", total2.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Total3", total3.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Total4", total4.setScale(2, BigDecimal.ROUND_HALF_UP));
        // The VrateDM values are inherited and passed on unchanged.
        this.addProperty("VrateDM1", vrateDM1);
        this.addProperty("VrateDM2", vrateDM2);
        this.addProperty("VrateDM3", vrateDM3);
        this.addProperty("VrateDM4", vrateDM4);
        this.addProperty("VrateDM5", vrateDM5);
        // xmlOverwritten is never set in this method, so the layout choice runs for every header
        // row. It picks RentalInvoice.xml if this row had a hire line and NonRentalInvoice.xml
        // otherwise, and applies the file only when it exists. The last row whose file exists
        // therefore decides the layout.
        if (!xmlOverwritten)
        {
          String xmlFileToTry = null;
          if (rentalCount > 0)
            xmlFileToTry = "RentalInvoice.xml";
          else
            xmlFileToTry = "NonRentalInvoice.xml";
          if (xmlFileExists(xmlFileToTry))
            super.setXMLFile(xmlFileToTry);
        }

        // The status legend is added once any header row so far has produced a hire line.
        if (overallRentalCount > 0)
        {
          addProperty("Stat Title", "** STAT ** : A = Hire Continuing B = Hire Complete");
        }
      }

    }
    catch (SQLException rsErr)
    {
      // Any SQL failure in the loop becomes an unchecked exception with the message SQL Exception.
      throw new RuntimeException("SQL Exception", rsErr);
    }
  }
  
  /**
   * Renders header rows built from the consolidated detail tables. The flow matches the loop in
   * generateReport, but the hire, disposal and stock lines come from ihdetail, iddetail and
   * iodetail. Only lines whose inv_details contract belongs to the return docket are included.
   */
  protected void generateReturnReport(ResultSet rsIHead)
  {
    
    int blankRowCount = 0;
    // The contract list is built once here and reused by all three line queries of every header
    // row.
    String contractInClause = getContractInClause();
    // Used to decide whether or not the default xml file is overwritten or not
    boolean xmlOverwritten = false;
    //Counter for how many stat rentals are to be printed on invoice
    int overallRentalCount = 0;
    int custDepot = 0;

    try
    {
      while (rsIHead.next())
      {
        // rentalCount is declared per row here, so the layout choice below reflects this row
        // alone.
        int rentalCount = 0;
        blankRowCount = 0;
        orderNo = "";
        siteDesc = "";
        cust = "";
        add1 = "";
        add2 = "";
        add3 = "";
        add4 = "";
        rDate = "";

        loc = rsIHead.getInt("location");
        this.custCode = rsIHead.getString("cust").trim();
        this.ref = rsIHead.getInt("ref");
        custDepot = rsIHead.getInt("custdepot");
        String docType = rsIHead.getString("doc_type").trim();

        // Header properties are set only by the first row that finds the inherited
        // headerDetailsSet flag false, as in generateReport.
        if (!headerDetailsSet)
        {
          short site = -1;
          if (rsIHead.getObject("csnumber") != null)
            site = rsIHead.getShort("csnumber");
          this.cust = rsIHead.getString("nam").trim();
          if (rsIHead.getObject("add1") != null)
          {
            this.addProperty("Customer1", rsIHead.getString("add1").trim());
            this.add1 = rsIHead.getString("add1").trim();
          }
          if (rsIHead.getObject("add2") != null)
          {
            this.addProperty("Customer2", rsIHead.getString("add2").trim());
            this.add2 = rsIHead.getString("add2").trim();
          }
          if (rsIHead.getObject("add3") != null)
          {
            this.addProperty("Customer3", rsIHead.getString("add3").trim());
            this.add3 = rsIHead.getString("add3").trim();
          }
          if (rsIHead.getObject("add4") != null)
          {
            this.addProperty("Customer4", rsIHead.getString("add4").trim());
            this.add4 = rsIHead.getString("add4").trim();
          }

          Company myCompany = CompanySingleton.getCompany();
          if (myCompany != null)
          {
            this.addProperty("Company Name", myCompany.getNam());
            this.addProperty("Company1", myCompany.getAdd1());
            this.addProperty("Company2", myCompany.getAdd2());
            this.addProperty("Company3", myCompany.getAdd3());
            this.addProperty("Company4", myCompany.getAdd4());
            this.addProperty("CompanyPhone", myCompany.getPhone());
            this.addProperty("CompanyFax", myCompany.getFax());
            this.addProperty("CompanyVat", myCompany.getVat());
          }

          Depot myDepot = Depot.findbyPK((short)loc);

          this.addProperty("Depot Name", myDepot.getDescr());
          this.addProperty("Depot1", myDepot.getAdd1());
          this.addProperty("Depot2", myDepot.getAdd2());
          this.addProperty("Depot3", myDepot.getAdd3());
          this.addProperty("Depot4", myDepot.getAdd4());
          this.addProperty("DepotPhone", myDepot.getPhone());
          this.addProperty("DepotFax", myDepot.getFax());
          this.addProperty("Invoice Manual Ref", rsIHead.getObject("manual"));

          if (site != -1)
          {
            CustomerSite mySite = new CustomerSite();
            try
            {
              mySite = CustomerSite.findbyDepotCustSite((short)custDepot, custCode, site);
            }
            catch (JDataNotFoundException e)
            {
              // The specified site was not found.
            }

            this.addProperty("Site Name", mySite.getName());
            this.addProperty("Site1", mySite.getAdd1());
            this.addProperty("Site2", mySite.getAdd2());
            this.addProperty("Site3", mySite.getAdd3());
            this.addProperty("Site4", mySite.getAdd4());
            siteDesc = mySite.getAdd1();
          }

          if (rsIHead.getObject("order_no") != null)
            orderNo = rsIHead.getString("order_no");
          if (rsIHead.getObject("dat") != null)
          {
            Date rDateD = rsIHead.getDate("dat");
            rDate = Helper.UK_FORMAT.format(rDateD);
          }

          headerDetailsSet = true;
        }
        this.contract = rsIHead.getInt("contract");
        if (rsIHead.getObject("operator") != null)
        {
          operatorNum = new Integer(rsIHead.getInt("operator"));
          try
          {
            this.addProperty("Operator Name", Operator.getOperatorName(operatorNum));
          }
          catch (Exception ex)
          {
            this.addProperty("Operator Name", "Operator NOT on file.");
          }
        }

        if (rsIHead.getObject("return_docket") != null)
          if ("99999999".equals(rsIHead.getString("return_docket")))
            returnNum = null;
          else
            returnNum = new Integer(rsIHead.getInt("return_docket"));
        else
          returnNum = null;

        String ronReportDesc1 = "";
        String ronReportDesc2 = "";

        if (docType.equals("IN"))
        {
          ronReportDesc1 = "INVOICE TO :";
          ronReportDesc2 = "INVOICE        ";
          this.reportDesc = "INVOICE:  " + this.ref;
        }
        else if (docType.equals("CA"))
        {
          ronReportDesc1 = "CASH INV TO:";
          ronReportDesc2 = "CASH INVOICE   ";
          this.reportDesc = "CASH INVOICE:  " + this.ref;
        }
        else if (docType.equals("CR"))
        {
          ronReportDesc1 = "CR NOTE TO :";
          ronReportDesc2 = "CREDIT NOTE    ";
          this.reportDesc = "CREDIT NOTE:  " + this.ref;
        }
        else
        {
          this.reportDesc = "";
        }
        this.addProperty("RonReportDesc1", ronReportDesc1);
        this.addProperty("RonReportDesc2", ronReportDesc2);

        /**
         * 
         * 
         * long code for the contract details (s)
         * 
         * 
         * 
         */
        DCSPreparedStatement stat2 = new DCSPreparedStatement();
        stat2.addColumns("dat, tim, manual_ref");
        stat2.addTables("chead");
        stat2.addParameter(new DCSParameter("contract", new Integer(contract)));
        ResultSet rsContract = Helper.executeQuery(stat2.getPreparedStatement());
        // If chead holds several rows the last one read wins; with none, the contract fields keep
        // their earlier values.
        while (rsContract.next() == true)
        {
          if (rsContract.getObject("dat") != null)
          {
            Date contractDateObject = rsContract.getDate("dat");
            this.contractDate = Helper.UK_FORMAT.format(contractDateObject);
          }
          else
            contractDate = "";

          if (rsContract.getObject("tim") != null)
            this.contractTime = rsContract.getString("tim");
          else
            contractTime = "";
          if (rsContract.getObject("manual_ref") != null)
            this.contractRef = rsContract.getString("manual_ref");
          else
            contractRef = "";
        }
        Helper.killResultSetandStatement(rsContract);
        /**
         * long code for the listitems collection
         */
        DCSPreparedStatement stat3 = new DCSPreparedStatement();
        stat3.addColumns("ihd.plant_desc, ihd.plant_ref, ihd.qty, pd.desc1, ihd.date_out, "
                + " ihd.date_in, ihd.time_charged, ihd.charge_period, ihd.rate, "
                + " ihd.vcode AS vcode, ihd.goods, ihd.return_docket, "
                + " ihd.time_in, ihd.line_number, ihd.vat, ihd.discount, ihd.note, "
                + " invd.contract AS extContract, invd.docket_number AS extDocketNumber, "
                + " invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber, "
                + " ihd.vrate as vatrate , ihd.line_number as line_number");
        // The IN test on invd.contract rejects rows whose outer-joined inv_details is missing,
        // because a null contract never matches. Only hire lines that carry extended details for
        // the docket's contracts remain.
        stat3.addTables("ihdetail ihd LEFT JOIN inv_details invd "
                + " on ( invd.idetail_line = ihd.nsuk AND invd.idetail_type ='H' ), pdesc pd");
        stat3.addWheres("ihd.plant_desc = pd.cod and invd.contract in " + contractInClause + " ");
        stat3.addParameter(new DCSParameter("ihd.doc_type", docType));
        stat3.addParameter(new DCSParameter("ihd.location", new Integer(loc)));
        stat3.addParameter(new DCSParameter("ihd.cust", custCode));
        stat3.addParameter(new DCSParameter("ihd.ref", new Integer(ref)));
        stat3.addOrderBys("ihd.line_number");
        ResultSet rsItems = Helper.executeQuery(stat3.getPreparedStatement());
        // Each consolidated hire line becomes one HIRELINE item and counts towards both rental
        // counters.
        while (rsItems.next())
        {
          plantItem = "";
          desc = "";
          dateOut = "";
          dateIn = "";
          dateOutDM = null;
          dateInDM = null;
          timeInDM = "";
          timeOut = "";
          timeCharged = "";
          hireStatus = "";
          BigDecimal rate = null;
          qty = "";
          goods = null;
          vCode = "";
          if (rsIHead.getObject("return_docket") != null)
            if ("99999999".equals(rsIHead.getString("return_docket")))
              this.addProperty("isContinuing", new Boolean(true));
          if (rsItems.getObject("plant_ref") != null)
            plantItem = rsItems.getString("plant_desc").trim() + "/" + rsItems.getString("plant_ref");
          else
            plantItem = rsItems.getString("plant_desc").trim() + "/";
          if (rsItems.getObject("desc1") != null)
            desc = rsItems.getString("desc1").trim();
          if (desc == null)
            desc = "";
          if (rsItems.getObject("note") != null)
          {
            int note = rsItems.getInt("note");
            desc = new String(desc + "\n" + NoteDB.GetNote(note));
          }
          // Set extended order details
          extContract = null;
          // Here the extended details are read before the start-time lookup, because that lookup
          // uses this line's extContract.
          extDocketNumber = null;
          extManualRef = null;
          extOrderNumber = null;
          if (rsItems.getObject("extContract") != null)
            extContract = new Integer(rsItems.getInt("extContract"));
          if (rsItems.getObject("extDocketNumber") != null)
            extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
          if (rsItems.getObject("extManualRef") != null)
            extManualRef = new Integer(rsItems.getInt("extManualRef"));
          if (rsItems.getObject("extOrderNumber") != null)
            extOrderNumber = rsItems.getString("extOrderNumber");
          dateOutDM = rsItems.getDate("date_out");
          dateInDM = rsItems.getDate("date_in");
          dateIn = Helper.UK_FORMAT.format(dateInDM);
          dateOut = Helper.UK_FORMAT.format(dateOutDM);
          // Get the start time from the hm detail
          try
          {
            Connection c = DBConnection.getConnection();
            this.hmdetailStatement = c.prepareStatement("select * from hmdetail where contract_location = ? "
                    + "  and contract = ? "
                    + " and contract_line = ? "
                    + " and doc_type in (1,3) " + " order by doc_type ");
            hmdetailStatement.setInt(1, loc);
            // The hmdetail contract is the line's own extContract when present; the header row
            // contract applies only when the line has no extended details.
            if (this.extContract != null)
              hmdetailStatement.setInt(2, this.extContract);
            else
              hmdetailStatement.setInt(2, contract);
            hmdetailStatement.setInt(3, rsItems.getInt("line_number"));
            ResultSet startRS = hmdetailStatement.executeQuery();
            
            while (startRS.next())
            {
              timeOut = (new SimpleDateFormat("HH:mm")).format(startRS.getTime("tim"));
            }
            // close the result set
            Helper.killResultSetandStatement(startRS);
          }
          catch (SQLException serr)
          {
            throw new RuntimeException(serr);
          }
          /*
           * Calculate chargePeriod
           */
          // Not all charge period codes are required.
          if (rsItems.getString("charge_period") != null)
            if (!rsItems.getString("charge_period").isEmpty())
              chargePeriod = rsItems.getString("charge_period").trim();
            else
              chargePeriod = "D";
          else
            chargePeriod = "D"; // Default to 'DAYS'
          // Charge period codes map as in generateReport: S, W, H and F map to their units, and
          // anything else gives DAYS.
          if (chargePeriod.equals("S"))
            chargePeriod = "SAME";
          else if (chargePeriod.equals("W"))
            chargePeriod = "WEEKS";
          else if (chargePeriod.equals("H"))
            chargePeriod = "HOURS";
          else if (chargePeriod.equals("F"))
            chargePeriod = "HALF";
          else
            chargePeriod = "DAYS";

          timeCharged = rsItems.getString("time_charged") + " " + chargePeriod;
          hireStatus = "A";
          if (!"99999999".equals(rsItems.getString("return_docket")))
            hireStatus = "B";
          // Display values are rounded to two places half up, while calculateVatAndGoods receives
          // the unrounded columns.
          rate = rsItems.getBigDecimal("rate").setScale(2, BigDecimal.ROUND_HALF_UP);
          qty = new Integer(rsItems.getInt("qty")).toString();
          vCode = new Integer(rsItems.getInt("vcode")).toString();
          lineVatRate = rsItems.getBigDecimal("vatrate").setScale(2, BigDecimal.ROUND_HALF_UP);
          goods = rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP);
          
          returnDocket = rsItems.getString("return_docket");         
          timeIn = rsItems.getString("time_in");
          timeInDM = timeIn;         
          if (rsItems.getObject("note") != null)
            rsItems.getInt("note");
          if (SystemConfiguration.hideInvoiceDiscount())
            discount = "";
          else
            discount = rsItems.getString("discount") + "%";
          
          /* Accumulate the pro forma vat and goods totals */
          calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods"));
          
          String plantdesc = rsItems.getString("plant_desc");
          String cod = rsItems.getString("plant_ref");
          String serialNumber = this.getSingleItemSerialNumber(plantdesc, cod);

          // No min_applied column is selected here, so hire lines pass an empty string where
          // generateReport passes minApplied.
          this.addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods,
                  vCode, timeIn, dateOutDM, dateInDM, timeInDM, 0, timeOut,
                  HIRELINE,
                  serialNumber, returnDocket, 
                  null, null, 0, "", "", "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
          rentalCount++;
          overallRentalCount++;
        }
        Helper.killResultSetandStatement(rsItems);

        /**
         * long code for Sales
         */
        DCSPreparedStatement stat4 = new DCSPreparedStatement();
        stat4.addColumns("desc1, pdesc, reg, qty, unit_sell, "
                + " idd.vcode AS vcode, goods, idd.line_number, vat, "
                + " invd.contract AS extContract, invd.docket_number AS extDocketNumber, "
                + " invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber "
                + ", idd.vrate as vatrate ");
        // Disposal lines come from iddetail and are limited to the docket's contracts in the same
        // way as the hire lines.
        stat4.addTables("iddetail idd LEFT JOIN inv_details invd "
                + " ON ( invd.idetail_line = idd.nsuk AND invd.idetail_type = 'D' " + " ), pdesc ");
        stat4.addWheres("pdesc = cod and invd.contract in " + contractInClause + " ");
        stat4.addParameter(new DCSParameter("idd.doc_type", docType));
        stat4.addParameter(new DCSParameter("idd.location", new Integer(loc)));
        stat4.addParameter(new DCSParameter("idd.cust", custCode));
        stat4.addParameter(new DCSParameter("idd.ref", new Integer(ref)));
        rsItems = Helper.executeQuery(stat4.getPreparedStatement());
        while (rsItems.next())
        {
          if (rsItems.getObject("reg") != null)
            plantItem = rsItems.getString("pdesc").trim() + "/" + rsItems.getString("reg").trim();
          else
            plantItem = rsItems.getString("pdesc").trim() + "/";
          if (rsItems.getObject("desc1") != null)
            desc = rsItems.getString("desc1").trim();
          dateOut = "Plant Sold";
          dateIn = "";
          dateOutDM = null;
          dateInDM = null;
          timeInDM = null;
          timeCharged = "Plant Sold";
          hireStatus = "";
          timeIn = null;
          BigDecimal rate = getScaledValue(rsItems.getBigDecimal("unit_sell"), 2);
          qty = new Integer(rsItems.getInt("qty")).toString();
          vCode = new Integer(rsItems.getInt("vcode")).toString();
          lineVatRate = getScaledValue(rsItems.getBigDecimal("vatrate"), 2);
          goods = getScaledValue(rsItems.getBigDecimal("goods"), 2);
          discount = "0%";
          /* Accumulate the pro forma vat and goods totals */
          calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods"));
          // Set extended order details
          extContract = null;
          extDocketNumber = null;
          extManualRef = null;
          extOrderNumber = null;
          if (rsItems.getObject("extContract") != null)
            extContract = new Integer(rsItems.getInt("extContract"));
          if (rsItems.getObject("extDocketNumber") != null)
            extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
          if (rsItems.getObject("extManualRef") != null)
            extManualRef = new Integer(rsItems.getInt("extManualRef"));
          if (rsItems.getObject("extOrderNumber") != null)
            extOrderNumber = rsItems.getString("extOrderNumber");
          
          String plantdesc = rsItems.getString("pdesc");
          String cod = rsItems.getString("reg");
          String serialNumber = this.getSingleItemSerialNumber(plantdesc, cod);

          this.addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods,
                  vCode, timeIn, dateOutDM, dateInDM, timeInDM, 0, "",
                  DISPOSALLINE,
                  serialNumber, "", 
                  null, null, 0, "", "", "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }
        Helper.killResultSetandStatement(rsItems);

        /**
         * long code for Stock Sales
         */
        String nsukCol = SystemConfiguration.isPosInUse() ? "iod.nsuk AS nsuk"
                : "-1 AS nsuk";

        DCSPreparedStatement stat5 = new DCSPreparedStatement();
        stat5
                .addColumns( nsukCol + ", iod.discount, product.cod, iod.price,  iod.qty, iod.goods, product_type.descr as description, "
                + " iod.line_number, iod.vcode, iod.vat, iod.note, "
                + " invd.contract AS extContract, invd.docket_number AS extDocketNumber, "
                + " invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber "
                + ",  iod.vrate as vatrate , iod.product_type as pt_id"

                );
        // Stock lines come from iodetail with the same contract restriction, and nsuk is again -1
        // unless POS is in use.
        stat5
                .addTables("iodetail iod LEFT JOIN inv_details invd "
                + "ON ( invd.idetail_line = iod.nsuk  AND invd.idetail_type ='S'   ), product , product_type ");

        stat5.addWheres("iod.product_type = product_type.nsuk and product_type.product = product.nsuk and invd.contract in " + contractInClause + " ");
        stat5.addParameter(new DCSParameter ("iod.doc_type",docType))  ;
        stat5.addParameter(new DCSParameter ("iod.location", new Integer(loc)))   ;
        stat5.addParameter(new DCSParameter ("iod.cust", custCode))   ;
        stat5.addParameter(new DCSParameter ("iod.ref", new Integer(ref)))  ;
        stat5.addOrderBys("iod.line_number");
        rsItems = Helper.executeQuery(stat5.getPreparedStatement());        
        while (rsItems.next())
        {
          
          plantItem = rsItems.getString("cod").trim();
          dateOut = "";
          dateIn = "";
          dateOutDM = null;
          dateInDM = null;
          timeInDM = null;
          timeCharged = "";
          hireStatus = "";
          timeIn = null;
          BigDecimal rate = rsItems.getBigDecimal("price").setScale(2, BigDecimal.ROUND_HALF_UP);
          BigDecimal bdQty = rsItems.getBigDecimal("qty");
          qty = bdQty.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
          vCode = new Integer(rsItems.getInt("vcode")).toString();
          lineVatRate = getScaledValue(rsItems.getBigDecimal("vatrate"), 2);
          goods = rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP);
          if (SystemConfiguration.hideInvoiceDiscount())
            discount = "";
          else
            discount = rsItems.getString("discount") + "%";
          /* Accumulate the pro forma vat and goods totals */
          calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods"));

          // Note 0 or null uses the product type description; any other note number builds the
          // description from the note table, as in generateReport.
          if (rsItems.getInt("note") == 0)
          {
            desc = rsItems.getString("description");           
            if (desc != null)
              desc = desc.trim();
            if (SystemConfiguration.isStockInUse())
            {
              DCSPreparedStatement stat6 = new DCSPreparedStatement();              
              stat6.addColumns("serial_no");
              stat6.addTables("pt_serial, iod_allocation");
              stat6.addWheres("pt_serial.nsuk = iod_allocation.pt_serial");
              stat6.addParameter(new DCSParameter ("iod_allocation.detail", new Integer(rsItems.getInt("nsuk"))));              
              ResultSet rsSerial = Helper.executeQuery(stat6.getPreparedStatement());              
              boolean firstTimeInLoop = true;
              while (rsSerial.next())
              {
                if (firstTimeInLoop)
                {
                  desc = desc + "\n";
                  firstTimeInLoop = false;
                }
                if (desc.equals(""))
                  desc = desc + rsSerial.getString("serial_no").trim() + " - ";
                else
                  desc = desc + rsSerial.getString("serial_no").trim() + " - ";
              }
              Helper.killResultSetandStatement(rsSerial);              
              if (!firstTimeInLoop)
                desc = desc.substring(0, desc.length() - 3);
            }
            // Set extended order details
            extContract = null;
            extDocketNumber = null;
            extManualRef = null;
            extOrderNumber = null;
            int pt_id = 0; // defaults to 0
            if (rsItems.getObject("extContract") != null)
              extContract = new Integer(rsItems.getInt("extContract"));
            if (rsItems.getObject("extDocketNumber") != null)
              extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
            if (rsItems.getObject("extManualRef") != null)
              extManualRef = new Integer(rsItems.getInt("extManualRef"));
            if (rsItems.getObject("extOrderNumber") != null)
              extOrderNumber = rsItems.getString("extOrderNumber");
            if (rsItems.getObject("pt_id") != null)
              pt_id = rsItems.getInt("pt_id");
           
            this.addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods,
                    vCode, timeIn, dateOutDM, dateInDM, timeInDM, pt_id, "",
                    CONSUMABLELINE,
                    "", "", 
                    null, null, rsItems.getInt("nsuk"), "", "", "", "", 
                    BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
          }
          else
          {
            desc = "";
            DCSPreparedStatement stat7 = new DCSPreparedStatement();
            stat7.addColumns("lin, txt");
            stat7.addTables("note");
            stat7.addParameter(new DCSParameter("seq", new Integer(rsItems.getInt("note"))));
            ResultSet rsNote = Helper.executeQuery(stat7.getPreparedStatement());
            boolean firstloop = true;
            while (rsNote.next())
            {
              // check if we need to print a linefeed
              if (firstloop)
              {
                if (desc.length() == 0)
                {
                  // do nothing
                }
                else
                {
                  desc = desc + "\n";
                }
                firstloop = false;
              }
              if (desc.equals(""))
                desc = desc + rsNote.getString("txt").trim();
              else
                desc = desc + " " + rsNote.getString("txt").trim();
            }
            Helper.killResultSetandStatement(rsNote);
            // set Line
            if (desc.trim().length() == 0)
            {
              desc = rsItems.getString("description");
            }
            if (desc != null)
              desc = desc.trim();
            if (SystemConfiguration.isStockInUse())
            {
              DCSPreparedStatement stat8 = new DCSPreparedStatement();
              stat8.addColumns("serial_no");
              stat8.addTables("pt_serial, iod_allocation");
              stat8.addWheres("pt_serial.nsuk = iod_allocation.pt_serial");
              stat8.addParameter(new DCSParameter ("iod_allocation.detail",  new Integer(rsItems.getInt("nsuk"))));
              ResultSet rsSerial = Helper.executeQuery(stat8.getPreparedStatement());
                            
              boolean firstTimeInLoop = true;
              while (rsSerial.next())
              {
                if (firstTimeInLoop)
                {
                  desc = desc + "\n";
                  firstTimeInLoop = false;
                }
                if (desc.equals(""))
                  desc = desc + " " + rsSerial.getString("serial_no").trim() + " - ";
                else
                  desc = desc + rsSerial.getString("serial_no").trim() + " - ";
              }
              Helper.killResultSetandStatement(rsSerial);              
              if (!firstTimeInLoop)
                desc = desc.substring(0, desc.length() - 3);
            }
            desc = replaceLineFeeds(desc);
            // Set extended order details
            extContract = null;
            extDocketNumber = null;
            extManualRef = null;
            extOrderNumber = null;
            int pt_id = 0; // defaults to 0
            if (rsItems.getObject("extContract") != null)
              extContract = new Integer(rsItems.getInt("extContract"));
            if (rsItems.getObject("extDocketNumber") != null)
              extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
            if (rsItems.getObject("extManualRef") != null)
              extManualRef = new Integer(rsItems.getInt("extManualRef"));
            if (rsItems.getObject("extOrderNumber") != null)
              extOrderNumber = rsItems.getString("extOrderNumber");
            if (rsItems.getObject("pt_id") != null)
              pt_id = rsItems.getInt("pt_id");
           
            this.addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods,
                    vCode, timeIn, dateOutDM, dateInDM, timeInDM, pt_id, "",
                    CONSUMABLELINE,
                    "", "", 
                    null, null, rsItems.getInt("nsuk"), "", "", "", "", 
                    BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
          }
          blankRowCount += lineFeedCount(desc);
        }
        /*
         * Check for except in here
         */
        if (SystemConfiguration.isPrintRoundDownDiscountOnInvoices())
        {
          // Except handling and amount-paid handling follow generateReport, keyed on this header
          // row's customer depot, customer and ref.
          String sql = "select * from except where depot=? and cust=? and invoice_ref=?";
          PreparedStatement statement = DBConnection.getConnection().prepareStatement(sql);
          statement.setInt(1, custDepot);
          statement.setString(2, custCode);
          statement.setInt(3, ref);
          ResultSet exceptResults = statement.executeQuery();
          BigDecimal due = BigDecimal.ZERO;
          BigDecimal paid = BigDecimal.ZERO;
          BigDecimal discountExcept = BigDecimal.ZERO;

          while (exceptResults.next())
          {
            due = due.add(exceptResults.getBigDecimal("amount_due"));
            paid = paid.add(exceptResults.getBigDecimal("amount_paid"));
          }
          discountExcept = due.subtract(paid);
          if (discountExcept.compareTo(BigDecimal.ZERO) != 0)
          {
            if (!isDotMatrix)
              this.addItemToReport(null, "A discount of " + discountExcept + " was allowed on this invoice.",
                      null, null, null, null, null, null, null, null, null, null, null, null, 0, "", 0, "", "", null, null, 0, "", "", "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
            else
              this.addProperty("Round Down Discount", "A discount of " + discountExcept + " was allowed on this invoice.");
          }
        }
        /*
         * check for due amount
         */
        String summary = "";
        if (SystemConfiguration.isShowAmountPaidOnInvoicesForCashCustomers())
        {
          Customer customer = Customer.findbyLocationCust((short)custDepot, custCode);
          if (customer == null || customer.isAccountCustomer())
          {
            //Do Nothing
          }
          else
          {
            String amountPaid = "Amount paid on this invoice: ";
            BigDecimal paid = BigDecimal.ZERO;

            String sql = "select (amount - os) " + "from sledger as s "
                    + "where typ=2 and depot=? and cod=? and s.ref=?";
            PreparedStatement stat = null;
            ResultSet results = null;
            try
            {
              stat = DBConnection.getConnection().prepareStatement(sql);
              int depot = rsIHead.getInt("location");
              String cust = rsIHead.getString("cust");
              int ref = rsIHead.getInt("ref");
              stat.setInt(1, depot);
              stat.setString(2, cust);
              stat.setInt(3, ref);
              results = stat.executeQuery();
              int ctr = 0;
              while (results.next())
              {
                if (ctr > 1)
                {
                  log.debug("Duplicate entry on sales ledger!" + depot + " "
                          + cust + " " + ref);
                }
                paid = paid.add(results.getBigDecimal(1));
                ctr++;
              }
              amountPaid = amountPaid + paid + "\n";
              // no amount paid details on credit notes
              if (this.reportDesc.startsWith("CREDIT NOTE"))
              { /* do nothing */

              }
              else
              {
                summary = summary + amountPaid;
              }

            }

            catch (SQLException sql2)
            {
              throw new RuntimeException(sql2);
            }
            finally
            {
              Helper.killResultSetandStatement(results);
            }
          }
        }
        // As in generateReport, these values come from the inherited fields, and getInvoice adds
        // the pro forma sums under the same keys afterwards.
        this.addProperty("Summary", summary);
        this.addProperty("Vat1", vat1.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Vat2", vat2.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Vat3", vat3.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Vat4", vat4.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Goods1", goods1.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Goods2", goods2.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Goods3", goods3.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Goods4", goods4.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Total1", total1.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Total2", total2.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Total3", total3.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("Total4", total4.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.addProperty("VrateDM1", vrateDM1);
        this.addProperty("VrateDM2", vrateDM2);
        this.addProperty("VrateDM3", vrateDM3);
        this.addProperty("VrateDM4", vrateDM4);
        this.addProperty("VrateDM5", vrateDM5);
        // The layout is chosen per header row, as in generateReport.
        if (!xmlOverwritten)
        {
          String xmlFileToTry = null;
          if (rentalCount > 0)
            xmlFileToTry = "RentalInvoice.xml";
          else
            xmlFileToTry = "NonRentalInvoice.xml";
          if (xmlFileExists(xmlFileToTry))
            super.setXMLFile(xmlFileToTry);
        }

        if (overallRentalCount > 0)
        {
          addProperty("Stat Title", "** STAT ** : A = Hire Continuing B = Hire Complete");
        }
      }

    }
    catch (SQLException rsErr)
    {
      // SQL failures become unchecked exceptions with the message SQL Exception.
      throw new RuntimeException("SQL Exception", rsErr);
    }
  }
  /**
   * Builds an SQL IN list of every contract that appears on document type 2 rows with the stored
   * docket number and location, across hmdetail, hmsales and hmdisposal. UNION drops repeats, so
   * contracts 101 and 205 found in several tables give (101,205), and no rows give (). The values
   * are pasted into query text rather than bound.
   */
  private String getContractInClause()
  {
    String contractListSql = "select contract from hmdetail where location = ? and doc_number = ? and doc_type = 2 "
            + "union select contract from hmsales where location = ? and doc_number = ? and doc_type = 2 "
            + "union select contract from hmdisposal where location = ? and doc_number = ? and doc_type = 2 ";
    StringBuilder contractInClause = new StringBuilder("(");
    try
    {
      // The same location and docket pair is bound once per UNION branch, six parameters in all.
      PreparedStatement stat = DBConnection.getConnection().prepareStatement(contractListSql);
      stat.setInt(1, iolocation);
      stat.setInt(2, ioReturnDocket);
      stat.setInt(3, iolocation);
      stat.setInt(4, ioReturnDocket);
      stat.setInt(5, iolocation);
      stat.setInt(6, ioReturnDocket);
      ResultSet rsContractList = stat.executeQuery();
      boolean firstLoop = true;
      while (rsContractList.next() == true)
      {
        // A comma goes before every value except the first.
        if (firstLoop == false)
        {
          contractInClause.append(",");
        }
        contractInClause.append(rsContractList.getString("contract"));
        firstLoop = false;
      }
      contractInClause.append(")");
      // The list is also printed to standard output on every call.
      System.out.println("InClause = " + contractInClause.toString());
      
    }
    catch (SQLException serr)
    {
      throw new RuntimeException(serr);
    }
    // Each call runs the query again; both header builders and generateReturnReport call it.
    return contractInClause.toString();
  }
  
  /**
   * Builds header rows from ioh_hire, ioh_sale and ioh_disp for the stored location and customer,
   * limited to the docket's contracts. The result is scroll insensitive, so generateReport can
   * probe it with next() and rewind it.
   */
  private ResultSet generatePseudoRSIhead()
  {
    int operator = 0;
    ResultSet rsPartialIHead;
    String contractInClause = getContractInClause();
    // The operator comes from the type 2 hmhead for this docket and location. Like the docket
    // number, it is written into the SQL as a literal column, so every row carries the same value.
    operator = Hmhead.findbyTypeNumberLocation((short)2, this.ioReturnDocket, (short)this.iolocation)
            .getOperator();

    // The three SELECTs return the same columns, as UNION requires. Because UNION removes
    // identical rows, the many lines of one invoice collapse into a single header row when their
    // header columns agree. ihead's tot, goods, vat and typ columns are absent, and the loop in
    // generateReport reads none of them.
    String rsHeadPartial = "SELECT C.nam, C.add1, C.add2, C.add3, C.add4, "
            + "doc_type, i.cust, i.ref, i.location, i.dat , contract, i.order_no, "
            + operator
            + " as operator,"
            + this.ioReturnDocket
            + " as return_docket, cs.description, cs.site AS csnumber, i.ac_location AS custdepot, i.manual "
            + "FROM ioh_hire as i "
            + "LEFT OUTER JOIN custsite cs "
            + "ON ( cs.depot = i.ac_location AND cs.cust = i.cust  AND cs.site = i.site), cust C "
            + "WHERE i.location = ? "
            + "AND i.cust = ? "
            + "AND i.contract in "
            + contractInClause
            + " AND i.cust = C.cod AND i.ac_location = C.depot "
            + "union SELECT C.nam, C.add1, C.add2, C.add3, C.add4, "
            + "doc_type, i.cust, i.ref, i.location, i.dat , contract, i.order_no, "
            + operator
            + " as operator,"
            + this.ioReturnDocket
            + " as return_docket, cs.description, cs.site AS csnumber, i.ac_location AS custdepot, i.manual "
            + "FROM ioh_sale as i "
            + "LEFT OUTER JOIN custsite cs "
            + "ON ( cs.depot = i.ac_location AND cs.cust = i.cust  AND cs.site = i.site), cust C "
            + "WHERE i.location = ? "
            + "AND i.cust = ? "
            + "AND i.contract in "
            + contractInClause
            + " AND i.cust = C.cod AND i.ac_location = C.depot "
            + "union SELECT C.nam, C.add1, C.add2, C.add3, C.add4, "
            + "doc_type, i.cust, i.ref, i.location, i.dat , contract, i.order_no, "
            + operator
            + " as operator,"
            + this.ioReturnDocket
            + " as return_docket, cs.description, cs.site AS csnumber, i.ac_location AS custdepot, i.manual "
            + "FROM ioh_disp as i "
            + "LEFT OUTER JOIN custsite cs "
            + "ON ( cs.depot = i.ac_location AND cs.cust = i.cust  AND cs.site = i.site), cust C "
            + "WHERE i.location = ? " + "AND i.cust = ? " + "AND i.contract in " + contractInClause
            + " AND i.cust = C.cod AND i.ac_location = C.depot ";

    try
    {
      // A scroll-insensitive, read-only result is requested because generateReport calls next()
      // and then beforeFirst() on it.
      PreparedStatement stat = DBConnection.getConnection().prepareStatement(rsHeadPartial,
                                                                             ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                             ResultSet.CONCUR_READ_ONLY);
      // Location and customer are bound once per UNION branch, in branch order.
      stat.setInt(1, this.iolocation);
      stat.setString(2, this.ioCod);
      stat.setInt(3, this.iolocation);
      stat.setString(4, this.ioCod);
      stat.setInt(5, this.iolocation);
      stat.setString(6, this.ioCod);
      rsPartialIHead = stat.executeQuery();
      
    }
    catch (SQLException serr)
    {
      throw new RuntimeException(serr);
    }
    String consolidatedSql = "SELECT C.nam, C.add1, C.add2, C.add3, C.add4, "

        + " doc_type, ihead.cust, ihead.ref, ihead.location,  "

        + " ihead.dat , contract, tot, goods, vat, "

        + " ihead.order_no, ihead.operator, ihead.return_docket, "

        + " cs.description, ihead.typ, cs.site AS csnumber, ihead.ac_location AS custdepot, ihead.manual "

        + " FROM ihead "

        + " LEFT OUTER JOIN custsite cs "

        + " ON ( cs.depot = ihead.ac_location AND cs.cust = ihead.cust AND cs.site = ihead.site), cust C"

        + " WHERE ihead.location = " + this.iolocation

        + " AND ihead.cust = '" + this.ioCod + "'"

        + " AND ihead.return_docket = " + ioReturnDocket

        + " AND ihead.cust = C.cod AND ihead.ac_location = C.depot " + "ORDER BY ihead.ref";
    
    return rsPartialIHead;

  }
  /**
   * Builds header rows from ihdetail, iodetail and iddetail, each inner joined to its inv_details
   * rows of type H, S or D, for the docket's contracts. Date, order number, manual ref and site
   * come from inv_details rather than from the line, and the result is scroll insensitive like the
   * other pseudo header.
   */
  private ResultSet generatePseudoRSIheadFromConsolidatedInvoice()
  {
    String contractInClause = getContractInClause();
    int operator = Hmhead.findbyTypeNumberLocation((short)2,this.ioReturnDocket,(short) this.iolocation)
      .getOperator();

    // The inner joins drop detail lines that have no inv_details row. generateReturnReport applies
    // the same effect to its line queries through the contract IN test.
    String rsHeadPartial = "SELECT C.nam, C.add1, C.add2, C.add3, C.add4, "
            + "i.doc_type, i.cust, i.ref, i.location, invd.doc_date as dat, contract, invd.order_no, "
            + operator
            + " as operator,"
            + this.ioReturnDocket
            + " as return_docket, cs.description, cs.site AS csnumber, i.ac_location AS custdepot, invd.manual_ref as manual "
            + "FROM ihdetail as i "
            + "JOIN inv_details as invd on ( invd.idetail_line = i.nsuk AND invd.idetail_type = 'H' )"
            +"LEFT OUTER JOIN custsite cs "
            + "ON ( cs.depot = i.ac_location AND cs.cust = i.cust  AND cs.site = invd.site), cust C "
            + "WHERE i.location = ? " + "AND i.cust = ? "
            + "AND invd.contract in " + contractInClause 
            + " AND i.cust = C.cod AND i.ac_location = C.depot "
            + "union SELECT C.nam, C.add1, C.add2, C.add3, C.add4, "
            + "i.doc_type, i.cust, i.ref, i.location, invd.doc_date as dat, contract, invd.order_no, "
            + operator
            + " as operator,"
            + this.ioReturnDocket
            + " as return_docket, cs.description, cs.site AS csnumber, i.ac_location AS custdepot, invd.manual_ref as manual "
            + "FROM iodetail as i "
            + "JOIN inv_details as invd on ( invd.idetail_line = i.nsuk AND invd.idetail_type = 'S' )"
            + "LEFT OUTER JOIN custsite cs "
            + "ON ( cs.depot = i.ac_location AND cs.cust = i.cust  AND cs.site = invd.site), cust C "
            + "WHERE i.location = ? " + "AND i.cust = ? "
            + "AND invd.contract in "+ contractInClause
            + " AND i.cust = C.cod AND i.ac_location = C.depot "
            + "union SELECT C.nam, C.add1, C.add2, C.add3, C.add4, "
            + "i.doc_type, i.cust, i.ref, i.location, invd.doc_date as dat, contract, invd.order_no, "
            + operator
            + " as operator,"
            + this.ioReturnDocket
            + " as return_docket, cs.description, cs.site AS csnumber, i.ac_location AS custdepot, invd.manual_ref as manual "
            + "FROM iddetail as i "
            + "JOIN inv_details as invd on ( invd.idetail_line = i.nsuk AND invd.idetail_type = 'D' )"
            + "LEFT OUTER JOIN custsite cs "
            + "ON ( cs.depot = i.ac_location AND cs.cust = i.cust  AND cs.site = invd.site), cust C "
            + "WHERE i.location = ? " + "AND i.cust = ? "
            + "AND invd.contract in "+ contractInClause
            + " AND i.cust = C.cod AND i.ac_location = C.depot ";

    try
    {
      PreparedStatement stat = DBConnection.getConnection().prepareStatement(rsHeadPartial,
                                                                             ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                             ResultSet.CONCUR_READ_ONLY);
      // The location filter is bound from ioDepot, the depot passed to getInvoice, rather than
      // from iolocation. Each UNION branch gets the depot and customer pair.
      stat.setInt(1, this.ioDepot);
      stat.setString(2, this.ioCod);
      stat.setInt(3, this.ioDepot);
      stat.setString(4, this.ioCod);
      stat.setInt(5, this.ioDepot);
      stat.setString(6, this.ioCod);
      return stat.executeQuery();
    }
    catch (SQLException serr)
    {
      throw new RuntimeException(serr);
    }
   
  }

  /**
   * Publishes the pro forma sums. VAT, goods and per-bucket totals are rounded to two places half
   * up, so 36.905 becomes 36.91. The three grand totals are added with whatever scale the summed
   * values had. initialiseVatAndGoods must have run first, since the bucket fields are otherwise
   * null.
   */
  private void setProFormaReturnProperties()
  {
    addProperty("Vat1", pfvat1.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Vat2", pfvat2.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Vat3", pfvat3.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Vat4", pfvat4.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Goods1", pfgoods1.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Goods2", pfgoods2.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Goods3", pfgoods3.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Goods4", pfgoods4.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Total1", pftotal1.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Total2", pftotal2.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Total3", pftotal3.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("Total4", pftotal4.setScale(2, BigDecimal.ROUND_HALF_UP));
    addProperty("VatTotal", pfVatTotal);
    addProperty("GoodsTotal", pfGoodsTotal);
    addProperty("TotalInvoice", pfInvoiceTotal);
  }

  /**
   * Adds one line's vat and goods to the bucket for its VAT code and to the grand totals. Codes 1
   * to 3 also record the printed rate from lineVatRate, which each caller sets just before the
   * call; any other code goes to bucket 4 without a rate. For example, code 1 lines with vat 2.30,
   * goods 10.00 and vat 4.60, goods 20.00 leave pfvat1 6.90, pfgoods1 30.00 and pftotal1 36.90. A
   * null vat or goods value makes add throw.
   */
  protected void calculateVatAndGoods(int aVatCode, BigDecimal aVatValue, BigDecimal aGoodsValue)
  {
    switch (aVatCode)
    {
      case 1:
        // The rate text is the scaled rate with a percent sign, so 23.00 gives 23.00%. A later
        // line with the same code overwrites it.
        vrate1 = lineVatRate.toString() + "%";
        pfvat1 = pfvat1.add(aVatValue);
        pfgoods1 = pfgoods1.add(aGoodsValue);
        pftotal1 = pfvat1.add(pfgoods1);
        break;
      case 2:
        vrate2 = lineVatRate.toString() + "%";
        pfvat2 = pfvat2.add(aVatValue);
        pfgoods2 = pfgoods2.add(aGoodsValue);
        pftotal2 = pfvat2.add(pfgoods2);
        break;
      case 3:
        vrate3 = lineVatRate.toString() + "%";
        pfvat3 = pfvat3.add(aVatValue);
        pfgoods3 = pfgoods3.add(aGoodsValue);
        pftotal3 = pfvat3.add(pfgoods3);
        break;
      default:
        pfvat4 = pfvat4.add(aVatValue);
        pfgoods4 = pfgoods4.add(aGoodsValue);
        pftotal4 = pfvat4.add(pfgoods4);
        break;
    }
    pfVatTotal = pfVatTotal.add(aVatValue);
    pfGoodsTotal = pfGoodsTotal.add(aGoodsValue);
    // The invoice total is rebuilt from the two running totals rather than summed line by line, so
    // it always equals pfVatTotal plus pfGoodsTotal.
    pfInvoiceTotal = pfVatTotal.add(pfGoodsTotal);
  }

  /**
   * Resets all fifteen pro forma sums to zero. getInvoice calls it first, so sums from an earlier
   * getInvoice call on the same object are cleared and the bucket fields are not null at their
   * first add.
   */
  protected void initialiseVatAndGoods()
  {
    pfvat1 = BigDecimal.ZERO;
    pfvat2 = BigDecimal.ZERO;
    pfvat3 = BigDecimal.ZERO;
    pfvat4 = BigDecimal.ZERO;
    pfgoods1 = BigDecimal.ZERO;
    pfgoods2 = BigDecimal.ZERO;
    pfgoods3 = BigDecimal.ZERO;
    pfgoods4 = BigDecimal.ZERO;
    pftotal1 = BigDecimal.ZERO;
    pftotal2 = BigDecimal.ZERO;
    pftotal3 = BigDecimal.ZERO;
    pftotal4 = BigDecimal.ZERO;
    pfVatTotal = BigDecimal.ZERO;
    pfGoodsTotal = BigDecimal.ZERO;
    pfInvoiceTotal = BigDecimal.ZERO;
  }
}
