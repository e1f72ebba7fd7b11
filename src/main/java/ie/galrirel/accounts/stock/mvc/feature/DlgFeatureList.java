package ie.galrirel.accounts.stock.mvc.feature;

public class DlgFeatureList
{
}
