/*
 * Login screen. It opens the scan screen at once when a saved login exists. Otherwise it fetches a
 * captcha image and its key from the server and enables the login button only while the fields
 * pass length checks. It sends the credentials together with that key. A success code stores the
 * login flag, user name and token and opens the scan screen, and failure codes show a message. The
 * network banner's visibility, toggled by the base class's network callbacks, blocks captcha,
 * login and policy actions while it is shown. On the first run a protocol dialog must be
 * confirmed, and cancelling it closes the screen.
 */
package com.normevik.client.moudle.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TaskApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.moudle.BleScanActivity;
import com.normevik.client.moudle.BleScanActivityOffline;
import com.normevik.client.moudle.PolicyActivity;
import com.normevik.client.util.AppManager;
import com.normevik.client.util.BuildUtils;
import com.normevik.client.util.CodeUtils;
import com.normevik.client.util.NetUtils;
import com.normevik.client.util.SPHelper;
import com.normevik.client.util.SPUtils;
import com.normevik.client.util.ToastUtils;
import com.normevik.client.widget.ProtocolDialog;
import com.normevik.client.widget.RadiusTextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import okhttp3.ResponseBody;

public class LoginActivity extends BaseActivty  implements TextWatcher {
    private static final String TAG = "LoginActivity";

