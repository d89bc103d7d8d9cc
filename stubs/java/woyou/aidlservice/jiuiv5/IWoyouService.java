package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Sunmi built-in printer service interface (an AIDL interface of a device
 * service): the calls AidlUtil makes, as a plain interface with a Stub over android.os.Binder.
 * Everything runs in one process here, so asInterface gives the local object only.
 */
public interface IWoyouService extends IInterface {
    String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    void printerInit() throws RemoteException;

    void printText(String text, float fontSize, boolean bold, boolean underline) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel) throws RemoteException;

    void lineWrap(int lines) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        public Stub() {
            attachInterface(this, SERVICE_ACTION);
        }

        public static IWoyouService asInterface(IBinder binder) {
            return binder == null ? null : (IWoyouService) binder.queryLocalInterface(SERVICE_ACTION);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
