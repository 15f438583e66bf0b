/*
 * Base for the app's fragments, with three helpers that each build a dialog, show it, make it
 * non-cancelable and route its clicks. Each helper tells clicks apart by comparing the clicked
 * view with the dialog's own view fields. Every handled click first dismisses the dialog, and some
 * then start another activity. Since cancel is off, the dialog closes only through these views.
 */
package com.sylarix.EInsurance.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.LoginActivity;
import com.sylarix.EInsurance.activity.PersonalBankCardActivity;
import com.sylarix.EInsurance.activity.RegisterActivity;
import com.sylarix.EInsurance.activity.ZxActivity;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.dialog.CenterAdDialog;
import com.sylarix.EInsurance.dialog.CheckLoginCanDelDialog;
import com.sylarix.EInsurance.dialog.CheckToAddCardDialog;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;

public class BaseFragment extends Fragment {

    public void showAd(Object... values) {
        final CenterAdDialog dialog = new CenterAdDialog(getActivity(), R.style.Theme_dialog);
        dialog.show();
        // This is set after show(). With cancel off, the back key does not close the dialog, so
        // one of the three views below must be clicked.
        dialog.setCancelable(false);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the main ad area leads on, to ZxActivity; the other two views just close
                // the dialog.
                if (v == dialog.ll_center_ad) {
                    dialog.dismiss();
                    startActivity(new Intent(getActivity(), ZxActivity.class));
                } else if (v == dialog.ll_v1) {
                    dialog.dismiss();

                } else if (v == dialog.ll_v2) {
                    dialog.dismiss();

                }
            }
        });
    }

    public void checkToAddCard(Object... values) {
        final CheckToAddCardDialog dialog = new CheckToAddCardDialog(getActivity(), R.style.Theme_dialog, "温馨提示");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage_1("为了您的推广收益能及时到达您的账户");
        dialog.setMessage_2("请进行银行卡添加操作");
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The commit button opens the bank card screen only when stored user info exists.
                // With an empty list it just dismisses and nothing else happens.
                if (v == dialog.bt_commit) {
                    dialog.dismiss();
                    if (GlobalValueManager.getInstance(getContext()).getUserInfoList().size() > 0) {
                        // Only the first stored user is used. Its name, account number, bank name
                        // and bank code are passed as extras under the keys the bank card screen
                        // receives.
                        UserInfo userInfo = GlobalValueManager.getInstance(getContext()).getUserInfoList().get(0);
                        Intent intent = new Intent(getActivity(), PersonalBankCardActivity.class);
                        intent.putExtra("accountName", userInfo.getUserName());
                        intent.putExtra("accountNo", userInfo.getAccountNo());
                        intent.putExtra("bankName", userInfo.getBankName());
                        intent.putExtra("bankCode", userInfo.getBankCode());
                        startActivity(intent);
                    }
                } else if (v == dialog.iv_close) {
                    // The close icon only dismisses, so the user can leave without adding a card.
                    dialog.dismiss();

                }
            }
        });
    }

    public void userLoginDialog(Object... values) {
        final CheckLoginCanDelDialog dialog = new CheckLoginCanDelDialog(getActivity(), R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "亲爱的会员：");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage_1("根据监管要求在本平台展业需要认证您的保险从业资质，请您积极配合认证谢谢！");
        dialog.setMessage_2("若您已有账户，请直接登录。");
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register and login buttons each open their own screen after dismissing; the
                // delete button only closes the dialog.
                if (v == dialog.bt_regist) {
                    dialog.dismiss();
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                } else if (v == dialog.bt_login) {
                    dialog.dismiss();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (v == dialog.ib_del) {
                    dialog.dismiss();

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
