package ie.galrirel.accounts.stock.ui.webaddresslink;

public class WebAddressLinkDialog
{
}
