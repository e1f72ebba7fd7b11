package ie.torletec.webaddressslink;

import ie.galrirel.JData.JDataUserException;

/**
 * An entity that can be associated with Web Address Links.
 */
public interface WebAddressLink {

    /**
     * Link to the document stored on this entity.
     */
    public String getWebAddressUrl();

    public void setWebAddressUrl(String webAddressUrl);

    public void setDeleted();

    public void save() throws JDataUserException;
}
