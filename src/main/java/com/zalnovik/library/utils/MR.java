/*
 * Looks up Android resource ids by type and name within the package of the context given to init.
 * init creates the single instance, or reruns initMR on the existing one. initMR stores the
 * application context and package name only when they are unset, so later calls keep the first
 * values until onDestroy clears all three statics. getIdentifier relies on init having run; before
 * that, sContext is null and the lookup fails into the catch, returning 0.
 */
package com.zalnovik.library.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 获取Android资源对应的id
 *
 *         使用方法：
 *         <p>
 *         MR.getIdentifier("layout", "activity_main");
 */
public class MR {

    private static Context sContext;
    private static MR sInstance;
    // 项目包名
    private static String sPackageName;

    private MR(final Context context) {


        if (context == null) {
            return;
        }
        initMR(context);

    }

    /**
     * @param type      资源类型，例如：drawable、string等
     * @param valueName 资源名称
     * @return 该资源对应的id
     */
    public static final int getIdentifier(final String type, final String valueName) {
        int id = 0;
        try {
            // Resources.getIdentifier returns 0 when nothing matches, so 0 means "not found" here
            // as well as after an exception.
            id = sContext.getResources().getIdentifier(valueName, type, sPackageName);
            return id;
        } catch (Exception e) {
            MuMuLog.e(e);
            return id;
        }

    }


    /**
     * 获取数组和属性结构的资源id
     * @param valueName 资源名称
     * @return 该资源对应的id
     */
    private static int[] getStyleableIntArray(String valueName) {

        try {
            // Reads the named public int[] field of the package's generated R$styleable class by
            // reflection. It returns null if that class or field is absent, or if no package name
            // is set.
            Class cls = Class.forName(sPackageName + ".R$styleable");
            Field[] fields = cls.getFields();
            for (int i = 0, len = fields.length; i < len; i++) {
                if (fields[i].getName().equals(valueName)) {
                    return (int[]) fields[i].get(null);
                }

            }

        } catch (Throwable e) {

            e.printStackTrace();
        }


        return null;
    }

    public static void init(final Context context) {
        // Locking on the class runs init and onDestroy one at a time; getIdentifier takes no lock.
        synchronized (MR.class) {
            if (sInstance == null) {
                sInstance = new MR(context);
            } else {
                sInstance.initMR(context);
            }
        }
    }

    private void initMR(final Context context) {
        if (context == null) {
            return;
        }
        // Already initialised: a later init with another context does not replace the stored
        // values.
        if (sContext != null && sPackageName != null) {
            return;
        }


        // The application context is stored rather than the given one, so an activity passed to
        // init is not held by this static field.
        sContext = context.getApplicationContext();
        sPackageName = context.getPackageName();


    }

    public static void onDestroy() {
        synchronized (MR.class) {

            sInstance = null;
            sContext = null;
            sPackageName = null;

        }
    }

}
