/*
 * Serializable wrapper for an HTTP response body that holds a generic payload in results and a
 * boolean error flag; callers check isSuccessFul or isError before reading getData.
 */
package com.nordelor.base.net;

import java.io.Serializable;

public class BaseHttpResult<T> implements Serializable {

    public static final int SUCCESS_CODE = 0;
    public static final long serialVersionUID = 2690553609250007325L;

    public T results;
    public boolean error;

    public T getData() {
        return results;
    }

    public boolean isError() {
        return error;
    }


    /**
     * Success is only the inverse of the error flag, so a result whose flag was never set counts
     * as successful.
     */
    public boolean isSuccessFul() {
        return !isError();
    }

    public void setData(T results) {
        this.results = results;
    }


    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "BaseHttpResult{" +
                "error=" + error +
                ", results=" + results +
                '}';
    }
}
