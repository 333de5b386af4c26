package com.obbedex.store;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 消息交互接口
 */
public interface IMuMuStoreMessageHandler extends IInterface {
    /**
     * Must equal every token string below; a mismatch makes enforceInterface reject the call.
     */
    String DESCRIPTOR = "com.obbedex.store.IMuMuStoreMessageHandler";

    void sendMessageToMuMuStore(String message, IMuMuStoreMessageCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMuMuStoreMessageHandler {
        static final int TRANSACTION_sendMessageToMuMuStore = 1;

        public Stub() {
            this.attachInterface(this, "com.obbedex.store.IMuMuStoreMessageHandler");
        }

        public static IMuMuStoreMessageHandler asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.obbedex.store.IMuMuStoreMessageHandler");
            // Same-process callers get the local object; others get a Proxy that parcels each
            // call.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IMuMuStoreMessageHandler)) ? new Proxy(iBinder) : (IMuMuStoreMessageHandler) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.obbedex.store.IMuMuStoreMessageHandler");
            }
            // Answers with the descriptor before any dispatch.
            if (code == 1598968902) {
                reply.writeString("com.obbedex.store.IMuMuStoreMessageHandler");
                return true;
            }
            switch (code) {
                case TRANSACTION_sendMessageToMuMuStore /*1*/:
                    // Reads the string before the binder, in the order Proxy writes them. A null
                    // callback arrives as null, since asInterface maps a null binder to null.
                    sendMessageToMuMuStore(data.readString(), IMuMuStoreMessageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMuMuStoreMessageHandler {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.obbedex.store.IMuMuStoreMessageHandler";
            }

            public void sendMessageToMuMuStore(String message, IMuMuStoreMessageCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.obbedex.store.IMuMuStoreMessageHandler");
                    obtain.writeString(message);
                    // A null callback goes out as a null binder.
                    obtain.writeStrongInterface(callback);
                    // Flags 0 make this a blocking call that waits for the handler to return, so a
                    // slow handler stalls the calling thread.
                    this.mRemote.transact(Stub.TRANSACTION_sendMessageToMuMuStore, obtain, obtain2, 0);
                    // Rethrows an exception reported by the remote sendMessageToMuMuStore.
                    obtain2.readException();
                } finally {
                    // Recycles both parcels whether or not transact throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op fallback that drops the message and never invokes the callback.
     */
    class Default implements IMuMuStoreMessageHandler {
        public IBinder asBinder() {
            return null;
        }

        public void sendMessageToMuMuStore(String message, IMuMuStoreMessageCallback callback) {
        }
    }
}
