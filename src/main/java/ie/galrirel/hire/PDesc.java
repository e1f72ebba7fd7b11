/*
 * Loads one plant description row and builds on it: recording new plant purchases, reporting where
 * its units are and in what status, reading hire rates, and mapping it to a stock product.
 * addPlant writes the purchase, movement, availability, singles and history rows between
 * ConnectDB.startTransaction and ConnectDB.commit, rolling back when one of its direct inserts
 * fails. availabilityTable resets statusModel and fills it from pavail, singles or contract lines,
 * chosen by plant type and requested status. Static helpers turn keyword searches into pdsearch
 * queries, build price-list, disposal, status and combo models, and count or map records without
 * an instance. Instance queries share the conn taken when the object is created, while the static
 * methods ask ConnectDB for a connection each time.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.DCSLogin;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductDB;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.torletec.hire.PlantStatus;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * <p>Description: Data access object for a <code>Plant Descripton</code>.
 * The application layer for the <code>Plant Description</code>.</p>
 */

public class PDesc extends DBTable {

    private String onHireSql = null;

    /**
     * Rebuilt by initialiseStatusModel on every availabilityTable call and then filled by the
     * loaders, so each of its rows holds eight visible and four shadow values in the order
     * declared there.
     */
    private DCSTableModel statusModel = null;

    /**
     * Every instance query and each insert in addPlant runs on this one connection, taken from
     * ConnectDB when the object is built; the static methods fetch their own connection instead.
     */
    private Connection conn = ConnectDB.getConnection(); //Connection to use throughout

    private static int nxt = 100000;


    public PDesc() {
        super();
    }

    /**
     * Loads the row named by the key map; the list loaders below build the map with asset_reg and
     * cod entries, and a DCException from the base load is passed on to the caller.
     */
    public PDesc(HashMap lhm_Key) throws DCException {
        super(lhm_Key);
    }


    /**
     * Sets the table name to pdesc, the table whose columns (cod, typ, desc1, asset_reg,
     * dep_months) the getters here read.
     */
    protected void setTableName() {
        this.tableName = "pdesc";
    }

    /**
     * Records a purchase of qty units of this description at a location: a purchase row in
     * unmatched, an ADDITION movement in pmoves, qty added to the AVAILABLE count in pavail, a
     * singles row for single-tracked plant, and an ADDITION history row in phistory. plantCode is
     * stored as the reg or cod of the individual unit in those rows, alongside this object's own
     * asset register and cod. When one of these direct inserts fails, the method rolls back and
     * throws a DCException that carries the SQL message, vendor error code and cause.
     */
    public void addPlant(String plantCode,
                         int location,
                         String supplier,
                         String purchaseDate,
                         int qty,
                         String serialNumber,
                         double unitCost) throws DCException {

        String sql = null;

        try {
            // Opens the transaction that the inserts below belong to, so a rollback on any later
            // failure undoes the earlier rows too.
            ConnectDB.startTransaction();
        } catch (DCException d) {
            System.out.println(d.getMessage());
        }

        // The insert is positional, so the values must follow the column order of unmatched: ser
        // is sent as 0, qty appears twice, once after the code and once after the supplier, and
        // the last two values are 0 and the location.
        sql = "insert into unmatched values (0,\"" +
                getAssetReg() + "\",\"" +
                getColumn("cod") + "\",\"" +
                plantCode + "\"," +
                qty + ",\"" +
                purchaseDate + "\"," +
                unitCost + ",\"" +
                supplier + "\"," +
                qty + ",0," +
                location + ")";

        try {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
            // The DCException is filled before the rollback so that the database's own message,
            // error code and exception travel with the error the caller sees.
            dce = new DCException(DCSError.UNMATCHED_INSERT_ERROR.errorNumber(), DCSError.UNMATCHED_INSERT_ERROR.errorText());
            dce.setMethodName("addPlant");
            dce.setClassName("pdesc");
            dce.setOriginalDescription(e.getMessage());
            dce.setOriginalErrorNumber(e.getErrorCode());
            dce.setOriginalException(e);
            // A rollback that fails is thrown in place of dce, so the caller then sees the
            // rollback error instead of the insert error.
            try {
                ConnectDB.rollback();
            } catch (DCException d) {
                throw d;
            }
            throw dce;
        }

        // The movement row records this purchase as an ADDITION with the quantity, location, the
        // timestamp from DCSUtils.getWhenn and the logged-in operator.
        sql = "insert into pmoves(asset_reg, pdesc, reg, typ, qty, location, whenn, operator) values (\"" +
                getAssetReg() + "\",\"" +
                getColumn("cod") + "\",\"" +
                plantCode + "\"," +
                plantHistoryType.ADDITION.historyNumber() + "," +
                qty + "," +
                location + ",\"" +
                DCSUtils.getWhenn() + "\"," +
                DCSLogin.getOperator() + ")";

        // Runs on the shared conn, so it belongs to the transaction opened at the start when
        // ConnectDB's transaction acts on that connection.
        try {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
            dce = new DCException(DCSError.PMOVES_INSERT_ERROR.errorNumber(), DCSError.PMOVES_INSERT_ERROR.errorText());
            dce.setMethodName("addPlant");
            dce.setClassName("pdesc");
            dce.setOriginalDescription(e.getMessage());
            dce.setOriginalErrorNumber(e.getErrorCode());
            dce.setOriginalException(e);
            try {
                ConnectDB.rollback();
            } catch (DCException d) {
                throw d;
            }
            throw dce;
        }

        try {
            // Adds qty to the AVAILABLE row for this code and location in pavail, creating that
            // row when none exists yet.
            updateAvailability(location, qty, PlantStatusType.AVAILABLE);
        } catch (DCException d) {
            try {
                ConnectDB.rollback();
            } catch (DCException d2) {
                throw d2;
            }
        }

        // Only single-tracked plant (typ S) gets a singles row; plantCode becomes the unit's cod,
        // the serial number is stored, and the unit starts AVAILABLE with picked set to N.
        if (this.isSingle()) {
            sql = "insert into singles (asset_reg, pdesc, cod, serial_no, stat, picked, location) values (\"" +
                    getAssetReg() + "\",\"" +
                    getColumn("cod") + "\",\"" +
                    plantCode + "\",\"" +
                    serialNumber + "\"," +
                    PlantStatusType.AVAILABLE.statusNumber() + ",\"N\"," +
                    location + ")";


            try {
                Statement stmt = conn.createStatement();
                stmt.executeUpdate(sql);
            } catch (SQLException e) {
                dce = new DCException(DCSError.SINGLES_INSERT_ERROR.errorNumber(), DCSError.SINGLES_INSERT_ERROR.errorText());
                dce.setMethodName("addPlant");
                dce.setClassName("pdesc");
                dce.setOriginalDescription(e.getMessage());
                dce.setOriginalErrorNumber(e.getErrorCode());
                dce.setOriginalException(e);
                try {
                    ConnectDB.rollback();
                } catch (DCException d) {
                    throw d;
                }
                throw dce;
            }
        }

        // The history row uses the logged-in date rather than purchaseDate, the unit cost written
        // through Double.toString, a unit depreciation of 0.00 and a ser of 0.
        sql = "insert into phistory (ser," +
                "asset_reg," +
                "pdesc," +
                "reg," +
                "typ," +
                "dat," +
                "location," +
                "supp," +
                "unit_cost," +
                "unit_depn," +
                "qty) values (" +
                "0,\"" +
                getAssetReg() +
                "\",\"" +
                getColumn("cod") +
                "\",\"" +
                plantCode +
                "\"," +
                plantHistoryType.ADDITION.historyNumber() + ",\"" +
                DCSUtils.stringDate(DCSLogin.getLoggedInDate()) +
                "\"," + location +
                ",\"" +
                supplier +
                "\"," +
                Double.toString(unitCost) +
                ",0.00," +
                qty + ")";

        // Last write of the purchase; a failure here still rolls back the unmatched, pmoves and
        // singles rows written before it.
        try {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
            dce = new DCException(DCSError.PHISTORY_INSERT_ERROR.errorNumber(), DCSError.PHISTORY_INSERT_ERROR.errorText());
            dce.setMethodName("addPlant");
            dce.setClassName("pdesc");
            dce.setOriginalDescription(e.getMessage());
            dce.setOriginalErrorNumber(e.getErrorCode());
            dce.setOriginalException(e);
            try {
                ConnectDB.rollback();
            } catch (DCException d) {
                throw d;
            }
            throw dce;
        }

        try {
            // Makes the rows written above permanent together.
            ConnectDB.commit();
        } catch (DCException d) {
            System.out.println(d.getMessage());
        }

    }

    public String getCode() {
        return this.getString("cod");
    }

    public String getType() {
        return this.getString("typ");
    }

    /**
     * Returns an empty string rather than null when desc1 is unset, so callers such as
     * mapToProduct can concatenate it directly.
     */
    public String getDesc1() {
        if (this.getString("desc1") != null) {
            return this.getString("desc1");
        } else {
            return "";
        }
    }

    public int getDepMonths() {
        return this.getInt("dep_months");
    }

