package ie.galrirel.accounts.stock.product.ui;

public class ProductTypePanel
{
}
