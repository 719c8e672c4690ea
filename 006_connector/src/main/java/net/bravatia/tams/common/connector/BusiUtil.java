/*
 * Copies an IExcept's code, value, description, message and HTTP fields into an output CusDynaBean
 * under fixed keys.
 */
package net.bravatia.tams.common.connector;

import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.exception.IExcept;

public abstract class BusiUtil {

    /**
     * Both arguments are dereferenced without checks, so a null for either throws
     * NullPointerException.
     */
    public static void setResult(CusDynaBean outbean, IExcept error) {
        outbean.set("errorCode", error.getErrorCode());
        outbean.set("errorValue", error.getErrorValue());
        outbean.set("errorDesc", error.getDesc());
        outbean.set("errMsg", error.getErrMsg());
        outbean.set("http", error.getHttp());
    }

}
