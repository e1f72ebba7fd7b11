/*
 * All the work happens in the constructor. It collects the WebDetailBean at each listed row of a
 * WebDetailBeanTableModel's inner bean model, in the order the rows are given. The getter returns
 * that same list each time, reflecting the model as it was at construction.
 */
package ie.torletec.webproduct.mvc.webdetail.factory;

import ie.torletec.webproduct.mvc.webdetail.WebDetailBeanTableModel;

import java.util.ArrayList;
import java.util.List;

public class GetWebDetailBeanListFromModel
{
	private WebDetailBeanTableModel model;
	private List<Integer> selectedRows;
	private List<WebDetailBean> webDetailBeans = new ArrayList<WebDetailBean>();

	public GetWebDetailBeanListFromModel(WebDetailBeanTableModel modelToFetchDataFrom,
			List<Integer> rowNumbersToFetch)
	{
		model = modelToFetchDataFrom;
		selectedRows = rowNumbersToFetch;

		populateWebDetailBeans();
	}
	
	private void populateWebDetailBeans() {
		for (Integer i : selectedRows) {
			addWebDetailBeanToList(i);
		}		
	}

	private void addWebDetailBeanToList(Integer i) {
		// Row numbers index the bean model directly, so they must be model indices, not sorted
		// view indices. A repeated row adds the same bean twice.
		WebDetailBean bean = (WebDetailBean) model.getBeanTableModel().getBean(i);
		webDetailBeans.add(bean);		
	}

	public List<WebDetailBean> getWebDetailBeans() {
		return webDetailBeans;
	}
}
