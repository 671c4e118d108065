/*
 * Screen for creating a recurring fund investment plan: the user enters a six-character fund code,
 * picks a cycle, start and end dates and an amount, then confirms and submits. Typing a full code
 * sends a name query whose reply fills the fund name and the account code that the submit request
 * and the risk record reuse. Submitting validates the form, shows a confirm dialog, and then goes
 * through an optional risk-details dialog and an optional appropriateness check before the add
 * request is sent. Both replies arrive in handleResponse and are told apart by comparing the
 * request against the stored queryRequest and addRequest. The fund code is typed on a custom
 * KeyboardHelper, and the system soft keyboard is suppressed.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.ui.delegate.config.AppropriatenessConstants;
import com.android.dazhihui.ui.delegate.config.CycleOptions;
import com.android.dazhihui.ui.delegate.config.DatePicker;
import com.android.dazhihui.ui.delegate.config.LofFundDetailsDialog;
import com.android.dazhihui.ui.delegate.config.OptionPopup;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.KeyboardHelper;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

import java.lang.reflect.Method;

public class FundAddInvestmentActivity extends DelegateBaseActivity implements AppropriatenessManager.AppropriatenessListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private Button addButton;
    /**
     * Holds the latest add request; handleResponse matches replies by identity, so only the reply
     * to the most recent submit is handled.
     */
    private AsyncRequest addRequest;
    /**
     * Empty until a successful name query reply sets it, and cleared whenever the code length is
     * not 6; sendAddRequest and the risk record send whatever value it holds.
     */
    String accountCode;
    private TextView circleText;
    private View divider;
    private TextView doubleWeekText;
    private LinearLayout circleLayout;
    private TextView singleWeekText;
    private TextView singleDayText;
    private ImageView circleImage;
    private EditText amountEdit;
    private TextView endDateText;
    private TextView startDateText;
    private TextView singleMonthText;
    /**
     * Holds the latest name query, so a reply for an earlier code is not matched in handleResponse
     * once a newer query has replaced it.
     */
    private AsyncRequest queryRequest;
    private ImageView startDateImage;
    private ImageView endDateImage;
    EditText fundCodeEdit;
    /**
     * Set together with cycleValue by the cycle choices: "3" for single day, "1" weekly, "2"
     * biweekly, "0" monthly; both are sent unchanged in the add request.
     */
    private String cycleType;
    /**
     * Weekday code "1" to "5" for weekly and biweekly, the chosen day label for monthly, empty for
     * single day.
     */
    private String cycleValue;
    private String initialCode;
    TextView fundNameText;
    private KeyboardHelper keyboardHelper;
    private DzhHeader header;

    /**
     * Despite the name, true means the cycle option row has been animated down to zero height and
     * the arrow shows the down icon.
     */
    boolean circleExpanded = false;
    /**
     * Created lazily on the first confirm that needs risk details, then reused for later submits.
     */
    LofFundDetailsDialog fundPlanTrader;


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the cycle arrow, the four cycle options, both date icons and the
            // add button, dispatching on view id.
            int id = view.getId();
            // Toggles the option row: when circleExpanded is false it collapses the row and hides
            // the divider, otherwise it grows the row back and shows the divider.
            if (id == R.id.img_circle) {
                if (circleExpanded == false) {
                    circleExpanded = true;
                    circleImage.setImageResource(R.drawable.down);
                    animateCollapse(circleLayout, false);
                    divider.setVisibility(View.GONE);
                } else {
                    circleExpanded = false;
                    circleImage.setImageResource(R.drawable.up);
                    animateCollapse(circleLayout, true);
                    divider.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.tv_singleDay) {
                circleText.setText("单日");
                circleExpanded = true;
                cycleType = "3";
                cycleValue = "";
                circleImage.setImageResource(R.drawable.down);
                animateCollapse(circleLayout, false);
                divider.setVisibility(View.GONE);
            } else if (id == R.id.tv_singleWeek) {
                OptionPopup popup = new OptionPopup(FundAddInvestmentActivity.this);
                popup.setTitle("每周");
                popup.setOptions(CycleOptions.weekdays());
                popup.setOnOptionSelectListener(new OptionPopup.OptionSelectListener() {
                    @Override
                    public void onOptionSelected(String value, int tag) {
                        animateCollapse(circleLayout, false);
                        divider.setVisibility(View.GONE);
                        circleExpanded = true;
                        circleImage.setImageResource(R.drawable.down);
                        circleText.setText(value + "/每周");
                        cycleType = "1";
                        // Maps the weekday label to its code; a label outside Monday to Friday
                        // yields an empty cycleValue.
                        cycleValue = weekdayToCode(value);
                    }
                });
                popup.show(circleImage);
            } else if (id == R.id.tv_doubleWeek) {
                OptionPopup popup = new OptionPopup(FundAddInvestmentActivity.this);
                popup.setTitle("双周");
                popup.setOptions(CycleOptions.weekdays());
                popup.setOnOptionSelectListener(new OptionPopup.OptionSelectListener() {
                    @Override
                    public void onOptionSelected(String value, int tag) {
                        animateCollapse(circleLayout, false);
                        divider.setVisibility(View.GONE);
                        circleExpanded = true;
                        circleImage.setImageResource(R.drawable.down);
                        circleText.setText(value + "/双周");
                        cycleType = "2";
                        cycleValue = weekdayToCode(value);
                    }
                });
                popup.show(circleImage);
            } else if (id == R.id.tv_singleMonth) {
                OptionPopup popup = new OptionPopup(FundAddInvestmentActivity.this);
                popup.setTitle("每月");
                popup.setOptions(CycleOptions.monthDays());
                popup.setOnOptionSelectListener(new OptionPopup.OptionSelectListener() {
                    @Override
                    public void onOptionSelected(String value, int tag) {
                        animateCollapse(circleLayout, false);
                        divider.setVisibility(View.GONE);
                        circleExpanded = true;
                        circleImage.setImageResource(R.drawable.down);
                        circleText.setText("每月/" + value + "号");
                        cycleType = "0";
                        // The selected day label itself is sent as the cycle value, with no
                        // mapping.
                        cycleValue = value;
                    }
                });
                popup.show(circleImage);
            } else if (id == R.id.img_startDate) {
                DatePicker datePicker = new DatePicker(FundAddInvestmentActivity.this);
                datePicker.setOnDateSelectListener(new DatePicker.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        startDateText.setText(date);
                    }
                });
                datePicker.show(startDateImage);
            } else if (id == R.id.img_endDate) {
                DatePicker datePicker = new DatePicker(FundAddInvestmentActivity.this);
                datePicker.setOnDateSelectListener(new DatePicker.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        endDateText.setText(date);
                    }
                });
                datePicker.show(endDateImage);
            } else if (id == R.id.btn_add) {
                submitPlan();
            }

        }

    };

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.fund_add_investment_activity);
        initViews();
        bindListeners();
        readIntentCodes();
        initKeyboard();
    }


    private void initViews() {
        header = findViewById(R.id.header);
        header.setup(this, this);
        fundCodeEdit = findViewById(R.id.et_fundCode);
        circleText = findViewById(R.id.tv_circle);
        circleImage = findViewById(R.id.img_circle);
        fundNameText = findViewById(R.id.tv_fundName);
        startDateText = findViewById(R.id.tv_startDate);
        endDateText = findViewById(R.id.tv_endDate);
        startDateImage = findViewById(R.id.img_startDate);
        endDateImage = findViewById(R.id.img_endDate);
        amountEdit = findViewById(R.id.et_input);
        singleDayText = findViewById(R.id.tv_singleDay);
        singleWeekText = findViewById(R.id.tv_singleWeek);
        doubleWeekText = findViewById(R.id.tv_doubleWeek);
        singleMonthText = findViewById(R.id.tv_singleMonth);
        circleLayout = findViewById(R.id.linear_circle);
        divider = findViewById(R.id.divider1);
        addButton = findViewById(R.id.btn_add);
    }

    private void bindListeners() {
        circleImage.setOnClickListener(clickListener);
        startDateImage.setOnClickListener(clickListener);
        endDateImage.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        singleDayText.setOnClickListener(clickListener);
        singleWeekText.setOnClickListener(clickListener);
        doubleWeekText.setOnClickListener(clickListener);
        singleMonthText.setOnClickListener(clickListener);

        fundCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A code counts as complete at exactly 6 characters; any other length clears the
                // shown name and accountCode, so a stale account never pairs with an edited code.
                String text = editable.toString();
                if (text.length() == 6) {
                    queryFundName(text);
                    // Hides the custom keyboard once the code is complete; during readIntentCodes
                    // this is a no-op because keyboardHelper is still null.
                    if (isKeyboardShown()) {
                        hideKeyboard();
                    }
                } else {
                    fundNameText.setText("");
                    accountCode = "";
                }

            }
        });
    }

    /**
     * Prefills the fund code from the "codes" extra; setText fires the watcher, so a six-character
     * code starts a name query right away.
     */
    private void readIntentCodes() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialCode = bundle.getString("codes");
        }
        if (!TextUtils.isEmpty(initialCode)) {
            fundCodeEdit.setText(initialCode);
        }
    }

    private void initKeyboard() {
        // Suppresses the system keyboard first so only the custom KeyboardHelper appears when the
        // field is touched or focused.
        hideSoftInput(fundCodeEdit);
        keyboardHelper = new KeyboardHelper(this, this, fundCodeEdit, null);
        // Starts hidden; the touch and focus listeners below are what bring it up.
        keyboardHelper.dismiss();

        fundCodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the EditText's own handling does not run;
                // the helper is bound, focus is requested, and the touch x position is passed to
                // onTouchAt instead.
                keyboardHelper.show();
                keyboardHelper.bindEditText(fundCodeEdit);
                fundCodeEdit.requestFocus();
                keyboardHelper.onTouchAt(motionEvent.getX());
                return true;
            }
        });

        fundCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    keyboardHelper.bindEditText(fundCodeEdit);
                    keyboardHelper.show();
                    // Each time focus arrives a fresh hide listener is set, so the helper's hide
                    // action dismisses it.
                    keyboardHelper.setOnKeyboardHideListener(new KeyboardHelper.OnKeyboardHideListener() {
                        @Override
                        public void onHide() {
                            keyboardHelper.dismiss();
                        }
                    });
                } else {
                    keyboardHelper.dismiss();
                }
            }
        });

    }

    private void hideSoftInput(EditText editText) {
        // On API 10 and below the field gets no input type; newer versions hide the soft input at
        // the window level and also try the named method by reflection.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                Functions.logException(e);
            }
        }
    }

    public boolean isKeyboardShown() {
        return keyboardHelper != null && keyboardHelper.isShowing();
    }

    public void hideKeyboard() {
        keyboardHelper.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the custom keyboard; only a later press leaves the screen.
        if (isKeyboardShown()) {
            hideKeyboard();
        } else {
            super.onBackPressed();
        }

    }

    private void resetForm() {
        // Clearing the code fires the watcher, which also clears the fund name and accountCode.
        fundCodeEdit.setText("");
        circleText.setText("");
        startDateText.setText("");
        endDateText.setText("");
        amountEdit.setText("");
        cycleValue = "";
        cycleType = "";
    }

    /**
     * Turns the dash-separated picker text into one number as year×10000 + month×100 + day; month
     * 3 and day 5 add 300 + 5 = 305. The text must split into at least three parts.
     */
    private String toDateInt(String date) {
        String[] split = date.split("-");
        return String.valueOf(Functions.toInt(split[0]) * 10000 + Functions.toInt(split[1]) * 100 + Functions.toInt(split[2]));
    }

    /**
     * 提交定投新增
     */
    private void submitPlan() {
        // Checks stop at the first failure and show one toast; the amount is checked only after
        // the date order.
        if (TextUtils.isEmpty(fundCodeEdit.getText().toString())) {
            showShortToast("基金代码不能为空");
            return;
        }
        // Validates the displayed cycle label, not cycleType, so the label and the two cycle
        // fields must be set together.
        if (TextUtils.isEmpty(circleText.getText().toString())) {
            showShortToast("定投周期不能为空");
            return;
        }
        if (TextUtils.isEmpty(startDateText.getText().toString()) || TextUtils.isEmpty(endDateText.getText().toString())) {
            showShortToast("开始与结束时间不能为空");
            return;
        }
        String startDate = toDateInt(startDateText.getText().toString());
        String endDate = toDateInt(endDateText.getText().toString());
        // Compares the converted values as strings, which orders them the same as numbers when
        // both have the same number of digits.
        int diffStartEnd = startDate.compareTo(endDate);
        if (diffStartEnd > 0) {
            showShortToast("开始日期不能大于结束日期");
            return;
        }
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            showShortToast("定投金额不能为空");
            return;
        }
        // The confirm table shows the raw entries as displayed, including the original date text.
        DialogModel model = DialogModel.create();
        model.add("基金代码:", fundCodeEdit.getText().toString());
        model.add("定投周期:", circleText.getText().toString());
        model.add("开始时间:", startDateText.getText().toString());
        model.add("结束时间:", endDateText.getText().toString());
        model.add("定投金额:", amountEdit.getText().toString());

        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle("确认定投计划");
        confirmDialog.setTableList(model.getTableList());
        confirmDialog.setConfirmButton("确定", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                // When risk confirmation is required, the details dialog is shown and its callback
                // saves the product record and runs the check with type "1"; otherwise the check
                // runs with a null type.
                if (AppConfig.needsFundRiskConfirm()) {
                    if (fundPlanTrader == null) {
                        fundPlanTrader = new LofFundDetailsDialog(FundAddInvestmentActivity.this);
                    }
                    fundPlanTrader.showDetails(fundNameText.getText().toString(), fundCodeEdit.getText().toString(), () -> submitWithRiskCheck());
                } else {
                    checkAppropriateness(null);
                }
            }

            void submitWithRiskCheck() {
                // Stores the product details, including the current accountCode and the fixed
                // confirm result and detail constants, on the shared manager before the check
                // starts.
                AppropriatenessManager.getInstance().saveProductInfo(fundCodeEdit.getText().toString(), fundNameText.getText().toString(), "2", "31", accountCode, AppropriatenessConstants.confirmResult, AppropriatenessConstants.confirmDetail);
                checkAppropriateness("1");
            }
        });
        confirmDialog.setCancelButton("取消", null);
        confirmDialog.show(this);
    }

    /**
     * 适当性检查
     */
    private void checkAppropriateness(String type) {
        // The manager is a shared singleton, so it is reset before setup to clear earlier state.
        // Its outcome comes back through onRiskConfirmed, showError or onNetworkError on this
        // activity. When the check is disabled the plan is sent with no control value.
        if (AppConfig.isAppropriatenessCheckEnabled()) {
            AppropriatenessManager.getInstance().reset();
            AppropriatenessManager.getInstance().setup(FundAddInvestmentActivity.this, FundAddInvestmentActivity.this, fundCodeEdit.getText().toString(), null, null, "2", "31", "0");
            AppropriatenessManager.getInstance().startCheck(type);
        } else {
            sendAddRequest(null);
        }
    }

    /**
     * Returns "1" to "5" for the Monday to Friday labels and an empty string for any other value.
     */
    private String weekdayToCode(String value) {
        String weekDay = "";
        if (value.equals("周一")) {
            weekDay = "1";
        } else if (value.equals("周二")) {
            weekDay = "2";
        } else if (value.equals("周三")) {
            weekDay = "3";
        } else if (value.equals("周四")) {
            weekDay = "4";
        } else if (value.equals("周五")) {
            weekDay = "5";
        }
        return weekDay;
    }

    /**
     * Sends the add request built from the current field values; the dates are converted with
     * toDateInt again here. The control value from the appropriateness check is added only when it
     * is non-null.
     */
    private void sendAddRequest(String control) {
        AccountRecord record = DeviceInfo.createRecord("12082")
                .put("1115", accountCode)
                .put("1090", fundCodeEdit.getText().toString())
                .put("1093", amountEdit.getText().toString())
                .put("1022", toDateInt(startDateText.getText().toString()))
                .put("1023", toDateInt(endDateText.getText().toString()))
                .put("1397", cycleValue)
                .put("1398", cycleType);
        if (control != null) {
            record.put("6225", control);
        }
        DataPacket[] packets = {new DataPacket(record.toBytes())};
        addRequest = new AsyncRequest(packets);
        // The request listener is registered before sending, so the reply reaches handleResponse.
        registRequestListener(addRequest);
        sendRequest(addRequest, true);
    }

    /**
     * 查询基金代码对应的名称
     */
    private void queryFundName(String code) {
        // Only the code is filled in; the other keys are sent with empty values.
        AccountRecord record = DeviceInfo.createRecord("11916")
                .put("1090", code)
                .put("1321", "")
                .put("1395", "")
                .put("1115", "")
                .put("1412", "");
        DataPacket[] packets = {new DataPacket(record.toBytes())};
        queryRequest = new AsyncRequest(packets);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    /**
     * Animates the view's layout height between 0 and its measured height over 500 ms, setting
     * layout params on every frame.
     */
    private void animateCollapse(final View view, boolean show) {
        if (view != null) {
            // The height is 0 both before the first layout and after a collapse has set the layout
            // height to 0; either way the unconstrained measure below recovers the natural height
            // to grow back to.
            int height = view.getMeasuredHeight();

            // Not laid out yet: measure it unconstrained first
            if (height == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }

            final ValueAnimator animator;
            if (show) {
                animator = ValueAnimator.ofInt(0, height);
            } else {
                animator = ValueAnimator.ofInt(height, 0);
            }

            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // The animated Integer is read back through its text form and applied as the
                    // new fixed height.
                    layoutParams.height = Functions.toInt(valueAnimator.getAnimatedValue().toString());
                    view.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        }
    }

    @Override
    public void showError(String text) {
        if (text != null) {
            promptTrade(text);
        }
    }

    @Override
    public void onNetworkError() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onRiskConfirmed(String control) {
        sendAddRequest(control);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Sets the header style and title and routes header clicks back to OnChildClick.
        titleConfig.style = 40;
        titleConfig.title = "定投计划";
        titleConfig.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        header = dzhHeader;
    }

    @Override
    public boolean OnChildClick(View v) {
        // A header child tagged 0 closes the screen; other tags do nothing, and false is returned
        // for every tag.
        int id = (Integer) v.getTag();
        if (id == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        DataPacket data = ((ResponsePacket) response).getDataPacket();
        if (DataPacket.isValid(data, this)) {
            AccountRecord record = AccountRecord.parse(data.getData());
            if (request == queryRequest) {
                if (record.isSuccess()) {
                    // A successful name reply supplies both accountCode and the fund name, which
                    // the submit flow reads later.
                    accountCode = Functions.toSafeString(record.getString(0, "1115"));
                    fundNameText.setText(Functions.toSafeString(record.getString(0, "1091")));
                } else {
                    promptTrade(record.getMessage());
                }

            } else if (request == addRequest) {
                if (record.isSuccess()) {
                    // On success the message includes the value under key "1042" as the order
                    // number; the form is cleared only after the user acknowledges the dialog.
                    showPromptDialog("新增定投成功，委托编号" + Functions.toSafeString(record.getString(0, "1042")), new ConfirmDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            resetForm();
                        }
                    });

                } else {
                    promptTrade(record.getMessage());
                }
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        // After a skin change, the header is refreshed so it picks up the new look.
        super.changeLookFace(skin);
        header.refresh();
    }
}
