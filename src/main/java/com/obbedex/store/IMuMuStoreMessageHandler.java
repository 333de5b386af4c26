/*
 * Defines a Binder interface for sending a string message to a remote handler, together with a
 * callback binder through which the handler can reply. Proxy writes the interface token, the
 * message and the callback's binder, then makes a blocking transact call. Stub's onTransact reads
 * these fields in the same order. It turns the binder back into an IMuMuStoreMessageCallback with
 * that interface's asInterface, then calls sendMessageToMuMuStore. The handler answers later
 * through the callback's onResult, which is a second transaction in the opposite direction.
 * asInterface returns the local object in the same process and otherwise a Proxy. Default does
 * nothing.
 */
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
     * The interface token every call carries; enforceInterface rejects a call with another token.
     */
    String DESCRIPTOR = "com.obbedex.store.IMuMuStoreMessageHandler";

    /**
     * The callback travels as a binder, so the handler can call it after this call has returned.
     */
    void sendMessageToMuMuStore(String message, IMuMuStoreMessageCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMuMuStoreMessageHandler {
        /**
         * Shared by Proxy and Stub. It is the only call code handled here; other codes fall
         * through to Binder.onTransact.
         */
        static final int TRANSACTION_sendMessageToMuMuStore = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise it returns the in-process object registered by
         * the Stub constructor, or a Proxy when there is none.
         */
        public static IMuMuStoreMessageHandler asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iin == null || !(iin instanceof IMuMuStoreMessageHandler)) ? new Proxy(iBinder) : (IMuMuStoreMessageHandler) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Rejects a call whose token differs from DESCRIPTOR. System codes outside the
                // call range carry no token.
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_sendMessageToMuMuStore:
                    // A null callback binder becomes a null callback here, because asInterface
                    // returns null for a null IBinder. The implementation must allow for that.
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
                return DESCRIPTOR;
            }

            public void sendMessageToMuMuStore(String message, IMuMuStoreMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    // The callback is written as a binder object and not as data, so the receiver
                    // gets a reference that it can call back through.
                    data.writeStrongInterface(callback);
                    // Blocks until the remote handler returns, not until it sends a reply through
                    // the callback.
                    this.mRemote.transact(Stub.TRANSACTION_sendMessageToMuMuStore, data, reply, 0);
                    // Rethrows any exception that the remote side reported in the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // the transaction fails.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A no-op fallback whose asBinder returns null. Calls on it drop the message and never invoke
     * the callback.
     */
    class Default implements IMuMuStoreMessageHandler {
        public IBinder asBinder() {
            return null;
        }

        public void sendMessageToMuMuStore(String message, IMuMuStoreMessageCallback callback) {
        }
    }
}
