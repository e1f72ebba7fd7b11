package ie.galrirel.accounts.stock.mvc.ifrmAgedDebtView;

public class ifrmAgedDebtViewModel
{
}
