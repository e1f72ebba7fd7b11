package ie.galrirel.accounts.stock;

public enum DCSStockError
{
}
