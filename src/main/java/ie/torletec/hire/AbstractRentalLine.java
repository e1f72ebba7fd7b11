/*
 * Holds the shared state and behaviour of a rental line on a hire document: its note sections,
 * charge lines, plant description and single item, price values and time-charged history. Note
 * text is held by a FormattedNoteManager that is created on first use, and handleNote writes the
 * built text back through NoteDB. The unit sell price is read from, and written to, the
 * ChargeLines rate whose field matches the first letter of the period code. getPriceItem builds a
 * RentalPriceItem from these values and caches it, while setPriceItem copies a priced item's rate,
 * VAT, discount and goods back onto the line. The plant description and single item are looked up
 * by code and registration on demand, and their earlier values are kept so isEquipmentChanged can
 * compare them.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.ApplicationException;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.hire.note.factory.FormattedNoteManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 *
 * Abstract super class for rental lines.
 *
 */
public abstract class AbstractRentalLine extends AbstractDetailLine implements BusinessObject, DetailLine, RentalLine, Describable {

    /* note handling start */
    public static String FUEL_START_TAG = "FUELSTART ";
    public static String FUEL_END_TAG = " FUELEND ";
    public static String OVERRIDE_START_TAG = "OVERSTART ";
    public static String OVERRIDE_END_TAG = " OVEREND ";
    public static String PRIVATE_START_TAG = "PRIVSTART ";
    public static String PRIVATE_END_TAG = " PRIVEND ";   
    public static String NOTE_START_TAG = "NOTESTART ";
    public static String NOTE_END_TAG = " NOTEEND ";
    /* note handling end */
    
    protected FormattedNoteManager noteManager = null;
	/**
	 * Loaded on demand by getChargeLines; setUnitSell writes the period rate into it, so it holds
	 * the line's live rates.
	 */
	protected ChargeLines myChargeLines = null;
    protected String standardNoteText =null;
    protected String privateNoteText =null;
    protected String overrideDescription =null;
    protected String fuelText =null;
    protected PlantDesc myPlantDesc = null;
    protected SingleItem mySingleItem = null;
    /**
     * Price list code; getRentalPriceList looks the list up by this value, and setRentalPriceList
     * overwrites it with the list's code.
     */
    protected String tender = "STANDARD";
    protected PriceList rentalPricelist = null;
    /**
     * Caches the unit price; once it is non-null, getUnitSell stops reading the charge lines, so a
     * new rate has to come in through setUnitSell.
     */
    protected BigDecimal myUnitSell = null;
    /**
     * Both this and alreadyCharged are handed to each new RentalPriceItem, and alreadyCharged also
     * goes into the calculation arguments.
     */
    protected BigDecimal alreadyInvoiced = Helper.ZERO;
    protected short alreadyCharged =0;
    protected SingleItem origSingleItem;
    protected PlantDesc origPlantDesc;
    protected int origQty;
    protected short credit;
    protected boolean periodChanged = false;
    /**
     * Filled from the priced item in setPriceItem and passed back into the next RentalPriceItem
     * that getPriceItem builds.
     */
    protected boolean minApplied = false;
    protected boolean _timeChargedEdited = false;
    protected BigDecimal goods = Helper.ZERO;
    protected BigDecimal vrate = Helper.ZERO;
    protected BigDecimal vat = Helper.ZERO;
    
    /**
     * The final rate of the line.
     */
    protected BigDecimal rate = Helper.ZERO;
    protected BigDecimal tchrg = Helper.ZERO;
    /**
     * Stays null until the first setTimeCharged or resetTimeCharged call and then keeps the value
     * from before that first edit. For example, with tchrg at 3, setting 5 and then 7 leaves
     * orig_tchrg at 3 and tchrg at 7.
     */
    protected BigDecimal orig_tchrg = null;
    protected WsMeterDAO wsMeterDAO;
    protected BigDecimal wsMeterReadingValue;
    
    
    /**
     * Rebuilt as a new map on every getCalcArguments call, so a map handed out earlier is not
     * updated afterwards.
     */
    protected HashMap calcArguments = null;
    
    /**
     * Whether the line is loaded
     */
    protected boolean loaded;
    
    @Override
    public BigDecimal getRate() {
        return rate;
    }
    
