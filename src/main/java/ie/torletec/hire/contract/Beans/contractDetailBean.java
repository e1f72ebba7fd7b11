/*
 * Holds a contract number, a location number and the pdesc and reg strings as a mutable value.
 * Equality and hash both use all four fields, so two beans with the same values count as one set
 * entry or map key.
 */
package ie.torletec.hire.contract.Beans;

import java.util.Objects;

public class contractDetailBean 
{

    private int contract;
    private int location;
    private String pdesc;
    private String reg;

    public contractDetailBean(int contract, int location, String pdesc, String reg)
    {
        this.contract = contract;
        this.location = location;
        this.pdesc = pdesc;
        this.reg = reg;
    }

    public int getContract()
    {
        return contract;
    }

    public void setContract(int contract)
    {
        this.contract = contract;
    }

    public int getLocation()
    {
        return location;
    }

    public void setLocation(int location)
    {
        this.location = location;
    }

    public String getPdesc()
    {
        return pdesc;
    }

    public void setPdesc(String pdesc)
    {
        this.pdesc = pdesc;
    }

    public String getReg()
    {
        return reg;
    }

    public void setReg(String reg)
    {
        this.reg = reg;
    }

     @Override
        public boolean equals(Object o)
        {
            if(o == null)
                return false;

            // The match is by instanceof, so a subclass instance holding the same four values is
            // also equal.
            if(o instanceof contractDetailBean)
            {
                contractDetailBean bean = (contractDetailBean) o;


                // When this bean's reg is null, the other bean's reg must also be null
                // for the beans to match on the same contract, location and pdesc.
                return this.contract == bean.getContract()
                        && this.location == bean.getLocation()
                        && this.pdesc.equals(bean.getPdesc())
                        && Objects.equals(this.reg, bean.getReg());
            }

            return false;
        }

     @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal beans hash alike, and a null string adds
        // 0. Example: contract 1, location 2 and both strings null step through 3, 292, 28326,
        // 2747622 and end at 266519334. Changing a field while the bean sits in a hash set or map
        // changes its hash.
        int hash = 3;
        hash = 97 * hash + this.contract;
        hash = 97 * hash + this.location;
        hash = 97 * hash + (this.pdesc != null ? this.pdesc.hashCode() : 0);
        hash = 97 * hash + (this.reg != null ? this.reg.hashCode() : 0);
        return hash;
    }

}
