/*
 * Reads and writes which certificate text record belongs to a workshop job's template, through the
 * map record found for that template.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.CertificateToWsJobTemplateMapDAO;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTemplate;

public class CertificateToWsJobTemplateMapManager {
    public JobCertificateTextDAO getWsJobCertificateTextDAO(WsJob wsJob){
        JobCertificateTextDAO dao = new JobCertificateTextDAO();
        CertificateToWsJobTemplateMapDAO certificateToWsJobTemplateMap = getCertificateToWsJobTemplateMapDAO(wsJob.getMyJobTemplate());
        // A zero id counts as no certificate, and the caller then gets a new, empty text DAO
        // instead of a loaded one.
        if (certificateToWsJobTemplateMap.getJobCertificateTextId() != 0 ){
            dao = JobCertificateTextDAO.findbyPK(certificateToWsJobTemplateMap.getJobCertificateTextId());
        }
        return dao;
    }



    public void setWsJobCertificateTextDAO(WsJob wsJob, JobCertificateTextDAO dao) throws JDataUserException{
        // If a map exists for the template it is updated in place; otherwise the new record from
        // the lookup helper is filled in and saved.
        CertificateToWsJobTemplateMapDAO certificateToWsJobTemplateMap = getCertificateToWsJobTemplateMapDAO(wsJob.getMyJobTemplate());
        certificateToWsJobTemplateMap.setWsJobTemplateId(wsJob.getMyJobTemplate().getNsuk());
        certificateToWsJobTemplateMap.setJobCertificateTextId(dao.getNsuk());
        certificateToWsJobTemplateMap.save();
    }

    private CertificateToWsJobTemplateMapDAO getCertificateToWsJobTemplateMapDAO(WsJobTemplate wsJobTemplate)
    {
        // When no map is found, the unsaved new instance is returned instead of null.
        CertificateToWsJobTemplateMapDAO certificateToWsJobTemplateMap = new CertificateToWsJobTemplateMapDAO();
        try{
            certificateToWsJobTemplateMap = CertificateToWsJobTemplateMapDAO.findByWsJobTemplate(wsJobTemplate.getNsuk());
        }
        catch (JDataNotFoundException e){
            // ignore
        }
        return certificateToWsJobTemplateMap;
    }
}
