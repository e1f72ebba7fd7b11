/*
 * Applies one WebDetailMultiEditDTO to every table row passed in. The row indices become
 * WebDetailBeans. Each bean receives the fields whose flags are set, is saved through
 * SaveWebDetailBean, and after all rows are done the table model is told its data changed.
 * Categories work differently from the other fields: they are written straight to the database by
 * deleting the product's existing entries and re-associating each chosen node, before the bean
 * itself is saved. The bean field holds the row currently being processed, and saveBean sets it
 * before any assign method reads it.
 */
package ie.torletec.webproduct.mvc.webdetail;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.ProductTypeWebCategoryDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryNode;
import ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions.HandleAssociateProductWithCategory;
import ie.torletec.webproduct.mvc.webdetail.customcomponents.WebDetailMultiEditDTO;
import ie.torletec.webproduct.mvc.webdetail.factory.GetWebDetailBeanListFromModel;
import ie.torletec.webproduct.mvc.webdetail.factory.WebDetailBean;

import java.util.List;

/**
 * This class works in coordination with the WebDetailMultiEditDialog.
 * On the dialog the user can specify that they wish to change a specific value or not.
 * This class works out if that value should be set and if it should, saves the dto 
 * paased to it into all its selected rows
 * 
 * Selected rows come as selected on the table.
 */
class WebDetailMultiEditSaveRows 
{
    
    
    
    
    private WebDetailBeanTableModel model;
    private WebDetailMultiEditDTO dto;
    private WebDetailBean bean;
    
    
    private GetWebDetailBeanListFromModel getWebDetailBeanListFromModel;
    

    public WebDetailMultiEditSaveRows(WebDetailBeanTableModel model,
                                      List<Integer> convertedRows,
                                      WebDetailMultiEditDTO dto) 
    {
        this.model = model;
        this.dto = dto;
        // Only the model and the row indices are handed over here; the beans themselves are read
        // when saveRows iterates.
        getWebDetailBeanListFromModel = new GetWebDetailBeanListFromModel(model, convertedRows);
    }
    



    /**
     * Rows are saved one at a time; if a save fails, the RuntimeException from
     * saveWebDetailBeanDAO stops the loop, rows already saved stay saved and the table is not
     * refreshed.
     */
    public void saveRows()
    {
        for(WebDetailBean rowbean : getWebDetailBeanListFromModel.getWebDetailBeans())
        {
            saveBean(rowbean);
        }
        model.getBeanTableModel().fireTableDataChanged();
        
    }
    
    
    
    
    
    private void saveBean(WebDetailBean bean)
    {
        this.bean = bean;
        assignValues();
        SaveWebDetailBean saveDAO = new SaveWebDetailBean(bean);
        saveWebDetailBeanDAO(saveDAO);
    }
    
    
    
    
    private void assignValues()
    {
        assignCategoryValues();
        assignProductListingValues();
        assignBrandValues();
        assignTransportTypeValues();
        assignDeployToWebsiteValues();
        assignPriceListValues();
    }
    
    
    private void assignCategoryValues()
    {
        // With the flag false, categories are left untouched; with the flag true and an empty
        // associatedCategories, all of the row's categories are deleted and none are added.
        if(!dto.setCategoryValue)
        {
            return;
        }
        ProductTypeWebCategoryDAO.deleteCategoriesByProductType(bean.getProductType().getNsuk());
        
        handleCategoryAssignment();
        
    }
    
    
    
    private void  handleCategoryAssignment()
    {
         for(CategoryNode node : dto.associatedCategories)
            {
                processNode(node);
            }
    }
    
    
    private void processNode(CategoryNode node)
    {
        HandleAssociateProductWithCategory associate = 
                new HandleAssociateProductWithCategory(
                                        bean.getProductType(), node);
        
        // The existing category entries for this product were removed before this is called
        associate.createOrDeleteProductWebCategory();
        
        
    }
    
    
    
    private void assignProductListingValues()
    {
        if(!dto.setProductTypeListingValue)
        {
            return;
        }
        bean.setProductTypeListing(dto.productTypeListing);
    }
    
    
    private void assignBrandValues()
    {
        if(!dto.setBrandValue)
        {
            return;
        }
        bean.setBrand(dto.brand);
    }
    
    
    private void assignTransportTypeValues()
    {
        if(!dto.setProductTypeTransportValue)
        {
            return;
        }
        bean.setTransportType(dto.productTypeTransport);
    }
    
    
    private void assignDeployToWebsiteValues()
    {
        if(!dto.setDeployToWebsiteValue)
        {
            return;
        }
        bean.setLiveCurrently(dto.deployToWebsite);
    }
    
    private void assignPriceListValues()
    {
        if(!dto.setPriceListValue)
        {
            return;
        }
        bean.setPriceList(dto.priceList);
    }
    
    
    
    
    
    /**
     * Rethrows JDataUserException unchecked with the cause kept, so saveRows needs no throws
     * clause and callers still see the original error.
     */
    private void saveWebDetailBeanDAO(SaveWebDetailBean saveDAO)
    {
        try 
        {
            saveDAO.saveBean();
        } 
        catch (JDataUserException ex) 
        {
            throw new RuntimeException("Failed to save product Type Web Detail",ex);
        }
    }
    
    
}
