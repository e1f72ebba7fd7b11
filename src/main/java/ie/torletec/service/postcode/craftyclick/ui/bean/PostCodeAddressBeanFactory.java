/*
 * Turns one CraftyResponse into a list of PostCodeAddressBean, one bean per delivery point in the
 * response's formatted address data. getPostCodeAddressBeans first copies the town, county and
 * postcode values shared by the whole postcode into fields. It then walks the delivery points and
 * joins each point's own lines, names and udprn with those shared values. The fields carry state
 * between the two private steps, so they only hold meaningful values during a call to
 * getPostCodeAddressBeans.
 */
package ie.torletec.service.postcode.craftyclick.ui.bean;

import ie.torletec.service.postcode.craftyclick.bean.CraftyResponse;
import ie.torletec.service.postcode.craftyclick.bean.DeliveryPoint;

import java.util.ArrayList;
import java.util.List;

public class PostCodeAddressBeanFactory {

    private final CraftyResponse craftyResponse;
    private String town;
    private String postal_county;
    private String traditional_county;
    private int delivery_point_count;
    private String postcode;
    private List<PostCodeAddressBean> postCodeAddressBeans = new ArrayList<PostCodeAddressBean>();

    public PostCodeAddressBeanFactory(CraftyResponse craftyResponse) {
        this.craftyResponse = craftyResponse;
    }

    public List<PostCodeAddressBean> getPostCodeAddressBeans() {
        // The list is replaced on each call, so calling twice returns two separate lists rather
        // than one list holding every delivery point twice.
        postCodeAddressBeans = new ArrayList<PostCodeAddressBean>();
        // Must run before processEachDeliveryPoint, which reads these fields; on the first call
        // they would otherwise all be null in every bean.
        setCommonFields();
        processEachDeliveryPoint();
        return postCodeAddressBeans;
    }

    private void setCommonFields() {
        town = craftyResponse.getAddressDataFormatted().getTown();
        postal_county = craftyResponse.getAddressDataFormatted().getPostal_county();
        traditional_county = craftyResponse.getAddressDataFormatted().getTraditional_county();
        postcode = craftyResponse.getAddressDataFormatted().getPostcode();
    }

    private void processEachDeliveryPoint() {
        // An empty delivery point list yields an empty result list, not null.
        for (DeliveryPoint deliveryPoint : craftyResponse.getAddressDataFormatted().getDeliveryPoints()) {
            PostCodeAddressBean postCodeAddressBean = new PostCodeAddressBean();
            postCodeAddressBean.setDepartmentName(deliveryPoint.getDepartment_name());
            postCodeAddressBean.setOrganisationName(deliveryPoint.getOrganisation_name());
            postCodeAddressBean.setAdd1(deliveryPoint.getLine_1());
            postCodeAddressBean.setAdd2(deliveryPoint.getLine_2());
            postCodeAddressBean.setAdd3(deliveryPoint.getLine_3());
            postCodeAddressBean.setUdprn(deliveryPoint.getUdprn());
            postCodeAddressBean.setPostal_county(postal_county);
            postCodeAddressBean.setTown(town);
            postCodeAddressBean.setTraditional_county(traditional_county);
            postCodeAddressBean.setPostcode(postcode);
            postCodeAddressBeans.add(postCodeAddressBean);
        }
    }

}
