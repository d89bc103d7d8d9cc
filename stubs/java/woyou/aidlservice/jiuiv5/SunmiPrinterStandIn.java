package woyou.aidlservice.jiuiv5;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Stand-in for the Sunmi printer (a device): the printer service's binder. It answers the print
 * calls and keeps what was printed as readable text: text as given, a QR code as "[QR data]",
 * a line feed as a newline. Bind it with bindIntent() under COMPONENT.
 */
public class SunmiPrinterStandIn extends IWoyouService.Stub {
    public static final ComponentName COMPONENT = new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".WoyouService");

    private final StringBuilder printed = new StringBuilder();

    /** The intent AidlUtil binds the printer service with. */
    public static Intent bindIntent() {
        return new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
    }

    public void printerInit() {
    }

    public synchronized void printText(String text, float fontSize, boolean bold, boolean underline) {
        printed.append(text);
    }

    public synchronized void printQRCode(String data, int moduleSize, int errorLevel) {
        printed.append("[QR ").append(data).append("]");
    }

    public synchronized void lineWrap(int lines) {
        for (int i = 0; i < lines; i++) {
            printed.append('\n');
        }
    }

    /** Everything printed so far. */
    public synchronized String printed() {
        return printed.toString();
    }
}
