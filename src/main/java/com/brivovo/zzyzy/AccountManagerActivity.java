/*
 * Shows the sign-in state of five social platforms (Sina Weibo, Tencent Weibo, Qzone, Renren and
 * the BAIDU media type shown in the kaixin row) and lets the user bind or unbind each one through
 * Frontia authorization. At creation every row whose token is already ready is switched to its
 * logged-in look. Only the name and icon are refreshed in that case. A tap on a row either starts
 * SSO or clears its authorization, depending on the per-platform flag kept in CacheUtil. After a
 * fresh SSO the user details are also posted to the app server's otherLogin endpoint, and the
 * outcome comes back as a Handler message that picks a toast.
 */
package com.brivovo.zzyzy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.FrontiaUser.FrontiaUserDetail;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener.AuthorizationListener;
import com.baidu.frontia.api.FrontiaAuthorizationListener.UserInfoListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerActivity extends Activity {

    /**
     * Frontia authorization object used for every authorize, readiness check, user-info query and
     * logout; set in initData, so nothing that uses it may run before that.
     */
    private FrontiaAuthorization authorization;
    private static final String Scope_Basic = "basic";
    private static final String Scope_Netdisk = "netdisk";
    /**
     * Holds the "basic" and "netdisk" scopes, passed unchanged to every authorize() call on all
     * five platforms.
     */
    ArrayList<String> scopeList ;
    /**
     * Bound to the main thread because it is created in onCreate, so messages sent from network
     * callbacks show their toasts on the UI thread.
     */
    Handler handler;

    private RelativeLayout account_manager_title_rl;
    private ImageView account_manager_back;

    /**
     * For each platform, the sso view toggles between "登录" and "登出", and the username view is
     * shown only while that platform is bound.
     */
    private TextView account_sina_sso,account_sina_username;
    private TextView account_tencent_sso,account_tencent_username;
    private TextView account_qzone_sso,account_qzone_username;
    private TextView account_renren_sso,account_renren_username;
    private TextView account_kaixin_sso,account_kaixin_username;
    private ImageView account_sina_img,account_tencent_img,account_qzone_img,account_renren_img,account_kaixin_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        scopeList = new ArrayList<String>();
        // Message codes: 1 server login succeeded, 2 bad username or password, 0 any failure; any
        // other code is consumed silently.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 1){
                    Toast.makeText(AccountManagerActivity.this, "恭喜你登录成功！", Toast.LENGTH_SHORT).show();
                }else if(msg.what == 0){
                    Toast.makeText(AccountManagerActivity.this, "登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
                }else if(msg.what == 2){
                    Toast.makeText(AccountManagerActivity.this, "用户名或密码错误，请重新登录！", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // Order matters: getAllFirstState needs the authorization object from initData and the
        // views from initUI, and would throw a NullPointerException if run before either.
        initData();
        initUI();
        getAllFirstState();
    }

    /**
     * Type 1 asks each status method to refresh only the UI; no server login is sent for accounts
     * that were already authorized.
     */
    private void getAllFirstState() {
        startSinaWeiboStatus(1);
        startqqWeiboStatus(1);
        startqzoneStatus(1);
        startrenrenStatus(1);
        startkaixinStatus(1);
    }

    private void initData() {
        scopeList.add(Scope_Basic);
        scopeList.add(Scope_Netdisk);
        authorization = Frontia.getAuthorization();
    }

    private void initUI() {
        account_manager_title_rl = (RelativeLayout) findViewById(R.id.account_manager_title_rl);
        // The title bar takes its color from the shared skin value in CacheUtil at creation time;
        // a later skin change is not applied to an open screen.
        account_manager_title_rl.setBackgroundColor(CacheUtil.skinColorInt);
        account_manager_back = (ImageView) findViewById(R.id.account_manager_back);
        account_manager_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        account_sina_sso = (TextView) findViewById(R.id.account_sina_sso);
        account_sina_username = (TextView)findViewById(R.id.account_sina_username);
        account_sina_img = (ImageView) findViewById(R.id.account_sina_img);

        account_tencent_sso = (TextView) findViewById(R.id.account_tencent_sso);
        account_tencent_username = (TextView) findViewById(R.id.account_tencent_username);
        account_tencent_img = (ImageView) findViewById(R.id.account_tencent_img);

        account_qzone_img = (ImageView) findViewById(R.id.account_qzone_img);
        account_qzone_sso = (TextView) findViewById(R.id.account_qzone_sso);
        account_qzone_username = (TextView) findViewById(R.id.account_qzone_username);

        account_renren_img = (ImageView) findViewById(R.id.account_renren_img);
        account_renren_sso = (TextView) findViewById(R.id.account_renren_sso);
        account_renren_username = (TextView) findViewById(R.id.account_renren_username);

        account_kaixin_img = (ImageView) findViewById(R.id.account_kaixin_img);
        account_kaixin_sso = (TextView) findViewById(R.id.account_kaixin_sso);
        account_kaixin_username = (TextView) findViewById(R.id.account_kaixin_username);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Shared click handler for the five sso views, with the signature a layout onClick attribute
     * expects; it dispatches on the view id and reads the static CacheUtil flags, where 0 means
     * unbound (start SSO) and 1 means bound (log out); any other value makes the tap do nothing.
     */
    public void account_all_click(View v){
        int vid = v.getId();
        switch (vid){
            case R.id.account_sina_sso:
                // Example: with sinaWeiboState 0 a tap runs sinaSSO; on success
                // startSinaWeiboStatus(2) sets the flag to 1, so the next tap runs
                // startSinaLogout.
                if(CacheUtil.sinaWeiboState == 0){
                    sinaSSO();
                }else if(CacheUtil.sinaWeiboState == 1){
                    startSinaLogout();
                }
                break;
            case R.id.account_tencent_sso:
                if(CacheUtil.qqWeiboState == 0){
                    qqWeiboSSO();
                }else if(CacheUtil.qqWeiboState == 1){
                    startQQWeiboLogout();
                }
                break;
            case R.id.account_qzone_sso:
                if(CacheUtil.qzoneState == 0){
                    qzoneSSO();
                }else if(CacheUtil.qzoneState == 1){
                    startQzoneLogout();
                }
                break;
            case R.id.account_renren_sso:
                if(CacheUtil.renrenState == 0){
                    renrenSSO();
                }else if(CacheUtil.renrenState == 1){
                    startrenrenLogout();
                }
                break;
            case R.id.account_kaixin_sso:
                if(CacheUtil.kaixinState == 0){
                    kaixinSSO();
                }else if(CacheUtil.kaixinState == 1){
                    startkaixinLogout();
                }
                break;
        }
    }

    /**
     * 新浪sso的操作
     */
    private void sinaSSO(){
        // Authorization runs asynchronously; on success the status method re-checks readiness
        // rather than trusting the returned user.
        authorization.authorize(this, FrontiaAuthorization.MediaType.SINAWEIBO.toString(), scopeList, new AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
                // Type 2 marks a fresh login, so the status method calls userinfo, which also logs
                // in to the app server.
                startSinaWeiboStatus(2);
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(AccountManagerActivity.this,"登录授权失败！", Toast.LENGTH_SHORT).show();
            }

            // A cancelled authorization leaves the flag, labels and icon unchanged and shows no
            // message.
            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * qq微博sso的操作
     */
    private void qqWeiboSSO(){
        authorization.authorize(this, FrontiaAuthorization.MediaType.QQWEIBO.toString(), scopeList, new AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
                startqqWeiboStatus(2);
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(AccountManagerActivity.this,"登录授权失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * qzone空间sso的操作
     */
    private void qzoneSSO(){
        authorization.authorize(this, FrontiaAuthorization.MediaType.QZONE.toString(), scopeList, new AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
                startqzoneStatus(2);
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(AccountManagerActivity.this,"登录授权失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * 人人网sso的操作
     */
    private void renrenSSO(){
        authorization.authorize(this, FrontiaAuthorization.MediaType.RENREN.toString(), scopeList, new AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
                startrenrenStatus(2);
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(AccountManagerActivity.this,"登录授权失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * 百度sso的操作
     */
    private void kaixinSSO(){
        // Although named for kaixin, this authorizes against the BAIDU media type, and its success
        // path updates the kaixin views and flag.
        authorization.authorize(this, FrontiaAuthorization.MediaType.BAIDU.toString(), scopeList, new AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
                startkaixinStatus(2);
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(AccountManagerActivity.this,"登录授权失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * 新浪微博status
     */
    protected void startSinaWeiboStatus(int type) {
        // Does nothing when no token is ready: the label and the CacheUtil flag keep their
        // previous values, so a flag left at 1 from earlier stays 1.
        boolean result = authorization
                .isAuthorizationReady(FrontiaAuthorization.MediaType.SINAWEIBO
                        .toString());
        if (result) {
            account_sina_sso.setText("登出");
            CacheUtil.sinaWeiboState = 1;
            // 1 is the startup refresh (userinfo2, UI only) and 2 follows a fresh SSO (userinfo,
            // UI plus server login); any other value only updates the label and flag.
            if(type == 1){
                userinfo2(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),"sina");
            }else if(type == 2){
                userinfo(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),"sina");
            }
        }
    }
    /**
     * qq微博status
     */
    protected void startqqWeiboStatus(int type) {
        boolean result = authorization
                .isAuthorizationReady(FrontiaAuthorization.MediaType.QQWEIBO
                        .toString());
        if (result) {
            account_tencent_sso.setText("登出");
            CacheUtil.qqWeiboState = 1;
            if(type == 1){
                userinfo2(FrontiaAuthorization.MediaType.QQWEIBO.toString(),"qqweibo");
            }else if(type == 2){
                userinfo(FrontiaAuthorization.MediaType.QQWEIBO.toString(),"qqweibo");
            }
        }
    }
    /**
     * qzone空间status
     */
    protected void startqzoneStatus(int type) {
        boolean result = authorization
                .isAuthorizationReady(FrontiaAuthorization.MediaType.QZONE
                        .toString());
        if (result) {
            account_qzone_sso.setText("登出");
            CacheUtil.qzoneState = 1;
            if(type == 1){
                userinfo2(FrontiaAuthorization.MediaType.QZONE.toString(),"qzone");
            }else if(type == 2){
                userinfo(FrontiaAuthorization.MediaType.QZONE.toString(),"qzone");
            }

        }
    }

    /**
     * 人人网status
     */
    protected void startrenrenStatus(int type) {
        boolean result = authorization
                .isAuthorizationReady(FrontiaAuthorization.MediaType.RENREN
                        .toString());
        if (result) {
            account_renren_sso.setText("登出");
            CacheUtil.renrenState = 1;
            if(type == 1){
                userinfo2(FrontiaAuthorization.MediaType.RENREN.toString(),"renren");
            }else if(type == 2){
                userinfo(FrontiaAuthorization.MediaType.RENREN.toString(),"renren");
            }
        }
    }
    /**
     * 百度status
     */
    protected void startkaixinStatus(int type) {
        // Checks the BAIDU media type; the result drives the kaixin row and CacheUtil.kaixinState,
        // and passes "baidu" as the type key to the user-info methods.
        boolean result = authorization
                .isAuthorizationReady(FrontiaAuthorization.MediaType.BAIDU
                        .toString());
        if (result) {
            account_kaixin_sso.setText("登出");
            CacheUtil.kaixinState = 1;
            if(type == 1){
                userinfo2(FrontiaAuthorization.MediaType.BAIDU.toString(),"baidu");
            }else if(type == 2){
                userinfo(FrontiaAuthorization.MediaType.BAIDU.toString(),"baidu");
            }
        }
    }
    /**
     * 新浪微博登出的操作
     */
    private void startSinaLogout() {
        // The views and the flag are reset only when clearAuthorizationInfo reports success;
        // otherwise the row stays bound and no message appears.
        boolean result = authorization
                .clearAuthorizationInfo(FrontiaAuthorization.MediaType.SINAWEIBO
                        .toString());
        if (result) {
            // Clears Frontia's current account whichever platform is being logged out, so
            // unbinding one platform also drops the current account set through another.
            Frontia.setCurrentAccount(null);
            account_sina_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_sina_unbind_icon));
            account_sina_username.setVisibility(View.GONE);
            account_sina_sso.setText("登录");
            CacheUtil.sinaWeiboState = 0;
            Toast.makeText(AccountManagerActivity.this, "新浪微博成功退出！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 腾讯微博登出的操作
     */
    private void startQQWeiboLogout() {
        boolean result = authorization
                .clearAuthorizationInfo(FrontiaAuthorization.MediaType.QQWEIBO
                        .toString());
        if (result) {
            Frontia.setCurrentAccount(null);
            account_tencent_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_tencent_unbind_icon));
            account_tencent_username.setVisibility(View.GONE);
            account_tencent_sso.setText("登录");
            CacheUtil.qqWeiboState = 0;
            Toast.makeText(AccountManagerActivity.this, "腾讯微博成功退出！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * qzone空间登出的操作
     */
    private void startQzoneLogout() {
        boolean result = authorization
                .clearAuthorizationInfo(FrontiaAuthorization.MediaType.QZONE
                        .toString());
        if (result) {
            Frontia.setCurrentAccount(null);
            account_qzone_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_qzone_unbind_icon));
            account_qzone_username.setVisibility(View.GONE);
            account_qzone_sso.setText("登录");
            CacheUtil.qzoneState = 0;
            Toast.makeText(AccountManagerActivity.this, "QQ空间成功退出！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 人人网登出的操作
     */
    private void startrenrenLogout() {
        boolean result = authorization
                .clearAuthorizationInfo(FrontiaAuthorization.MediaType.RENREN
                        .toString());
        if (result) {
            Frontia.setCurrentAccount(null);
            account_renren_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_renren_unbind_icon));
            account_renren_username.setVisibility(View.GONE);
            account_renren_sso.setText("登录");
            CacheUtil.renrenState = 0;
            Toast.makeText(AccountManagerActivity.this, "人人网成功退出！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 百度登出的操作
     */
    private void startkaixinLogout() {
        boolean result = authorization
                .clearAuthorizationInfo(FrontiaAuthorization.MediaType.BAIDU
                        .toString());
        if (result) {
            Frontia.setCurrentAccount(null);
            account_kaixin_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_kaixin_unbind_icon));
            account_kaixin_username.setVisibility(View.GONE);
            account_kaixin_sso.setText("登录");
            CacheUtil.kaixinState = 0;
            Toast.makeText(AccountManagerActivity.this, "百度成功退出！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 用户信息（授权成功后调用，同时向服务器登录）
     */
    private void userinfo(String accessToken,final String typeStr) {
        // The first argument, filled by every caller with the media type string, selects which
        // platform's user details to fetch; typeStr then picks the row to update and the server
        // platform flag.
        authorization.getUserInfo(accessToken,
                new UserInfoListener() {
                    @Override
                    public void onSuccess(
                            FrontiaUserDetail result) {
                        // Type key to server flag: "sina" is 2, "qqweibo" is 3, "qzone" is 4,
                        // "renren" is 5 and "baidu" is 6; an unknown key updates nothing and sends
                        // no login.
                        if("sina".equals(typeStr)){
                            // The server login is only started here and finishes asynchronously,
                            // so the name and bound icon appear before its outcome toast.
                            sendOtherLoging(result,2);
                            account_sina_username.setText(result.getName());
                            account_sina_username.setVisibility(View.VISIBLE);
                            account_sina_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_sina_bind_icon));
                        }else if("qqweibo".equals(typeStr)){
                            sendOtherLoging(result,3);
                            account_tencent_username.setText(result.getName());
                            account_tencent_username.setVisibility(View.VISIBLE);
                            account_tencent_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_tencent_bind_icon));
                        }else if("qzone".equals(typeStr)){
                            sendOtherLoging(result,4);
                            account_qzone_username.setText(result.getName());
                            account_qzone_username.setVisibility(View.VISIBLE);
                            account_qzone_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_qzone_bind_icon));
                        }else if("renren".equals(typeStr)){
                            sendOtherLoging(result,5);
                            account_renren_username.setText(result.getName());
                            account_renren_username.setVisibility(View.VISIBLE);
                            account_renren_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_renren_bind_icon));
                        }else if("baidu".equals(typeStr)){
                            sendOtherLoging(result,6);
                            account_kaixin_username.setText(result.getName());
                            account_kaixin_username.setVisibility(View.VISIBLE);
                            account_kaixin_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_kaixin_bind_icon));
                        }
                    }
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // On failure the toast shows the error code followed by the message, and
                        // the row keeps its logged-out look even though the flag was already set
                        // to 1.
                        Toast.makeText(AccountManagerActivity.this,"错误代码"+errCode+errMsg,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 用户信息（仅刷新界面）
     */
    private void userinfo2(String accessToken,final String typeStr) {
        // Same lookup as userinfo, but only the name and bound icon are set; no server call is
        // made, which keeps startup from logging in again.
        authorization.getUserInfo(accessToken,
                new UserInfoListener() {
                    @Override
                    public void onSuccess(
                            FrontiaUserDetail result) {
                        if("sina".equals(typeStr)){
                            account_sina_username.setText(result.getName());
                            account_sina_username.setVisibility(View.VISIBLE);
                            account_sina_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_sina_bind_icon));
                        }else if("qqweibo".equals(typeStr)){
                            account_tencent_username.setText(result.getName());
                            account_tencent_username.setVisibility(View.VISIBLE);
                            account_tencent_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_tencent_bind_icon));
                        }else if("qzone".equals(typeStr)){
                            account_qzone_username.setText(result.getName());
                            account_qzone_username.setVisibility(View.VISIBLE);
                            account_qzone_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_qzone_bind_icon));
                        }else if("renren".equals(typeStr)){
                            account_renren_username.setText(result.getName());
                            account_renren_username.setVisibility(View.VISIBLE);
                            account_renren_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_renren_bind_icon));
                        }else if("baidu".equals(typeStr)){
                            account_kaixin_username.setText(result.getName());
                            account_kaixin_username.setVisibility(View.VISIBLE);
                            account_kaixin_img.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.social_kaixin_bind_icon));
                        }
                    }
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        Toast.makeText(AccountManagerActivity.this,"错误代码"+errCode+errMsg,Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Passes every activity result on to the authorization object, which the authorize() flows use
     * to finish after the activity they launched returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards the window in which a result could arrive before initData has assigned the field.
        if (authorization != null) {
            authorization.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Posts a JSON body of userFlag, platformflag, mediaUid, username and headUrl to
     * HttpUrlConfig.otherLogin and turns the reply into a handler message. Example: a Qzone login
     * sends {"userFlag":1,"platformflag":4,...}.
     */
    private void sendOtherLoging(FrontiaUserDetail userInfo,int platformflag) {
        JSONObject jsonObject = new JSONObject();
        byte[] bytes = null;
        try {
            // userFlag is always 1 for this third-party login request.
            jsonObject.put("userFlag",1);
            jsonObject.put("platformflag",platformflag);//平台标志（2新浪微博 3腾讯微博 4QQ空间 5人人网 6百度）
            jsonObject.put("mediaUid",userInfo.getId());
            jsonObject.put("username", userInfo.getName());
            jsonObject.put("headUrl",userInfo.getHeadUrl());
            try {
                // The body is sent as UTF-8 bytes so Chinese user names reach the server
                // unchanged.
                bytes = jsonObject.toString().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(this, HttpUrlConfig.otherLogin, entity,new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    // Any status other than 200, even one reported through onSuccess, is treated
                    // as failure and yields message 0.
                    if(statusCode == 200){
                        try {
                            JSONObject obj = new JSONObject(content);
                            // The user object is optional; when present its userid and username
                            // are cached whatever msgFlag says, so a reply carrying msgFlag 2 can
                            // still overwrite CacheUtil.userid.
                            if(obj.has("user")){
                                JSONObject userobj = obj.getJSONObject("user");
                                if(userobj != null){
                                    CacheUtil.userid = userobj.getInt("userid");
                                    CacheUtil.userName = userobj.getString("username");
                                }
                            }
                            // getInt throws when msgFlag is absent, which the catch below turns
                            // into message 0; a msgFlag outside 1 to 3 sends no message and shows
                            // no toast.
                            int msgFlag = obj.getInt("msgFlag");
                            if(msgFlag == 1){//成功
                                handler.sendEmptyMessage(1);
                            }else if( msgFlag == 2){//用户名或者密码错误
                                handler.sendEmptyMessage(2);
                            }else if(msgFlag == 3){//失败
                                handler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable content, or a user object without an int userid or
                            // string username, is reported as a general failure.
                            handler.sendEmptyMessage(0);
                        }
                    }else{
                        handler.sendEmptyMessage(0);
                    }

                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {

                    // Transport failures and error statuses are reported the same way as a
                    // server-side failure flag.
                    handler.sendEmptyMessage(0);
                }

                // Intentionally empty; there is no progress indicator to dismiss.
                @Override
                public void onFinish() {
                }

            });
        } catch (JSONException e1) {
            // If the JSON body cannot be built, no request is sent and the user sees no toast.
            e1.printStackTrace();
        }

    }


}