    @BindView(R.id.cb_autologin)
    AppCompatCheckBox cbAutoLogin;
    @BindView(R.id.cb_pass_word)
    CheckBox cbPassWord;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_login)
    RadiusTextView tvLogin;
    @BindView(R.id.img_auth)
    ImageView imageView;
    @BindView(R.id.et_auth)
    EditText etAuth;
    @BindView(R.id.tv_net_error)
    RadiusTextView tv_net_error;
    @BindView(R.id.tv_offline)
    TextView tv_offline;
    @BindView(R.id.tv_policy)
    TextView tv_policy;

    private int type;

    /**
     * Key returned with the captcha image. It stays null until a captcha fetch succeeds and is
     * replaced on each refresh. Login is refused while it is null.
     */
    private String codeKey;

    /**
     * Puts the type value into the intent extras under the key "type".
     */
    public static void start(Context context, int type) {
        Intent i=new Intent(context, LoginActivity.class);
        i.putExtra("type",type);
        context.startActivity(i);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        cbPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    //隐藏文本
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    //显示文本
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Places the cursor after the last character so typing continues at the end once
                // the transformation changes.
                etPassword.setSelection(etPassword.getText().toString().length());

            }
        });
        // One watcher serves all three fields, so any edit rechecks the whole login condition in
        // afterTextChanged.
        etPhone.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        etAuth.addTextChangedListener(this);

        showProtocolDialog();
    }

    /**
     * 展示协议
     */
    private void showProtocolDialog() {
        // The flag defaults to true and only the confirm button writes false. Cancelling or
        // leaving the dialog any other way shows it again on the next start.
        boolean isFirstOpen = SPUtils.getBooleaValue("isFirstOpenApp", true);
        if (!isFirstOpen) {
            return;
        }
        ProtocolDialog dialog = new ProtocolDialog(LoginActivity.this, R.style.BaseDialogStyle);
        dialog.create();
        dialog.show();
        dialog.addViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_confirm:
                        SPUtils.saveBoolean("isFirstOpenApp", false);
                        dialog.dismiss();
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        LoginActivity.this.finish();
                        break;
                    case R.id.tv_msg:
                        // Opens the policy screen and leaves the dialog open. openProtocol does
                        // nothing but toast while the network banner is shown.
                        openProtocol();

                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initDatas() {
        // A login saved with "log in automatically" ticked opens the main screen at once.
        if (SPHelper.getInstence(this).isLogin()) {
            BleScanActivity.start(this, "");
            finish();
            return;
        }
        // Debug builds prefill both fields, which fires the watcher. The captcha field is still
        // empty, so the button stays disabled.
        if(BuildUtils.isBuildDebug()){
            etPhone.setText("TEST_ACCOUNT_PLACEHOLDER");
            etPassword.setText("TEST_PASSWORD_PLACEHOLDER");
        }

        // A locally drawn text bitmap fills the captcha view until a server image replaces it.
        Bitmap res=CodeUtils.getInstance().createBitmap(getResources().getString(R.string.click_rehresh));
        imageView.setImageBitmap(res);
        // Without a network the captcha is not fetched and codeKey stays null, so the user must
        // tap the image once the banner is gone.
        if(NetUtils.isNetworkAvailable(this)){
            Log.d(TAG, "initDatas() called isNetworkAvailable");
            getRendCode();
        }else {
            Log.d(TAG, "initDatas() called not NetworkAvailable");
        }
    }

    @OnClick({R.id.tv_login, R.id.img_auth,R.id.tv_offline,R.id.tv_policy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // The banner's visibility serves as the network state here; it is set only by
                // onNetworkDisConnected and onNetworkConnected.
                if (tv_net_error.getVisibility() == View.VISIBLE) {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    tv_net_error.setVisibility(View.GONE);
                }
                String username = etPhone.getText().toString();
                String password = etPassword.getText().toString();
                String authCode = etAuth.getText().toString();
                Log.d(TAG, "onViewClicked: phone=:" + username);
                Log.d(TAG, "onViewClicked: authCode=:" + authCode);
                Log.d(TAG, "onViewClicked: codeKey=:" + codeKey);
                // Covers the case where no captcha fetch has succeeded yet, such as starting
                // offline.
                if (codeKey == null) {
                    Toast.makeText(mContext, R.string.click_authcode, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays disabled until a callback re-enables it, unless an edit to any
                // field runs afterTextChanged first.
                showLoading(getResources().getString(R.string.logging));
                tvLogin.setEnabled(false);
                loginTask(username, password, authCode, codeKey);
                break;

            case R.id.img_auth:
                if (tv_net_error.getVisibility() == View.VISIBLE) {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    tv_net_error.setVisibility(View.GONE);
                }
                getRendCode();
                break;
            case R.id.tv_offline:
                // Opens the offline scan screen and closes login without any server call.
                BleScanActivityOffline.start(this,"");
                finish();
                break;
            case R.id.tv_policy:
               openProtocol();
                break;
            default:
                break;
        }
    }

    private void openProtocol() {
        if (tv_net_error.getVisibility() == View.VISIBLE) {
            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        } else {
            tv_net_error.setVisibility(View.GONE);
        }
        PolicyActivity.start(this);
    }

    /**
     * rendCode receives the current codeKey so the server can match the typed captcha to the image
     * it issued.
     */
    private void loginTask(String phone, String pwd, String authCode, String rendCode) {
        RetrofitClient.getInstance().login(phone, pwd, authCode, rendCode, new TaskApiObserver<ResponseBody>() {
            @Override
            public void onSuccess(int code, ListDto result) {
                String msg = "";
                switch (code) {
                    // isLogin is saved only when auto-login is ticked, so initDatas skips this
                    // screen on later starts only then. The token is read from the result item
                    // "data".
                    case 1:
                        SPHelper.getInstence(LoginActivity.this).setIsLogin(cbAutoLogin.isChecked());
                        SPHelper.getInstence(LoginActivity.this).setUserName(phone);
                        BleScanActivity.start(LoginActivity.this,"");
                        AppManager.getInstance().remove(mContext);
                        SPHelper.getInstence(LoginActivity.this).setToken((String) result.getItem("data"));
                        LoginActivity.this.finish();
                        break;
                    // Besides the message, this code requests a new captcha image and key.
                    case -5:
                        msg = getString(R.string.login_error5);
                        getRendCode();
                        break;
                    case -6:
                        msg = getString(R.string.login_error6);
                        break;
                    case -7:
                        msg = getString(R.string.login_error7);
                        break;
                    case -8:
                        msg = getString(R.string.login_error8);
                        break;
                    case -9:
                        msg = getString(R.string.Login_error9);
                        break;
                    case -10:
                        msg = getString(R.string.login_error10);
                        break;

                    // Code 1 and unrecognised codes leave msg empty and still pass it to
                    // ToastUtils.show.
                    default:
                        break;
                }
                ToastUtils.show(msg);
                // Closes the loading dialog opened before the request.
                dismiss();
                tvLogin.setEnabled(true);
            }

            @Override
            public void onFail(int code, Throwable error) {
                error.printStackTrace();
                // Fail code 1 shows an account-expired message. Every failure re-enables the
                // button and closes the loading dialog.
                if (code == 1)
                    ToastUtils.show(mContext, R.string.account_expired);
                tvLogin.setEnabled(true);
                dismiss();
            }
        });
    }




    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The button is enabled only when the password has at least 1 character, the phone has
        // 3 to 50 characters, and the captcha field is not empty.
        String password = etPassword.getText().toString();
        if ((password.length() >= 1) && (etPhone.getText().toString().length() <= 50) &&etPhone.getText().toString().length() >= 3 && etAuth.getText().toString().length() > 0) {
            // Selected and enabled always change together. For example, a 2-character phone number
            // keeps the button off whatever the other fields hold.
            tvLogin.setSelected(true);
            tvLogin.setEnabled(true);
        } else {
            tvLogin.setSelected(false);
            tvLogin.setEnabled(false);
        }
    }


    /**
     * Item 0 of the result is the captcha key and item 1 is the image as Base64. Each success
     * replaces codeKey, so only the latest image's key is ever sent.
     */
    private void getRendCode() {
        RetrofitClient.getInstance().genRandcode(new TaskApiObserver<ResponseBody>() {
            @Override
            public void onSuccess(int code, ListDto result) {
                String imgBase64 = result.getItem(1).toString();
                codeKey = result.getItem(0).toString();
                Log.d(TAG, "onUpLoadSuccess: codeKey=：" + codeKey);
                byte[] byteData = Base64.decode(imgBase64, Base64.DEFAULT);

                showImage(byteData, imageView);
            }

            @Override
            public void onFail(int code, Throwable error) {
                error.printStackTrace();
                if (code == 1)
                    ToastUtils.show(mContext, R.string.account_expired);
            }
        });
    }

    /**
     * Decodes the image bytes and hands the bitmap to Glide. Any exception is only printed, and
     * the stream is closed in finally in every case.
     */
    private void showImage(byte[] imgBytes, ImageView imageView) {
        InputStream inputStream = null;
        try {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sample size 2 halves both dimensions, so a 200×80 image decodes to 100×40.
                options.inSampleSize = 2;
                inputStream = new ByteArrayInputStream(imgBytes);
                SoftReference softReference = new SoftReference(BitmapFactory
                        .decodeStream(inputStream, null, options));
                Bitmap bitmap = (Bitmap) softReference.get();
                Glide.with(this).load(bitmap).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The null check skips the update while the bound view field is not yet set.
     */
    @Override
    protected void onNetworkDisConnected() {
        if (tv_net_error != null) {
            tv_net_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {
        if (tv_net_error != null) {
            tv_net_error.setVisibility(View.GONE);
        }
    }
}
