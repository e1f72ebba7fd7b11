/*
 * RentalLineManager variant that passes its arguments straight to the parent and reports the start
 * date as both visible and editable.
 */
package ie.torletec.hire;

public class RentalLineManagerExtension extends RentalLineManager {

    public RentalLineManagerExtension(BusinessProcess businessProcess, BusinessDocument businessDocument, RentalLine line) {
        super(businessProcess, businessDocument, line);
    }

    @Override
    public boolean isStartDateVisible() {
        return true;
    }

    @Override
    public boolean isStartDateEditable() {
        return true;
    }
}
