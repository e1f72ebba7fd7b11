/*
 * Runs the action enquiry. prepareSQL builds a parameterised query over actions, joining their
 * type, priority, procedure and assigned operator, and filters it by whatever values the screen
 * has set. Each result row is appended unchanged to a lazily built eight-column table model. The
 * combo box models for the filters come from DAO helpers, except the scheduled-for list, which is
 * built here from the date interval factory. setExcludeCompleted must be called before prepareSQL
 * to take effect.
 */
package ie.torletec.opportunity.action.ui.actionenquiry;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.torletec.dao.ActionPriorityDAO;
import ie.torletec.dao.ActionTypeDAO;
import ie.torletec.dao.ProcedureDescriptionDAO;
import ie.torletec.hire.workshop.trigger.bean.DateIntervalBean;
import ie.torletec.opportunity.action.ui.actionenquiry.factory.ActionDateIntervalBeanListFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

public class ProcessActionEnquiry extends AbstractEnquiryProcess
{

	public static final String PROPERTY_PROCEDURE = "procedure";
	public static final String PROPERTY_ACTIONTYPE = "actiontype";
	public static final String PROPERTY_PRIORITY = "priority";
	public static final String PROPERTY_FROM_DATECREATED = "from_date_created";
	public static final String PROPERTY_TO_DATECREATED = "to_date_created";
	public static final String PROPERTY_SCHEDULED_FOR = "scheduled_for";
	public static final String PROPERTY_ASSIGNED_TO = "assigned_to";
	public static final String PROPERTY_EXCLUDE_COMPLETED = "exclude_completed";

	/**
	 * Replaced on every prepareSQL call, so SQL text and bound parameters from an earlier query
	 * never carry over; generatePS and handleScheduledFor append to whichever instance is current.
	 */
	private SimplePreparedStatement simple = new SimplePreparedStatement();
	private ActionDateIntervalBeanListFactory factory = new ActionDateIntervalBeanListFactory();
	/**
	 * Maps each date interval's combo position to its bean; rebuilt together with data on each
	 * getDateIntervalComboBoxModel call.
	 */
	private HashMap shadow = new HashMap();
	private Vector data = new Vector();
	private boolean excludeCompleted;

	/**
	 * Override the parent implementation and provide any cols and or column
	 * classes required for your enquiry
	 */
	@Override
	public TableModel getTM()
	{
		if (thisTM == null)
		{
			// Column order and types match the eight columns selected in generatePS one for one,
			// since addDataRow passes rows through without mapping.
			String[] cols =
			{"Id", "Procedure", "Action", "Priority", "Date Created", "Date Scheduled", "Assigned To", "Date Completed"};
			Class[] types =
			{new Integer(1).getClass(), new String("").getClass(), new String("").getClass(), new String("").getClass(), new Date().getClass(),
					new Date().getClass(), new String("").getClass(), new Date().getClass()};
			thisTM = new DCSTableModel(cols, types);
		}
		return thisTM;
	}

	/**
	 * Define the <i>prepared</i> sql statement. Without a procedure selected,
	 * the queries for procedures 2 and 1 are combined with a UNION.
	 */
	@Override
	protected PreparedStatement prepareSQL()
	{
		simple = new SimplePreparedStatement();

		if (isValueSet(PROPERTY_PROCEDURE))
		{
			// The chosen procedure id selects a single branch, and the same id is also bound as
			// the pd.id filter.
			generatePS(Integer.valueOf(valueToString(PROPERTY_PROCEDURE)));
		}
		else
		{
			// With no procedure chosen, both branches are run and UNIONed: CUST procedure rows linked
			// to a customer, then OPPORTUNITY procedure rows linked to an opportunity. UNION also drops
			// duplicate rows.
			generatePS(ProcedureDescriptionDAO.CUST);
			simple.addSql(" UNION ");
			generatePS(ProcedureDescriptionDAO.OPPORTUNITY);
		}

		return simple.getPs();
	}

