/*
 * Defines a Binder callback contract through which a browser privacy-data scan reports across
 * processes, with a Stub and a Proxy. Stub.asInterface gives callers a direct reference or a
 * Proxy. Each Proxy method writes the descriptor token and its arguments to a Parcel, sends them
 * under one of codes 1 to 4 and reads the status and any result back. Stub.onTransact verifies the
 * token, reads arguments in matching order and calls onStartScan, onScanItem,
 * onFindPrivacyDataItem or onPrivacyDataScanFinish. Any change to codes or argument order has to
 * be made on both sides.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IBrowserPrivacyCallback extends IInterface
{
  public abstract void onFindPrivacyDataItem(int type, String name, String value, int status, String extra)
    throws RemoteException;

  public abstract void onPrivacyDataScanFinish()
    throws RemoteException;

  public abstract boolean onScanItem(String name, int index)
    throws RemoteException;

  public abstract void onStartScan(int count)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IBrowserPrivacyCallback
  {
    /**
     * Every Proxy call writes this token and onTransact checks it, though each place repeats the
     * literal rather than referring to this field.
     */
    private static final String DESCRIPTOR = "com.alterel.sdk.IBrowserPrivacyCallback";
    /**
     * These values must stay in step with the literals in onTransact and in the Proxy transact
     * calls; a mismatch dispatches to the wrong method.
     */
    static final int TRANSACTION_onFindPrivacyDataItem = 3;
    static final int TRANSACTION_onPrivacyDataScanFinish = 4;
    static final int TRANSACTION_onScanItem = 2;
    static final int TRANSACTION_onStartScan = 1;

    public Stub()
    {
      // Registering under the descriptor is what lets queryLocalInterface in asInterface return
      // this object within the same process.
      this.attachInterface(this, "com.alterel.sdk.IBrowserPrivacyCallback");
    }

    public static IBrowserPrivacyCallback asInterface(IBinder binder)
    {
      IBrowserPrivacyCallback callback;
      // A null binder produces null, so callers must check before use.
      if (binder == null)
      {
        callback = null;
      }
      else
      {
        // A same-process object of the right type is returned directly and its calls skip
        // parceling; every other binder gets a Proxy.
        IInterface localInterface = binder.queryLocalInterface("com.alterel.sdk.IBrowserPrivacyCallback");
        if ((localInterface != null) && ((localInterface instanceof IBrowserPrivacyCallback)))
          callback = (IBrowserPrivacyCallback)localInterface;
        else
          callback = new Proxy(binder);
      }
      return callback;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean result = true;
      switch (code)
      {
      case 1:
        data.enforceInterface("com.alterel.sdk.IBrowserPrivacyCallback");
        onStartScan(data.readInt());
        reply.writeNoException();
        break;
      case 2:
        data.enforceInterface("com.alterel.sdk.IBrowserPrivacyCallback");
        boolean scanResult = onScanItem(data.readString(), data.readInt());
        reply.writeNoException();
        // The Proxy expects the status before the result, because it calls readException and then
        // readInt; true is encoded as 1 and false as 0.
        reply.writeInt(scanResult ? 1 : 0);
        break;
      case 3:
        data.enforceInterface("com.alterel.sdk.IBrowserPrivacyCallback");
        // Java evaluates arguments left to right, so the reads of type, name, value, status and
        // extra happen in the Proxy's write order; status is a plain int passed through unchanged.
        onFindPrivacyDataItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString());
        reply.writeNoException();
        break;
      case 4:
        data.enforceInterface("com.alterel.sdk.IBrowserPrivacyCallback");
        onPrivacyDataScanFinish();
        reply.writeNoException();
        break;
      // Answers the descriptor query (IBinder.INTERFACE_TRANSACTION) by writing the descriptor,
      // without a token check.
      case 1598968902:
        reply.writeString("com.alterel.sdk.IBrowserPrivacyCallback");
        break;
      default:
        // Codes not listed go to Binder's default handling, whose return value is passed back.
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      return result;
    }

    private static class Proxy
      implements IBrowserPrivacyCallback
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.alterel.sdk.IBrowserPrivacyCallback";
      }

      public void onFindPrivacyDataItem(int type, String name, String value, int status, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alterel.sdk.IBrowserPrivacyCallback");
          data.writeInt(type);
          data.writeString(name);
          data.writeString(value);
          data.writeInt(status);
          data.writeString(extra);
          // Flags 0 makes this a two-way call that waits for the Stub; readException then rethrows
          // any exception written on the other side.
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Recycling in finally hands both Parcels back to the pool on success and on any
          // exception.
          reply.recycle();
          data.recycle();
        }
      }

      public void onPrivacyDataScanFinish()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alterel.sdk.IBrowserPrivacyCallback");
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean onScanItem(String name, int index)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alterel.sdk.IBrowserPrivacyCallback");
          data.writeString(name);
          data.writeInt(index);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // Any nonzero reply reads as true, matching the Stub's 1 for true and 0 for false.
          int i = reply.readInt();
          if (i != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onStartScan(int count)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alterel.sdk.IBrowserPrivacyCallback");
          data.writeInt(count);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
