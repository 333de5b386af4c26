// Stand-in for the QG billing SDK's pay-success page (the real SDK is not available here).
package com.fenrotec.activity;

import android.app.Activity;

public class QGPaySuccessActivity extends Activity {
}