    /**
     * Adds qty (a negative qty subtracts) to the pavail count for this code, location and status,
     * and inserts a new row when the update matched none. Example: an existing count of 3 with qty
     * 2 becomes 5; with no row, the insert creates one holding 2. An insert failure throws
     * INSERT_ERROR and an update failure UPDATE_ERROR; neither rolls back, leaving that to the
     * caller.
     */
    private void updateAvailability(int location, int qty, PlantStatusType status) throws DCException {

        String sqlString = "update pavail " +
                "set pavail.qty = pavail.qty + " + qty +
                " where pavail.pdesc = \"" + this.getColumn("cod") +
                "\" and pavail.location = " + location +
                " and pavail.stat = " + status.statusNumber();

        try {
            Statement obj_ST = conn.createStatement();

            int rowsUpdated = obj_ST.executeUpdate(sqlString);

            // Zero rows updated is the only sign that no row exists for this code, location and
            // status; the insert is positional as code, location, status, quantity.
            if (rowsUpdated == 0) {
                // If no rows yet, insert
                sqlString = "insert into pavail values " +
                        "(\"" + this.getColumn("cod") +
                        "\"," + location + "," +
                        status.statusNumber() + "," +
                        qty + ")";

                try {
                    rowsUpdated = obj_ST.executeUpdate(sqlString);

                } catch (SQLException e) {
                    // The insert's SQLException is turned into a DCException here, so the outer
                    // catch only sees failures of the update or of creating the statement.
                    dce = new DCException(DCSError.INSERT_ERROR.errorNumber(),
                            DCSError.INSERT_ERROR.errorText());
                    dce.setMethodName("updateAvailability");
                    dce.setClassName("pdesc");
                    dce.setOriginalDescription(e.getMessage());
                    dce.setOriginalErrorNumber(e.getErrorCode());
                    dce.setOriginalException(e);
                    throw dce;
                }
            }
        } catch (SQLException e) {
            dce = new DCException(DCSError.UPDATE_ERROR.errorNumber(), DCSError.UPDATE_ERROR.errorText());
            dce.setMethodName("updateAvailability");
            dce.setClassName("pdesc");
            dce.setOriginalDescription(e.getMessage());
            dce.setOriginalErrorNumber(e.getErrorCode());
            dce.setOriginalException(e);
            throw dce;
        }
    }

    /**
     * Same update-or-insert as updateAvailability, applied to the stock table, keyed also by asset
     * register and without a status; a new row is asset_reg, code, location, qty and a trailing 0.
     * Example: adding 4 where no stock row exists inserts one with quantity 4, and adding 4 again
     * makes it 8.
     */
    private void updateStock(int location, int qty) throws DCException {
        String sqlString = "update stock " +
                "set stock.qty = stock.qty + " + qty +
                " where stock.pdesc = \"" + this.getColumn("cod") +
                "\" and stock.location = " + location +
                " and stock.asset_reg = \"" + this.getAssetReg() + "\"";

        try {
            Statement obj_ST = conn.createStatement();

            int rowsUpdated = obj_ST.executeUpdate(sqlString);

            if (rowsUpdated == 0) {
                // If no rows yet, insert
                sqlString = "insert into stock values " +
                        "(\"" + this.getAssetReg() +
                        "\",\"" + this.getColumn("cod") +
                        "\"," + location + "," +
                        qty + ",0" + ")";

                try {
                    rowsUpdated = obj_ST.executeUpdate(sqlString);

                } catch (SQLException e) {
                    dce = new DCException(DCSError.INSERT_ERROR.errorNumber(), DCSError.INSERT_ERROR.errorText());
                    dce.setMethodName("updateStock");
                    dce.setClassName("pdesc");
                    dce.setOriginalDescription(e.getMessage());
                    dce.setOriginalErrorNumber(e.getErrorCode());
                    dce.setOriginalException(e);
                    throw dce;
                }
            }
        } catch (SQLException e) {
            dce = new DCException(DCSError.UPDATE_ERROR.errorNumber(), DCSError.UPDATE_ERROR.errorText());
            dce.setMethodName("updateStock");
            dce.setClassName("pdesc");
            dce.setOriginalDescription(e.getMessage());
            dce.setOriginalErrorNumber(e.getErrorCode());
            dce.setOriginalException(e);
            throw dce;
        }
    }

    /**
     * Defines the table layout used by the three loaders: eight visible columns and four hidden
     * shadow columns, each header matched to its class by index.
     */
    private void initialiseStatusModel() {

        statusModel = null;

        String[] headers = {
                "Description",
                "Code",
                "Register",
                "Serial",
                "Status",
                "Qty",
                "Depot",
                "Name",
        };
        Class[] classes = {
                String.class,
                String.class,
                Integer.class,
                String.class,
                String.class,
                Integer.class,
                String.class,
                String.class
        };

        // Shadow values travel with each row but are not in the headers; on-hire rows fill them
        // with contract, depot, customer and site, other rows leave them null.
        String[] shadowHeaders = {
                "Contract",
                "Depot",
                "Cust",
                "Site"
        };

        Class[] shadowClasses = {

                Integer.class,
                Integer.class,
                String.class,
                Integer.class

        };

        statusModel = new DCSTableModel(headers, classes, shadowHeaders, shadowClasses);
    }

    /**
     * Returns a fresh model on every call, filled for the requested status and optionally one
     * location; when location is null and restrict is true, only depots whose acdepot is the
     * logged-in depot are included.
     */
    public DCSTableModel availabilityTable(PlantStatusType status, Integer location, boolean restrict) {
        String sqlString = null;

        initialiseStatusModel();

        loadPlantStatus(status, location, restrict);

        return this.statusModel;
    }

    public String getAssetReg() {
        return this.getString("asset_reg");
    }

    /**
     * Picks the loaders by status and plant type. ALL_STATUSES lists singles or pavail rows other
     * than on-hire and sold, then appends contract lines. ON_HIRE loads the contract lines first
     * and then still reaches the singles or pavail branch below with the same status. Any other
     * status lists singles or pavail rows for that status alone.
     */
    private void loadPlantStatus(PlantStatusType status, Integer location, boolean restrict) {

        if (status.statusNumber() == PlantStatusType.ON_HIRE.statusNumber()) {
            loadOnHireToTable(location, restrict);
        }

        if (status.statusNumber() == PlantStatusType.ALL_STATUSES.statusNumber()) {
            if (this.isSingle()) {
                loadSinglesToTable(status, location, restrict);
                loadOnHireToTable(location, restrict);
            } else {
                loadNonSinglesToTable(status, location, restrict);
                loadOnHireToTable(location, restrict);
            }
            return;
        } else if (this.isSingle()) {
            loadSinglesToTable(status, location, restrict);
            return;
        } else {
            loadNonSinglesToTable(status, location, restrict);
            return;
        }
    }

