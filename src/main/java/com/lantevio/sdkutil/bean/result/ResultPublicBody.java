/*
 * Base of every reply body here; subclasses add their own fields, and all of them inherit
 * Serializable.
 */
package com.lantevio.sdkutil.bean.result;

import java.io.Serializable;

/**
 * What every server reply carries: status "ok" on success, else errmsg says why.
 */
public class ResultPublicBody implements Serializable {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
