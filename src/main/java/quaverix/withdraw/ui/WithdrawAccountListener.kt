/*
 * Handles the account dialog's confirm for WithdrawActivity. It calls prepareWithdraw before
 * storing the name, the account and account type 1 on the activity, then dismisses the dialog.
 */
package quaverix.withdraw.ui

import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity

internal class WithdrawAccountListener(private val activity: WithdrawActivity,
    private val withdrawAccountDialog: WithdrawAccountDialog
) : WithdrawAccountDialog.OnConfirmListener {

    override fun onConfirm(name:String , account:String) {
        WithdrawActivity.prepareWithdraw(activity);
        activity.accountName = name
        activity.accountNumber = account
        activity.accountType = 1;
        val withdrawInfo = activity.withdrawInfo
        withdrawAccountDialog.dismiss();
    }

}
