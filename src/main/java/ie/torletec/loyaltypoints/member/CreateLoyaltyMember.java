/*
 * Enables a customer's loyalty membership by reusing the member row found by depot and code, or by
 * creating one. It disables the membership when such a row exists. A new row gets the current
 * operating date as its start date and zero points redeemed. Re-enabling keeps the original start
 * date, so points still count from first joining.
 */
package ie.torletec.loyaltypoints.member;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.dao.LoyaltyMemberDAO;

public class CreateLoyaltyMember{

	private Customer cust;
	private LoyaltyMemberDAO dao;

	public CreateLoyaltyMember(Customer cust) {
		super();
		this.cust = cust;
	}

    public void createLoyaltyMember() {
    	
    	try{
    		loadLoyaltyMember();
    	}catch (JDataNotFoundException ex) {
    		createNewLoyaltyMember();
    	}

    	handleSaveDAO();
    }

    private void loadLoyaltyMember() throws JDataNotFoundException {
								dao = LoyaltyMemberDAO.findByDepotCod(cust.getDepot(),cust.getCod());
								dao.setEnabled(true);
	}

    private void createNewLoyaltyMember() {
                   dao = new LoyaltyMemberDAO();
                   dao.setCod(cust.getCod());
				   dao.setDepot(cust.getDepot());
				   dao.setLDateStart(SystemInfo.getOperatingDate());
                   dao.setPointsRedeemed(0);
				   dao.setEnabled(true);
				   handleSaveDAO();
	}
    
    public void disableLoyaltyMember() {
    	try{
    		loadLoyaltyMember();
    		dao.setEnabled(false);
    	}catch (JDataNotFoundException ex) {
    		// With no member row there is nothing to disable, so nothing is saved.
    		return;
    	}
    	handleSaveDAO();
    }
	
	private void handleSaveDAO() {
		try {
			dao.save();
		} catch (JDataUserException ex) {
			// Save failures surface as unchecked exceptions, so callers need not handle
			// JDataUserException.
			throw new RuntimeException("Failed to save loyalty_member " , ex);
		}		
	}
	
}