    @Override
    public void setRate(BigDecimal i) {
        rate = i;
    }
    
    /**
     * @return the noteManager
     */
    private FormattedNoteManager getNoteManager() {
        // The manager is made once from the stored note id and is then reused by every note getter
        // and setter below. It gets the plant description only if one is found at that moment.
        if(noteManager==null) {
            noteManager = new FormattedNoteManager(getNote());
            
            if(getMyPlantDesc()!=null) {
                noteManager.setPlantDescription(getMyPlantDesc().getDescription());
            }
        }
        return noteManager;
    }
    
    /**
     * The note getters and setters in this group read and write the sections held by the manager;
     * nothing reaches storage until handleNote runs.
     */
    @Override
    public String getNoteText(){
        return getNoteManager().getNoteText();
    }
    
    @Override
    public void setNoteText(String i){
        getNoteManager().setNoteText(i);
    }
    
    public boolean isFormattedNote(){
        return getNoteManager().isFormattedNote();
    }
    
    @Override
    public boolean usingFormattedNote(){
        return getNoteManager().usingFormattedNote();
    }
    
    @Override
    public String getFuelText(){
        return getNoteManager().getFuelText();
    }
    
    @Override
    public void setFuelText(String fuelText){
        getNoteManager().setFuelText(fuelText);
    }
    
    @Override
    public String getPrivateNoteText(){
        return getNoteManager().getPrivateNoteText();
    }
    
    @Override
    public void setPrivateNoteText(String i){
        getNoteManager().setPrivateNoteText(i);
    }
    
    @Override
    public String getOverrideDescription(){
        return getNoteManager().getOverrideDescription();
    }
    
    @Override
    public void setOverrideDescription(String i){
        getNoteManager().setOverrideDescription(i);
    }
    
    @Override
    public String getStandardNote(){
        return getNoteManager().getStandardNote();
    }
    
    @Override
    public void setStandardNote(String i){
        getNoteManager().setStandardNote(i);
    }
    
    @Override
    public String getDescription() {
        // Priority order: a non-empty override description, then the plant description, then
        // whatever myDescription already held. The chosen value is also stored in myDescription.
        if(!getOverrideDescription().isEmpty()){
            this.myDescription = getOverrideDescription();
            
        }else if(getMyPlantDesc()!=null){
            this.myDescription = getMyPlantDesc().getDescription();
        }
        return this.myDescription;
    }
    
    @Override
    public void setDescription(String i){
        this.overrideDescription = i;
        this.myDescription = i;
    }
    
