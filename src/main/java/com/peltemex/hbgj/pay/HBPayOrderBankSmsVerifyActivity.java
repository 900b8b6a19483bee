/*
 * Collects a bank SMS verification code for a card payment, then either hands the code back to the
 * paying screen or submits it to bind a card. bindData reads the card, order and prompt values
 * from the launching intent. It also registers a receiver for payment-finished broadcasts and
 * starts a 60-second countdown that keeps the resend button locked. Resend and confirm go through
 * SmsTaskController, which lets at most one send task and one bind task run at a time; each task
 * clears its slot from onPostExecute or onCancelled. onDestroy cancels the tasks, the pending
 * countdown and the receiver.
 */
package com.peltemex.hbgj.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.hbgj.utility.UserCardStore;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BaseActivityWrapper;
import com.peltemex.travel.utils.CryptoUtil;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.LoadingDialogTask;

public class HBPayOrderBankSmsVerifyActivity extends BaseActivityWrapper implements View.OnClickListener
{
    private TextView promptView;
    
    private TextView getVerifyButton;
    
    private Handler handler = new Handler();
    
    /**
     * Seconds left before resend is allowed; countdownTask decrements it once per second and
     * re-enables the button when it reaches zero.
     */
    private int countdownSeconds = 60;
    
    private String orderId;
    
    private String smsParam;
    
    private String cardInfo;
    
    private String prompt;
    
    private String consume;
    
    private String orderType;
    
    private EditText codeInput;
    
    private SmsTaskController taskController = new SmsTaskController();
    
    /**
     * Chooses what confirm does: Order broadcasts the code and Personal submits a bind. If the
     * extra is missing this stays null, and confirm does nothing after the empty-code check.
     */
    private LauncherType launcherType;
    
    public enum LauncherType
    {
        Personal,
        Order
    }
    
    @Override
    protected void initContentView()
    {
        setContentView(R.layout.activity_order_pay_sms_verify);
        promptView = (TextView)findViewById(R.id.tv_prompt);
        getVerifyButton = (TextView)findViewById(R.id.btn_getVerifyNumber);
        getVerifyButton.setOnClickListener(this);
        codeInput = (EditText)findViewById(R.id.et_verify_code);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }
    
