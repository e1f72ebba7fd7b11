package ie.torletec.service.postcode.craftyclick.bean;

/**
 * The post code look-up service's answer for one post code: the formatted address data.
 */
public class CraftyResponse {

    /**
     * Null until set.
     */
    private AddressDataFormatted addressDataFormatted;

    public AddressDataFormatted getAddressDataFormatted() {
        return addressDataFormatted;
    }

    public void setAddressDataFormatted(AddressDataFormatted addressDataFormatted) {
        this.addressDataFormatted = addressDataFormatted;
    }
}