    public boolean usingPrivateNotes() {
        String internalNotePrefix = SystemConfiguration.rentalLineInternalNotePrefix();
        // Private notes are in use only when the configured internal-note prefix is both non-null
        // and non-empty.
        if(internalNotePrefix!=null&&!internalNotePrefix.isEmpty()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void handleNote(){
        // The combined note text is stored on the bean first, so the edit or create call below
        // writes the freshly built text.
        super.setNoteText(getNoteManager().buildNoteText()); //set the data bean
        boolean noteSuccess = true;
        // A note id of zero means no stored note yet. An existing note is edited, and a failed
        // edit throws; otherwise a new note is created.
        if(getNote()!=0){
            noteSuccess = NoteDB.EditNote(getNote(), myNoteText);
            if(!noteSuccess){
                throw new JDataRuntimeException("Failed to Edit Note");
            }
        } else{
            Integer note = NoteDB.CreateNote(myNoteText);
            // A returned id of zero leaves the line's note id at zero, so the next handleNote call
            // tries to create the note again.
            if(note.intValue() != 0){
                setNote(note);
            }
        }
        
    }
    
    @Override
    public String getUnit() {
        String unit = null;
        // Only the first letter of the period counts. A letter not listed below returns null, and
        // an empty period makes charAt(0) throw StringIndexOutOfBoundsException.
        char periodCod = new StringBuffer(getPeriod()).charAt(0);
        switch ( periodCod ) {
            case 'D': unit = new String("Day");
            break;
            case 'E': unit = new String("Weekend");
            break;
            case 'F': unit = new String("Half-Day");
            break;
            case 'H': unit = new String("Hour");
            break;
            case 'M': unit = new String("Month");
            break;
            case 'S': unit = new String("Same Day");
            break;
            case 'W': unit = new String("Week");
            break;
        }
        return unit;
    }
    
    /**
     *  Has no sensible value in this case
     */
    
    @Override
    public BigDecimal getUnitCost(){
        // Always zero, so every RentalPriceItem built by getPriceItem starts with a zero unit
        // cost.
        return new BigDecimal(0);
    }
    
    @Override
    public final String getCode(){
        // Plain concatenation; for example pdesc "GEN" and reg "12" give "GEN12", and a null reg
        // gives "GENnull".
        return getPdesc() + getReg();
    }
    
    @Override
    public final String getCodeOrSerial(){
        // a line whose single item is not chosen yet has no registration
        String reg = getReg() == null ? "" : getReg();
        String code = getPdesc() + reg;
        
        // Only single-item type "S" lines with a real registration (not blank and not "9") switch
        // to the registration alone, and only under the simple plant code setting. For example,
        // pdesc "GEN" with reg "12" gives "12".
        if (getMyPlantDesc().getTyp().equalsIgnoreCase("S") && !reg.trim().equals("") && !reg.trim().equalsIgnoreCase("9") && SystemConfiguration.usingSimplePlantCode()){
            code = reg;
        } 
        else if (getMyPlantDesc().getTyp().equalsIgnoreCase("S") && !reg.trim().equalsIgnoreCase("9") && SystemConfiguration.useSerialNoSearch() && ! SystemConfiguration.showCodeInsteadOfSerial() && getMySingleItem()!=null ){
            String serialNo = getMySingleItem().getSerialNo();
            if (!serialNo.trim().equals("")){
                code = serialNo;
            }
        }
        return code;
    }
    
    @Override
    public void setChargeLines(ChargeLines setChargeLines){
        myChargeLines = setChargeLines;
    }
    
    @Override
    public final Integer getDays(){
        // Wraps the inherited day count in an Integer.
        return new Integer( getDayes() );
    }
    
    @Override
    public Date getFrom(){
        return getDateFrom();
    }
    
    @Override
    public String getPeriod(){
        
		// Reading the period loads the charge lines as a side effect when they are not cached yet.
		return getChargeLines().getPeriod();
    }
    
    @Override
    public void setVat(BigDecimal i){
        this.vat = i;
    }
    @Override
    
    public BigDecimal getVat(){
        return vat;
    }
    @Override
    
    public BigDecimal getVrate(){
        return vrate;
    }
    
    public boolean isnullOriginalTimeCharged(){
        return orig_tchrg == null;
    }
    
    @Override
    public BigDecimal getOriginalTimeCharged(){
        return orig_tchrg;
    }
    @Override
    public boolean isnullTimeCharged(){
        // Always false, because tchrg starts at zero and is never reported as null.
        return false;
    }
    
    @Override
    public void setTimeCharged(BigDecimal i){
        // Only the first edit records the original value and sets the edited flag; later edits
        // change tchrg alone.
        if (orig_tchrg==null)
        {
            orig_tchrg = tchrg;
            _timeChargedEdited=true;
        }
        tchrg = i;
    }
   
    @Override
    public void resetTimeCharged(BigDecimal i){
        
        // Works exactly like setTimeCharged: the value held before the first edit is kept in
        // orig_tchrg.
        if (orig_tchrg==null)
        {
            orig_tchrg = tchrg;
            _timeChargedEdited=true;
        }
        tchrg = i;
    }
    
    @Override
    public BigDecimal getTimeCharged(){
        return tchrg ;
    }
    
    @Override
    public void setVrate(BigDecimal i){
    	
        this.vrate = i;
    }
    @Override
    public void setGoods(BigDecimal i){
        this.goods = i;
    }
    @Override
    public BigDecimal getGoods(){
        return goods;
    }
    
    /**
     * Fetches the selling unit price (from the charge line matching the charge period) which
     * is to be used for calculating the balance of the line.
     *
     * @return BigDecimal the unit sell price
     */
    @Override
    public final BigDecimal getUnitSell() {
        
        if ( myUnitSell == null ) {
            // getChargeLines is called first so that myChargeLines is filled before the switch
            // reads it. A period letter not listed leaves myUnitSell null, and an empty period
            // throws.
            char periodCod = new StringBuffer(getChargeLines().getPeriod()).charAt(0);
            switch ( periodCod ) {
                case 'D': myUnitSell = myChargeLines.getDay1();
                break;
                case 'E': myUnitSell = myChargeLines.getWeekend();
                break;
                case 'F': myUnitSell = myChargeLines.getHalfDay();
                break;
                case 'H': myUnitSell = myChargeLines.getHr();
                break;
                case 'M': myUnitSell = myChargeLines.getMonth();
                break;
                case 'S': myUnitSell = myChargeLines.getSame();
                break;
                case 'W': myUnitSell = myChargeLines.getWeek();
                break;
            }
        }
        return myUnitSell;
    }
    
	@Override
    public ChargeLines getChargeLines(){
		// A charge line id of zero means nothing is stored, so a new empty ChargeLines is used;
		// otherwise it is looked up by key. Either result is cached.
		if (this.myChargeLines == null){
			if (this.getChargeLine() != 0){		
		    	this.myChargeLines = ChargeLines.findbyPK(getChargeLine());
			} else {
				myChargeLines = new ChargeLines();
			}
		}
        return myChargeLines;
    }
    
    @Override
    public PriceItem getPriceItem(){
        // Built only once: while myPriceItem is set, later changes to unit sell, discount,
        // quantity or time charged are not re-read here. Totals are worked out when the item is
        // built.
        if ( myPriceItem == null ){
            this.myPriceItem = new RentalPriceItem(getUnitCost(),
            getUnitSell(),
            getDiscount(),
            getVcode(),
            getBDQty(),
            getTimeCharged(),
            getChargeLines());
            ((RentalPriceItem) myPriceItem).setHeight(getHeight());
            ((RentalPriceItem) myPriceItem).setWidth(getWidth());
            ((RentalPriceItem) myPriceItem).setLength(getLength());
            ((RentalPriceItem) myPriceItem).setAlreadyCharged(getAlreadyCharged());
            ((RentalPriceItem) myPriceItem).setAlreadyInvoiced(getAlreadyInvoiced());
            ((RentalPriceItem) myPriceItem).setMinimumApplied(isMinimumApplied());
            myPriceItem.setTotals();
        }
        return myPriceItem;
    }
    
    /**
     * Sets the PriceItem for this entity.
     *
     * @return void
     */
    @Override
    public final void setPriceItem(PriceItem aPriceItem){
        // A null item is ignored. The cast below needs a RentalPriceItem; any other PriceItem
        // throws ClassCastException after the fields above it have already been copied.
        if(aPriceItem != null){
            
            setRate(aPriceItem.getListPrice());
            setVcode(aPriceItem.getVatRate().getCod());
            setVrate(aPriceItem.getVatRate().getRate());
            setVat(aPriceItem.getTotalVatValue());
            setDiscount(aPriceItem.getDiscountPercentage());
            setGoods(aPriceItem.getTotalSellPriceExVat());
            
            myPriceItem = aPriceItem;

            setMinimumApplied(((RentalPriceItem) myPriceItem).isMinimumApplied());           
        }
    }
    
    public final void setUnitSell( BigDecimal i ) {
        // The cache is set before the period is checked, so it changes even when the method then
        // throws.
        myUnitSell = i;
        char periodCod = 0;
        StringBuffer buffer = new StringBuffer(getChargeLines().getPeriod());
        // An empty period throws ApplicationException with the item description. A letter not
        // listed still sets rate and myUnitSell but no charge-line field.
        if (buffer.length() > 0) {
            periodCod = buffer.charAt(0);
            switch (periodCod) {
                case 'D':
                    myChargeLines.setDay1(i);
                    break;
                case 'E':
                    myChargeLines.setWeekend(i);
                    break;
                case 'F':
                    myChargeLines.setHalfDay(i);
                    break;
                case 'H':
                    myChargeLines.setHr(i);
                    break;
                case 'M':
                    myChargeLines.setMonth(i);
                    break;
                case 'S':
                    myChargeLines.setSame(i);
                    break;
                case 'W':
                    myChargeLines.setWeek(i);
                    break;
            }

            this.setRate(i); // ensure that this is also set.
        } else {
            throw new ApplicationException("Please set up proper charge lines for item " + getDescription());
        }
    }
    
    @Override
    public final PlantDesc getOrigPlantDesc(){
        // Looked up only for persistent lines. On a new line it stays null until setMyPlantDesc
        // moves the previous description here.
        if ( origPlantDesc == null && isPersistent())
            origPlantDesc = PlantDesc.findbyPK(getPdesc());
        return origPlantDesc;
    }
    
    @Override
    public final PlantDesc getMyPlantDesc() {
        if ( myPlantDesc == null ) {
            try{
                // Any failure is swallowed and leaves the field null, so the lookup is tried again
                // on the next call.
                myPlantDesc = PlantDesc.findbyPK(getPdesc());
            } catch ( Throwable e ) { ; }
        }
        return myPlantDesc;
    }
    
    /**
     * Sets member variable.<br>
     * Sets pdesc
     *
     * @param aPlantDesc PlantDesc
     * @return void
     */
    @Override
    public final void setMyPlantDesc( PlantDesc aPlantDesc ) {
        if ( aPlantDesc == null )
            return;
        // Setting the same plant code again returns early, so origPlantDesc is not overwritten
        // with the current type.
        if ( myPlantDesc != null && myPlantDesc.getCod().equals(aPlantDesc.getCod()) )
            return;
        // The previous description becomes the original, pdesc follows the new code and the header
        // is told about the equipment type.
        this.origPlantDesc = this.myPlantDesc;
        this.myPlantDesc = aPlantDesc;
        this.setPdesc(this.myPlantDesc.getCod());
        getHead().addEquipmentType(this.myPlantDesc);
    }
    
    @Override
    public final SingleItem getOrigSingleItem() {
        // Registration "9" does not look up a stored item; a placeholder item with asset reg "H"
        // and status ON_HIRE is made at the line's location.
        if ( ( origSingleItem == null ) && ( isPersistent() ) && getReg() != null && (!getReg().equals(""))  ) {
            if (!"9".equals(getReg())) {
                try{
                	origSingleItem =
                        SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), getReg());
               }catch ( Throwable e ) { ; }
            }else{
                origSingleItem = new SingleItem();
                origSingleItem.setPdesc(getPdesc());
                origSingleItem.setAssetReg("H");
                origSingleItem.setCod("9");
                origSingleItem.setLocation(getLocation());
                origSingleItem.setStat(PlantStatus.ON_HIRE);
            }
        }
        return origSingleItem;
    }
    
