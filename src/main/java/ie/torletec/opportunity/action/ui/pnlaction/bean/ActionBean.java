/*
 * Holds one action's values as plain properties, each with a getter and setter. Nothing is checked
 * or converted, so a table reads back exactly what was set.
 */
package ie.torletec.opportunity.action.ui.pnlaction.bean;

import java.util.Date;

/**
 * One row of the actions table: an action with its ids already turned into display text.
 */
public class ActionBean
{
	/**
	 * The id and seq are ints, so they read 0 until set and can never be null; the String and Date
	 * fields read null until set.
	 */
	private int id;
	private String actionType;
	private String priority;
	private Date dateCreated;
	private Date dateScheduled;
	private Date dateCompleted;
	private int seq;
	private String actor;
	private String actee;
	private String comment;
	private String createdBy;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getActionType()
	{
		return actionType;
	}

	public void setActionType(String actionType)
	{
		this.actionType = actionType;
	}

	public String getPriority()
	{
		return priority;
	}

	public void setPriority(String priority)
	{
		this.priority = priority;
	}

	public Date getDateCreated()
	{
		return dateCreated;
	}

	/**
	 * Keeps the caller's Date object itself, not a copy, so changing that Date later changes this
	 * row too. The same holds for the other date setters and for all three date getters.
	 */
	public void setDateCreated(Date dateCreated)
	{
		this.dateCreated = dateCreated;
	}

	public Date getDateScheduled()
	{
		return dateScheduled;
	}

	public void setDateScheduled(Date dateScheduled)
	{
		this.dateScheduled = dateScheduled;
	}

	public Date getDateCompleted()
	{
		return dateCompleted;
	}

	public void setDateCompleted(Date dateCompleted)
	{
		this.dateCompleted = dateCompleted;
	}

	public int getSeq()
	{
		return seq;
	}

	public void setSeq(int seq)
	{
		this.seq = seq;
	}

	public String getActor()
	{
		return actor;
	}

	public void setActor(String actor)
	{
		this.actor = actor;
	}

	public String getActee()
	{
		return actee;
	}

	public void setActee(String actee)
	{
		this.actee = actee;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getCreatedBy()
	{
		return createdBy;
	}

	public void setCreatedBy(String createdBy)
	{
		this.createdBy = createdBy;
	}
}