    /**
     * Lists pavail counts for this code joined to depot for the depot name, one row per status and
     * location, with no register or serial because non-single plant is counted in bulk.
     */
    private void loadNonSinglesToTable(PlantStatusType status, Integer location, boolean restrict) {
        String sqlString = null;
        String whereString = null;

        sqlString = "select " +
                "pavail.qty, " +
                "pavail.stat, " +
                "depot.descr " +
                "from pavail , depot ";

        whereString = "where pavail.pdesc = \"" + this.getColumn("cod") + "\"";

        // ALL_STATUSES is not a stored status, so it is replaced by excluding the on-hire and sold
        // statuses; any other status filters exactly.
        if (status.statusNumber() != PlantStatusType.ALL_STATUSES.statusNumber()) {
            whereString = whereString + " and pavail.stat = " + status.statusNumber();
        } else {
            whereString = whereString + "and " +
                    "(pavail.stat <> " + PlantStatusType.ON_HIRE.statusNumber() + ") " +
                    "and (pavail.stat <> " + PlantStatusType.SOLD.statusNumber() + ")";
        }

        // A given location wins over restrict; restrict only applies when no location is given,
        // limiting depots to those whose acdepot is the logged-in user's depot.
        if (location != null) {
            whereString = whereString + " and pavail.location = " + location.toString();
        } else {
            if (restrict) {
                whereString = whereString + " and depot.acdepot = " + DCSLogin.getDepot();
            }
        }

        // The depot join is added last so depot.descr in each row belongs to the pavail row's
        // location; order by 1 sorts on the first selected column, the quantity.
        sqlString = sqlString + " " + whereString + " " +
                "and depot.cod = pavail.location " +
                " order by 1";

        ResultSet rsAvailability = null;


        try {
            Statement obj_ST = conn.createStatement();

            obj_ST.executeQuery(sqlString);

            rsAvailability = obj_ST.getResultSet();

            while (rsAvailability.next()) {
                Object[] avail = new Object[8];
                Object[] shad = new Object[4];

                // Plant fields come from this object's own row; only status, quantity and depot
                // vary per result row, and all shadow slots stay null.
                avail[0] = this.getColumn("desc1");
                avail[1] = this.getColumn("cod");
                avail[2] = null;
                avail[3] = null;
                // lookupDescription turns the stored status number into the display text for the
                // Status column.
                avail[4] = PlantStatusType.lookupDescription(rsAvailability.getInt(2));
                avail[5] = new Integer(rsAvailability.getInt(1));
                avail[6] = rsAvailability.getString(3);
                avail[7] = null;

                shad[0] = null;
                shad[1] = null;
                shad[2] = null;
                shad[3] = null;

                statusModel.addDataRow(avail, shad);
            }
        }
        catch (SQLException e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Lists each single unit of this register and code as a row with quantity 1, with the same
     * status, location and restrict filters as the non-single loader, ordered by unit cod.
     */
    private void loadSinglesToTable(PlantStatusType status, Integer location, boolean restrict) {
        String sqlString = null;
        String whereString = null;

        sqlString = "select " +
                "singles.cod, " +
                "singles.serial_no, " +
                "singles.stat , " +
                "depot.descr " +
                "from singles, depot ";

        // Singles are matched on both asset register and code, since the same code may exist under
        // more than one register.
        whereString = " where singles.asset_reg = " +
                "\"" + this.getAssetReg() + "\" " +
                "and singles.pdesc = " +
                "\"" + this.getString("cod") + "\" ";

        if (status.statusNumber() != PlantStatusType.ALL_STATUSES.statusNumber()) {
            whereString = whereString + "and singles.stat = " + status.statusNumber() + " ";
        } else {
            whereString = whereString + " and " +
                    "(singles.stat <> " + PlantStatusType.ON_HIRE.statusNumber() + ") " +
                    "and (singles.stat <> " + PlantStatusType.SOLD.statusNumber() + ")";
        }

        if (location != null) {
            whereString = whereString + " and singles.location = " + location.toString() + " ";
        } else {
            if (restrict) {
                whereString = whereString + " and depot.acdepot = " + DCSLogin.getDepot() + " ";
            }
        }

        sqlString = sqlString + " " + whereString + " and depot.cod = singles.location " +
                " order by singles.cod";

        ResultSet rsAvailability = null;

        try {
            Statement obj_ST = conn.createStatement();

            obj_ST.executeQuery(sqlString);

            rsAvailability = obj_ST.getResultSet();

            while (rsAvailability.next()) {
                Object[] avail = new Object[8];
                Object[] shad = new Object[4];

                avail[0] = this.getColumn("desc1");
                avail[1] = this.getColumn("cod");
                // Column indexes follow the select list: 1 is the unit cod, 2 the serial, 3 the
                // status and 4 the depot name.
                avail[2] = rsAvailability.getString(1);
                avail[3] = rsAvailability.getString(2);

                HashMap skey = new HashMap();

                skey.put("asset_reg", this.getAssetReg());
                skey.put("pdesc", this.getString("cod"));
                skey.put("cod", rsAvailability.getString(1));

                // Picked state comes from SingleItem, keyed by asset_reg, pdesc and the unit's
                // cod. A picked unit is shown as UNAVAILABLE whatever its stored status, and is
                // left out entirely when the requested status is ON_HIRE.
                boolean picked = SingleItem.isPicked(skey);

                if (picked) {
                    if (status.statusNumber() == PlantStatusType.ON_HIRE.statusNumber()) {
                        continue;
                    }
                    avail[4] = PlantStatusType.UNAVAILABLE.statusDesc();
                } else {
                    avail[4] = PlantStatusType.lookupDescription(rsAvailability.getInt(3));
                }
                avail[5] = new Integer(1);
                avail[6] = rsAvailability.getString(4);
                avail[7] = null;

                shad[0] = null;
                shad[1] = null;
                shad[2] = null;
                shad[3] = null;

                statusModel.addDataRow(avail, shad);
            }

        }
        catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Lists contract lines of this code joined to their contract head, customer and depot, one row
     * per chdetail line, using the same location and restrict filters as the other loaders; the
     * status column always shows the on-hire text.
     */
    private void loadOnHireToTable(Integer location, boolean restrict) {
        String sqlString = null;
        String whereString = null;

        // The join ties each chdetail line to its chead by contract and location, the customer by
        // code and depot, and the depot by the line's location; a line missing any of these
        // partners produces no row.
        whereString = " where chdetail.pdesc = " +
                "\"" + this.getString("cod") + "\" " +

                "and " +
                " chead.contract = chdetail.contract " +
                "and " +
                " chead.location = chdetail.location " +
                "and " +
                " cust.cod       = chead.cust " +
                "and " +
                " cust.depot     = chead.depot " +
                "and " +
                " depot.cod      = chdetail.location ";

        if (location != null) {
            whereString = whereString + " and chdetail.location = " + location.toString();
        } else {
            if (restrict) {
                whereString = whereString + " and depot.acdepot = " + DCSLogin.getDepot();
            }
        }

        sqlString = "select " +
                "chdetail.reg, " +
                "chdetail.contract, " +
                "chdetail.depot, " +
                "chdetail.cust, " +
                "chdetail.qty, " +
                "chead.site, " +
                "chead.depot, " +
                "chead.cust, " +
                "cust.nam, " +
                "depot.descr " +
                "from chdetail, chead, cust, depot";

        // whereString starts with a space, so it can be appended straight after the last table
        // name in the from list.
        sqlString = sqlString + whereString + " order by chdetail.reg";

        ResultSet rsAvailability = null;

        try {
            Statement obj_ST = conn.createStatement();

            obj_ST.executeQuery(sqlString);

            rsAvailability = obj_ST.getResultSet();

            rsAvailability.getMetaData();

            while (rsAvailability.next()) {
                Object[] avail = new Object[8];
                Object[] shad = new Object[4];

                avail[0] = this.getColumn("desc1");
                avail[1] = this.getColumn("cod");
                avail[2] = rsAvailability.getString(1);


                HashMap skey = new HashMap();

                skey.put("asset_reg", this.getAssetReg());
                skey.put("pdesc", this.getString("cod"));
                skey.put("cod", rsAvailability.getString(1));

                // The serial is fetched per row from SingleItem, using the line's reg as the unit
                // cod; result indexes follow the select list, so 5 is chdetail.qty and 10 is
                // depot.descr.
                avail[3] = SingleItem.lookupString(skey, "serial_no");
                avail[4] = PlantStatusType.ON_HIRE.statusDesc();
                avail[5] = new Integer(rsAvailability.getInt(5));
                avail[6] = rsAvailability.getString(10);
                avail[7] = rsAvailability.getString(7);

                // Shadow columns carry the contract, chdetail depot, chdetail customer and chead
                // site, in the order initialiseStatusModel declared them.
                shad[0] = new Integer(rsAvailability.getInt(2));
                shad[1] = new Integer(rsAvailability.getInt(3));
                shad[2] = rsAvailability.getString(4);
                shad[3] = new Integer(rsAvailability.getInt(6));

                statusModel.addDataRow(avail, shad);
            }
        }
        catch (SQLException e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * True only for typ M; a typ other than M, P or S answers false to all three of these type
     * tests.
     */
    public boolean isMultiple() {
        if (this.getColumn("typ").equals("M")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPackage() {
        if (this.getColumn("typ").equals("P")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSingle() {
        if (this.getColumn("typ").equals("S")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Package-less rates under the STANDARD tender, which is also the tender every other lookup
     * falls back to.
     */
    public hireRates getRates() throws DCException {
        try {
            return getRates("STANDARD");
        } catch (DCException d) {
            throw d;
        }
    }

    /**
     * Builds an eleven-row table of tender, period label and rate: day one to day six, weekly,
     * half day, same day, hourly and minimum charge, in that order. A null pack looks up
     * package-less rates, any other value that package's rates, and both fall back to STANDARD.
     * When no rates can be found, the empty table is returned with its headers.
     */
    public DCSTableModel getRatesTable(String tender, String pack) {
        String[] headers = {
                "Tender",
                "Period",
                "Rate"
        };
        Class[] classes = {
                String.class,
                String.class,
                Double.class
        };
        DCSTableModel ratesModel = new DCSTableModel(headers, classes);
        hireRates hr = null;

        try {
            if (pack == null) {
                hr = getRates(tender);
            } else {
                hr = getRates(tender, pack);
            }
        } catch (DCException d) {
            // With no rates the caller gets a table with headers and no rows rather than an
            // exception.
            return ratesModel;
        }

        Object[] rates = new Object[3];

        rates[0] = tender;
        rates[1] = "Day One";
        rates[2] = new Double(hr.getDayOneRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Day Two";
        rates[2] = new Double(hr.getDayTwoRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Day Three";
        rates[2] = new Double(hr.getDayThreeRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Day Four";
        rates[2] = new Double(hr.getDayFourRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Day Five";
        rates[2] = new Double(hr.getDayFiveRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Day Six";
        rates[2] = new Double(hr.getDaySixRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Weekly";
        rates[2] = new Double(hr.getWeeklyRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Half Day";
        rates[2] = new Double(hr.getHalfDayRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Same Day";
        rates[2] = new Double(hr.getSameDayRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Hourly";
        rates[2] = new Double(hr.getHourlyRate());

        ratesModel.addRow(rates);

        rates[0] = tender;
        rates[1] = "Minimum Charge";
        rates[2] = new Double(hr.getMinimumCharge());

        ratesModel.addRow(rates);

        return ratesModel;
    }

    /**
     * Reads the first hrates row for this code, tender and package. When there is none, it retries
     * with STANDARD and the same package, so at most one fallback happens; a missing STANDARD row
     * throws NO_STANDARD_PACKAGE_TENDER. Example: tender TRADE with package P1 and no matching row
     * returns the STANDARD/P1 rates, or that error when STANDARD/P1 is also missing.
     */
    public hireRates getRates(String tender, String hirePackage) throws DCException {
        new Vector();

        ResultSet rsRates = null;

        try {
            Statement obj_ST = conn.createStatement();

            String ls_SQL = "select * " +
                    "from hrates where " +
                    "pdesc = \"" +
                    this.getString("cod") +
                    "\" and tender = \"" +
                    tender +
                    "\" and package = \"" +
                    hirePackage +
                    "\"";

            obj_ST.executeQuery(ls_SQL);

            rsRates = obj_ST.getResultSet();

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }

        try {
            // Only the first matching row is turned into hireRates, even if several exist.
            if (rsRates.next()) {
                return new hireRates(rsRates);
            } else {
                if (tender.equals("STANDARD")) {
                    dce = new DCException(DCSError.NO_STANDARD_PACKAGE_TENDER.errorNumber(), DCSError.NO_STANDARD_PACKAGE_TENDER.errorText());
                    dce.setMethodName("getRates");
                    dce.setClassName(this.getClass().getName());
                    throw dce;
                } else {
                    try {
                        return getRates("STANDARD", hirePackage);
                    } catch (DCException d) {
                        throw d;
                    }
                }
            }
        } catch (SQLException e) {
            // Errors while reading the result set are reported as GENERAL_RESULTSET_NEXT, with the
            // SQL exception handed to fillException.
            dce = new DCException(DCSError.GENERAL_RESULTSET_NEXT.errorNumber(), DCSError.GENERAL_RESULTSET_NEXT.errorText());
            dce.setMethodName("getRates");
            fillException(e);
            throw dce;
        }

    }

    /**
     * Looks up the hire rates for this plant code under the given tender,
     * with no package. When the tender has no rates, the rates of the
     * STANDARD tender are used instead.
     *
     * @param tender the tender to look the prices up under.
     * @return The hire rates for the plant code
     * @throws DCException if there are no STANDARD rates or the rates
     *                     cannot be read.
     * @see hireRates
     */

    public hireRates getRates(String tender) throws DCException {
        ResultSet rsRates = null;

        try {
            Statement obj_ST = conn.createStatement();
            // package is null limits the match to rates outside any package, so package rows never
            // answer this lookup.
            String ls_SQL = "select * from " +
                    "hrates where " +
                    "pdesc = " +
                    "\"" + this.getString("cod") + "\" " +
                    "and " +
                    "tender = " +
                    "\"" + tender + "\" " +
                    "and " +
                    "package is null";

            obj_ST.executeQuery(ls_SQL);
            rsRates = obj_ST.getResultSet();

        }
        catch (SQLException e) {
            System.out.println(e.getMessage());
        }

        try {
            // The fallback calls getRates with STANDARD, which cannot recurse again because its
            // own miss throws NO_STANDARD_TENDER.
            if (rsRates.next()) {
                return new hireRates(rsRates);
            } else {
                if (tender.equals("STANDARD")) {
                    dce = new DCException(DCSError.NO_STANDARD_TENDER.errorNumber(), DCSError.NO_STANDARD_TENDER.errorText());
                    dce.setMethodName("getRates");
                    dce.setClassName(this.getClass().getName());
                    throw dce;
                } else {
                    try {
                        return getRates("STANDARD");
                    } catch (DCException d) {
                        throw d;
                    }
                }
            }
        } catch (SQLException e) {
            dce = new DCException(DCSError.GENERAL_RESULTSET_NEXT.errorNumber(), DCSError.GENERAL_RESULTSET_NEXT.errorText());
            dce.setMethodName("getRates");
            fillException(e);
            throw dce;
        }

    }

    /**
     * Runs caller-supplied SQL and builds one PDesc per result row from its asset_reg and cod
     * columns, so the query must select both; each PDesc then loads its own full row through the
     * key constructor.
     */
    public static List LoadList(String as_SQL) throws SQLException {
        Vector obj_VectorList = new Vector();
        ResultSet rsPDesc;
        String ls_SQL = as_SQL;
        try {
            Connection myConn = ConnectDB.getConnection();
            Statement obj_ST = myConn.createStatement();
            obj_ST.executeQuery(ls_SQL);
            rsPDesc = obj_ST.getResultSet();
            while (rsPDesc.next()) {
                HashMap lhm_Key = new HashMap();
                try {
                    lhm_Key.put("asset_reg", rsPDesc.getString("asset_reg"));
                    lhm_Key.put("cod", rsPDesc.getString("cod"));
                    PDesc obj_PDesc = new PDesc(lhm_Key);
                    obj_VectorList.add(obj_PDesc);
                } catch (DCException excp) {
                    //FIX SHOULD N"T RETURN NULL
                    obj_VectorList = null;
                }
            }
            return obj_VectorList;
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Parameterised form used by the keyword search: binds params in order through setParams, then
     * builds PDesc objects from asset_reg and cod as LoadList does.
     */
    private static List loadList(String as_SQL, List params) throws SQLException {
        Vector obj_VectorList = new Vector();
        PreparedStatement obj_PS = ConnectDB.getConnection().prepareStatement(as_SQL);
        setParams(obj_PS, params);
        ResultSet rsPDesc = obj_PS.executeQuery();
        while (rsPDesc.next()) {
            HashMap lhm_Key = new HashMap();
            try {
                lhm_Key.put("asset_reg", rsPDesc.getString("asset_reg"));
                lhm_Key.put("cod", rsPDesc.getString("cod"));
                PDesc obj_PDesc = new PDesc(lhm_Key);
                obj_VectorList.add(obj_PDesc);
            } catch (DCException excp) {
                obj_VectorList = null;
            }
        }
        return obj_VectorList;
    }

    /**
     * Binds every element as a string at 1-based positions, so params must hold only Strings in
     * placeholder order; element 0 fills the first question mark, element 1 the second.
     */
    private static void setParams(PreparedStatement ps, List params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            ps.setString(i + 1, (String) params.get(i));
        }
    }


    /**
     * Turns a keyword string into pdsearch matches and returns their pdesc codes as a quoted comma
     * list, such as "A1","B2". Each word matches anywhere in word, both as typed and upper-cased.
     * With no + in the input, | separates alternatives joined by or; when any + is present, | is
     * not a separator and every part must match the same pdesc through its own pdsearch alias.
     */
    public static String getPDescCommaSeperatedList(String as_Keyword) {
        String ls_SQLPlusEnd = "";
        ls_SQLPlusEnd = "";
        String ls_SQLPlus = "";
        String ls_Keyword = as_Keyword;
        StringBuffer ls_Buffer = new StringBuffer(ls_Keyword);
        String ls_SQL = "Select pdesc from pdsearch where";
        Vector params = new Vector();
        int li_Count = 0;

        while (ls_Buffer.length() != 0) {
            int li_Pipe = ls_Buffer.indexOf("|");
            int li_Plus = ls_Buffer.indexOf("+");
            // li_Count stays 0 until the first + part, so the first two branches only run in OR
            // mode; once a + part is seen, every later part goes to the AND branch.
            if (li_Pipe == -1 && li_Plus == -1 && li_Count == 0) {
                System.out.println("NO PIPE AND NO PLUS.");
                //MAKE SIMPLE SQL BASED ON NEXT 1 WORD ONLY
                ls_SQL += " (word like ? ";
                ls_SQL += "or word like ?) ";
                // Each word becomes two parameters, the text as typed and upper-cased, both
                // wrapped in % for a substring match.
                params.add("%" + ls_Buffer.toString() + "%");
                params.add("%" + ls_Buffer.toString().toUpperCase() + "%");
                ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
            } else {
                // Takes the text before | as one alternative and leaves a trailing or, which the
                // next part completes; the last part has no | and goes through the single-word
                // branch. Example: drill|saw gives (word like ? or word like ?) or (word like ? or
                // word like ?) with four parameters.
                if (li_Pipe != -1 && li_Plus == -1 && li_Count == 0) {
                    ls_Keyword = ls_Buffer.substring(0, li_Pipe);
                    ls_SQL += " (word like ? ";
                    ls_SQL += " or word like ?) or";
                    params.add("%" + ls_Keyword + "%");
                    params.add("%" + ls_Keyword.toUpperCase() + "%");
                    ls_Buffer = ls_Buffer.delete(0, li_Pipe + 1);
                } else {
                    System.out.println("PLUS ONLY.");
                    //DO PLUS SQL FOR NUMBER OF PLUS GOT IN KEYWORD
                    li_Count++;

                    // The last + part has no + after it, so the rest of the buffer becomes the
                    // keyword.
                    if (li_Plus != -1) {
                        ls_Keyword = ls_Buffer.substring(0, li_Plus);
                        ls_Buffer = ls_Buffer.delete(0, li_Plus + 1);
                    } else {
                        ls_Keyword = ls_Buffer.toString();
                        ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
                    }

                    // The first AND part restarts the statement as a join over numbered pdsearch
                    // aliases and drops any parameters gathered before it.
                    if (li_Count == 1) {
                        ls_SQL = "Select pdsearch" + li_Count + ".pdesc from ";
                        ls_SQLPlus = " WHERE ";
                        params.clear();
                    }

                    ls_SQL += "pdsearch pdsearch" + li_Count + ",";
                    ls_SQLPlus += "(pdsearch" + li_Count + ".word LIKE ?";
                    ls_SQLPlus += " or pdsearch" + li_Count + ".word LIKE ?) and";
                    params.add("%" + ls_Keyword + "%");
                    params.add("%" + ls_Keyword.toUpperCase() + "%");

                    // Each alias after the first is tied to pdsearch1 by pdesc, which is what
                    // makes the parts an AND over one code.
                    if (li_Count > 1) {
                        ls_SQLPlusEnd += " and pdsearch1.pdesc = pdsearch" + li_Count + ".pdesc";
                    }

                }
            }
        }

        // Trims the trailing comma from the alias list and the trailing and from the conditions
        // before joining them. Example: drill+110v gives select pdsearch1.pdesc from pdsearch
        // pdsearch1,pdsearch pdsearch2 WHERE (pdsearch1.word LIKE ? or ...) and (pdsearch2.word
        // LIKE ? or ...) and pdsearch1.pdesc = pdsearch2.pdesc, with four parameters.
        if (li_Count > 0) {
            ls_Buffer.delete(0, ls_Buffer.length());
            ls_Buffer = new StringBuffer(ls_SQL);
            ls_SQL = ls_Buffer.substring(0, ls_Buffer.length() - 1);
            ls_Buffer.delete(0, ls_Buffer.length());
            ls_Buffer = new StringBuffer(ls_SQLPlus);
            ls_SQLPlus = ls_Buffer.substring(0, ls_Buffer.length() - 3);
            ls_SQL += ls_SQLPlus + ls_SQLPlusEnd;
        }

        String ls_Commalist = "";
        boolean lb_RecordsPresent = false;
        try {
            ResultSet rsPDesc;
            // The built statement is prepared and every keyword is bound as a parameter, in the
            // order the conditions were added.
            PreparedStatement obj_ST = ConnectDB.getConnection().prepareStatement(ls_SQL);
            setParams(obj_ST, params);
            rsPDesc = obj_ST.executeQuery();
            //WE FOUND SOME RECORDS
            while (rsPDesc.next()) {
                lb_RecordsPresent = true;
                //WRAP THE PDESC IN COMMA AND QOUTES
                ls_Commalist = ls_Commalist + "\"" + rsPDesc.getString("pdesc") + "\",";
            }
            if (lb_RecordsPresent) {
                //WE NEED TO REMOVE THE TRAILING COMMA.
                ls_Buffer = new StringBuffer(ls_Commalist);
                ls_Commalist = ls_Buffer.substring(0, ls_Buffer.length() - 1);
                ls_Buffer = null;
            }
            return ls_Commalist;
        } catch (SQLException e) {
            // A database error yields an empty string, the same result as finding no codes.
            return "";
        }
    }

    /**
     * Uses the same keyword grammar as getPDescCommaSeperatedList, but wraps the pdsearch lookup
     * in a cod in(...) subquery over pdesc and returns loaded PDesc objects. The single-word and
     * OR forms also require asset_reg H in the outer query.
     */
    public static List getPDescSearchList(String as_Keyword) {
        String ls_SQLPlusEnd = "";
        ls_SQLPlusEnd = "";
        String ls_SQLPlus = "";
        String ls_Keyword = as_Keyword;
        StringBuffer ls_Buffer = new StringBuffer(ls_Keyword);
        List obj_VectorList = new Vector();
        String ls_SQL = "Select * from pdesc where asset_reg = 'H' and cod in(Select pdesc from pdsearch where";
        Vector params = new Vector();

        int li_Count = 0;

        while (ls_Buffer.length() != 0) {
            int li_Pipe = ls_Buffer.indexOf("|"); //OR excommand
            int li_Plus = ls_Buffer.indexOf("+"); //AND excommand
            if (li_Pipe == -1 && li_Plus == -1 && li_Count == 0) {
                System.out.println("NO PIPE AND NO PLUS.");
                //MAKE SIMPLE SQL BASED ON NEXT 1 WORD ONLY
                ls_SQL += " (word like ? ";
                ls_SQL += "or word like ?) ";
                // Closes the in( subquery, followed by two spaces that the else branch after the
                // loop trims off.
                ls_SQL += ")  ";
                params.add("%" + ls_Buffer.toString() + "%");
                params.add("%" + ls_Buffer.toString().toUpperCase() + "%");
                ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
            } else {
                if (li_Pipe != -1 && li_Plus == -1 && li_Count == 0) {
                    ls_Keyword = ls_Buffer.substring(0, li_Pipe);
                    ls_SQL += " (word like ? ";
                    ls_SQL += " or word like ?) or";
                    params.add("%" + ls_Keyword + "%");
                    params.add("%" + ls_Keyword.toUpperCase() + "%");
                    ls_Buffer = ls_Buffer.delete(0, li_Pipe + 1);
                } else {
                    System.out.println("PLUS ONLY.");
                    //DO PLUS SQL FOR NUMBER OF PLUS GOT IN KEYWORD
                    li_Count++;

                    if (li_Plus != -1) {
                        ls_Keyword = ls_Buffer.substring(0, li_Plus);
                        ls_Buffer = ls_Buffer.delete(0, li_Plus + 1);
                    } else {
                        ls_Keyword = ls_Buffer.toString();
                        ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
                    }

                    // AND mode rebuilds the outer select from scratch, opening an in( that is
                    // closed after the loop.
                    if (li_Count == 1) {
                        ls_SQL = "Select * from pdesc where cod in(";
                        ls_SQL += "Select pdsearch" + li_Count + ".pdesc from ";
                        ls_SQLPlus = " WHERE ";
                        params.clear();
                    }

                    ls_SQL += "pdsearch pdsearch" + li_Count + ",";
                    ls_SQLPlus += "(pdsearch" + li_Count + ".word LIKE ?";
                    ls_SQLPlus += " or pdsearch" + li_Count + ".word LIKE ?) and";
                    params.add("%" + ls_Keyword + "%");
                    params.add("%" + ls_Keyword.toUpperCase() + "%");

                    if (li_Count > 1) {
                        ls_SQLPlusEnd += " and pdsearch1.pdesc = pdsearch" + li_Count + ".pdesc";
                    }

                }
            }
        }

        // AND form: trims the alias comma and trailing and, joins the parts, then closes the
        // subquery. The other forms already end in a closing parenthesis plus two spaces, which
        // the else branch removes.
        if (li_Count > 0) {
            ls_Buffer.delete(0, ls_Buffer.length());
            ls_Buffer = new StringBuffer(ls_SQL);
            ls_SQL = ls_Buffer.substring(0, ls_Buffer.length() - 1);
            ls_Buffer.delete(0, ls_Buffer.length());
            ls_Buffer = new StringBuffer(ls_SQLPlus);
            ls_SQLPlus = ls_Buffer.substring(0, ls_Buffer.length() - 3);
            ls_SQL += ls_SQLPlus + ls_SQLPlusEnd;
            ls_SQL += ")";
        } else {
            ls_Buffer.delete(0, ls_Buffer.length());
            ls_Buffer = new StringBuffer(ls_SQL);
            ls_SQL = ls_Buffer.substring(0, ls_Buffer.length() - 2);
        }

        try {
            obj_VectorList = loadList(ls_SQL, params);
        } catch (SQLException e) {
            // A database error returns null rather than an empty list.
            obj_VectorList = null;
        }

        return obj_VectorList;

    }

    /**
     * Builds a price list for one tender: every hrates row for that tender joined to its
     * H-register plant description, ordered by code, with the tender's name and discount flag
     * repeated on each row. Missing rates are shown as 0.
     */
    public static DCSTableModel getPriceListTM(String tender) {
        String runSql = "";
        String tendName = "";
        String allowDisc = "";

        String sql = "select " +
                "a.pdesc,b.desc1,b.desc2,b.desc3,  " +
                "a.same, " +
                "a.day1, a.day2, a.day3, a.day4, a.day5, a.day6,  " +
                "a.week, a.hr, a.min_charge, a.half_day  " +
                "from hrates a, pdesc b  " +
                "where a.tender = \"" +
                tender +
                "\" " +
                "and   a.pdesc = b.cod " +
                "and   b.asset_reg = \"H\"  " +
                "order by a.pdesc";


        String[] columns = {
                "Tender",
                "Tender Name",
                "Allow Discount",
                "Plant Description",
                "Desc1",
                "Desc2",
                "Desc3",
                "Same Day",
                "Day 1",
                "Day 2",
                "Day 3",
                "Day 4",
                "Day 5",
                "Day 6",
                "Week",
                "Hourly",
                "Min Charge",
                "Half Day"
        };

        Class[] columnTypes = {
                String.class,    //"Tender",
                String.class,    //"Tender Name",
                String.class,    //"Allow Discount",
                String.class,    //	"Plant Description",
                String.class,    //"Desc1",
                String.class,    //"Desc2",
                String.class,    //"Desc3",
                Double.class,    //"Same Day",
                Double.class,    //"Day 1",
                Double.class,    //"Day 2",
                Double.class,    //"Day 3",
                Double.class,    //"Day 4",
                Double.class,    //"Day 5",
                Double.class,    //"Day 6",
                Double.class,    //"Week",
                Double.class,    //"Hourly",
                Double.class,    //"Min Charge",
                Double.class    //"Half Day"
        };


        DCSTableModel model = new DCSTableModel(columns, columnTypes);

        ResultSet rsTend;
        // The tender code is passed through fixSingleApostropheForDB before it is quoted into this
        // lookup.
        runSql = "select description, allow_disc " +
                "from tender " +
                " where cod = \"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(tender)) + "\" ";

        rsTend = DCSUtils.getRecords(runSql);
        try {
            Object[] tendData = new Object[2];

            while (rsTend.next()) {
                for (int sbCount = 0; sbCount < 2; sbCount++) {
	                tendData[sbCount] = null;
		}
            tendData[0] = rsTend.getString(1);
            tendData[1] = rsTend.getString(2);

        // When no tender row exists, the name and discount flag stay empty strings; a row with a
        // null description shows a placeholder name and N.
        if (tendData[0] == null) {
	        tendName = "******No Descriptoin******";
            allowDisc = "N";
        } else {
            tendName = tendData[0].toString().trim();
            allowDisc = tendData[1].toString().trim();

        }
        }

        }catch (SQLException e) {
            System.out.println(e.getMessage());
        }

        ResultSet rs = DCSUtils.getRecords(sql);

        try {
            // data is reused for every row, so all eighteen slots are cleared before it is
            // refilled.
            Object[] data = new Object[18];

            while (rs.next()) {
                for (int i = 0; i < 18; i++) {
                    data[i] = null;
                }

                data[0] = tender;
                data[1] = tendName;
                data[2] = allowDisc;
                data[3] = rs.getObject(1);
                data[4] = rs.getObject(2);
                data[5] = rs.getObject(3);
                data[6] = rs.getObject(4);

                // Result columns 5 to 15 are same, day1 to day6, week, hr, min_charge and
                // half_day, placed in the order of the column headers; a null rate becomes zero,
                // and any other value is parsed from its string form.
                if (rs.getObject(5) == null) {
                    data[7] = new Double(0);
                } else {
                    data[7] = new Double(rs.getString(5));
                }

                if (rs.getObject(6) == null) {
                    data[8] = new Integer(0);
                } else {
                    data[8] = new Double(rs.getString(6));
                }

                if (rs.getObject(7) == null) {
                    data[9] = new Double(0);
                } else {
                    data[9] = new Double(rs.getString(7));
                }

                if (rs.getObject(8) == null) {
                    data[10] = new Integer(0);
                } else {
                    data[10] = new Double(rs.getString(8));
                }

                if (rs.getObject(9) == null) {
                    data[11] = new Double(0);
                } else {
                    data[11] = new Double(rs.getString(9));
                }

                if (rs.getObject(10) == null) {
                    data[12] = new Double(0);
                } else {
                    data[12] = new Double(rs.getString(10));
                }

                if (rs.getObject(11) == null) {
                    data[13] = new Double(0);
                } else {
                    data[13] = new Double(rs.getString(11));
                }

                if (rs.getObject(12) == null) {
                    data[14] = new Double(0);
                } else {
                    data[14] = new Double(rs.getString(12));
                }

                if (rs.getObject(13) == null) {
                    data[15] = new Double(0);
                } else {
                    data[15] = new Double(rs.getString(13));
                }

                if (rs.getObject(14) == null) {
                    data[16] = new Double(0);
                } else {
                    data[16] = new Double(rs.getString(14));
                }

                if (rs.getObject(15) == null) {
                    data[17] = new Double(0);
                } else {
                    data[17] = new Double(rs.getString(15));
                }

                model.addDataRow(data);

            }

            // The rates result set is released once every row has been added.
            DCSUtils.killResultSet(rs);
        }

        catch (SQLException e) {
            System.out.println(e.getMessage());
        }

        return model;
    }

    /**
     * Builds a disposals report for one period, optionally narrowed to one plant code within an
     * asset register. For each disposal row it looks up the description, customer name or disposal
     * type, serial number and purchase date in further queries, and derives cost, depreciation,
     * written-down value, proceeds and profit from the unit values times the quantity.
     */
    public static DCSTableModel getDisposalsReportTM(String periodType, String period, String pdesc, String assetReg) {

        Object[] data = new Object[16];

        ResultSet rsDisposal = null;
        ResultSet rsDesc = null;
        ResultSet rsSerial = null;
        ResultSet rsDispXRef = null;
        ResultSet rsPurchase = null;
        ResultSet rsType = null;
        ResultSet rsCust = null;

        String plant = "";
        String desc = "";
        String reg = "";
        String sql = "";
        int i = 0;
        String name = "";
        String dispType = "";

        String[] columns = {
                "Period",
                "Period Type",
                "Plant",
                "Description",
                "Location",
                "Customer",
                "Invoice",
                "Date",
                "Quantity",
                "Cost",
                "Depreciation",
                "W.D.V.",
                "Proceeds",
                "Profit on Disposal",
                "Serial Number",
                "Purchase Date"
        };

        Class[] columnTypes = {
                String.class,    //"Period",
                String.class,    //"Period Type",
                String.class,    //	"Plant",
                String.class,    //"Description",
                Integer.class,    //"Location",
                String.class,    //"Customer",
                Integer.class,    //"Invoice",
                String.class,    //"Date",
                Integer.class,    //"Quantity",
                Double.class,    //"Cost",
                Double.class,    //"Depreciation",
                Double.class,    //"W.D.V.",
                Double.class,    //"Proceeds",
                Double.class,    //"Profit on Disposal",
                String.class,    //"Serial Number"
                String.class    //"Purchase Date"
        };

        DCSTableModel model = new DCSTableModel(columns, columnTypes);

        sql = "select " +
                "ser, " +
                "pdesc, " +
                "reg, " +
                "dat, " +
                "qty, " +
                "unit_cost, " +
                "unit_depn, " +
                "unit_sell, " +
                "location, " +
                "cust, " +
                "invoice_ref, " +
                "disposal_type " +
                "from disposals ";

        if (periodType == "S") {
            sql = sql + "where sales_period = \"" + period + "\" ";
        } else {
            sql = sql + "where nominal_period = \"" + period + "\" ";
        }

        // pdesc and assetReg narrow the report only together; with pdesc null, disposals of every
        // code and register are included.
        if (pdesc != null) {
            sql = sql + "and pdesc = \"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(pdesc)) + "\" " +
                    "and asset_reg = \"" + assetReg + "\" ";
        }

        sql = sql + " order by dat";

        rsDisposal = DCSUtils.getRecords(sql);

        try {
            while (rsDisposal.next()) {

                // The data array is shared by all rows, so all sixteen slots and the lookup
                // holders are reset before each disposal.
                for (i = 0; i < 16; i++) {
	                data[i] = null;
			}

                desc = null;
                plant = null;
                reg = null;
                name = null;
                dispType = null;

                data[0] = period;

                if (periodType == "S") {
		            data[1] = "Sales";
    	        } else {
        	        data[1] = "Nominal";
		        }

                // The plant code is trimmed before it is used in the description lookup and the
                // Plant column, which shows code/reg, with a single space when reg is null.
                plant = rsDisposal.getString("pdesc").trim();
                sql = "select desc1, typ from pdesc where cod = \"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(plant)) + "\"";
                rsDesc = DCSUtils.getRecords(sql);

                while (rsDesc.next()) {
				if (rsDesc.getObject("desc1") != null) {
	                desc = rsDesc.getString("desc1").trim();
    	        } else {
        	        desc = "***** No Description *****";
					}

					// Type M plant is marked Not Set for serial here, which later skips the
					// singles lookup for it.
					if ("M".equals(rsDesc.getString("typ"))) {
        	        	data[14] = "Not Set";
					}
				}

            DCSUtils.killResultSet(rsDesc);

            if (desc == null) {
	            desc = "***** No Description *****";
			}

            if (rsDisposal.getObject("reg") == null) {
	            reg = " ";
    	    } else {
        	    reg = rsDisposal.getString("reg").trim();
	        }

            data[2] = plant + "/" + reg;
            data[3] = desc;
            data[4] = new Integer(rsDisposal.getInt("location"));

            // With no customer, the Customer column shows the disposal type's description, or
            // stays null when disposal_type is also null. With a customer, it shows the code
            // followed by the name found at that location.
            if (rsDisposal.getObject("cust") == null) {

				if (rsDisposal.getObject("disposal_type") != null) {
					sql = "select description from disptypes where cod = " + rsDisposal.getInt("disposal_type");

	                rsType = DCSUtils.getRecords(sql);

					while (rsType.next()) {
						dispType = rsType.getString("description");
					}

               		DCSUtils.killResultSet(rsType);

                	if (dispType == null) {
	            		dispType = "***** No Description *****";
                	}

	            	data[5] = "Disposal : " + dispType;
				}
			}

            else {
	            data[5] = rsDisposal.getString("cust");

    	        sql = "select nam from cust where cod = \"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(data[5].toString())) + "\" " +
        	        "and location = " + data[4];

            	rsCust = DCSUtils.getRecords(sql);

				while (rsCust.next()) {
	                name = rsCust.getString(1);
    	        }

        	    DCSUtils.killResultSet(rsCust);

            	if (name == null) {
	            	name = "***** No Description *****";
                }

                data[5] = data[5] + " " + name;


				}

			// A null invoice reference is shown as 0.
			if (rsDisposal.getObject("invoice_ref") == null) {
	            data[6] = new Integer(0);
    	    } else {
        	    data[6] = new Integer(rsDisposal.getInt("invoice_ref"));
	        }

	        data[7] = rsDisposal.getString("dat");
            data[8] = new Integer(rsDisposal.getInt("qty"));

            // Quantity is made positive before the money columns, so they come out as positive
            // amounts whatever the stored sign. Example: qty -2, unit cost 500, unit depreciation
            // 200 and unit sell 400 give cost 1000, depreciation 400, W.D.V. 600, proceeds 800 and
            // profit 200.
            double qty = new Double(data[8].toString().trim()).doubleValue();

            if (qty < 0) {
	            qty = 0 - qty;
			}

            data[9] = new Double(rsDisposal.getDouble("unit_cost"));

            data[9] = new Double(new Double(data[9].toString().trim()).doubleValue() * qty);

            data[10] = new Double(rsDisposal.getDouble("unit_depn"));

            data[10] = new Double(new Double(data[10].toString().trim()).doubleValue() * qty);

            data[11] = new Double(new Double(data[9].toString().trim()).doubleValue() - new Double(data[10].toString().trim()).doubleValue());

            data[12] = new Double(rsDisposal.getDouble("unit_sell"));

            data[12] = new Double(new Double(data[12].toString().trim()).doubleValue() * qty);

			data[13] = new Double(new Double(data[12].toString().trim()).doubleValue() - new Double(data[11].toString().trim()).doubleValue());

			// The serial comes from singles keyed by reg as the unit cod, the plant code and the
			// assetReg argument; with no matching row or a null serial it shows Not Set.
			if (data[14] != "Not Set") {
				sql = "select serial_no from singles where cod = \"" + reg + "\" and pdesc = \"" + plant + "\" and asset_reg = \"" + assetReg +"\"";

		        rsSerial = DCSUtils.getRecords(sql);

    			while (rsSerial.next()) {

					if (rsSerial.getObject("serial_no") != null) {
		            	data[14] = rsSerial.getString("serial_no");
					}

					else {
	            		data[14] = "Not Set";
					}

		        }
        		DCSUtils.killResultSet(rsSerial);

				if (data[14] == null) {
	            	data[14] = "Not Set";
				}
			}

            // Purchase date defaults to No Date; each dispxref link for this disposal points
            // either at a pcost row (typ P) or at an unmatched row, and the last non-null date
            // read wins.
            data[15] = "No Date";

			sql = "select * from dispxref where disposal = " + rsDisposal.getInt("ser");

            rsDispXRef = DCSUtils.getRecords(sql);

			while (rsDispXRef.next()) {
            	int purchase = rsDispXRef.getInt("purchase");

    	        if (rsDispXRef.getString("typ").trim().equals("P")) {

					sql = "select dat from pcost where ser = " + purchase;

					rsPurchase = DCSUtils.getRecords(sql);

					while (rsPurchase.next()) {
						if (rsPurchase.getObject("dat") != null) {
					            data[15] = rsPurchase.getString("dat");
				        }
					}
        			DCSUtils.killResultSet(rsPurchase);
            	}

        	    else {
            		sql = "select dat from unmatched where ser = " + purchase;

            		rsPurchase = DCSUtils.getRecords(sql);

					while (rsPurchase.next()) {
						if (rsPurchase.getObject("dat") != null) {
					            data[15] = rsPurchase.getString("dat");
				        }
					}

        			DCSUtils.killResultSet(rsPurchase);
            	}

			}
	        DCSUtils.killResultSet(rsDispXRef);

        	model.addDataRow(data);
			}

			DCSUtils.killResultSet(rsDisposal);
    	}

        catch (SQLException e) {
            // The message is printed together with the last SQL built, which identifies the lookup
            // that failed; the rows added so far are still returned.
            System.out.println(e.getMessage() + " " + sql);
        }

        return model;
    }

    /**
     * Builds a status report of plant descriptions joined to pavail, where 0 for location or
     * status means no filter and a null pdesc means all codes. Single plant expands to one row per
     * unit, non-single on-hire plant to one row per contract line, and other non-single counts to
     * one row with the pavail quantity. Rows are ordered by code, location and status.
     */
    public DCSTableModel getPlantStatusTM(String pdesc, Integer location, Integer status) {

        ResultSet rsPdesc = null;
        ResultSet rsSingles = null;
        ResultSet rsContract = null;
        ResultSet rsCust = null;
        ResultSet rsSite = null;
        ResultSet rsChdetail = null;
        int i = 0;

        Object[] data = new Object[13];

        String sql = "";
        String type = "";

        String[] columns = {
                "Plant",
                "Code",
                "Description",
                "Serial",
                "Status",
                "Location",
                "Contract",
                "Quantity",
                "Date",
                "Customer",
                "Name",
                "Site",
                "Site Name"
        };

        Class[] columnTypes = {
                String.class,    //"Plant",
                String.class,    //"Code",
                String.class,    //"Description",
                String.class,    //"Serial",
                String.class,    //"Status",
                Integer.class,    //"Location",
                Integer.class,    //"Contract",
                Integer.class,    //"Quantity",
                String.class,    //"Date",
                String.class,    //"Customer",
                String.class,    //"Name",
                Integer.class,   //"Site",
                String.class    //"Site Name"
        };

        DCSTableModel model = new DCSTableModel(columns, columnTypes);

        try {
            sql = "select " +
                    "a.cod, " +
                    "a.desc1, " +
                    "a.typ, " +
                    "b.location, " +
                    "b.stat, " +
                    "b.qty " +
                    "from pdesc a, pavail b " +
                    "where a.cod = b.pdesc ";

            // location and status must be non-null; 0 is the value that turns each filter off.
            if (!location.equals(new Integer(0))) {
                sql += " and b.location = " + location;
            }

            if (!status.equals(new Integer(0))) {
                sql += " and b.stat = " + status;
            }

            if (pdesc != null) {
                sql += " and a.cod = \"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(pdesc)) + "\"";
            }

            sql += " order by 1, 4, 5";

            rsPdesc = DCSUtils.getRecords(sql);
            while (rsPdesc.next()) {

                for (i = 0; i < 13; i++) {
                    data[i] = null;
                }

                // pdesc is overwritten with the current row's code, so the nested lookups below
                // use that code rather than the argument.
                type = rsPdesc.getString(3).trim();
                pdesc = rsPdesc.getString(1).trim();
                data[0] = rsPdesc.getString(1).trim();

                if (rsPdesc.getObject(2) != null) {
                    data[2] = rsPdesc.getString(2).trim();
                }

                // Singles are matched to this pavail row's status and location, so each unit
                // appears under its own status group.
                if (type.equals("S")) {
                    sql = "select cod, serial_no, stat, location from singles where " +
                            "pdesc = " + "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(pdesc)) + "\" " +
                            " and stat = " + rsPdesc.getInt(5) +
                            " and location = " + rsPdesc.getInt(4);

                    sql += " order by cod";

                    rsSingles = DCSUtils.getRecords(sql);

                    while (rsSingles.next()) {
                        data[1] = rsSingles.getString("cod").trim();

                        if (rsSingles.getObject("serial_no") != null) {
                            data[3] = rsSingles.getString("serial_no").trim();
                        }

                        // Status numbers map to fixed labels through the PlantStatus constants;
                        // any other value shows Invalid Status.
                        switch (rsSingles.getInt("stat")) {
                            case PlantStatus.AVAILABLE:
                                data[4] = "Available";
                                break;
                            case PlantStatus.ON_HIRE:
                                data[4] = "On Hire";
                                break;
                            case PlantStatus.IN_REPAIR:
                                data[4] = "In Repair";
                                break;
                            case PlantStatus.COLLECTION:
                                data[4] = "Collection";
                                break;
                            case PlantStatus.BROKEN_DOWN:
                                data[4] = "Broken Down";
                                break;
                            case PlantStatus.UNAVAILABLE:
                                data[4] = "Unavailable";
                                break;
                            case PlantStatus.SOLD:
                                data[4] = "Sold";
                                break;
                            case PlantStatus.IN_TRANSFER:
                                data[4] = "In Transfer";
                                break;
                            case PlantStatus.MID_DISPOSAL:
                                data[4] = "Mid Disposal";
                                break;
                            default:
                                data[4] = "Invalid Status";
                                break;
                        }

                        data[5] = new Integer(rsSingles.getInt("location"));

                        // For a unit labelled On Hire, the contract is found through chdetail
                        // lines for this code and the unit's cod, and then its date, customer,
                        // customer name and site are filled in.
                        if (data[4] == "On Hire") {
                            sql = "select contract, dat, cust, location, site from chead where contract in (select " +
                                    "contract from chdetail where pdesc = " +
                                    "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(pdesc)) + "\" and " +
                                    "reg = " +
                                    "\"" + data[1].toString() + "\")";

                            rsContract = DCSUtils.getRecords(sql);

                            while (rsContract.next()) {

                                if (rsContract.getObject("contract") != null) {
                                    data[6] = new Integer(rsContract.getInt("contract"));
                                }

                                if (rsContract.getObject("dat") != null) {
                                    data[8] = rsContract.getString("dat").trim();
                                }

                                if (rsContract.getObject("cust") != null) {
                                    data[9] = rsContract.getString("cust").trim();
                                }

                                sql = "select * from cust where " +
                                        "cod = " +
                                        "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(data[9].toString())) + "\"" +
                                        " and location = " + rsContract.getInt("location");

                                rsCust = DCSUtils.getRecords(sql);

                                while (rsCust.next()) {
                                    if (rsCust.getObject("nam") != null) {
                                        data[10] = rsCust.getString("nam").trim();
                                    }
                                }

                                DCSUtils.killResultSet(rsCust);

                                if (rsContract.getObject("site") != null) {
                                    data[11] = new Integer(rsContract.getInt("site"));
                                }

                                // Site 0 is shown with an empty site name; any other site is
                                // described from custsite by depot, customer and site.
                                if (data[11].toString().trim().equals("0")) {
                                    data[12] = "";
                                }

                                else {
                                    sql = "select description from custsite where depot = " + rsContract.getInt("location") +
                                            " and cust = " + "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(data[9].toString())) + "\"" +
                                            " and site = " + rsContract.getInt("site");

                                    rsSite = DCSUtils.getRecords(sql);

                                    while (rsSite.next()) {
                                        if (rsSite.getObject("description") != null) {
                                            data[12] = rsSite.getString("description");
                                        }
                                    }

                                    DCSUtils.killResultSet(rsSite);
                                }
                            }

                            DCSUtils.killResultSet(rsContract);
                        }

                        // Each unit counts as one item; after the row is added, the array is
                        // cleared and the plant code and description put back for the next unit.
                        data[7] = new Integer(1);
                        model.addDataRow(data);

                        for (i = 0; i < 13; i++) {
                            data[i] = null;
                        }

                        data[0] = rsPdesc.getString(1).trim();

                        if (rsPdesc.getObject(2) != null) {
                            data[2] = rsPdesc.getString(2).trim();
                        }

                    }

                    DCSUtils.killResultSet(rsSingles);

                    // When this availability row's status value is 2, chdetail lines for this code
                    // at this location with reg "9" are each added as a further row with quantity
                    // 1 and contract details taken from chead.
                    if (rsPdesc.getInt(5) == 2) {
                        sql = "select contract from chdetail where " +
                                "pdesc = " + "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(pdesc)) + "\" " +
                                " and reg = " + "\"" + "9" + "\"" +
                                " and location = " + rsPdesc.getInt(4) +
                                " order by contract";

                        rsChdetail = DCSUtils.getRecords(sql);

                        while (rsChdetail.next()) {

                            data[1] = "9";
                            data[3] = null;
                            data[4] = "On Hire";

                            sql = "select contract, dat, cust, location, site from chead where " +
                                    "contract = " + rsChdetail.getInt("contract");

                            rsContract = DCSUtils.getRecords(sql);

                            while (rsContract.next()) {
                                if (rsContract.getObject("location") != null) {
                                    data[5] = new Integer(rsContract.getInt("location"));
                                }

                                if (rsContract.getObject("contract") != null) {
                                    data[6] = new Integer(rsContract.getInt("contract"));
                                }

                                if (rsContract.getObject("dat") != null) {
                                    data[8] = rsContract.getString("dat").trim();
                                }

                                if (rsContract.getObject("cust") != null) {
                                    data[9] = rsContract.getString("cust").trim();
                                }

                                sql = "select nam from cust where " +
                                        "cod = " + "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(data[9].toString())) + "\"" +
                                        " and location = " + rsContract.getInt("location");

                                rsCust = DCSUtils.getRecords(sql);

                                while (rsCust.next()) {
                                    if (rsCust.getObject("nam") != null) {
                                        data[10] = rsCust.getString("nam").trim();
                                    }
                                }

                                DCSUtils.killResultSet(rsCust);

                                if (rsContract.getObject("site") != null) {
                                    data[11] = new Integer(rsContract.getInt("site"));
                                }

                                if (data[11].toString().trim().equals("0")) {
                                    data[12] = "";
                                } else {
                                    sql = "select description from custsite where depot = " + rsContract.getInt("location") +
                                            " and cust = " + "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(data[9].toString())) + "\"" +
                                            " and site = " + rsContract.getInt("site");

                                    rsSite = DCSUtils.getRecords(sql);

                                    while (rsSite.next()) {
                                        if (rsSite.getObject("description") != null) {
                                            data[12] = rsSite.getString("description");
                                        }
                                    }

                                    DCSUtils.killResultSet(rsSite);
                                }
                            }

                            DCSUtils.killResultSet(rsContract);

                            data[7] = new Integer(1);
                            model.addDataRow(data);

                            for (i = 0; i < 13; i++) {
                                data[i] = null;
                            }

                            data[0] = rsPdesc.getString(1).trim();

                            if (rsPdesc.getObject(2) != null) {
                                data[2] = rsPdesc.getString(2).trim();
                            }
                        }
                        DCSUtils.killResultSet(rsChdetail);
                    }
                } else {
                    // Non-single plant: the label comes from the pavail status itself, since there
                    // are no unit rows to read.
                    switch (rsPdesc.getInt(5)) {
                        case PlantStatus.AVAILABLE:
                            data[4] = "Available";
                            break;
                        case PlantStatus.ON_HIRE:
                            data[4] = "On Hire";
                            break;
                        case PlantStatus.IN_REPAIR:
                            data[4] = "In Repair";
                            break;
                        case PlantStatus.COLLECTION:
                            data[4] = "Collection";
                            break;
                        case PlantStatus.BROKEN_DOWN:
                            data[4] = "Broken Down";
                            break;
                        case PlantStatus.UNAVAILABLE:
                            data[4] = "Unavailable";
                            break;
                        case PlantStatus.SOLD:
                            data[4] = "Sold";
                            break;
                        case PlantStatus.IN_TRANSFER:
                            data[4] = "In Transfer";
                            break;
                        case PlantStatus.MID_DISPOSAL:
                            data[4] = "Mid Disposal";
                            break;
                        default:
                            data[4] = "Invalid Status";
                            break;
                    }

                    data[5] = new Integer(rsPdesc.getInt(4));

                    // On-hire counts are split by contract, one row per chdetail line at this
                    // location with that line's quantity; any other status gives a single row with
                    // the pavail quantity.
                    if (data[4] == "On Hire") {
                        sql = "select qty, contract from chdetail where pdesc = " +
                                "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(pdesc)) + "\" and " +
                                "location = " +
                                rsPdesc.getInt(4) +
                                " order by contract";

                        rsChdetail = DCSUtils.getRecords(sql);

                        while (rsChdetail.next()) {
                            data[5] = new Integer(rsPdesc.getInt(4));
                            data[1] = null;
                            data[3] = null;
                            data[4] = "On Hire";
                            data[7] = new Integer(rsChdetail.getInt("qty"));

                            sql = "select contract, dat, location, cust, site from chead where " +
                                    "contract = " +
                                    rsChdetail.getInt("contract");

                            rsContract = DCSUtils.getRecords(sql);

                            while (rsContract.next()) {
                                if (rsContract.getObject("contract") != null) {
                                    data[6] = new Integer(rsContract.getInt("contract"));
                                }

                                if (rsContract.getObject("dat") != null) {
                                    data[8] = rsContract.getString("dat").trim();
                                }

                                if (rsContract.getObject("cust") != null) {
                                    data[9] = rsContract.getString("cust").trim();
                                }

                                sql = "select nam from cust where " +
                                        "cod = " + "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(data[9].toString())) + "\"" +
                                        " and location = " + rsContract.getInt("location");

                                rsCust = DCSUtils.getRecords(sql);

                                while (rsCust.next()) {
                                    if (rsCust.getObject("nam") != null) {
                                        data[10] = rsCust.getString("nam").trim();
                                    }
                                }

                                DCSUtils.killResultSet(rsCust);

                                if (rsContract.getObject("site") != null) {
                                    data[11] = new Integer(rsContract.getInt("site"));
                                }

                                if (data[11].toString().trim().equals("0")) {
                                    data[12] = "";
                                } else {
                                    sql = "select description from custsite where depot = " + rsContract.getInt("location") +
                                            " and cust = " + "\"" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(data[9].toString())) + "\"" +
                                            " and site = " + rsContract.getInt("site");

                                    rsSite = DCSUtils.getRecords(sql);

                                    while (rsSite.next()) {
                                        if (rsSite.getObject("description") != null) {
                                            data[12] = rsSite.getString("description");
                                        }
                                    }

                                    DCSUtils.killResultSet(rsSite);
                                }
                            }

                            DCSUtils.killResultSet(rsContract);

                            model.addDataRow(data);

                            for (i = 0; i < 13; i++) {
                                data[i] = null;
                            }

                            data[0] = rsPdesc.getString(1).trim();

                            if (rsPdesc.getObject(2) != null) {
                                data[2] = rsPdesc.getString(2).trim();
                            }
                        }

                        DCSUtils.killResultSet(rsChdetail);
                    } else {
                        data[7] = new Integer(rsPdesc.getInt(6));

                        model.addDataRow(data);
                    }
                }

                // Reset after the row's output so the next pavail row starts with only its own
                // code and description.
                for (i = 0; i < 13; i++) {
                    data[i] = null;
                }

                data[0] = rsPdesc.getString(1).trim();

                if (rsPdesc.getObject(2) != null) {
                    data[2] = rsPdesc.getString(2).trim();
                }
            }

            DCSUtils.killResultSet(rsPdesc);
        }

        catch (SQLException e) {
            System.out.println(e.getMessage() + " " + sql);
        }

        return model;
    }


    /**
     * Builds a combo model listing every plant description as code/desc1 in code order, with a
     * shadow map from list position to the bare code so a selection can be turned back into a
     * code. A database error leaves the lists as far as they were read.
     */
    public static DCSComboBoxModel getComboModel() {

        HashMap shadow = new HashMap();
        Vector data = new Vector();
        int index = 0;
        String sql = new String("select cod, desc1 from pdesc order by cod");

        try {
            ResultSet rs = DCSUtils.getRecords(sql);
            while (rs.next()) {
                data.add(index, rs.getString(1) + "/" + rs.getString(2));
                shadow.put(new Integer(index), rs.getString(1));
                index++;
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }

        return (new DCSComboBoxModel(data, shadow));
    }

    /**
     * Checks if the combination of asset register and space code is mapped
     * to a product type.
     */
    public static final boolean isMappedToProduct(final String assetRegister,
            final String code) {
        // The statement is registered under a fixed name on first use and reused afterwards, with
        // :Register and :PDescCode as named parameters.
        if (!MappedStatement.isRegisteredMS("pdesc.CHECK_PRODUCT_MAP")) {
            String sql = "SELECT count(*) as cnt from pt_pdesc where asset_reg = :Register and pdesc = :PDescCode";
            MappedStatement.registerMS("pdesc.CHECK_PRODUCT_MAP", sql);
        }
        MappedStatement ms = MappedStatement
                .getRegisteredMS("pdesc.CHECK_PRODUCT_MAP");
        ms.setString("Register", assetRegister);
        ms.setString("PDescCode", code);

        ResultSet rs = Helper.executeQuery(ms);
        try {
            // count(*) with no grouping returns exactly one row, so next() is not checked; a count
            // of 1 or more means the pair is mapped.
            rs.next();
            int count = rs.getInt("cnt");
            if (count < 1) {
                Helper.killResultSet(rs);
                ms = null;
                return false;
            }
            else {
                Helper.killResultSet(rs);
                ms = null;
                return true;
            }
        }
        catch (SQLException sex) {
            // SQL errors are rethrown unchecked, so callers need not declare them.
            throw new RuntimeException("Error cheking mapped pdesc ", sex);
        }
    }

    /**
     * Maps this pdesc to a product record if it has not been mapped before.
     */
    public final void mapToProduct() {
        // Already mapped codes return at once, so repeated calls create no further products.
        if (isMappedToProduct(getAssetReg(), getCode())) {
            return;
        }

        // Start Transaction
        String transaction = "maptoproduct";
        // success turns true only after all three saves, so commitOrRollback in the finally block
        // rolls back on any exception, checked or not.
        boolean success = false;
        try {
            DBConnection.startTransaction(transaction);

            // Product
            Product product = new Product();
            // The product gets a new PLU code, the description with a [Capital] prefix, zero sell
            // and cost, and stock type P.
            product.setCod(ProductDB.generatePLU());
            product.setDescription("[Capital] " + getDesc1());
            product.setVcode((short) 1);
            product.setSell(new BigDecimal("0.00"));
            product.setCost(new BigDecimal("0.00"));
            product.setStockType("P");
            product.setPurchaseNominal("CRAP");
            product.save();

            // Product Type
            ProductType pt = new ProductType(product);
            // The product type is built from the saved product, and its getNsuk value is the key
            // the map row stores.
            pt.save();

            // Map Pdesc to Product
            PlantToProductMap map = new PlantToProductMap();
            // The map row links that product type to this row's asset register and code, the same
            // pair isMappedToProduct counts.
            map.setProductType(pt.getNsuk());
            map.setAssetReg(getAssetReg());
            map.setPdesc(getCode());
            map.save();

            product = null;
            pt = null;
            map = null;

            // Commit/RollBack
            success = true;
        }
        catch (JDataUserException jue) {
            // JDataUserException is rethrown unchecked; the finally block still rolls back because
            // success is false at that point.
            throw new RuntimeException(jue);
        }
        finally {
            DBConnection.commitOrRollback(transaction, success);
        }
    }

    /**
     * Gets the nominal to use for purchases of this space code.
     *
     * @return The nominal.
     */
    public final String getCostNominal() {
        // The cost nominal is the nominal cost of this row's asset register, read through
        // AssetRegister.findbyPK.
        AssetRegister register = AssetRegister.findbyPK(getAssetReg());
        return register.getNominalCost();
    }

    /**
     * Returns how many pdesc records are in specified register.
     *
     * @param register The asset register.
     * @return Count of spaces
     */
    public static final int getPlantCount(final String register) {
        // Counts only typ S and M rows, so package descriptions are left out of the count.
        if (!MappedStatement.isRegisteredMS("pdesc.GET_PDESC_COUNT")) {
            String sql = "SELECT count(*) as cnt from pdesc where asset_reg = :Register and (typ = 'S' or typ = 'M')";
            MappedStatement.registerMS("pdesc.GET_PDESC_COUNT", sql);
        }
        MappedStatement ms = MappedStatement
                .getRegisteredMS("pdesc.GET_PDESC_COUNT");
        ms.setString("Register", register);
        int cnt = 0;
        ResultSet rs = Helper.executeQuery(ms);
        try {
            rs.next();
            cnt = rs.getInt("cnt");
        }
        catch (SQLException sex) {
            // The count stays at zero when it cannot be read
        }
        return cnt;
    }
}
