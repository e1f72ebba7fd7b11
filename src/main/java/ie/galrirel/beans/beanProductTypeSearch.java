/*
 * Search bean for product types, registered with BeanSearch under "product_type_search". Only when
 * a database connection exists does the constructor give it the product type full-text search and
 * a clause keeping rows whose PTS_ACTIVE is 'Y'. getDisplay shows the linked product's code or the
 * PLU, as useProduct chooses, and the typed accessors cast the base object to ProductType.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.stock.ProductType;

import java.util.HashMap;
import java.util.Map;

public class beanProductTypeSearch extends BeanSearch
{
    private boolean useProduct = false;

    public beanProductTypeSearch()
    {
        super("product_type_search");
        // Without a connection no search or clause is set.
        if (DBConnection.isConnected())
        {
            setFullTextSearch(ProductType.getFTS());
            Map clause = new HashMap();
            clause.put("PTS_ACTIVE", "'Y'");
            setClauses(clause);
        }
    }

    public void setUseProduct(boolean flag)
    {
       useProduct = flag;
    }

    @Override
    public String getDisplay(BusinessObject obj)
    {
        ProductType prod = (ProductType) obj;
        // A null object shows as empty text.
        if (prod == null)
        {
            return "";
        }
        else
        {
            if (useProduct)
            {
                return prod.getMyProduct().getCod();
            }
            else
            {
                return prod.getPlu();
            }
        }
    }

    public final ProductType getProductType()
    {
        return (ProductType) getObject();
    }

    public final void setProductType(ProductType product)
    {
        setObject(product);
    }

    public final void setProductTypeNF(ProductType product)
    {
        setObjectNF(product);
    }

    public String getPropertyName()
    {
     return "ProductType";
    }
}
