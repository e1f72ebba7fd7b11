/*
 * Rejects a worker whose costing id column is null; the exception propagates out of Worker.save
 * before anything is written.
 */
package ie.torletec.hire.employee.data;

public class ValidateEngineer extends WorkerRoleValidation
{
    public void validate(Worker w) throws WorkerRoleValidationException
    {
        if (w.isnullCostingId())
        {
            throw new WorkerRoleValidationException("Costing type required for engineers");
        }
    }
}
