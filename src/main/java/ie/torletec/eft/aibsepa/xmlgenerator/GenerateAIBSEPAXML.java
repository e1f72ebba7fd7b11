package ie.torletec.eft.aibsepa.xmlgenerator;

public class GenerateAIBSEPAXML
{
}
