package ie.galrirel.accounts.stock.ui.panelstockstatusall;

public class PanelStockStatusAll
{
}
