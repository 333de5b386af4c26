// Stand-in for the QG billing SDK's QGManager (the real SDK is not available here): it holds the
// signed-in uid, which a test sets.
package com.fenrotec;

public class QGManager {

    private static volatile String uid = "";

    public static String getUID() {
        return uid;
    }

    public static void setUID(String uid) {
        QGManager.uid = uid;
    }
}
