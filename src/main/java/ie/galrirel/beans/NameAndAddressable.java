package ie.galrirel.beans;

/**
 * An object with a name and a postal address (customer, supplier, site, depot). The address is
 * one text of lines separated by "\n"; beanNameAddress shows both.
 */
public interface NameAndAddressable
{
	String getName();

	String getAddress();
}
