package ie.torletec.hire.imaging.bean;

public class DocumentLabelBean
{
}
