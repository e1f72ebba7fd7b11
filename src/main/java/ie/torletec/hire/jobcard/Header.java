package ie.torletec.hire.jobcard;

import ie.galrirel.JData.Helper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Class to represent a document header.
 *
 */
public class Header {

   private Date date;
   private Integer document;
   /**
    * Type codes run 1 to 7; any other value is named "Not found!" by getTypeName.
    */
   private Short type; //1 = Contract
                       //2 = Return
                       //3 = Delivery
                       //4 = Changeover
                       //5 = Adjustment
                       //6 = Deletion
                       //7 = Off Hire
   private Short location;

   public Header(Date date, Integer document, Short type) {
      setDate(date);
      setDocument(document);
      setType(type);
   }

   public Header(Date date, Integer document, Short type, Short location) {
      setDate(date);
      setDocument(document);
      setType(type);
       setLocation(location);
   }

   public Date getDate(){
      return date;
   }

   public void setDate(Date date){
      this.date = date;
   }

   public Integer getDocument(){
      return document;
   }

   public void setDocument(Integer document){
      this.document = document;
   }

   public Short getType(){
      return type;
   }

   public void setType(Short type){
      this.type = type;
   }

   /**
    * @return the name of this type
    */
   public String getTypeName() {
      // Throws NullPointerException if type is null.
      switch (getType().intValue()) {
         case 1:
            return "Contract";
         case 2:
            return "Return";
         case 3:
            return "Delivery";
         case 4:
            return "Changeover";
         case 5:
            return "Adjustment";
         case 6:
            return "Deletion";
         case 7:
            return "Off-Hire";
         default:
            return "Not found!";
      }
   }

   /**
    * @return the date, document no and type name of this header
    */
   @Override
   public String toString() {
      // Throws if date is null; fields are separated by newlines, one per line.
      return Helper.UK_FORMAT.format(date) + "\n" + 
             document + "\n" +
             getTypeName();
   }

   /**
    * Two headers are equal when they have the same date, document and type.
    * 
    * @param object compare this Object
    * @return true if object has the same date, document and type as this
    */
   @Override
   public boolean equals(Object object) {
      // Location is ignored, so headers differing only in location are equal; null date, document
      // or type throws.
      if ((object instanceof Header)) {
         Header header = (Header) object;
         if ((getDate().compareTo(header.getDate()) == 0 &&
             (getDocument().compareTo(header.getDocument()) == 0 &&
             (getType().compareTo(header.getType())) == 0))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      // The calendar fields are computed but unused; the constant 11 keeps hashCode consistent
      // with equals at the cost of every header sharing one hash bucket.
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(getDate());
      int day = cal.get(Calendar.DAY_OF_MONTH);
      int month = cal.get(Calendar.MONTH);
      int year = cal.get(Calendar.YEAR);

      // constant hash code, equality is decided by equals()
      return 11;

   }

    public Short getLocation() {
        return location;
    }

    public void setLocation(Short location) {
        this.location = location;
    }
}
