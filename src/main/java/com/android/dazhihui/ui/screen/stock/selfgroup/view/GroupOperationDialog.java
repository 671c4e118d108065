/*
 * An activity shown as a dialog that creates a new stock group or renames an existing one. Intent
 * extras choose the mode ("type" 0 creates, 1 renames) and supply the group id and current name.
 * initViews wires the buttons and a text watcher that restyles the input box. submitGroup rejects
 * empty input and passes the name to SelfGroupManager's addGroup or renameGroup with a callback.
 * It then finishes the activity at once, so results arrive later as toasts or, for the group-limit
 * error, as a confirm dialog on whatever activity is current.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.util.ValidateUtils;

public class GroupOperationDialog extends BaseActivity {
    /**
     * 0 means create and 1 means rename. Any other value sets no title and sends no request,
     * although submitGroup still finishes the activity.
     */
    private int mode;
    private String groupName;
    private long groupId;
    private TextView titleView;
    private EditText inputView;
    private ImageView clearView;
    private FrameLayout inputContainer;
    private Button confirmButton;
    private Button cancelButton;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_group_dialog_layout);
        Bundle args = getIntent().getExtras();

        // Missing extras fall back to create mode, group id -1 and an empty name.
        mode = args.getInt("type", 0);
        groupId = args.getLong("groupId", -1);
        groupName = args.getString("groupName", "");

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        inputView = (EditText) findViewById(R.id.et);
        clearView = (ImageView) findViewById(R.id.ivDelete);
        clearView.setOnClickListener(this::clearInput);
        inputContainer = (FrameLayout) findViewById(R.id.flEdit);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this::cancelEdit);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this::submitGroup);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    inputContainer.setBackgroundResource(R.drawable.self_group_dialog_edit_bg_shape);
                    clearView.setVisibility(View.GONE);
                } else {
                    inputContainer.setBackgroundResource(R.drawable.self_group_dialog_edit_bg_selected_shape);
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });

        final SpannableString sp = new SpannableString("请输入2~8个汉字或字母（数字）");
        // The hint is sized at 13 dp because the second argument marks the size as
        // density-independent. The span covers the whole hint text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        sp.setSpan(ass, 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        inputView.setHint(new SpannedString(sp));

        if (mode == 0) {
            titleView.setText("新建分组");
        } else if (mode == 1) {
            titleView.setText("修改分组名称");
            inputView.setText(groupName);
            // Places the cursor after the prefilled name; for a two-character name the selection
            // index is 2.
            inputView.setSelection(groupName.length());
        }
    }

    final void clearInput(View view) {
        // Clearing the text fires afterTextChanged, which hides the clear icon and restores the
        // plain background.
        inputView.setText("");
    }

    final void cancelEdit(View view) {
        // Closes the dialog without sending any request.
        finish();
    }

    final void submitGroup(View view) {
        // Only empty input is rejected here. The text is sent as typed, without trimming, so a
        // lone space passes this check.
        if (inputView.getText().length() == 0) {
            showShortToast("请输入组名！");
            return;
        }

        if (mode == 0) {
            SelfGroupManager.getInstance().addGroup(new GroupCallback<String>() {

                // Reached only from the "sync" button of the group-limit dialog. It shows a long
                // toast, then calls syncGroups, whose callback reports success or a network
                // failure as another toast.
                void syncGroupsFirst() {
                    Toast.makeText(GroupOperationDialog.this, "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
                    SelfGroupManager.getInstance().syncGroups(new GroupCallback<String>() {
                        @Override
                        public void onSuccess(String object) {
                            Toast.makeText(GroupOperationDialog.this, "同步成功！", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(String message) {
                            Toast.makeText(GroupOperationDialog.this, "网络异常，同步失败！", Toast.LENGTH_LONG).show();
                        }
                    });

                }

                @Override
                public void onSuccess(String message) {
                    showAddSuccess(message);
                }

                public void showAddSuccess(String message) {
                    // Ignores the message from the manager and shows a fixed success text.
                    showShortToast("添加自选股分组成功！");
                }

                @Override
                public void onError(String message) {
                    handleAddError(message);
                }

                public void handleAddError(String message) {
                    // Error code 5: the cloud group limit is reached, offer to sync first
                    if (ValidateUtils.getErrorCode(message) == 5) {
                        // Shown on the current activity rather than this one,
                        // because finish() closes the activity right after the request is issued.
                        ConfirmDialog dialog = new ConfirmDialog();
                        dialog.setTitle(getResources().getString(R.string.warn));
                        dialog.setContent("云端自选分组超上限，请先同步云端，再进行自选增减操作!");
                        dialog.setConfirmButton("同步", () -> syncGroupsFirst());
                        dialog.setCancelButton(getString(R.string.cancel),
                                null);
                        dialog.show(AppContext.getInstance().getCurrentActivity());
                    } else {
                        // Any other error code shows the manager's message as-is.
                        showShortToast(message);
                    }
                }

            }, inputView.getText().toString());
        } else if (mode == 1) {
            // Sends the stored group id, which is -1 if the extra was missing, together with the
            // new name. Both success and error show the manager's message.
            SelfGroupManager.getInstance().renameGroup(new GroupCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    showRenameSuccess(message);
                }

                public void showRenameSuccess(String message) {
                    showShortToast(message);
                }

                @Override
                public void onError(String message) {
                    showRenameError(message);
                }

                public void showRenameError(String message) {
                    showShortToast(message);
                }

            }, groupId, inputView.getText().toString());
        }
        // Runs right after the request is issued, in every mode, so this activity never waits for
        // a callback. The callbacks still use this activity as their toast context.
        finish();
    }

    @Override
    public void showShortToast(String text) {
        // The toast is shown on this activity with short duration.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
