package app.promo;

import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

class CouponCloseEventListener implements ListenerDialogEvent {
    final CouponCloseClickListener parent;

    CouponCloseEventListener(CouponCloseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onEvent(int eventType, Object obj1, Object obj2, int position) {
        // Only a Boolean true answer dismisses the tip. A false answer or a non-Boolean event
        // leaves it open.
        if (obj1 instanceof Boolean) {
            boolean agree = (boolean) obj1;
            if (agree) {
                if (DialogTipManager.dialog != null && DialogTipManager.dialog.isShowing()) {
                    DialogTipManager.dialog.dismiss();
                }
            }
        }
    }
}
