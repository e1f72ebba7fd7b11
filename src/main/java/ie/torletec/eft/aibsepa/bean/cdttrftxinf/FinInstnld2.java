package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

public class FinInstnld2
{
}