    @Override
    protected boolean bindData()
    {
        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before the receiver is registered or any field is set.
        if (extras == null)
            return false;
        // Any of these three actions reaches smsReceiver and finishes this screen, so it closes
        // when payment succeeds, fails or the booking is cancelled elsewhere.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_ERROR_CLOSE");
        filter.addAction("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_PAY_SUCCESS");
        filter.addAction("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL");
        registerReceiver(smsReceiver, filter);
        // Each extra is optional; a missing key leaves its field null, and those nulls are passed
        // unchanged to the HTTP calls.
        if (extras.containsKey("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_PROMPT"))
            prompt = extras.getString("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_PROMPT");
        if (extras.containsKey("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_SMS_PARAM"))
            smsParam = extras.getString("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_SMS_PARAM");
        if (extras.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID"))
            orderId = extras.getString("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID");
        if (extras.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE"))
            orderType = extras.getString("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE");
        if (extras.containsKey("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_LAUNCHER_TYPE"))
            launcherType = (LauncherType)extras.getSerializable("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_LAUNCHER_TYPE");
        if (extras.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO"))
            cardInfo = extras.getString("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO");
        if (extras.containsKey("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_CONSUME"))
            consume = extras.getString("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_CONSUME");
        promptView.setText(prompt);
        // The keyboard request is posted half a second later, so it arrives after the screen is
        // shown rather than during setup.
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInput, 0);
                
            }
        }, 500);
        // No send task runs here; the countdown starts at once, so resend stays locked for the
        // first 60 seconds.
        countdownSeconds = 60;
        handler.post(countdownTask);
        return true;
    }
    
    /**
     * Reposts itself every second while seconds remain. Trace: starting at 60, the first run shows
     * 60 and leaves 59, and the 60th run shows 1 and leaves 0. The 61st run, about 60 s after
     * start, re-enables the button with the plain resend label.
     */
    private Runnable countdownTask = new Runnable() {
        
        @Override
        public void run()
        {
            if (countdownSeconds > 0)
            {
                // The next tick is scheduled before the view update; only removeCallbacks in
                // onDestroy or reaching zero stops the loop.
                handler.postDelayed(countdownTask, 1000);
                getVerifyButton.setClickable(false);
                getVerifyButton.setEnabled(false);
                getVerifyButton.setText(countdownSeconds + "秒重新获取");
                countdownSeconds--;
            } else
            {
                getVerifyButton.setClickable(true);
                getVerifyButton.setEnabled(true);
                getVerifyButton.setText("重新获取");
            }
            
        }
    };
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        // 获取动态验证码
            case R.id.btn_getVerifyNumber:
                {
                    // The button is clickable only once the countdown has hit zero, so this never
                    // overlaps a running countdown. The countdown restarts even when startSendCode
                    // ignores the click because a send is still in flight.
                    taskController.startSendCode();
                    countdownSeconds = 60;
                    handler.post(countdownTask);
                    break;
                }
            // 确认支付按钮
            case R.id.btn_confirm:
                {
                    String verifyNumberString = codeInput.getText().toString();
                    // Empty input stops here with an alert; no task or broadcast starts.
                    if (TextUtils.isEmpty(verifyNumberString))
                    {
                        DialogUtils.showAlert(this, "验证码不能为空");
                        return;
                    }
                    if (launcherType == LauncherType.Order)
                    {
                        // In order mode the code is not verified here; it is broadcast to whatever
                        // listens for this action, and the screen stays open until one of the
                        // receiver's actions closes it.
                        Intent intent = new Intent("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_SMS_VERIFY");
                        intent.putExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_SMS_CODE", verifyNumberString);
                        sendBroadcast(intent);
                    } else if (launcherType == LauncherType.Personal)
                    {
                        taskController.startBind();
                    }
                    break;
                }
        }
        
    }
    
    /**
     * Submits the entered code with the encrypted card data and smsParam to bind a card. A result
     * code of 1 returns RESULT_OK and closes the screen; any other result keeps it open with an
     * alert.
     */
    private class BindCardTask extends LoadingDialogTask<Void, Void, BookResult>
    {
        
        public BindCardTask()
        {
            super(HBPayOrderBankSmsVerifyActivity.this, "正在添加卡信息...");
        }
        
        @Override
        protected BookResult doInBackground(Void... params)
        {
            // cardInfo is encrypted with a key derived from the stored user id, the same
            // derivation SendSmsCodeTask uses, so both requests carry the same encoded card.
            return PayHttpApi.submitDynamicCodePay(HBPayOrderBankSmsVerifyActivity.this, CryptoUtil
                    .encryptAesEcb(cardInfo, CryptoUtil.deriveKey(UserCardStore.getUid(HBPayOrderBankSmsVerifyActivity.this))),
                    smsParam, codeInput.getText().toString());
        }
        
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            taskController.stopBind();
        }
        
        @Override
        protected void onPostExecute(BookResult result)
        {
            super.onPostExecute(result);
            // Clearing the controller slot lets the user retry after a failure; cancelling an
            // already finished task has no effect, so this only resets the reference and flag.
            taskController.stopBind();
            if (result == null)
                DialogUtils.showAlert(HBPayOrderBankSmsVerifyActivity.this, "验证卡信息失败!");
            else if (result.code == 1)
            {
                setResult(RESULT_OK);
                finish();
            } else
            {
                DialogUtils.showAlert(HBPayOrderBankSmsVerifyActivity.this, result.getDesc());
            }
        }
        
    }
    
    /**
     * Requests a new SMS code for this order. The result only drives an alert, and a failure does
     * not stop the countdown that onClick already restarted.
     */
    private class SendSmsCodeTask extends LoadingDialogTask<Void, Void, BaseData>
    {
        
        public SendSmsCodeTask()
        {
            super(HBPayOrderBankSmsVerifyActivity.this, "正在获取验证码...");
        }
        
        @Override
        protected BaseData doInBackground(Void... params)
        {
            return PayHttpApi.submitCardPay(HBPayOrderBankSmsVerifyActivity.this, orderType,
                    CryptoUtil.encryptAesEcb(cardInfo, CryptoUtil.deriveKey(UserCardStore.getUid(HBPayOrderBankSmsVerifyActivity.this))),
                    consume, orderId, smsParam);
        }
        
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            taskController.stopSendCode();
        }
        
        @Override
        protected void onPostExecute(BaseData data)
        {
            super.onPostExecute(data);
            taskController.stopSendCode();
            if (data == null)
                DialogUtils.showAlert(HBPayOrderBankSmsVerifyActivity.this, "获取验证码失败!");
            else if (data.code == 1)
                DialogUtils.showAlert(HBPayOrderBankSmsVerifyActivity.this, "验证码已成功发送，请查收！");
            else
            {
                DialogUtils.showAlert(HBPayOrderBankSmsVerifyActivity.this, data.getDesc());
            }
        }
    }
    
    /**
     * Holds one bind task and one send task, each with a busy flag. Start calls are ignored while
     * the flag is set, and stop clears both reference and flag, so every task must end through
     * stopBind or stopSendCode or later starts stay blocked.
     */
    private class SmsTaskController
    {
        private BindCardTask bindTask;
        
        private SendSmsCodeTask sendCodeTask;
        
        boolean sending = false;
        
        boolean binding = false;
        
        public void startBind()
        {
            if (binding)
                return;
            binding = true;
            bindTask = new BindCardTask();
            bindTask.execute();
        }
        
        public void stopBind()
        {
            if (bindTask != null)
            {
                bindTask.cancel(true);
                bindTask = null;
            }
            binding = false;
        }
        
        public void startSendCode()
        {
            if (sending)
                return;
            sending = true;
            sendCodeTask = new SendSmsCodeTask();
            sendCodeTask.execute();
        }
        
        public void stopSendCode()
        {
            if (sendCodeTask != null)
            {
                sendCodeTask.cancel(true);
                sendCodeTask = null;
            }
            sending = false;
        }
        
        /**
         * Cancelled tasks get onCancelled instead of onPostExecute, so no result alert is shown
         * after the screen is gone.
         */
        public void stopAll()
        {
            stopBind();
            stopSendCode();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling the tasks and removing the pending countdown keep callbacks from touching
        // views after destruction; the receiver registered in bindData is released last.
        taskController.stopAll();
        handler.removeCallbacks(countdownTask);
        unregisterReceiver(smsReceiver);
    }
    
    /**
     * Ignores the action and extras: any broadcast it was registered for closes the screen.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    };
    
}
