// Stand-in for the maker's HTTP library (com.common.core.http): the body of a POST.
package com.common.core.http;

import org.apache.http.HttpEntity;

public class PostParams {
    private HttpEntity entity;

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
