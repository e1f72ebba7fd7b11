/*
 * An OmniCombo that renders each item as a ProductTypeTransportDAO, showing the description of the
 * ProductType whose key is that DAO's product type id. When that lookup throws
 * JDataNotFoundException, it shows "Not Found" instead.
 */
package ie.torletec.webproduct.mvc.webdetail.customcomponents;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeTransportDAO;

public class TransportTypeOmniCombo extends OmniCombo
{
    private ProductTypeTransportDAO productTypeTransportDAO;

    public TransportTypeOmniCombo()
    {
        super();
    }

    @Override
    protected String render(Object object)
    {
        // render stores the item in a field that getDescription reads, so a direct call to
        // getDescription uses the last rendered item and throws NullPointerException before any
        // render.
        productTypeTransportDAO = (ProductTypeTransportDAO) object;
        return getDescription();
    }

    public String getDescription()
    {
        String description = "Not Found";

        try
        {
            description = ProductType.findbyPK(productTypeTransportDAO.getProductTypeId())
                    .getDescription();
        }
        catch (JDataNotFoundException e)
        {
        }

        return description;
    }
}
