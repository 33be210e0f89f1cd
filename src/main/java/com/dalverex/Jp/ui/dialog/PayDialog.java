/*
 * Runs one payment in two steps. The pay button asks the server to create an order with the item,
 * the amount and the current role, stores the returned orderId, opens the returned pay URL and
 * swaps to the paid button. The paid button then queries that orderId and reports success only
 * when the server says the order is paid. Results leave through CallbackManager: onPaySuccess with
 * the order data, or onPayFailed with -1 when the user closes. Server errors and network failures
 * only show a toast and keep the dialog open.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付窗口：显示商品和价格，"支付"在服务器下单并打开支付页，之后切换为查询支付结果
 */
public class PayDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "PayDialog";

    /** 用户关闭支付窗口时回调的错误码 */
    private static final int CODE_PAY_CANCEL = -1;

    private final String outTradeNo;
    private final String subject;
    private final String totalPayMoney;
    /**
     * Empty until an order is created; queryOrder sends whatever is held here.
     */
    private String orderId = "";

    private TextView tv_close, tv_pay, tv_paid;

    public PayDialog(Activity activity, String outTradeNo, String subject, String totalPayMoney) {
        super(activity);
        this.outTradeNo = outTradeNo;
        this.subject = subject;
        this.totalPayMoney = totalPayMoney;
        // 只能通过关闭按钮退出，这样支付监听总能收到结果
        setCancelable(false);
    }

    @Override
    public View createDialogView() {
        LinearLayout topView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_pay"), topView);

        TextView tv_subject = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_subject"));
        TextView tv_money = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_money"));
        tv_close = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_close"));
        tv_pay = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_pay"));
        tv_paid = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_paid"));

        tv_subject.setText(subject);
        tv_money.setText("￥" + totalPayMoney);
        tv_close.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_paid.setOnClickListener(this);
        AnimationUtil.click(0.5f, tv_close, tv_pay, tv_paid);
        return topView;
    }

    @Override
    public void onClick(View v) {
        // Close reports CODE_PAY_CANCEL before dismissing, whichever step the dialog has reached.
        if (v == tv_close) {
            CallbackManager.getInstance().onPayFailed(CODE_PAY_CANCEL, "支付取消");
            dismiss();
        } else if (v == tv_pay) {
            createOrder();
        } else if (v == tv_paid) {
            queryOrder();
        }
    }

    /**
     * 下单，成功后打开支付页并切换为查询支付结果
     */
    private void createOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);
        params.put("subject", subject);
        params.put("totalPayMoney", totalPayMoney);
        // Role fields are read from CurrentRoleConfig at click time; before the game sets a role
        // they go out as "".
        params.put("serverId", CurrentRoleConfig.getInstance().getServerId());
        params.put("serverName", CurrentRoleConfig.getInstance().getServerName());
        params.put("roleId", CurrentRoleConfig.getInstance().getRoleId());
        params.put("roleName", CurrentRoleConfig.getInstance().getRoleName());

        RequestHelper.requestCreateOrder(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing code, data, orderId or payUrl throws JSONException, which is only
                    // printed, so the dialog stays as it was.
                    if (1 == object.getInt("code")) {
                        JSONObject data = object.getJSONObject("data");
                        orderId = data.getString("orderId");
                        HiLog.dt(TAG, "order created: " + orderId);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("payUrl")));
                        getActivity().startActivity(intent);
                        // The buttons swap only after orderId is set, so the paid button, once
                        // shown, queries this order.
                        tv_pay.setVisibility(View.GONE);
                        tv_paid.setVisibility(View.VISIBLE);
                    } else {
                        // A code other than 1 shows the server's msg; the dialog stays open so pay
                        // can be tried again.
                        ToastUtil.show(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network failure only shows a toast; no pay callback fires, and the user can
                // retry or close.
                ToastUtil.show(getActivity(), "网络异常，请稍后重试");
            }
        });
    }

    /**
     * 查询订单，已支付则回调成功并关闭窗口
     */
    private void queryOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        RequestHelper.requestQueryOrder(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (1 == object.getInt("code")) {
                        JSONObject data = object.getJSONObject("data");
                        // Status is compared as the string "1"; getString also turns a numeric 1
                        // into "1", so either form counts as paid.
                        if ("1".equals(data.getString("status"))) {
                            // The whole data object goes to the listener as JSON text before the
                            // dialog is dismissed.
                            CallbackManager.getInstance().onPaySuccess(data.toString());
                            dismiss();
                        } else {
                            // Any other status keeps the dialog open, so paid can be pressed again
                            // after paying.
                            ToastUtil.show(getActivity(), "订单尚未支付，请在支付页完成支付");
                        }
                    } else {
                        ToastUtil.show(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(getActivity(), "网络异常，请稍后重试");
            }
        });
    }
}
