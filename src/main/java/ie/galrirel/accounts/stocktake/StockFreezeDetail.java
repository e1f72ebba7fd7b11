package ie.galrirel.accounts.stocktake;

public class StockFreezeDetail
{
}
