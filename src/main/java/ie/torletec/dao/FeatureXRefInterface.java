package ie.torletec.dao;

import ie.galrirel.JData.JDataUserException;

/**
 * FeatureXRefInterface DAO interface class
 * For creating and updating cross reference of feature focus functionality
 */
public interface FeatureXRefInterface 
{
	/*
	 * (non-Javadoc)
	 * @see ie.galrirel.JData.BusinessObject#isPersistent()
	 */
	boolean isPersistent();
	
	/*
	 * (non-Javadoc)
	 * @see ie.galrirel.JData.BusinessObject#isDeleted()
	 */
	boolean isDeleted();
	
	/*
	 * (non-Javadoc)
	 * @see ie.galrirel.JData.BusinessObject#setDeleted()
	 */
	void setDeleted();
	
	/**
	 * Get the id of the sale line feature this line refers to.
	 * @return the sale line feature id
	 */
	int getSaleLineFeatureId();
	
	/**
	 * Set the id of the sale line feature this line refers to.
	 */
	void setSaleLineFeatureId(int sqlFieldName);

	/**
	 * Takes three ids at once; their meanings are not shown here, so keep the argument order
	 * exactly as callers pass it.
	 */
	public void setSaleId(int s, int sl, int f);

	/**
	 * Store the details of what this line refers to.
	 * @throws ie.galrirel.JData.JDataUserException
	 */
	void save() throws JDataUserException;
}
