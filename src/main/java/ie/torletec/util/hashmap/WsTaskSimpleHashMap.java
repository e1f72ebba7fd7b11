/*
 * HashMap whose get and put identify WsTask keys by nsuk rather than by equals and hashCode,
 * scanning every key in turn. put reuses an existing key with the same nsuk, so the value is
 * replaced under the first stored task; inherited methods such as containsKey and remove still use
 * ordinary hashing.
 */
package ie.torletec.util.hashmap;

import ie.torletec.hire.workshop.data.WsTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * HashMap with WsTask as keys, matched by nsuk. **
 */
public class WsTaskSimpleHashMap extends HashMap {

    public WsTaskSimpleHashMap() {
        super();
    }

    public WsTaskSimpleHashMap(Map m) {
        super(m);
    }

    @Override
    public Object get(Object obj) {
        Object foundObject = null;

        Iterator<WsTask> iterator = super.keySet().iterator();
        while (iterator.hasNext()) {
            WsTask task = iterator.next();
            // No early exit: if several keys share an nsuk, the last one met in iteration decides
            // the result.
            if (((WsTask) obj).getNsuk() == task.getNsuk()) {
                foundObject = super.get(task);
            }
        }

        return foundObject;
    }

    @Override
    public Object put(Object key, Object value) {

        Object foundKey = key;
        Iterator<WsTask> iterator = super.keySet().iterator();
        while (iterator.hasNext()) {
            WsTask task = iterator.next();
            if (((WsTask) key).getNsuk() == task.getNsuk()) {
                foundKey = task;
            }
        }

        return super.put(foundKey, value);
    }
}
