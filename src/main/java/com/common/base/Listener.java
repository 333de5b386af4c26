package com.common.base;

/**
 * The game's Java listeners for PlatformState results. Init, pay and exit listeners are accepted
 * but nothing reports to them; Unity messages carry those results.
 */
public final class Listener {

    private Listener() {
    }

    public interface InitListener {
    }

    public interface LoginListener {

        void onLoginSuccess(LoginResult result);

        void onLoginCancel();

        /**
         * PlatformState passes -1 for every failure.
         */
        void onloginFailed(int code);
    }

    public interface LogoutListener {

        void onLogoutSuccess();
    }

    public interface PayListener {
    }

    public interface ExitListener {
    }
}
