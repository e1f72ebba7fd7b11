/*
 * Keeps request parameters in insertion order and joins them into a form-encoded string,
 * URL-encoding each value as UTF-8.
 */
package ie.torletec.webproduct.export.restfulservices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BuildUrlParameters  extends LinkedHashMap{
        StringBuilder urlParameters = new StringBuilder();
        StringBuilder urlParametersPlain = new StringBuilder();
        
        public String getUrlParameters() {
                urlParameters = new StringBuilder();
                Iterator keyIterator = keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next().toString();
                    addKeyValueToParameters(key);
                }
                // Each pair is prefixed with "&" and the first one is cut off: client_id=2 then
                // ts=5 give "&client_id=2&ts=5", returned as "client_id=2&ts=5". With no entries
                // substring(1) throws, and a null value throws in toString, so at least one
                // non-null value is required.
                return urlParameters.toString().substring(1);
        }
        
        private void addKeyValueToParameters(String key) {
                    Object value = get(key);
                    try {
                        urlParameters.append("&").append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF8"));
                        urlParametersPlain.append("&").append(key).append("=").append(value);

                    } catch (UnsupportedEncodingException ex) {
                        Logger.getLogger(BuildUrlParameters.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
}
