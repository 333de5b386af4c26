/*
 * Defines a Binder interface that carries one string result from one process back to another. Stub
 * is the receiving side: its onTransact checks the interface token, reads the string and calls
 * onResult. Proxy is the sending side: it writes the token and the string into a Parcel and makes
 * a blocking transact call. asInterface chooses between the local object and a Proxy. Default is a
 * no-op that has no binder.
 */
package com.obbedex.store;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 消息回调接口
 */
public interface IMuMuStoreMessageCallback extends IInterface {
    /**
     * The interface token every call carries; enforceInterface rejects a call with another token.
     */
    String DESCRIPTOR = "com.obbedex.store.IMuMuStoreMessageCallback";

    /**
     * Reaches a Stub implementation through onTransact, or goes across processes through
     * Proxy.onResult.
     */
    void onResult(String response) throws RemoteException;

    abstract class Stub extends Binder implements IMuMuStoreMessageCallback {
        /**
         * Proxy sends this code and Stub matches on it, so both sides must use the same value.
         */
        static final int TRANSACTION_onResult = FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that in the same process
            // queryLocalInterface returns it and asInterface can call it directly without
            // parcelling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMuMuStoreMessageCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            // If no local object exists, for example in another process, the raw binder is wrapped
            // in a Proxy that parcels each call.
            return (iin == null || !(iin instanceof IMuMuStoreMessageCallback)) ? new Proxy(iBinder) : (IMuMuStoreMessageCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Only call codes in the user range carry the token; system codes such as
                // INTERFACE_TRANSACTION skip this check.
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onResult:
                    // Reads follow the order Proxy writes in: the token first (consumed above),
                    // then the string.
                    onResult(data.readString());
                    // Proxy.readException returns normally only when this marker is present.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMuMuStoreMessageCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onResult(String response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(response);
                    // Flags 0 make the call synchronous, so it blocks until the remote onTransact
                    // returns.
                    this.mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    // Rethrows on the caller's side any exception that the remote side wrote into
                    // the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class Default implements IMuMuStoreMessageCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onResult(String response) {
        }
    }
}
