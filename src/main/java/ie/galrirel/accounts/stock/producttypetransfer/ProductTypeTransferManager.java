package ie.galrirel.accounts.stock.producttypetransfer;

public class ProductTypeTransferManager
{
}
