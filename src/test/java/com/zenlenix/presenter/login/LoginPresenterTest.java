/*
 * Drives LoginPresenter and UserInfoPresenter against a ShopServer started fresh for each test.
 * Their callbacks are recorded in fields or one-slot arrays, which Shop.await polls while it runs
 * the main looper. Users are registered and saved through Shop, so each test sets up its own users
 * on its own server.
 */
package com.zenlenix.presenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.me.UserInfoPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shoptest.Shop;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    private ShopServer server;
    /**
     * The last onFail message. It is never cleared, so a later call that succeeds leaves the older
     * message in place.
     */
    private String fail;
    private UserInfo user;

    private final LoginPresenter.ILoginView view = new LoginPresenter.ILoginView() {
        @Override
        public void onLoginSucc(UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
        }
    };

    @Before
    public void setUp() {
        // Besides starting the server, this gives the test a fresh EventBus and points the app at
        // the server, so it must run before any presenter.
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void registeredUserLogsInAndWrongPasswordGetsServerMessage() {
        Shop.register(server, "13800000001", "secret1");
        LoginPresenter presenter = new LoginPresenter(view);

        presenter.doLogin(0, "13800000001", "secret1");
        // Waiting on either callback lets a failed login end the wait at once, so the assertion
        // below reports its message instead of timing out.
        Shop.await(() -> user != null || fail != null);
        assertNull(fail);
        assertEquals("13800000001", user.getMobile());

        // Cleared so the next wait needs a new reply; fail is already null here, as just asserted.
        user = null;
        presenter.doLogin(0, "13800000001", "wrong");
        Shop.await(() -> user != null || fail != null);
        assertEquals("密码错误", fail);
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedWithoutRequest() {
        LoginPresenter presenter = new LoginPresenter(view);
        // There is no await here, so the refusal must reach onFail before doLogin returns, because
        // the assertion runs right after it.
        presenter.doLogin(0, "", "secret1");
        assertEquals("手机号不能为空", fail);
        presenter.doLogin(0, "13800000001", "");
        assertEquals("密码不能为空", fail);
    }

    @Test
    public void defaultParamsCarryTheSavedUserToTheServer() {
        // register does not save the user, so the first getUserInfo below runs with nobody logged
        // in.
        UserInfo registered = Shop.register(server, "13800000002", "secret2");
        UserInfo[] info = new UserInfo[1];
        String[] error = new String[1];
        UserInfoPresenter.IUserInfoView infoView = new UserInfoPresenter.IUserInfoView() {
            @Override
            public void onUserInfoSuccess(BaseData data) {
                info[0] = data.getResultInfo(UserInfo.class);
            }

            @Override
            public void onFail(String msg) {
                error[0] = msg;
            }
        };
        new UserInfoPresenter(infoView).getUserInfo();
        Shop.await(() -> error[0] != null);
        assertEquals("请先登录", error[0]);

        // From here the saved user goes out with the request. error[0] still holds the earlier
        // message, so the wait watches info[0] instead.
        BaseApplication.getInstance().saveUser(registered);
        new UserInfoPresenter(infoView).getUserInfo();
        Shop.await(() -> info[0] != null);
        assertNotNull(info[0]);
        assertEquals("13800000002", info[0].getMobile());
    }
}
