package ie.torletec.eft.aibsepa.utils;

public class DateFormatAIBSEPA
{
}
