package ie.torletec.eft.aibsepa.bean;

public class GrpHdr
{
}
