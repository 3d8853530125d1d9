package com.soltevo.android.providers.impl.webdav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.ui.filebrowser.FileBrowserFragment_;
import com.soltevo.android.ui.filebrowser.beans.ActionItemClickDelegeteBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderDialogEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameDialogEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import standin.WebDavServer;

@RunWith(RobolectricTestRunner.class)
public class WebDavTest {

    private static final byte[] BINARY = { 'a', '\n', 'b', '\r', '\n', 0, (byte) 0xff };

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private WebDavServer dav;
    private AppRunner runner;
    private MainActivity_ activity;

    @Before
    public void startServerAndApp() throws Exception {
        dav = new WebDavServer(server.getRoot(), "anna", "secret", "", "/remote.php/webdav");
        Files.write(new File(server.getRoot(), "report.bin").toPath(), BINARY);
        new File(server.getRoot(), "Docs").mkdirs();
        runner = new AppRunner();
        activity = runner.start();
        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
    }

    @After
    public void stopServer() throws Exception {
        dav.stop();
    }

    /** Fills the provider's login dialog and sends it; Yandex's has no host and https field. */
    private void login(String host, boolean ssl, String password) {
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        if (host != null) {
            ((EditText) AppRunner.dialog().findViewById(R.id.etUrl)).setText(host);
            ((CheckBox) AppRunner.dialog().findViewById(R.id.cbSSL)).setChecked(ssl);
        }
        ((EditText) AppRunner.dialog().findViewById(R.id.etUsername)).setText("anna");
        ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).setText(password);
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();
    }

    private Account addAccount(final int provider, String host, boolean ssl) {
        runner.openProvider(provider);
        login(host, ssl, "secret");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppRunner.accounts(provider) == 1;
            }
        });
        Account account = DaoHelper.getAccountDao().loadAll().get(DaoHelper.getAccountDao().loadAll().size() - 1);
        Fragment browser = FileBrowserFragment_.builder().accountId(account.getId()).build();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, browser).commit();
        runner.idle();
        runner.shows("report.bin", "Docs");
        return account;
    }

    @Test
    public void aWrongPasswordIsRefusedThenWebDavOwncloudAndYandexAccountsAreAdded() {
        runner.openProvider(8);
        login("127.0.0.1:" + dav.port, false, "wrong");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the login dialog comes back with the host kept
                EditText host = (EditText) AppRunner.dialog().findViewById(R.id.etUrl);
                return AppRunner.dialog().isShowing() && host.getText().toString().equals("127.0.0.1:" + dav.port);
            }
        });
        assertEquals(0, AppRunner.accounts(8));
        AppRunner.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        addAccount(8, "127.0.0.1:" + dav.port, false);
        addAccount(6, "127.0.0.1:" + dav.port, false);
        System.setProperty("yandex.host", "127.0.0.1:" + dav.httpsPort);
        assertEquals("1", addAccount(7, null, true).getAuthToken());
    }

    @Test
    public void filesOnAWebDavServer() throws Exception {
        final File root = server.getRoot();
        Account account = addAccount(8, "127.0.0.1:" + dav.port, false);
        ActionItemClickDelegeteBean_ actions = ActionItemClickDelegeteBean_.getInstance_(activity);
        actions.onActionItemClicked(R.id.menuDownload, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        final File downloaded = new File(Environment.getExternalStorageDirectory(), "Download/report.bin");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloaded.length() == BINARY.length;
            }
        });
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

        actions.onActionItemClicked(R.id.menuCopy, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.pickFolder("Docs");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/report.bin").isFile();
            }
        });

        runner.tap("Docs");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/photo.bin").length() == BINARY.length;
            }
        });
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "Docs/photo.bin").toPath()));

        Fragment docs = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        docs.onOptionsItemSelected(new RoboMenuItem(R.id.menuCreateFolder));
        runner.idle();
        EventBus.getDefault().post(new CreateFolderDialogEvent("2024"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/2024").isDirectory();
            }
        });
        docs.onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
        runner.shows("2024", "photo.bin");
        actions.onActionItemClicked(R.id.menuRename, Collections.singletonList(runner.entry("photo.bin")), null, account, false);
        runner.idle();
        EventBus.getDefault().post(new RenameDialogEvent("beach.bin"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/beach.bin").isFile();
            }
        });
        actions.onActionItemClicked(R.id.menuMove, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.pickFolder("Docs", "2024");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/2024/report.bin").isFile() && !new File(root, "Docs/report.bin").exists();
            }
        });
        docs.onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
        runner.shows("beach.bin");
        actions.onActionItemClicked(R.id.menuDelete, Collections.singletonList(runner.entry("beach.bin")), null, account, false);
        runner.idle();
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(root, "Docs/beach.bin").exists();
            }
        });
        assertTrue(new File(root, "report.bin").isFile());
        assertFalse(new File(root, "Docs/photo.bin").exists());

        activity.onBackPressed();
        // Tomcat's servlet has no DASL SEARCH: the entries already seen are found
        runner.search("report");
        runner.shows("report.bin");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !runner.rows().contains("Docs");
            }
        });
    }
}
