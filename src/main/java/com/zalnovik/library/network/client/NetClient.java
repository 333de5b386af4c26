/*
 * Turns annotated Java interfaces into request objects and runs the resulting HTTP calls on a
 * fixed pool of six worker threads. create returns a dynamic proxy. Each call on the proxy looks
 * up a parsed NetMethod in a per-client cache and instantiates the interface method's return type.
 * For Observable return types, it also hands that instance the client, the method and the call
 * arguments. Nothing is sent at that point: the request starts only when Observable.subscribe
 * calls execute, which turns the arguments into a Request and submits it with the shared HTTP
 * client to the pool.
 */
package com.zalnovik.library.network.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求的实现基类
 */
public class NetClient {
    private static final int MAX_THREAD_NUM = 6;

    private AbstractHttpClient client;
    private String baseUrl;
    /**
     * Parsed annotation data per interface method, so each Method's annotations are read once per
     * client; guarded by synchronizing on the map itself.
     */
    private final Map<Method, NetMethod> netMethodCache = new LinkedHashMap<Method, NetMethod>();

    /**
     * Shared by execute and executeAtIoThread; at most six tasks run at once and the rest wait in
     * the pool's queue.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_NUM);

    private NetClient(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.client = builder.client;
    }

    private AbstractHttpClient createDefaultHttpClient() {
        return new UrlConnectionClient();
    }

    /**
     * Check and insert run inside one lock, so two threads calling the same proxy method cannot
     * both build and store a NetMethod. If the Builder throws, nothing is cached and the next call
     * parses again.
     */
    private NetMethod loadNetMethod(Method method) {
        synchronized (netMethodCache) {
            NetMethod netMethod = netMethodCache.get(method);
            if (netMethod == null) {
                netMethod = new NetMethod.Builder(this, method).build();
                netMethodCache.put(method, netMethod);
            }
            return netMethod;
        }
    }

    /**
     * 创建动态接口代理，定义网络请求
     */
    public <T> T create(Class<T> service) {
        // Only a plain interface with no super-interfaces is accepted, so every method the proxy
        // sees is declared directly on service.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }

        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException,
                            InstantiationException, NoSuchMethodException, InvocationTargetException {
                        NetMethod netMethod = loadNetMethod(method);
                        // 新建一个被代理类对象
                        Class<?> clazz = method.getReturnType();
                        // Every proxied call creates a fresh instance, so the return type needs an
                        // accessible no-argument constructor or the call fails here.
                        Object instance = clazz.newInstance();
                        // 如果被代理类是 Observable
                        if (clazz.isAssignableFrom(Observable.class)) {
                            // init is looked up by name and exact parameter types, so changing the
                            // signature of Observable.init breaks every proxied call; it only
                            // stores the call for a later subscribe.
                            Method setNetMethod = clazz.getDeclaredMethod("init", NetClient.class, NetMethod.class, Object[].class);
							// invoke： 用来利用反射机制调用类里面的方法，参数1：调用该方法的对象
							// 该对象已经由动态代理，返回给上层调用
                            setNetMethod.invoke(instance, NetClient.this, netMethod, args);
                        }
                        return instance;
                    }
                });
    }

	/**
	 * 将请求作为任务提交到固定线程池执行
	 */
    public void execute(NetMethod netMethod, Callback callback, Object... args) {
        // Falls back to a UrlConnectionClient when the Builder got none; that client is then kept
        // for later calls.
        if (client == null) {
            client = createDefaultHttpClient();
        }

        // 向线程池添加任务
        mExecutorService.execute(new HttpTask(client, netMethod.toRequest(args), callback));
    }

    /**
     * Lets other code run work on the same pool as requests, sharing its six threads.
     */
    public void executeAtIoThread(Runnable runnable) {
        mExecutorService.execute(runnable);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public static class Builder {

        private String baseUrl;
        private AbstractHttpClient client;

        public Builder addHttpClient(AbstractHttpClient httpClient) {
            Objects.requireNonNull(httpClient, "httpClient == null");
            this.client = httpClient;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Neither value is required here; a missing client is filled in by execute on first use.
         */
        public NetClient build() {
            return new NetClient(this);
        }
    }

}
