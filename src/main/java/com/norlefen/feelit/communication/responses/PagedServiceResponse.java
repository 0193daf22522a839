/*
 * Base for paged replies that adds a totalCount beside the ServiceResponse fields; each subclass
 * shown here adds its own list of items.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class PagedServiceResponse extends ServiceResponse {
    /**
     * Defaults to 0 when absent from the JSON.
     */
    protected int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
