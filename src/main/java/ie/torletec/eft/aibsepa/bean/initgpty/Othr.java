package ie.torletec.eft.aibsepa.bean.initgpty;

public class Othr
{
}
