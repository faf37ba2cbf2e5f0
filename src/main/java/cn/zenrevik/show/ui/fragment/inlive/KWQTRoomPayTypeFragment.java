package cn.zenrevik.show.ui.fragment.inlive;

import cn.zenrevik.show.ui.fragment.user.payxc.PayDetailFragment;

/**
 * Second step of the in-room quick recharge: the payment page (pay type, agreement and the pay
 * button of PayDetailFragment) opened with the amount picked in KWQTRoomPayFragment already set.
 * A successful payment is reported through the user-asset observers, which closes the pages above
 * the room pay panel.
 */
public class KWQTRoomPayTypeFragment extends PayDetailFragment {

    /**
     * The amount to pay, in yuan, shown selected when the page opens.
     */
    public void setMoney(long money) {
        // The preset amount is honoured for the user source, as in JumpUtils.showPayDetailWithId.
        setSource(PAY_SOURCE_USER);
        presetAmount = String.valueOf(money);
    }
}
