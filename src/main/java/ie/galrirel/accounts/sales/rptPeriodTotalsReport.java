package ie.galrirel.accounts.sales;

/**
 * The period totals report. frmMain_1 keeps a field for it; nothing fills it yet.
 */
public class rptPeriodTotalsReport
{
}
