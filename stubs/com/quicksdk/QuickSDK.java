// Stand-in for the QuickSDK channel SDK's notifier registry (the real SDK is not available here).
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Keeps the notifiers the game sets; the getters let the other stand-ins, or a test, fire them.
 */
public class QuickSDK {

    private static final QuickSDK INSTANCE = new QuickSDK();

    private volatile InitNotifier initNotifier;
    private volatile LoginNotifier loginNotifier;
    private volatile LogoutNotifier logoutNotifier;
    private volatile SwitchAccountNotifier switchAccountNotifier;
    private volatile PayNotifier payNotifier;
    private volatile ExitNotifier exitNotifier;
    private volatile boolean showExitDialog;

    private QuickSDK() {
    }

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
        this.switchAccountNotifier = switchAccountNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    /**
     * The stand-in channel has no exit dialog of its own, so the game shows its own, unless a test
     * sets one.
     */
    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public void setShowExitDialog(boolean showExitDialog) {
        this.showExitDialog = showExitDialog;
    }
}
