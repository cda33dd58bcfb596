/*
 * Forwards to JSONObject.put, where a null value drops the key.
 */
package r0

import org.json.JSONObject

internal object JsonHelper {
    fun put(json: JSONObject, key: String, value: Any?) {
        json.put(key, value)
    }
}
