/*
 * Holds one row of the plant utilisation report. Money figures, status counts, descriptive strings
 * and purchase details are filled in through setters. Register, code and description are read from
 * a wrapped PlantDesc rather than from the fields this class inherits. That wrapped object must be
 * supplied, by the one-argument constructor or setPdesc, before getRegister, getCode or
 * getDescription is called, or they throw NullPointerException.
 */
package ie.torletec.hire.equipment.beans;

import ie.torletec.hire.PlantDesc;

import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * Bean used in the Plant Utilisation Report
 *
 */
public class PlantUtilisationBean extends PlantDesc {

    /**
     * Source of register, code and description. It stays null after the no-argument constructor
     * until setPdesc is called.
     */
    private PlantDesc pdesc;

    private BigDecimal revenue;
    private BigDecimal expenditure;
    private BigDecimal net;
    private BigDecimal actual;
    private BigDecimal possible;
    private BigDecimal percentage;
    private String number;
    private String serial;
    private String deptName;
    private String deptGroupName;
    private String type;
    private String location;
    private String status;
    /**
     * Status counts start at zero, so a count that is never set still reads as 0. The BigDecimal
     * figures and strings have no such default and stay null until set.
     */
    private Integer available = 0;
    private Integer onHire = 0;
    private Integer inRepair = 0;
    private Integer collection = 0;
    private Integer brokenDown = 0;
    private Integer unavailable = 0;
    private Integer inTransfer = 0;


    private BigDecimal unit_cost;
    private BigDecimal unit_depn;
    private Date dateOfPurchase;


    public PlantUtilisationBean() {}

    public PlantUtilisationBean(PlantDesc pdesc){
        this.pdesc = pdesc;
    }

    /**
     * Reads the asset register of the wrapped PlantDesc, not of this object's own inherited state.
     */
    public String getRegister(){
        return getPdesc().getAssetReg();
    }

    public String getCode(){
        return getPdesc().getCod();
    }

    /**
     * Overrides the inherited getter so the description comes from the wrapped PlantDesc. Any
     * description this object inherits is ignored.
     */
    @Override
    public String getDescription(){
        return getPdesc().getDescription();
    }

    /**
     * Stores a label instead of the raw flag. Exactly "M" (case-sensitive) gives "Multiple", and
     * any other value, such as "S" or "", gives "Single". A null argument throws
     * NullPointerException because equals is called on it.
     */
    public void setType(String type){
        this.type = type.equals("M") ? "Multiple" : "Single";
    }

    /**
     * Returns the label produced by setType, or null if setType was never called.
     */
    public String  getType(){
        return type;
    }
    

    public BigDecimal getRevenue() {
        return revenue;
    }

    public void setRevenue(BigDecimal revenue) { this.revenue = revenue;        }

    public BigDecimal getExpenditure() { return expenditure;        }

    public void setExpenditure(BigDecimal expenditure) { this.expenditure = expenditure;        }

    public BigDecimal getNet() { return net; }

    public void setNet(BigDecimal net) {            this.net = net;        }

    public BigDecimal getActual() {              return actual;        }

    public void setActual(BigDecimal actual) {this.actual = actual;        }

    public BigDecimal getPossible() {              return possible;        }

    public void setPossible(BigDecimal possible) { this.possible = possible;        }

    public BigDecimal getPercentage() {
        return percentage;
    }

    public void setPercentage(BigDecimal percentage) {  this.percentage = percentage;        }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {          this.number = number;        }

    public String getLocation() {
        return location;
    }

    /**
     * Stores its argument as the location despite the parameter name.
     */
    public void setLocation(String number) {          this.location = number;        }
    
    public String getStatus() {
        return status;
    }

    /**
     * Stores its argument as the status; the parameter name is shared with setNumber.
     */
    public void setStatus(String number) {          this.status = number;        }

    public String getSerial() {        return serial;    }

    public void setSerial(String serial) {        this.serial = serial;    }

    public String getDeptName() {        return deptName;    }

    public void setDeptName(String deptName) {        this.deptName = deptName;    }

    public String getDeptGroupName() {        return deptGroupName;    }

    public void setDeptGroupName(String deptGroupName) {
        this.deptGroupName = deptGroupName;
    }

    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    public Integer getOnHire() {
        return onHire;
    }

    public void setOnHire(Integer onHire) {
        this.onHire = onHire;
    }

    public Integer getInRepair() {
        return inRepair;
    }

    public void setInRepair(Integer inRepair) {
        this.inRepair = inRepair;
    }

    public Integer getCollection() {
        return collection;
    }

    public void setCollection(Integer collection) {
        this.collection = collection;
    }

    public Integer getBrokenDown() {
        return brokenDown;
    }

    public void setBrokenDown(Integer brokenDown) {
        this.brokenDown = brokenDown;
    }

    public Integer getUnavailable() {
        return unavailable;
    }

    public void setUnavailable(Integer unavailable) {
        this.unavailable = unavailable;
    }

    public Integer getInTransfer() {
        return inTransfer;
    }

    public void setInTransfer(Integer inTransfer) {
        this.inTransfer = inTransfer;
    }

    /**
     * Returns the wrapped PlantDesc itself, so changes made through it show up in getRegister,
     * getCode and getDescription.
     */
    public PlantDesc getPdesc() {
        return pdesc;
    }

    public void setPdesc(PlantDesc pdesc) {
        this.pdesc = pdesc;
    }

    public BigDecimal getUnit_cost() {
        return unit_cost;
    }

    public void setUnit_cost(BigDecimal unit_cost) {
        this.unit_cost = unit_cost;
    }

    public BigDecimal getUnit_depn() {
        return unit_depn;
    }

    public void setUnit_depn(BigDecimal unit_depn) {
        this.unit_depn = unit_depn;
    }

    public Date getDateOfPurchase() {
        return dateOfPurchase;
    }

    public void setDateOfPurchase(Date dateOfPurchase) {
        this.dateOfPurchase = dateOfPurchase;
    }

}
