package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

public class PmtId
{
}
