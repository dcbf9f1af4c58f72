/*
 * Runs a two-step verification screen: once the agreement checkbox is ticked, the auth button
 * sends BindAlipayRequest, and only when that succeeds does it send GetZhimaScoreRequest. The
 * integer "result" of the score response picks the next screen. Scores below SCORE_LIMIT go to the
 * host VerifyActivity's failure screen along with the score. Other scores start
 * CreateShopActivity, finish the host and store the CREATE status locally. Every failure path goes
 * through errorHandler, and the host must be a VerifyActivity because getActivity() is cast for
 * progress and failure display.
 */
package com.taobao.myshop.module.shop.verify;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.module.shop.create.CreateShopActivity;
import com.taobao.myshop.mtop.BindAlipayRequest;
import com.taobao.myshop.mtop.GetZhimaScoreRequest;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.myshop.util.SpannableTextUtil;
import com.taobao.myshop.widget.MyShopTableRow;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 花芝麻授权的Fragment
 */

public class ZhimaAuthFragment extends Fragment {

    /**
     * Threshold for the fetched score: 599 fails and 600 passes, since the check is score <
     * SCORE_LIMIT.
     */
    private final int SCORE_LIMIT = 600;
    /**
     * Toast text for request errors and for a score response that cannot be parsed; system errors
     * use the mtop_error string resource instead.
     */
    private final String AUTH_ERROR = "授权失败，请重试";

    private CheckBox mZhimaAgreeBtn;
    private TextView mZhimaConfirmHint;             //是否同意花芝麻授权的提示语

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhima_auth,container,false);
        MyShopTableRow nameRow = (MyShopTableRow)view.findViewById(R.id.zhima_auth_name);
        MyShopTableRow idRow = (MyShopTableRow)view.findViewById(R.id.zhima_auth_id);
        mZhimaAgreeBtn = (CheckBox)view.findViewById(R.id.zhima_auth_agree_btn);
        // Name and id rows are display-only; their contents come from the arguments bundle below.
        nameRow.mRowContentEt.setEnabled(false);
        idRow.mRowContentEt.setEnabled(false);
        view.findViewById(R.id.zhima_auth_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth();
            }
        });

        mZhimaConfirmHint=(TextView)view.findViewById(R.id.zhima_auth_confirm);
        // Must run after mZhimaConfirmHint is assigned above, because the clickable span is
        // applied to that view.
        setZhimaHintClickable();

        // Without arguments the rows keep their layout contents; a bundle missing a key passes
        // null to setRowContent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            nameRow.setRowContent(bundle.getString("name"));
            idRow.setRowContent(bundle.getString("id"));
        }

        return view;
    }

    private void auth() {
        // The request chain starts only when the checkbox is ticked; otherwise a toast asks the
        // user to read and confirm the agreement, and no request is sent.
        if (mZhimaAgreeBtn.isChecked()) {
            ((VerifyActivity)getActivity()).showProgress();
            bindAlipayTrust();
        } else {
            Toast.makeText(getActivity(),"请阅读并确认《芝麻信用服务协议》",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 首先： 支付宝授权
     */
    private void  bindAlipayTrust() {
        Logger.d("开始支付宝授权");
        new BindAlipayRequest().call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                errorHandler(getString(R.string.mtop_error),mtopResponse);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Logger.d("支付宝授权成功，开始芝麻信用分校验");
                // The score request is sent only from this success callback, so it always follows
                // a successful bind.
                getScore();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                errorHandler(AUTH_ERROR,mtopResponse);

            }
        });
    }

    /**
     * 获取芝麻信用分
     */
    private void getScore() {
        new GetZhimaScoreRequest().call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                errorHandler(getString(R.string.mtop_error),mtopResponse);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    ((VerifyActivity)getActivity()).hideProgress();
                    // Reads the int under "result" in the response's data JSON; a missing or
                    // non-integer value throws and lands in the catch below.
                    int score = mtopResponse.getDataJsonObject().getInt("result");
                    if (score < SCORE_LIMIT) {
                        ((VerifyActivity)getActivity()).showFailureFragment(score);
                    } else {
                        Intent intent = new Intent(getActivity(),CreateShopActivity.class);
                        getActivity().startActivity(intent);
                        // Finishing the host removes the verify screen from the back stack, so
                        // leaving CreateShopActivity does not return here.
                        getActivity().finish();
                        updateStatus();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                    errorHandler(AUTH_ERROR,mtopResponse);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                errorHandler(AUTH_ERROR,mtopResponse);
            }

        });
    }

    /**
     * Shared by the failure callbacks of both requests and by the parse-failure catch: it logs the
     * raw response, hides the host's progress and toasts errorMsg. The response must be non-null,
     * because toString is called on it.
     */
    private void errorHandler(final String errorMsg, final MtopResponse response) {
        Logger.d(response.toString());
        ((VerifyActivity)getActivity()).hideProgress();
        Toast.makeText(getActivity(),errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 更新本地的认证状态
     */
    private void updateStatus() {
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.CREATE);
    }

    /**
     * 使芝麻授权提示语中的“《芝麻信用服务协议》”可点击
     */
    private void setZhimaHintClickable(){
        String fullConfirmHint =getString(R.string.zhima_auth_confirm);
        // The clickable range runs from index 2 to the end of the hint, so the first two
        // characters stay plain; the string must be at least two characters long.
        int start=2;
        int end =fullConfirmHint.length();
        ClickableSpan clickableSpan =
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the agreement page in a new in-app web view.
                        BrowserUtils.openNewWebView("http://h5.shop.example/octopus/zhima/auth/agreement.html?spm=0.0.0.0.ebe4MD");
                    }

                    /**
                     * 去掉可点击文字的下划线
                     */
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
        SpannableTextUtil.setClickableSpanForTextView(mZhimaConfirmHint,clickableSpan,fullConfirmHint,start,end);
    }
}
