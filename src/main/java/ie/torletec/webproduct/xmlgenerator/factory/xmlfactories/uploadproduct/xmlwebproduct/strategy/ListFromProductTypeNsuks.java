/*
 * Turns product types into web detail DAOs, one per input and in the same order. For each type it
 * looks up stored web details by the type's nsuk. When none are stored, it builds a default DAO
 * from the product type instead. Results are appended to a field list that is never cleared, so
 * calling getWebProductList twice returns each DAO twice.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebDetailDAO;

import java.util.ArrayList;
import java.util.List;

public class ListFromProductTypeNsuks implements GeneratedWebProductsListStrategy {
    List<ProductTypeWebDetailDAO> webDetailDaoList = new ArrayList<>();
    List<ProductType> productTypeList;

    public ListFromProductTypeNsuks(List<ProductType> productTypeList) {
        this.productTypeList = productTypeList;
    }

    @Override
    public List<ProductTypeWebDetailDAO> getWebProductList() {
        handleCreateProductWebDetailDAO();
        return webDetailDaoList;
    }

    private void handleCreateProductWebDetailDAO() {
        // An empty input gives an empty list; a null list makes the for-each throw
        // NullPointerException.
        for(ProductType productType: productTypeList) {
            addProductWebDetailDAOToList(productType);
        }
    }

    private void addProductWebDetailDAOToList(ProductType productType) {
        ProductTypeWebDetailDAO dao = createProductTypeWebDetailDAO(productType);
        webDetailDaoList.add(dao);
    }

    private ProductTypeWebDetailDAO createProductTypeWebDetailDAO(ProductType productType){
        // This new object is used only if the lookup throws; a successful lookup replaces it.
        ProductTypeWebDetailDAO dao = new ProductTypeWebDetailDAO();
        try {
            dao = ProductTypeWebDetailDAO.findByProductType(productType.getNsuk());
        } catch (JDataNotFoundException ex) {
            // no stored web details: fill defaults from the product type
            populateEmptyProductTypeWebDetailDAO(dao, productType);
        }
        return dao;
    }

    private void populateEmptyProductTypeWebDetailDAO(ProductTypeWebDetailDAO dao, ProductType productType) {
        // The description fills both text fields: a type whose description is "Red mug" gets title
        // and long description both "Red mug".
        dao.setProductTitle(productType.getDescr());
        dao.setDescriptionLong(productType.getDescr());
        // Defaulted entries are marked live on the web, and their product type id is the nsuk used
        // in the failed lookup.
        dao.setLiveOnWeb(true);
        dao.setProductTypeId(productType.getNsuk());
    }
}
