package ie.galrirel.common;

/**
 * Only named by a field of HireEmailReportHandler that nothing sets; the settings it once read
 * come from ie.galrirel.JData.Configuration (see also ie.galrirel.accounts.common.IniFileLoad).
 */
public class IniFileLoad
{
}
