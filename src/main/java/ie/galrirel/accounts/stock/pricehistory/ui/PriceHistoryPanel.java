package ie.galrirel.accounts.stock.pricehistory.ui;

public class PriceHistoryPanel
{
}
