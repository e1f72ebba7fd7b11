/*
 * Runs a web product search and publishes the matching product types. handleSearch stores the
 * criteria and has WebProductSearchQueryFactory build a prepared statement from them. It then
 * loads ProductType rows from that statement into productTypeList and notifies observers with no
 * argument, so they fetch the results through getProductTypeList.
 */
package ie.torletec.webproduct.mvc.webproduct.search;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.SimplePreparedStatement;
import ie.torletec.webproduct.mvc.webproduct.search.factory.WebProductSearchQueryFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class WebProductSearchModel extends Observable
{
   private WebProductSearchDTO dto;
   private SimplePreparedStatement simple;
   private List<ProductType> productTypeList = new ArrayList<ProductType>();

   public List<ProductType> getProductTypeList()
   {
      // Empty until the first search, and it hands back the model's own list rather than a copy.
      return this.productTypeList;
   }

   void handleSearch(WebProductSearchDTO webProductSearchDTO)
   {
      this.dto = webProductSearchDTO;
      createPreparedStatement();
      createProductTypeList();
      fireUpdateEvent();
   }

   private void createPreparedStatement()
   {
      WebProductSearchQueryFactory factory = new WebProductSearchQueryFactory(this.dto);
      this.simple = factory.getSimplePreparedStatement();
   }

   private void createProductTypeList()
   {
      EntityTable table = ProductType.getET();
      // Each search replaces the list instead of adding to it.
      this.productTypeList = table.buildListFromPS(this.simple.getPs());
   }

   private void fireUpdateEvent()
   {
      setChanged();
      notifyObservers();
   }
}
