package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.common.IfrmEnquiry;

/**
 * Enquiry frame over PnlPlantHistoryEnquiry: the history of plant items (bought, hired, sold,
 * disposed ...) chosen by equipment type, group, register, customer, supplier and periods.
 */
public class IfrmPlantHistoryEnquiry extends IfrmEnquiry
{
    /**
     * Each frame gets a panel of its own, so its selections are not shared with other open frames.
     */
    public IfrmPlantHistoryEnquiry()
    {
        super(new PnlPlantHistoryEnquiry());
    }
}
