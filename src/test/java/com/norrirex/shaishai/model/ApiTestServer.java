package com.norrirex.shaishai.model;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.contract.SignContractTask;
import com.norrirex.shaishai.model.like.PhotoUploadTask;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyRegisterTask;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyUser;
import com.norrirex.shaishai.session.UserPrefs;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

/**
 * Test helper, used as a rule: the replacement API server (stubs/apiserver) with fresh data for each test, reached
 * through the JVM proxy settings that ApiServer.start() sets (cleared after the test), and the app's own tasks run
 * against it.
 */
public final class ApiTestServer extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() {
        server = ApiServer.start();
        server.reset();
        UserPrefs.clearUser();
    }

    @Override
    protected void after() {
        ApiServer.unroute();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A callback that keeps what the task hands it. */
    public static final class Result<T> extends WeakCallbackTask.SimpleCallback<T> {
        public T value;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        /** Waits for the task's background work, lets its result reach this callback, and returns it. */
        public T of(AsyncTask<?, ?, T> task) throws Exception {
            finish(task);
            return value;
        }
    }

    /** Waits for a task's background work and lets its result reach its callback. */
    public static void finish(AsyncTask<?, ?, ?> task) throws Exception {
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A registered user with the session and token their login returned. */
    public static final class Account {
        public final User user;
        private final String session;
        private final String token;

        Account(ThirdPartyUser login) {
            user = login.user;
            session = login.openId;
            token = login.token;
        }

        /** Stores this login as the bound screen does, so the next requests go as this user. */
        public Account use() {
            UserPrefs.setUser(user);
            UserPrefs.setSessionAndToken(session, token);
            return this;
        }
    }

    /** Registers a new QQ user (ThirdPartyRegisterTask) as a man, a VIP, and logs them in. */
    public static Account register(String name) throws Exception {
        return register(name, 1);
    }

    /** Registers a new QQ user of a gender (1 man, 2 woman: a model who hasn't signed) and logs them in. */
    public static Account register(String name, int gender) throws Exception {
        ThirdPartyRegisterTask.ThirdPartyRegisterParams params = new ThirdPartyRegisterTask.ThirdPartyRegisterParams();
        params.openId = "openid-" + name;
        params.token = "qq-token";
        params.name = name;
        params.gender = gender;
        Result<ApiResult<ThirdPartyUser>> result = new Result<>();
        return new Account(result.of(new ThirdPartyRegisterTask(app(), result).execute(params)).getData()).use();
    }

    /** Publishes a 64x48 picture as the user logged in now (PhotoUploadTask) and returns the reply. */
    public static ApiResult<PhotoUploadTask.PhotoUploadResult> publish(String text) throws Exception {
        File picture = new File(app().getCacheDir(), "picture.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        PhotoUploadTask.PhotoParams params = new PhotoUploadTask.PhotoParams();
        params.imagePath = picture.getPath();
        params.text = text;
        Result<ApiResult<PhotoUploadTask.PhotoUploadResult>> result = new Result<>();
        return result.of(new PhotoUploadTask(app(), result).execute(params));
    }

    /** Signs the model contract for the user logged in now (SmsCodeTask, then SignContractTask). */
    public SignContractTask.SignContractResult signContract(long mobile) throws Exception {
        return signContract(mobile, 0);
    }

    /** Signs it as referred by the model whose mobile is refMobile. */
    public SignContractTask.SignContractResult signContract(long mobile, long refMobile) throws Exception {
        SmsCodeTask.SmsCodeRequest sms = new SmsCodeTask.SmsCodeRequest();
        sms.action = "contract";
        sms.mobile = String.valueOf(mobile);
        Result<ApiResult<SmsCodeTask.SmsCodeResult>> sent = new Result<>();
        sent.of(new SmsCodeTask(app(), sent).execute(sms));
        SignContractTask.SignContractParams params = new SignContractTask.SignContractParams();
        params.mobile = mobile;
        params.smsCode = server.smsCode("contract", mobile);
        params.action = "contract";
        params.name = "Model " + mobile;
        params.refMobile = refMobile;
        Result<ApiResult<SignContractTask.SignContractResult>> signed = new Result<>();
        return signed.of(new SignContractTask(app(), signed).execute(params)).getData();
    }
}
