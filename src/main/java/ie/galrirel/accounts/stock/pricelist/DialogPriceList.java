package ie.galrirel.accounts.stock.pricelist;

public class DialogPriceList
{
}
