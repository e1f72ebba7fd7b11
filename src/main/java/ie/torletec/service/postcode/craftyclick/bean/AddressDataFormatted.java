/*
 * Holds one post code's values as plain string properties plus a list of delivery points. The
 * underscores in the field names carry into the getter and setter names.
 */
package ie.torletec.service.postcode.craftyclick.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of one post code: the town, counties and post code they share and one delivery
 * point per address.
 */
public class AddressDataFormatted {

    private String town;
    private String postal_county;
    private String traditional_county;
    private String postcode;
    /**
     * Starts as an empty list, so getDeliveryPoints returns a non-null list unless
     * setDeliveryPoints is given null.
     */
    private List<DeliveryPoint> deliveryPoints = new ArrayList<DeliveryPoint>();

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getPostal_county() {
        return postal_county;
    }

    public void setPostal_county(String postal_county) {
        this.postal_county = postal_county;
    }

    public String getTraditional_county() {
        return traditional_county;
    }

    public void setTraditional_county(String traditional_county) {
        this.traditional_county = traditional_county;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    /**
     * Returns the list itself, not a copy, so adding to it adds to this object.
     */
    public List<DeliveryPoint> getDeliveryPoints() {
        return deliveryPoints;
    }

    /**
     * Keeps the caller's list in place of the initial empty one; a null argument is stored as
     * null.
     */
    public void setDeliveryPoints(List<DeliveryPoint> deliveryPoints) {
        this.deliveryPoints = deliveryPoints;
    }
}
