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
     * Must equal every token string below; a mismatch makes enforceInterface reject every call.
     */
    String DESCRIPTOR = "com.obbedex.store.IMuMuStoreMessageCallback";

    void onResult(String response) throws RemoteException;

    abstract class Stub extends Binder implements IMuMuStoreMessageCallback {
        /**
         * Both sides must agree on this code, because Proxy sends it and onTransact dispatches on
         * it.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, "com.obbedex.store.IMuMuStoreMessageCallback");
        }

        /**
         * A null binder gives null. A binder from the same process yields the local object itself,
         * so calls skip parceling.
         */
        public static IMuMuStoreMessageCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.obbedex.store.IMuMuStoreMessageCallback");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IMuMuStoreMessageCallback)) ? new Proxy(iBinder) : (IMuMuStoreMessageCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes 1 to 16777215 carry an interface token, so only they are checked; the
            // code tested next skips the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.obbedex.store.IMuMuStoreMessageCallback");
            }
            // This code is answered with the descriptor and never reaches onResult.
            if (code == 1598968902) {
                reply.writeString("com.obbedex.store.IMuMuStoreMessageCallback");
                return true;
            }
            switch (code) {
                case TRANSACTION_onResult /*1*/:
                    onResult(data.readString());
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
                return "com.obbedex.store.IMuMuStoreMessageCallback";
            }

            public void onResult(String response) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.obbedex.store.IMuMuStoreMessageCallback");
                    obtain.writeString(response);
                    // Flags 0 make the call block until the other side replies.
                    this.mRemote.transact(Stub.TRANSACTION_onResult, obtain, obtain2, 0);
                    // Rethrows an exception that the remote onResult reported.
                    obtain2.readException();
                } finally {
                    // Runs on success and failure alike, so both parcels always return to the
                    // pool.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op fallback whose asBinder returns null, so it has no binder to pass to another process.
     */
    class Default implements IMuMuStoreMessageCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onResult(String response) {
        }
    }
}
