package scratchfee;

import android.widget.ListView;
import android.widget.TextView;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.read.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchCouponTest {
    @Test
    public void userCoupons() throws Exception {
        StandInServer server = StandInServer.start();
        ActivityCoupon a = Robolectric.buildActivity(ActivityCoupon.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.coupon_list);
        for (int i = 0; i < 200 && list.getCount() == 0; i++) { shadowOf(getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("SCRATCH count=" + list.getCount() + " empty=" + ((TextView) a.findViewById(R.id.coupon_empty)).getText()
            + " first=" + (list.getCount() > 0 ? ((TextView) list.getAdapter().getView(0, null, list)).getText() : ""));
        server.stop();
        a = Robolectric.buildActivity(ActivityCoupon.class).setup().get();
        for (int i = 0; i < 50; i++) { shadowOf(getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("SCRATCH2 empty=" + ((TextView) a.findViewById(R.id.coupon_empty)).getText());
    }
}
