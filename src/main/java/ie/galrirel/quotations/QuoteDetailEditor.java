package ie.galrirel.quotations;

public class QuoteDetailEditor
{
}
