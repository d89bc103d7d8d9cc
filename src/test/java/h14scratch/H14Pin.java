package h14scratch;

import android.app.Activity;
import android.widget.EditText;
import com.bw.spdev.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H14Pin {
    static void p(Object o) { System.out.println("H14 " + o); }
    @Test
    public void pin() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final EditText e = new EditText(a); KeyBoard.getInstance();
        ExecutorService ex = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
        Future<Integer> f1 = ex.submit(() -> Ped.getInstance().GetPinBlock(a, e, 1, "4", "6222021234567890123", null, 0, 1000, new byte[16]));
        Future<Integer> f2 = ex.submit(() -> KeyBoard.getInstance().EnterPwd(a, e, new byte[16], null));
        try { p("ped(EditText) -> " + f1.get(3, TimeUnit.SECONDS)); } catch (TimeoutException t) { p("ped GetPinBlock(EditText) still polling after 3 s"); }
        try { p("keyboard(EditText) -> " + f2.get(1, TimeUnit.SECONDS)); } catch (TimeoutException t) { p("KeyBoard.EnterPwd(EditText) still waiting after 1 s"); }
        try {
            int r = KeyBoard.getInstance().EnterPwd(a, new byte[16], null);
            p("dialog EnterPwd returned " + r);
        } catch (Throwable t) { p("dialog EnterPwd threw " + t); }
    }
}
