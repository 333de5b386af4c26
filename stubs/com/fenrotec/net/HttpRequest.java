// Stand-in for the QG billing SDK's HttpRequest (the real SDK is not available here): the request's
// url, form body and method, and where its result goes.
package com.fenrotec.net;

public abstract class HttpRequest<T> {

    private String url;
    private String parameter;
    private boolean post;

    public abstract void onSuccess(T data);

    public abstract void onFailed(int code, String message);

    /**
     * The form-encoded body, e.g. from QGParameter.create().
     */
    public HttpRequest<T> addParameter(String parameter) {
        this.parameter = parameter;
        return this;
    }

    public HttpRequest<T> post() {
        this.post = true;
        return this;
    }

    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getParameter() {
        return parameter;
    }

    public boolean isPost() {
        return post;
    }
}
