// Stand-in for the QG billing SDK's coins-pay page (the real SDK is not available here).
package com.fenrotec.activity;

import android.app.Activity;

public class QGSdkCoinsPayActivity extends Activity {
}
