/*
 * Lets the player pick one of five fixed cash amounts and exchange it through TakeRedEnvelopeTask.
 * bindViews tags each amount view with its value and sends all six clicks to onClick. onClick
 * passes the ensure button to exchange and every other view to selectAmount. selectAmount keeps
 * the highlighted view and its value in selectedTv and selectedAmount. exchange reads
 * selectedAmount and needs a role in UserSession. On success it reports the amount as a negative
 * value through dispatchSlide.
 */
package app.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldedor.sdk.net.HttpResponse;

import app.sdk.request.TakeRedEnvelopeTask;
import login.session.UserSession;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

public class CashFragment extends BaseFragment implements View.OnClickListener {
    public TextView amount2Tv;
    public TextView amount5Tv;
    public TextView amount10Tv;
    public TextView amount50Tv;
    public TextView amount100Tv;
    public Button ensureButton;
    public TextView selectedTv;
    /**
     * 选择的金额
     */
    public int selectedAmount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(ResUtil.getLayoutId(getActivity(), "pywx_fragment_cash_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * 绑定View
     */
    public final void bindViews(View view) {
        amount2Tv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_item0"));
        // The tag holds the Integer amount that selectAmount later reads back with a cast, so
        // every clickable amount view must be tagged this way before it can be clicked.
        amount2Tv.setTag(2);
        amount5Tv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_item1"));
        amount5Tv.setTag(5);
        amount10Tv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_item2"));
        amount10Tv.setTag(10);
        amount50Tv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_item3"));
        amount50Tv.setTag(50);
        amount100Tv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_item4"));
        amount100Tv.setTag(100);

        ensureButton = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_ensure"));
        ensureButton.setOnClickListener(this);

        amount2Tv.setOnClickListener(this);
        amount5Tv.setOnClickListener(this);
        amount10Tv.setOnClickListener(this);
        amount50Tv.setOnClickListener(this);
        amount100Tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the ensure button and the five tagged amount views have this listener, so the else
        // branch always receives a view whose tag is an Integer.
        if (view == ensureButton) {
            exchange();
        } else {
            selectAmount(view);
        }
    }

    /**
     * 选择金额
     */
    public final void selectAmount(View view) {
        // Resets the previous choice to the grey stroke style. Tapping the same view again skips
        // the reset and just re-applies the highlight. Example: tapping 10 then 50 turns the 10
        // view grey and leaves selectedAmount at 50.
        if (selectedTv != null && selectedTv != view) {
            selectedTv.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "pywx_shape_radius_stroke_aaaaaa"));
            selectedTv.setTextColor(Color.parseColor("#aaaaaa"));

        }
        selectedTv = (TextView) view;
        selectedTv.setTextColor(Color.parseColor("#ffaa00"));
        selectedTv.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "pywx_shape_radius_stroke_ffaa00"));
        selectedAmount = (Integer) view.getTag();
    }

    /**
     * 兑换
     */
    public final void exchange() {
        // Zero is the initial value and means no amount has been chosen yet.
        if (selectedAmount == 0) {
            ToastUtil.showMessage("请先选择金额");
            return;
        }
        // 没有选服
        if (UserSession.getInstance().getRoleInfo() == null) {
            ToastUtil.showMessage("请先进入游戏");
            return;
        }
        showLoading();
        // The amount is sent as a decimal string, so 50 becomes "50". onComplete dismisses the
        // loading shown just before on both outcomes.
        new TakeRedEnvelopeTask(new HttpResponse()) {
            @Override
            public void onComplete(HttpResponse response) {
                CashFragment.this.dismissLoading();
                // selectedAmount is read when the reply arrives, not when the request was sent, so
                // the value passed to dispatchSlide is whatever is selected at that moment.
                if (response.isOk()) {
                    ToastUtil.showMessage("兑换成功");
                    CashFragment.this.dispatchSlide(-selectedAmount);
                } else {
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        }.requestRedEnvelope(selectedAmount + "");
    }
}
