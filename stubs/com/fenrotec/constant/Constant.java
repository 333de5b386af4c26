// Stand-in for the QG billing SDK's constants (the real SDK is not available here). The order host
// is read from the Java system property "zalnovik.server.url" when this class is first used.
package com.fenrotec.constant;

public class Constant {

    public static final String HOST = System.getProperty("zalnovik.server.url", "https://qg.example.com");
}
