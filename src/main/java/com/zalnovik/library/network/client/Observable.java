/*
 * Holds the client, parsed method and call arguments that the proxy stores through init, and
 * starts the request when a callback subscribes; init must run before subscribe.
 */
package com.zalnovik.library.network.client;

/**
 * 被观察的类，持有主题对象Callback
 */
public class Observable<T> {
    private NetClient netClient;
    private NetMethod method;
    private Object[] args;
    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void init(NetClient netClient, NetMethod method, Object[] args) {
        this.netClient = netClient;
        this.method = method;
        this.args = args;
    }

    /**
     * 添加一个感兴趣的主题对象，进行回调
     * @param callback 感兴趣的主题
     */
    public void subscribe(Callback callback) {
        this.callback = callback;
        // Each subscribe call submits a fresh request.
        netClient.execute(method, callback, args);
    }
}
