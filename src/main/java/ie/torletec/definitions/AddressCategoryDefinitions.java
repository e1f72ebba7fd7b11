/*
 * Integer codes for address categories, numbered one after another from 1000 for company, site and
 * person addresses and the three hospital levels.
 */
package ie.torletec.definitions;

public interface AddressCategoryDefinitions {

	static final int COMPANYADDRESS = 1000;
	static final int SITEADDRESS	= 1001;
	static final int PERSONADDRESS	= 1002;
	static final int HOSPITAL 		= 1003;
	static final int HOSPITALWARD 	= 1004;
	static final int HOSPITALPATIENT= 1005;
	

}
