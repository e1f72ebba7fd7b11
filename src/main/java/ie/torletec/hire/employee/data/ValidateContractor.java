/*
 * Rejects a worker with a null supplier code by throwing WorkerRoleValidationException, ending
 * Worker.save before the row is written.
 */
package ie.torletec.hire.employee.data;

public class ValidateContractor extends WorkerRoleValidation
{
    public void validate(Worker w) throws WorkerRoleValidationException
    {
        if (w.isnullSupplierCod())
        {
            throw new WorkerRoleValidationException("Supplier required");
        }
    }
}