	private void generatePS(int mode)
	{
		String sql = "select a.id, pd.description , at.description  ,ap.description , a.date_created,a.date_scheduled,op.username,a.date_completed\n" +
				"from action as a \n" +
				"join action_type as  at on ( a.action_type_id = at.id )\n" +
				"join action_priority as ap on ( a.action_priority_id = ap.id )\n" +
				"join valid_procedure_action as vpa on( vpa.action_type_id = a.action_type_id )\n" +
				"join procedure_description as pd on ( vpa.procedure_description_id = pd.id ) \n" +
				" left outer join operator as op on ( a.actor = op.cod ) ";

		simple.addSql(sql);

		// The map join must be appended here, after the base joins and before any filter clause,
		// because SQL needs every join ahead of the conditions. CUST keeps actions with a customer
		// link; any other mode keeps those with an opportunity link.
		if (mode == ProcedureDescriptionDAO.CUST)
		{
			simple.addSql("join action_cust_opportunity_map as acom on ( a.id = acom.action_id and acom.cust_id is not null )");
		}
		else
		{
			simple.addSql("join action_cust_opportunity_map as acom on ( a.id = acom.action_id and acom.opportunity_id is not null )");
		}

		simple.addAndClause("and pd.id = ? ", mode, Types.INTEGER); // 4

		if (isValueSet(PROPERTY_ACTIONTYPE))
		{
			simple.addAndClause("and at.id = ? ", Integer.valueOf(valueToString(PROPERTY_ACTIONTYPE)), Types.INTEGER); // 4
		}

		if (isValueSet(PROPERTY_PRIORITY))
		{
			simple.addAndClause("and ap.id = ? ", Integer.valueOf(valueToString(PROPERTY_PRIORITY)), Types.INTEGER); // 4
		}

		if (isValueSet(PROPERTY_FROM_DATECREATED))
		{
			simple.addAndClause("and a.date_created >= ? ", valueToDate(PROPERTY_FROM_DATECREATED), Types.DATE);
		}

		if (isValueSet(PROPERTY_TO_DATECREATED))
		{
			simple.addAndClause("and a.date_created <= ? ", valueToDate(PROPERTY_TO_DATECREATED), Types.DATE);
		}

		if (isValueSet(PROPERTY_SCHEDULED_FOR))
		{
			handleScheduledFor();
		}

		if (isValueSet(PROPERTY_ASSIGNED_TO))
		{
			simple.addAndClause("and a.actor = ? ", Integer.valueOf(valueToString(PROPERTY_ASSIGNED_TO)), Types.INTEGER); // 4
		}

		// The flag is read once per branch, so with no procedure chosen both halves of the UNION
		// drop completed actions.
		if (excludeCompleted)
		{
			simple.addSql(" and a.date_completed is null ");
		}
	}

	private void handleScheduledFor()
	{
		// The stored value must be a DateIntervalBean from getDateIntervalComboBoxModel, or the
		// cast fails. The window runs from now to now plus the bean's amount in its calendar unit;
		// for example, a bean of 7 GregorianCalendar.DATE units keeps actions scheduled from today
		// through seven days ahead.
		DateIntervalBean bean = (DateIntervalBean) valueToObject(PROPERTY_SCHEDULED_FOR);
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		cal.add(bean.getUnitType(), bean.getUnit());

		simple.addAndClause("and a.date_scheduled >= ? ", new java.util.Date(), Types.DATE);
		simple.addAndClause("and a.date_scheduled <= ? ", cal.getTime(), Types.DATE);
	}

	/**
	 * Define the SQL for the query
	 * 
	 * @return String
	 */
	@Override
	protected String buildSQL()
	{
		// The query comes from prepareSQL, so no plain SQL text is supplied.
		return "";
	}

	/**
	 * Hook method to allow each qb implementation to do whatever
	 */
	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		thisTM.addRow(resultSetRowData);
	}

	public DCSComboBoxModel getDateIntervalComboBoxModel()
	{
		// Fresh collections on each call keep entries from an earlier call out of the new model.
		shadow = new HashMap();
		data = new Vector();
		populateComboBoxModel(factory.buildDateIntervalBeans());

		return new DCSComboBoxModel(data, shadow);
	}

	private void populateComboBoxModel(List<DateIntervalBean> beans)
	{
		int index = 0;
		for (DateIntervalBean bean : beans)
		{
			// The same index is both the list position and the shadow key, so selecting position 1
			// resolves to the second bean the factory built.
			data.add(index, bean.getDescription());
			shadow.put(new Integer(index), bean);
			index++;
		}
	}

	public DCSComboBoxModel getActionTypeCBM(ProcedureDescriptionDAO procedureDescriptionDAO)
	{
		// Without a procedure every action type is offered; otherwise the list is narrowed to the
		// procedure's id.
		if (procedureDescriptionDAO == null)
		{
			return ActionTypeDAO.getCBM();
		}
		else
		{
			return ActionTypeDAO.getCBM(procedureDescriptionDAO.getId());
		}
	}

	public DCSComboBoxModel getPriorityCBM()
	{
		return ActionPriorityDAO.getCBM();
	}

	public DCSComboBoxModel getProcedureCBM()
	{
		return ProcedureDescriptionDAO.getCBM();
	}

	public DCSComboBoxModel getAssignedToCBM()
	{
		return Operator.getCBM();
	}

	public void setExcludeCompleted(boolean excludeCompleted)
	{
		this.excludeCompleted = excludeCompleted;
	}

}
