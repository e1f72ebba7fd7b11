package ie.galrirel.accounts.stock.pricehistory;

public class SellingPrice
{
}
