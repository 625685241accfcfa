/*
 * Defines a Binder callback contract that reports a big-file scan across processes, with a Stub
 * for the receiving side and a Proxy for the sending side. Stub.asInterface turns an IBinder into
 * this interface. Proxy methods pack the descriptor token and their arguments into a Parcel, send
 * them with codes 1 to 4 and read back the status and any result. Stub.onTransact checks the
 * token, unpacks the arguments in the same order and dispatches to onStartScan, onScanItem,
 * onFindBigFileItem or onScanFinish. Codes and field order must stay identical on both sides.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IBigFileCallback extends IInterface
{
  public abstract void onFindBigFileItem(String name, String path, boolean flag, String extra)
    throws RemoteException;

  public abstract void onScanFinish()
    throws RemoteException;

  public abstract boolean onScanItem(String name, int index)
    throws RemoteException;

  public abstract void onStartScan(int count)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IBigFileCallback
  {
    /**
     * onTransact checks this token and every Proxy method writes it, but each place spells out the
     * literal instead of using this field.
     */
    private static final String DESCRIPTOR = "com.alterel.sdk.IBigFileCallback";
    /**
     * These values must match both the switch literals in onTransact and the codes passed to
     * transact in Proxy, or calls reach the wrong method.
     */
    static final int TRANSACTION_onFindBigFileItem = 3;
    static final int TRANSACTION_onScanFinish = 4;
    static final int TRANSACTION_onScanItem = 2;
    static final int TRANSACTION_onStartScan = 1;

    public Stub()
    {
      // Registering under the descriptor lets a same-process asInterface lookup return this object
      // without a Proxy.
      attachInterface(this, "com.alterel.sdk.IBigFileCallback");
    }

    public static IBigFileCallback asInterface(IBinder binder)
    {
      IBigFileCallback callback;
      // A null binder maps to null, not to a Proxy.
      if (binder == null)
      {
        callback = null;
      }
      else
      {
        // A local match is cast and used directly with no parceling; otherwise the binder belongs
        // to another process, or to an object of another type, and a Proxy wraps it.
        IInterface localInterface = binder.queryLocalInterface("com.alterel.sdk.IBigFileCallback");
        if ((localInterface != null) && ((localInterface instanceof IBigFileCallback)))
          callback = (IBigFileCallback)localInterface;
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
        data.enforceInterface("com.alterel.sdk.IBigFileCallback");
        onStartScan(data.readInt());
        reply.writeNoException();
        break;
      case 2:
        data.enforceInterface("com.alterel.sdk.IBigFileCallback");
        boolean scanResult = onScanItem(data.readString(), data.readInt());
        // The Proxy reads the status first and the int second, so this order must be kept; the
        // boolean is sent as 1 or 0.
        reply.writeNoException();
        reply.writeInt(scanResult ? 1 : 0);
        break;
      case 3:
        data.enforceInterface("com.alterel.sdk.IBigFileCallback");
        String name = data.readString();
        String path = data.readString();
        // The flag is read as an int where any nonzero value is true, and the reads of name, path,
        // flag and extra follow the Proxy's write order.
        boolean flag = data.readInt() != 0;
        onFindBigFileItem(name, path, flag, data.readString());
        reply.writeNoException();
        break;
      case 4:
        data.enforceInterface("com.alterel.sdk.IBigFileCallback");
        onScanFinish();
        reply.writeNoException();
        break;
      // Answers the descriptor query (IBinder.INTERFACE_TRANSACTION) with the descriptor string
      // and does no token check.
      case 1598968902:
        reply.writeString("com.alterel.sdk.IBigFileCallback");
        break;
      default:
        // Unhandled codes fall through to Binder's default onTransact, and its return value is
        // passed back.
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      return result;
    }

    private static class Proxy
      implements IBigFileCallback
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
        return "com.alterel.sdk.IBigFileCallback";
      }

      public void onFindBigFileItem(String name, String path, boolean flag, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alterel.sdk.IBigFileCallback");
          data.writeString(name);
          data.writeString(path);
          int i = 0;
          if (flag)
            i = 1;
          data.writeInt(i);
          data.writeString(extra);
          // With flags 0 this call waits for the reply, and readException rethrows an exception
          // recorded by the Stub before control returns.
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // The finally block recycles both Parcels even if transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      public void onScanFinish()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.alterel.sdk.IBigFileCallback");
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
          data.writeInterfaceToken("com.alterel.sdk.IBigFileCallback");
          data.writeString(name);
          data.writeInt(index);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // Nonzero means true, matching the Stub, which writes 1 for true and 0 for false.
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
          data.writeInterfaceToken("com.alterel.sdk.IBigFileCallback");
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
