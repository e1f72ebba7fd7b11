package ie.galrirel.accounts.sales;

/**
 * The process that picks the serial numbers coming back on a credit note line. The sales lines
 * keep a reference to it while their serial allocations are edited.
 */
public class ProcessCrNoteSerialNumbers
{
}
