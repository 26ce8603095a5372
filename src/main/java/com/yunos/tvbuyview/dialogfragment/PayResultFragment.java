/*
 * Shows the outcome of a payment inside a dialog fragment. A caller creates it with newInstance,
 * gives it a TVDialogManager and the result through setData, and only then lets the view be
 * created, because onCreateView reads those stored fields once and passes them to
 * setPayResultInfo. On success the text shows the masked account nickname and highlights the
 * amount; on failure it shows a fixed heading plus the supplied message. In both cases the single
 * button closes the dialog through the manager.
 */
package com.yunos.tvbuyview.dialogfragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.User;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVDialogManager;

public class PayResultFragment extends ContentFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "PayResultViewLayout";

    /**
     * Both button click handlers dereference this field, so it must be set before the button can
     * be pressed.
     */
    public TVDialogManager mTVDialogManager;

    private String mParam1;
    private String mParam2;

    /**
     * Static, so every instance shares it, and it holds whatever the latest newInstance call
     * stored: the application context rather than the given one, or null when no context is
     * passed.
     */
    private static Context mContext;

    private OnFragmentInteractionListener mListener;
    private TextView mtxtPaySuccess;
    private TextView mtxtPayHongbao;
    private Button btn_buy = null;
    private Button mButton;

    private boolean isSuccess;
    private String msg;
    private String realPay;

    public void setTVDialogManager(TVDialogManager mTVDialogManager) {
        this.mTVDialogManager = mTVDialogManager;
    }

    public PayResultFragment() {
        // Required empty public constructor
    }

    public static PayResultFragment newInstance(Context context, String param2) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle args = new Bundle();
        mContext = context != null ? context.getApplicationContext() : null;
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance only writes ARG_PARAM2, so for fragments built that way mParam1 comes out
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Only stores the values; they are shown when onCreateView runs setPayResultInfo, so values
     * set after the view exists appear only when the view is created again.
     */
    public void setData(String realPay, boolean isSuccess, String msg) {
        this.realPay = realPay;
        this.isSuccess = isSuccess;
        this.msg = msg;
    }
    /**
     * Masks the middle of a string. With l = len/4 it keeps the first len/2-l characters and
     * everything from len/2+l on, with *** between them: "abcdefgh" (len 8, l 2) becomes
     * "ab***gh". Strings shorter than 4 have l = 0 and lose nothing, so "abc" becomes "a***bc". An
     * empty string is returned unchanged, and s must not be null.
     */
    public String HideString(String s) {
        int len = s.length();
        int l = len / 4;
        String s1 = "";
        if (len > 0) {
            s1 = s.substring(0,len/2-l)+"***"+s.substring(len/2+l,len);
        } else {
            s1 = s;
        }
        return s1;
    }
    /**
     * Writes straight into the views found in onCreateView and uses getResources, so it has to run
     * after that lookup while the fragment is attached.
     */
    public void setPayResultInfo(String realPay, boolean isSuccess, String msg) {
        int startIndex;
        int endIndex;
        if (isSuccess) {
            String allInfo;
            String username = User.getNick();
            int colorID = getResources().getColor(R.color.colorff5500);
            if (!android.text.TextUtils.isEmpty(username)) {
                username = HideString(username);
                allInfo = "使用账号(" + username + ")成功付款： ¥" + realPay;
                // The span runs from the first ¥ to the end of the text, so for realPay "12.00"
                // only "¥12.00" is tinted.
                startIndex = allInfo.indexOf("¥");
                endIndex = allInfo.length();
                com.yunos.tvbuyview.util.TextUtils.addTextColorSpan(mtxtPaySuccess, allInfo, startIndex, endIndex, colorID, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                allInfo = "使用账号成功付款： ¥" + realPay;
                startIndex = allInfo.indexOf("¥");
                endIndex = allInfo.length();
                com.yunos.tvbuyview.util.TextUtils.addTextColorSpan(mtxtPaySuccess, allInfo, startIndex, endIndex, colorID, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTVDialogManager.hidePayResultDialog();
                }
            });
        } else {
            // The failure heading is fixed; the caller's msg goes into the second text view, which
            // the success branch never writes.
            String szWrong = "订单无法提交";
            mtxtPaySuccess.setText(szWrong);
            mtxtPayHongbao.setText(msg);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTVDialogManager.hidePayResultDialog();
                }
            });
        }
        // Moves focus to the button so key input reaches it without first navigating.
        mButton.requestFocus();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppDebug.i(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_pay_layout, container, false);
        mtxtPaySuccess = (TextView) v.findViewById(R.id.txt_pay_success);
        AppDebug.d(TAG,"txt " + mtxtPaySuccess);
        mtxtPayHongbao = (TextView) v.findViewById(R.id.txt_pay_hongbao);
        mButton = (Button) v.findViewById(R.id.btn_result);

        setPayResultInfo(realPay, isSuccess, msg);
        return v;
    }

    public void onButtonPressed(Uri uri) {
        // onDetach clears the listener, so after detach this call does nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTVBuyManagerInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
