package ie.torletec.eft.aibsepa.bean.pmtinf;

public class FinInstnld
{
}
