package ie.galrirel.accounts.stock;

public class StockLocationDB
{
}
