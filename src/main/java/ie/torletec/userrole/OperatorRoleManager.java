/*
 * Answers whether the current operator may create quotes, edit jobs, create invoices or authorise
 * jobs, by checking the operator's team ids against team ids configured for key roles. Each check
 * first calls init, which fetches the operator from SystemInfo, loads that operator's role rows
 * through OperatorRolesDAO, collects their team ids and reads a fresh RoleDefinitions, so every
 * answer reflects the data at the moment of the call. Membership of the manager team grants every
 * permission checked here.
 */
package ie.torletec.userrole;

import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.OperatorRolesDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manage roles and permissions for current user **
 */
public class OperatorRoleManager {

    List<Integer>       operatorTeams       = new ArrayList<Integer>();
    List<OperatorRolesDAO> operatorRoles       = new ArrayList<OperatorRolesDAO>();

    Operator            operator;

    /**
     * Key role definitions from the configuration
     */
    RoleDefinitions     roleDefinitions;

    public OperatorRoleManager() {
        init();
    }

    private void init() {
        // Reset before buildOperatorTeams appends, so repeated init calls do not pile up ids from
        // earlier loads.
        operatorTeams = new ArrayList<Integer>();
        operator = SystemInfo.getOperator();
        buildOperatorTeams();
        roleDefinitions = new RoleDefinitions();
    }

    private void buildOperatorTeams() {

        OperatorRolesDAO dao;
        
        operatorRoles = OperatorRolesDAO.getOperatorRolesByOperator(operator.getCod());

        for (Iterator<OperatorRolesDAO> it = operatorRoles.iterator(); it.hasNext();) {

            dao = it.next();

            // One entry per role row; a team that appears in several rows is added more than once,
            // which contains tolerates.
            operatorTeams.add(dao.getTeamId());

        }

    }

    public boolean isCreateQuoteAllowed(){
        init();
        // Either team is enough; e.g. teams [3, 9] with quote agent 9 gives true.
        if (!operatorTeams.contains(roleDefinitions.getQuoteAgent()) && 
            !operatorTeams.contains(roleDefinitions.getManager())){
            return false;
        } else{
            return true;
        }  
    }
    
        
    public boolean isEditJobAllowed(){
        init();
        if (!operatorTeams.contains(roleDefinitions.getJobPlanner()) && 
            !operatorTeams.contains(roleDefinitions.getManager())){
            return false;
        } else{
            return true;
        }  
    }
    
     public boolean isCreateInvoiceAllowed(){
        init();
        if (!operatorTeams.contains(roleDefinitions.getInvoiceAgent()) && 
            !operatorTeams.contains(roleDefinitions.getManager())){
            return false;
        } else{
            return true;
        }  
    }
     
     public boolean isAuthorizeJobAllowed(){
         init();
         if (operatorTeams.contains(roleDefinitions.getManager())){
             return true;
         } else {
             return false;
         }
     }
     
     
}
