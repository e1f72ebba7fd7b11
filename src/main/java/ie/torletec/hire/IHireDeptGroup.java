/*
 * Contract for a hire department group: nominal and description accessors, save or revert of
 * changes, deletion marking, and its nsuk key.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataUserException;

public interface IHireDeptGroup {

    void setNominal(String nom);
    
    void setDescr(String desc);
    
    String getNominal();
    
    String getDescr();
    
    void save() throws JDataUserException;
    
    void revert();
    
    boolean isHireDept();
    
    void setDeleted();
    
    int getNsuk();
}
