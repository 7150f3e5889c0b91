/*
 * Receives the result of the coupon close confirmation. Only a Boolean data value of true
 * dismisses the shared tip dialog; any other value leaves it open.
 */
package app.promo;

import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

class CouponCloseEventListener implements ListenerDialogEvent {
    final CouponCloseClickListener parent;

    CouponCloseEventListener(CouponCloseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onEvent(int which, Object data, Object extra, int index) {
        if (data instanceof Boolean) {
            boolean agree = (boolean) data;
            if (agree) {
                if (DialogTipManager.dialog != null && DialogTipManager.dialog.isShowing()) {
                    DialogTipManager.dialog.dismiss();
                }
            }
        }
    }
}
