/*
 * Shows a dialog that asks the player to review the game, optionally with a row of up to three
 * award images. The first tap on the OK button opens the review page, in the TapTap app or in a
 * browser, and requests a gift code. When rewards are on, the button becomes a copy button two
 * seconds later. After that, taps copy the code to the clipboard. The hasJumpToReview flag decides
 * which of these two actions a tap performs.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;
import com.tds.common.utils.TapGameUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteReviewDialog extends BaseDialog implements View.OnClickListener{

    private ImageView iv_back,iv_award1,iv_award2,iv_award3;
    private TextView tv_desc,tv_gift_code,tv_ok;
    private LinearLayout ll_award;
    /**
     * awardStatus "1" enables the award row and the copy step; url empty means the OK button does
     * nothing.
     */
    private String awardStatus = "",desc = "",url = "";
    /**
     * Only set when awardStatus is "1"; otherwise every tap on OK opens the review page again.
     */
    private boolean hasJumpToReview = false;
    private JSONArray imagesArray;

    public InviteReviewDialog(Activity context, String awardStatus, String desc, String url, JSONArray imagesArray) {
        super(context);
        this.awardStatus = awardStatus;
        this.desc = desc;
        this.url = url;
        this.imagesArray = imagesArray;
    }

    @Override
    public View createDialogView() {
        LinearLayout topView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_invite_review"), topView);

        iv_back = topView.findViewById(ResUtil.getId(getContext(),"id","iv_back"));
        tv_desc = topView.findViewById(ResUtil.getId(getContext(),"id","tv_content"));
        ll_award = topView.findViewById(ResUtil.getId(getContext(),"id","ll_award"));
        iv_award1 = topView.findViewById(ResUtil.getId(getContext(),"id","iv_award1"));
        iv_award2 = topView.findViewById(ResUtil.getId(getContext(),"id","iv_award2"));
        iv_award3 = topView.findViewById(ResUtil.getId(getContext(),"id","iv_award3"));
        tv_gift_code = topView.findViewById(ResUtil.getId(getContext(),"id","tv_gift_code"));
        tv_ok = topView.findViewById(ResUtil.getId(getContext(),"id","tv_ok"));

        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        AnimationUtil.click(0.5f,iv_back,tv_ok);

        // Any status other than "1" hides the award images.
        if(!awardStatus.equals("1")){
            ll_award.setVisibility(View.GONE);
        }
        // An empty description keeps the text already in the layout.
        if(!"".equals(desc)){
            tv_desc.setText(desc);
        }


        // All three entries are read before any image loads, so an array with one or two entries
        // throws at the missing index, nothing is loaded, and the error is printed.
        if(imagesArray.length() > 0){
            try {
                String img1 = imagesArray.getString(0);
                String img2 = imagesArray.getString(1);
                String img3 = imagesArray.getString(2);

                Glide.with(topView).load(img1).into(iv_award1);
                Glide.with(getContext()).load(img2).into(iv_award2);
                Glide.with(getActivity()).load(img3).into(iv_award3);

            }catch (Exception e){
                e.printStackTrace();
            }


        }



        return topView;
    }

    /**
     * Opens the review destination, clears the code field, then requests a new gift code, so
     * copyCode reports a failure until the response fills the field.
     */
    private void jumpToReview(){
        if(!"".equals(url)){
            HiLog.i("jump_url: " + url);
            // A TapTap review deep link is cut down to the app id by removing the fixed prefix;
            // for example the prefix followed by " 123" gives "123".
            if (url.contains("taptap://taptap.com/app?tab_name=review&app_id=")){
                String appid = url.replace("taptap://taptap.com/app?tab_name=review&app_id=", "").trim();
                boolean result = TapGameUtil.openReviewInTapTap(getActivity(), appid);

                // If TapTap cannot open the review, the web review page for the same app id is
                // opened with ACTION_VIEW, and a toast is shown if that also throws.
                if (result){
                    HiLog.i("打开TapTap评论区成功");
                }else {
                    HiLog.i("打开TapTap评论区失败");
                    try {
                        final String url = String.format("http://www.taptap.cn/app/%s/review", appid);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getActivity(),"请检查是否安装了TapTap应用");
                    }
                }
            }else {
                // Any other URL is passed to ACTION_VIEW unchanged; a launch error is caught and
                // shown as a toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.show(getActivity(),"请检查是否安装了TapTap应用");
                }
            }

            tv_gift_code.setText("");

            RequestHelper.requestGiftCode(new BaseRequest.Callback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        // Only code "1" fills the field; optString gives "" when data is missing.
                        // Errors and other codes leave it empty.
                        if("1".equals(code)){
                            String res = object.optString("data");
                            tv_gift_code.setText(res);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });

            // Without rewards the button text never changes and the flag stays false.
            if("1".equals(awardStatus)){
                // 2秒后自动显示为复制
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(()->tv_ok.setText("一键复制礼包码"));
                    }
                },2 * 1000);
                hasJumpToReview = true;
            }
        }
    }

    /**
     * Copies the trimmed code shown on screen; an empty code produces the failure toast instead of
     * a clipboard write.
     */
    public void copyCode(){
        String code = tv_gift_code.getText().toString().trim();
        if(code.equals("")){
            ToastUtil.show(getActivity(),"礼包码获取失败, 请联系客服");
        }else {
            try {
                ClipboardManager cbManager =  (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cbManager.setPrimaryClip(ClipData.newPlainText("Label", code));
                ToastUtil.show(getActivity(),"已复制到剪贴板");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == iv_back){
            dismiss();
        }else if(v == tv_ok){

            // The first tap goes to the review page; once hasJumpToReview is set, later taps copy
            // the code.
            if(!hasJumpToReview){ // 第一次点击
                jumpToReview(); // 显示礼包码，显示复制
            }else {
                copyCode(); // 复制
            }
        }

    }
}
