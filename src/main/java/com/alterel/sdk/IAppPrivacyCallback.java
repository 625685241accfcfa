/*
 * Defines a Binder callback contract through which a privacy-data scan reports its progress across
 * processes, together with its Stub and Proxy. A holder of an IBinder gets the interface from
 * Stub.asInterface. Each Proxy method writes the descriptor token and its arguments into a Parcel,
 * sends them under a transaction code and reads back any exception and result. Stub.onTransact
 * checks the token, reads the arguments in the order they were written and calls the matching
 * abstract method. Codes 1 to 4 select onStartScan, onScanItem, onFindPrivacyDataItem and
 * onPrivacyDataScanFinish, so both sides must agree on the codes and on argument order.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IAppPrivacyCallback extends IInterface
{
  public abstract void onFindPrivacyDataItem(int type, String name, String value, boolean flag, String extra)
    throws RemoteException;

  public abstract void onPrivacyDataScanFinish()
    throws RemoteException;

  public abstract boolean onScanItem(String name, int index)
    throws RemoteException;

  public abstract void onStartScan(int count)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IAppPrivacyCallback
  {
    /**
     * Every Proxy call writes this token and onTransact checks it, but each method repeats the
     * literal rather than using this field, so a rename has to change every copy.
     */
    private static final String DESCRIPTOR = "com.alterel.sdk.IAppPrivacyCallback";
    /**
     * These values match the literals in onTransact's switch and in the Proxy transact calls;
     * changing one without the others routes calls to the wrong method.
     */
    static final int TRANSACTION_onFindPrivacyDataItem = 3;
    static final int TRANSACTION_onPrivacyDataScanFinish = 4;
    static final int TRANSACTION_onScanItem = 2;
    static final int TRANSACTION_onStartScan = 1;

    public Stub()
    {
      // Registering under the descriptor lets queryLocalInterface in asInterface find this object
      // when the caller is in the same process.
      this.attachInterface(this, "com.alterel.sdk.IAppPrivacyCallback");
    }

    public static IAppPrivacyCallback asInterface(IBinder binder)
    {
      IAppPrivacyCallback callback;
      // A null binder yields null rather than a Proxy, so callers must check the result.
      if (binder == null)
      {
        callback = null;
      }
      else
      {
        // A local match means the object lives in this process and is returned directly, so calls
        // skip Parcel packing; any other binder is wrapped in a Proxy that forwards each call.
        IInterface localInterface = binder.queryLocalInterface("com.alterel.sdk.IAppPrivacyCallback");
        if ((localInterface != null) && ((localInterface instanceof IAppPrivacyCallback)))
          callback = (IAppPrivacyCallback)localInterface;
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
        data.enforceInterface("com.alterel.sdk.IAppPrivacyCallback");
        onStartScan(data.readInt());
        reply.writeNoException();
        break;
      case 2:
        data.enforceInterface("com.alterel.sdk.IAppPrivacyCallback");
        boolean scanResult = onScanItem(data.readString(), data.readInt());
        // The status is written before the result because the Proxy calls readException before
        // readInt; true goes out as 1 and false as 0.
        reply.writeNoException();
        reply.writeInt(scanResult ? 1 : 0);
        break;
      case 3:
        data.enforceInterface("com.alterel.sdk.IAppPrivacyCallback");
        int type = data.readInt();
        String name = data.readString();
        String value = data.readString();
        // The flag travels as an int, and any nonzero value counts as true; reads follow the
        // Proxy's write order of type, name, value, flag and extra.
        boolean flag = data.readInt() != 0;
        onFindPrivacyDataItem(type, name, value, flag, data.readString());
        reply.writeNoException();
        break;
      case 4:
        data.enforceInterface("com.alterel.sdk.IAppPrivacyCallback");
        onPrivacyDataScanFinish();
        reply.writeNoException();
        break;
      // Answers the descriptor query (IBinder.INTERFACE_TRANSACTION) by writing the descriptor,
      // with no token check.
      case 1598968902:
        reply.writeString("com.alterel.sdk.IAppPrivacyCallback");
        break;
      default:
        // Codes this switch does not handle go to Binder's default handling, whose result is
        // returned as is.
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      return result;
    }

    private static class Proxy
      implements IAppPrivacyCallback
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
        return "com.alterel.sdk.IAppPrivacyCallback";
      }

      public void onFindPrivacyDataItem(int type, String name, String value, boolean flag, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alterel.sdk.IAppPrivacyCallback");
          data.writeInt(type);
          data.writeString(name);
          data.writeString(value);
          int i = 0;
          if (flag)
            i = 1;
          data.writeInt(i);
          data.writeString(extra);
          // Flags 0 makes a two-way call that blocks until the Stub replies; readException then
          // rethrows any exception the remote side wrote.
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Recycling in finally returns both Parcels to the pool even when transact or
          // readException throws.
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
          data.writeInterfaceToken("com.alterel.sdk.IAppPrivacyCallback");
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
          data.writeInterfaceToken("com.alterel.sdk.IAppPrivacyCallback");
          data.writeString(name);
          data.writeInt(index);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // Any nonzero reply counts as true, so the Stub's 1 gives true and its 0 gives false.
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
          data.writeInterfaceToken("com.alterel.sdk.IAppPrivacyCallback");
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
