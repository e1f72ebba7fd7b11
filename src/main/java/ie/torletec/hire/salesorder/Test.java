/*
 * Declares an empty class with no fields or methods.
 */
package ie.torletec.hire.salesorder;

public class Test
{
}
