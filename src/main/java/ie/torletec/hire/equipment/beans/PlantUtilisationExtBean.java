/*
 * Holds one row of the extended plant utilisation report. Each money measure (revenue, service,
 * net, possible, actual, percent) is kept as an Mtd, Ytd and Ltd triple of BigDecimals that
 * callers set independently, and nothing here computes one figure from another. Register and
 * description are read from a wrapped PlantDesc, which must be supplied by the one-argument
 * constructor or setPdesc before those getters run. The code is this class's own field, set
 * through setCode. The type setter stores a label instead of the raw flag, and getNumber never
 * returns null.
 */
package ie.torletec.hire.equipment.beans;

import ie.torletec.hire.PlantDesc;

import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * Extended Bean used in the Plant Utilisation Report
 *
 */
public class PlantUtilisationExtBean extends PlantDesc {

    /**
     * Source for register and description only. It stays null after the no-argument constructor
     * until setPdesc is called.
     */
    private PlantDesc pdesc;

    /**
     * Each measure has three fields with the suffixes Mtd, Ytd and Ltd. All of them start null and
     * are stored exactly as passed, with no rounding or scale change.
     */
    private BigDecimal revenueMtd;
    private BigDecimal revenueYtd;
    private BigDecimal revenueLtd;

    private BigDecimal serviceMtd;
    private BigDecimal serviceYtd;
    private BigDecimal serviceLtd;

    private BigDecimal netMtd;
    private BigDecimal netYtd;
    private BigDecimal netLtd;

    private BigDecimal possibleMtd;
    private BigDecimal possibleYtd;
    private BigDecimal possibleLtd;

    private BigDecimal actualMtd;
    private BigDecimal actualYtd;
    private BigDecimal actualLtd;

    private BigDecimal percentMtd;
    private BigDecimal percentYtd;
    private BigDecimal percentLtd;

    /**
     * Own code value, filled by setCode; unlike the register, it is not taken from the wrapped
     * PlantDesc.
     */
    private String code;
    private String number;
    private String serial;
    private String deptName;
    private String deptGroupName;
    private String type;
    private String location;
    private String status;

    /**
     * Status counts start at zero, so an unset count reads as 0 rather than null.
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


    /**
     * Leaves pdesc null; getRegister and getDescription throw NullPointerException until setPdesc
     * supplies one.
     */
    public PlantUtilisationExtBean() {}

    public PlantUtilisationExtBean(PlantDesc pdesc){
        this.pdesc = pdesc;
    }

    /**
     * Delegates to the wrapped PlantDesc's asset register.
     */
    public String getRegister(){
        return getPdesc().getAssetReg();
    }
    
    public void setCode(String cod) {
        this.code = cod;
    }
    
    /**
     * Returns the value given to setCode, or null if it was never called. The wrapped PlantDesc's
     * code is not consulted, unlike in the non-extended bean.
     */
    public String getCode(){
        return code;
    }

    /**
     * Overrides the inherited getter so the description comes from the wrapped PlantDesc, ignoring
     * any description this object inherits.
     */
    @Override
    public String getDescription(){
        return getPdesc().getDescription();
    }

    /**
     * Exactly "M" becomes "Multiple". Any other value, for example "S" or the lower-case "m",
     * becomes "Single". Null throws NullPointerException from the equals call.
     */
    public void setType(String type){
        this.type = type.equals("M") ? "Multiple" : "Single";
    }

    public String  getType(){
        return type;
    }
    

    public BigDecimal getRevenueMtd() {
        return revenueMtd;
    }

    /**
     * Setters in this block store the value as given, so passing null leaves that figure null for
     * the report.
     */
    public void setRevenueMtd(BigDecimal revenue) { this.revenueMtd = revenue;        }

    public BigDecimal getRevenueYtd() {
        return revenueYtd;
    }

    public void setRevenueYtd(BigDecimal revenue) { this.revenueYtd = revenue;        }

    public BigDecimal getRevenueLtd() {
        return revenueLtd;
    }

    public void setRevenueLtd(BigDecimal revenue) { this.revenueLtd = revenue;        }
    

    public BigDecimal getServiceMtd() { return serviceMtd;        }

    public void setServiceMtd(BigDecimal revenue) { this.serviceMtd = revenue;        }
    
    public BigDecimal getServiceYtd() { return serviceYtd;        }

    public void setServiceYtd(BigDecimal revenue) { this.serviceYtd = revenue;        }
    
    public BigDecimal getServiceLtd() { return serviceLtd;        }

    public void setServiceLtd(BigDecimal revenue) { this.serviceLtd = revenue;        }
    

    /**
     * Net, possible, actual and percent values all come from the caller. Nothing here derives net
     * from revenue and service, or percent from actual and possible, so keeping them consistent is
     * the caller's job.
     */
    public BigDecimal getNetMtd() { return netMtd; }

    public void setNetMtd(BigDecimal value) {            this.netMtd = value;        }
    
    public BigDecimal getNetYtd() { return netYtd; }

    public void setNetYtd(BigDecimal value) {            this.netYtd = value;        }
    
    public BigDecimal getNetLtd() { return netLtd; }

    public void setNetLtd(BigDecimal value) {            this.netLtd = value;        }

    
    public BigDecimal getPossibleMtd() {              return possibleMtd;        }

    public void setPossibleMtd(BigDecimal value) { this.possibleMtd = value;        }
    
    public BigDecimal getPossibleYtd() {              return possibleYtd;        }

    public void setPossibleYtd(BigDecimal value) { this.possibleYtd = value;        }
    
    public BigDecimal getPossibleLtd() {              return possibleLtd;        }

    public void setPossibleLtd(BigDecimal value) { this.possibleLtd = value;        }

    
    public BigDecimal getActualMtd() {              return actualMtd;        }

    public void setActualMtd(BigDecimal value) {this.actualMtd = value;        }
    
    public BigDecimal getActualYtd() {              return actualYtd;        }

    public void setActualYtd(BigDecimal value) {this.actualYtd = value;        }
    
    public BigDecimal getActualLtd() {              return actualLtd;        }

    public void setActualLtd(BigDecimal value) {this.actualLtd = value;        }
 

    public BigDecimal getPercentMtd() {
        return percentMtd;
    }

    public void setPercentMtd(BigDecimal value) {  this.percentMtd = value;        }

    public BigDecimal getPercentYtd() {
        return percentYtd;
    }

    public void setPercentYtd(BigDecimal value) {  this.percentYtd = value;        }

    public BigDecimal getPercentLtd() {
        return percentLtd;
    }

    public void setPercentLtd(BigDecimal value) {  this.percentLtd = value;        }
    

    /**
     * Replaces a null number with "" and writes it back to the field. For example, after
     * setNumber(null), getNumber() returns "" and so does every later read, until setNumber is
     * called again.
     */
    public String getNumber() {
        if (number ==null)number="";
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
     * Returns the wrapped PlantDesc itself, so changes made through it affect getRegister and
     * getDescription.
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
