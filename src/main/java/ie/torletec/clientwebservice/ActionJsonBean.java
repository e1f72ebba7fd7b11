/*
 * JAXB root element holding one action record as plain properties: identifiers, a type id and
 * name, a priority, three dates, sequence, actor and actee numbers, a comment and an optional
 * service enquiry. It has no logic; the getters and setters are the whole binding.
 */
package ie.torletec.clientwebservice;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class ActionJsonBean {
	/**
	 * Primitive int fields read 0 until set, so an unset id can't be told apart from a real 0.
	 */
	private int id;
	private int actionTypeId;
	private String actionType;
	private int actionPriorityId;
	private Date dateCreated;
	private Date dateCompleted;
	private Date dateScheduled;
	private int seq;
	private int actor;
	private int actee;
	private String comment;
	/**
	 * Integer rather than int, so an action with no service enquiry can carry null.
	 */
	private Integer serviceEnquiryId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getActionTypeId() {
		return actionTypeId;
	}
	public void setActionTypeId(int actionTypeId) {
		this.actionTypeId = actionTypeId;
	}
	public int getActionPriorityId() {
		return actionPriorityId;
	}
	public void setActionPriorityId(int actionPriorityId) {
		this.actionPriorityId = actionPriorityId;
	}
	/**
	 * Each Date getter carries the DateAdapter annotation so JAXB converts that property through
	 * the adapter instead of its default date form.
	 */
	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}
	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getDateCompleted() {
		return dateCompleted;
	}
	public void setDateCompleted(Date dateCompleted) {
		this.dateCompleted = dateCompleted;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getActor() {
		return actor;
	}
	public void setActor(int actor) {
		this.actor = actor;
	}
	public int getActee() {
		return actee;
	}
	public void setActee(int actee) {
		this.actee = actee;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getDateScheduled() {
		return dateScheduled;
	}
	public void setDateScheduled(Date dateScheduled) {
		this.dateScheduled = dateScheduled;
	}
	public Integer getServiceEnquiryId() {
		return serviceEnquiryId;
	}
	public void setServiceEnquiryId(Integer serviceEnquiryId) {
		this.serviceEnquiryId = serviceEnquiryId;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
}
