/*
 * Receives one binder call, decodes six primitive and string arguments from the parcel and passes
 * them to sendValues. onTransact answers the interface-descriptor query with the descriptor string
 * and leaves any other code to Binder. A caller must write the values in exactly the order read
 * here: int, long, boolean as int, float, double, String.
 */
package com.dalvavik.secret.aging;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MyAidlInterface extends IInterface {
    abstract class Stub extends Binder implements MyAidlInterface {

        public Stub() {
            // Registers this object under the descriptor so a same-process queryLocalInterface
            // lookup returns it directly.
            this.attachInterface(this, "com.dalvavik.secret.aging.IMyAidlInterface");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalvavik.secret.aging.IMyAidlInterface");
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION:
                    // Throws if the parcel's interface token is not this descriptor, before any
                    // argument is read.
                    data.enforceInterface("com.dalvavik.secret.aging.IMyAidlInterface");
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    // Booleans travel as ints, so any non-zero value reads as true.
                    boolean _arg2 = (0 != data.readInt());
                    float _arg3 = data.readFloat();
                    double _arg4 = data.readDouble();
                    String _arg5 = data.readString();
                    this.sendValues(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
            }
            // Binder handles its own built-in codes here and returns false for codes it does not
            // know.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
    public void sendValues(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;
}
