package ie.galrirel.accounts.stock.productimport.webdetail;

public class ImportProductTypeWebImage
{
}