    @Override
    public final SingleItem getMySingleItem(){
        // Same lookup as getOrigSingleItem, but without the persistence check. A failed lookup
        // leaves null and is retried on the next call.
        if ( (mySingleItem == null) && getReg() != null && ( ! getReg().equals("") )){
            if (!"9".equals(getReg())) {
                try{
                    mySingleItem = SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), getReg());
                } catch (Throwable e) {;}
            } else {
                mySingleItem = new SingleItem();
                mySingleItem.setPdesc(getPdesc());
                mySingleItem.setAssetReg("H");
                mySingleItem.setCod("9");
                mySingleItem.setLocation(getLocation());
                mySingleItem.setStat(PlantStatus.ON_HIRE);
            }
        }
        
        return mySingleItem;
    }
    
    @Override
    public final void setMySingleItem(SingleItem aSingleItem){
        if ( aSingleItem == null )
            return;
        // Duplicates are detected with equals; an equal item changes nothing, including the
        // header's item list.
        if (  mySingleItem != null &&  mySingleItem.equals(aSingleItem) )
            return;
        // The replaced item becomes the original and is removed from the header before the new
        // item is added. The line's asset registration, pdesc and registration are copied from the
        // new item.
        this.origSingleItem = this.mySingleItem;
        this.mySingleItem = aSingleItem;
        this.setAssetReg(aSingleItem.getAssetReg());
        this.setPdesc(aSingleItem.getPdesc());
        this.setReg(aSingleItem.getCod());
        if ( this.origSingleItem != null )
            this.getHead().removeSingleItem(this.origSingleItem);
        this.getHead().addSingleItem(aSingleItem);
    }
    
    /**
     * Gets the charge period description, prefixed with the charge time
     *
     * @param aChargePeriod String
     * @param aChargeTime BigDecimal
     * @return String
     */
    public static String getChargePeriodDesc(String aChargePeriod, BigDecimal aChargeTime) {
        String myCharge = getChargePeriodDesc(aChargePeriod);
        if ( aChargeTime == null )
            return myCharge;
        // Any positive time pluralises. For example "W" with 2 gives "2.0 Weeks", 0.5 gives "0.5
        // Weeks", 0 gives "0.0 Week", and a null time gives just "Week".
        if ( aChargeTime.compareTo(new BigDecimal(0.0)) > 0 )
            myCharge = myCharge + "s";
        
        return aChargeTime.setScale(1, BigDecimal.ROUND_HALF_UP) + " " + myCharge;
    }
    
    public String getChargePeriodDesc() {
        return getChargePeriodDesc(getChargePeriod());
    }
    
    public static String getChargePeriodDesc(String aValue){
        // Only the first letter counts: an unlisted letter gives "*UNKNOWN*", and an empty or null
        // value throws.
        switch ( new StringBuffer(aValue).charAt(0) ){
            case 'D' : return "Day";
            case 'W' : return "Week";
            case 'E' : return "Weekend";
            case 'F' : return "Half-Day";
            case 'H' : return "Hour";
            case 'S' : return "Same Day";
            case 'M' : return "Month";
            default : return "*UNKNOWN*";
        }
    }
    
    @Override
    public boolean isDetailValid() {
        // Rental lines always pass validation here, and getValidationErrors below always returns
        // an empty string.
        return true;
    }
    
    @Override
    public String getValidationErrors() {
        return "";
    }
    
    /**
     * Gets the BDQty of Attribute
     *
     * @return BigDecimal
     */
    @Override
    public final BigDecimal getBDQty(){
        // Turns the integer quantity into a BigDecimal for the RentalPriceItem built in
        // getPriceItem.
        return new BigDecimal(getQty());
    }
    
    @Override
    public String getPackageName(){
        // Rental lines carry no package: the getters below return null or zero, the isnull checks
        // return true and the setters ignore their input.
        return null;
    }
    
    @Override
    public void setPackageName(String i){
        
    }
    
    @Override
    public boolean isnullPackageName(){
        return true;
    }
    
    @Override
    public short getPackageSeq(){
        return 0;
    }
    
    
    @Override
    public void setPackageSeq(short i){
        
    }
    
    @Override
    public void setPackageSeq(Short i){
        
    }
    
    @Override
    public boolean isnullPackageSeq(){
        return true;
    }
    
    /**
     * The length
     */
    @Override
    public BigDecimal getLength() {
        // The dimensions are fixed at one and their setters ignore input, so each RentalPriceItem
        // gets 1 by 1 by 1, and dimensions are never required.
        return Helper.ONE;
    }
    
    @Override
    public void setLength(BigDecimal l) {
        
    }
    
    /**
     * The width
     */
    @Override
    public BigDecimal getWidth() {
        return Helper.ONE;
    }
    
    @Override
    public void setWidth(BigDecimal w) {
        
    }
    
    /**
     * The height
     */
    @Override
    public BigDecimal getHeight() {
        return Helper.ONE;
    }
    
    @Override
    public void setHeight(BigDecimal h) {
        
    }
    
    @Override
    public boolean isDimensionsRequired(){
        return false;
    }
    
    @Override
    public void setDimensionsRequired(boolean dr){
        
    }
    
    @Override
    public void setAlreadyCharged(short i){
        // Passed into each new RentalPriceItem and, boxed as a Short, into the calculation
        // arguments.
        this.alreadyCharged = i;
    }
    
    @Override
    public short getAlreadyCharged(){
        return alreadyCharged;
    }
    
    @Override
    public void setAlreadyInvoiced(BigDecimal i){
        this.alreadyInvoiced = i;
    }
    
    @Override
    public BigDecimal getAlreadyInvoiced(){
        return alreadyInvoiced;
    }
    
    
    @Override
    public boolean isEquipmentChanged() {
        
        // A line with no original description but a current one counts as changed; after that the
        // two plant codes are compared.
        if(getOrigPlantDesc()==null&&getMyPlantDesc()!=null) {
            return true;
        }
        
        if(!getOrigPlantDesc().getCod().equals(getMyPlantDesc().getCod())) {
            return true;
        }
        
        // For single-item type "S" the item registrations are compared as well. For example, codes
        // "GEN" and "GEN" with items "12" and "14" count as changed, while two missing items do
        // not.
        if(getMyPlantDesc().getTyp().equals("S")) {
            if(getOrigSingleItem()==null&&getMySingleItem()==null) {
                return false;
            }
            
            if(getOrigSingleItem()==null&&getMySingleItem()!=null) {
                return true;
            }
            
            if(!getOrigSingleItem().getCod().equals(getMySingleItem().getCod())) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public PriceList getRentalPriceList(){
        if(rentalPricelist==null) {
            // If no price list has the tender code, the field stays null and the lookup runs again
            // on the next call.
            try {
                rentalPricelist = PriceList.findByCode(getTender());
            } catch (JDataNotFoundException ex){
                //Do nothing
            }
        }
        return rentalPricelist;
    }
    
    @Override
    public void setRentalPriceList(PriceList pricelist){
        rentalPricelist = pricelist;
        if(pricelist!=null){
            // The tender code follows the chosen list so that getTender and the list stay in step;
            // a null list leaves the tender as it was.
            setTender(pricelist.getCod()); //Set persistent tender at the same time
        }
    }
    
    @Override
    public String getTender(){
        return tender;
    }
    
    @Override
    public void setTender(String aStr){
        tender = aStr;
    }
    
    @Override
    public void setCredit(short credit){
        this.credit = credit;
    }
    
    @Override
    public short getCredit(){
        return credit;
    }
    
    @Override
    public String getStatusDescription(){
        String statusDesc = "";
        // Only the off-hire status gets a label; every other status returns an empty string.
        switch (getStatus()){
            case Chdetail.STATUS_OFFHIRE:
                statusDesc ="Off-Hire";
                break;
            default :
                statusDesc = "";
                break;
        }
        return statusDesc;
    }
    
    @Override
    public void setMinimumApplied(boolean aBoolean){
        this.minApplied = aBoolean;
    }
    
    @Override
    public boolean isMinimumApplied(){
        return minApplied;
    }
    
    @Override
    public void setPeriodChanged(boolean aFlag){
        this.periodChanged = aFlag;
    }
    
    @Override
    public boolean isPeriodChanged(){
        return periodChanged;
    }
    
    @Override
    public HashMap getCalcArguments() {
        // The keys are Start, From, Credit, AlreadyCharged, Policy and Calendar; Policy and
        // Calendar are read from the document header.
        calcArguments = new HashMap();
        
        calcArguments.put("Start", getDateStarted());
        calcArguments.put("From", getDateFrom());
        calcArguments.put("Credit", getCredit());
        calcArguments.put("AlreadyCharged", new Short(getAlreadyCharged()) );
        
        calcArguments.put("Policy", getHead().getPolicy());
        calcArguments.put("Calendar", getHead().getCalendar());
        
        return calcArguments;
    }
    
    @Override
    public boolean isLoaded(){
        return loaded;
    }
    
    @Override
    public void setLoaded(boolean loaded){
        this.loaded = loaded;
    }
    
   @Override
    public boolean isTimeChargedEdited() {
        return _timeChargedEdited;
    }
    
    @Override
    public int getDocumentNo() {
        // The document number comes from the header, not from the line.
        return getHead().getNumber();
    }
    
    @Override
    public WsMeterDAO getWsMeterDAO(){
        return wsMeterDAO;
    }
    
    @Override
    public void setWsMeterDAO(WsMeterDAO wsMeterDAO){
        this.wsMeterDAO = wsMeterDAO;
    }
    
    @Override
    public BigDecimal getWsMeterReadingValue(){
        return wsMeterReadingValue;
    }
    
    @Override
    public void setWsMeterReadingValue(BigDecimal value){
        this.wsMeterReadingValue = value;
    }
    
    @Override
    public int getOriginalQuantity(){
        // Always zero for rental lines.
        return 0;
    }
}
