/*
 * Replaces the stored keyword rows of one SEO record with the lines of its keyword text.
 * saveSEOKeywords keeps the record in a static field, splits its text on newlines into a fresh
 * list, deletes the record's existing keywords, and then saves one row per line linked by the
 * record's id. The static fields are shared by all callers.
 */
package ie.torletec.webproduct.mvc.seo;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.ProductTypeSeoDetailsDAO;
import ie.torletec.dao.ProductTypeSeoKeywordsDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class HandleSeoKeywords {

    private static ProductTypeSeoDetailsDAO seoDao;
    private static List<String> seoKeywordList = new ArrayList<String>();

    public HandleSeoKeywords(ProductTypeSeoDetailsDAO seoDao) {
        
    }

    public static void saveSEOKeywords(ProductTypeSeoDetailsDAO seoDao) throws JDataUserException {
        seoKeywordList = new ArrayList<String>();
        HandleSeoKeywords.seoDao = seoDao;
        generateKeywordListFromText();
        
        // If a later save throws, the old keywords are already gone and only the rows saved so far
        // remain.
        seoDao.deleteKeywords();
        saveNewKeywords();
    }

    private static void generateKeywordListFromText() {
        // Splits on "\n" only and drops empty lines: "red\n\nblue" gives two keywords, and a "\r"
        // before a newline stays part of the keyword.
        StringTokenizer token = new StringTokenizer(seoDao.getSeoKeywordText(), "\n");
        while (token.hasMoreTokens()) {
            handleAddingKeywordToList(token.nextToken());
        }
    }

    private static void handleAddingKeywordToList(String keyword) {
        if (keyword.isEmpty() || keyword.equals("")) {
            return;
        }
        seoKeywordList.add(keyword);
    }

    private static void saveNewKeywords() throws JDataUserException {
        for (String keyword : seoKeywordList) {
            createAndSaveKeyword(keyword);
        }
    }

    private static void createAndSaveKeyword(String keyword) throws JDataUserException {
        ProductTypeSeoKeywordsDAO dao = new ProductTypeSeoKeywordsDAO();
        dao.setPtSeoDetId(seoDao.getId());
        dao.setKeyword(keyword);
        dao.save();
    }
}
