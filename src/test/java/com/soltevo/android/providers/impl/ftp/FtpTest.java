package com.soltevo.android.providers.impl.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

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

import standin.FileServers;

@RunWith(RobolectricTestRunner.class)
public class FtpTest {

    /** Bytes that an ASCII transfer would change. */
    private static final byte[] BINARY = { 'a', '\n', 'b', '\r', '\n', 0, (byte) 0xff, '\r' };

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private FileServers servers;
    private AppRunner runner;
    private MainActivity_ activity;

    @Before
    public void startServersAndApp() throws Exception {
        servers = new FileServers(server.getRoot(), "secret", "anna", "ben", "carl");
        Files.write(new File(server.getRoot(), "report.bin").toPath(), BINARY);
        new File(server.getRoot(), "Docs").mkdirs();
        runner = new AppRunner();
        activity = runner.start();
        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    /** Fills the FTP login dialog and sends it. */
    private void login(String user, int port, int type, String password) {
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        ((EditText) AppRunner.dialog().findViewById(R.id.etUrl)).setText("127.0.0.1:" + port);
        ((EditText) AppRunner.dialog().findViewById(R.id.etUsername)).setText(user);
        ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).setText(password);
        ((Spinner) AppRunner.dialog().findViewById(R.id.type)).setSelection(type);
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();
    }

    private Account addAccount(String user, int port, int type) {
        final long before = AppRunner.accounts(12);
        login(user, port, type, "secret");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppRunner.accounts(12) > before;
            }
        });
        return DaoHelper.getAccountDao().loadAll().get(DaoHelper.getAccountDao().loadAll().size() - 1);
    }

    @Test
    public void aWrongPasswordIsRefusedAndFtpFtpsAndSftpAccountsAreAdded() throws Exception {
        runner.openProvider(12);
        login("anna", servers.ftpPort, 0, "wrong");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the login dialog comes back, with the host and user kept
                return ("127.0.0.1").equals(((EditText) AppRunner.dialog().findViewById(R.id.etUrl)).getText().toString());
            }
        });
        assertEquals(0, AppRunner.accounts(12));
        AppRunner.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runner.idle();

        assertEquals("FTP", addAccount("anna", servers.ftpPort, 0).getAuthToken());
        assertEquals("SFTP", addAccount("ben", servers.sftpPort, 3).getAuthToken());
        assertEquals("FTPS_EXPLICIT", addAccount("carl", servers.ftpsPort, 2).getAuthToken());
    }

    private void browse(Account account) {
        Fragment browser = FileBrowserFragment_.builder().accountId(account.getId()).build();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, browser).commit();
        runner.idle();
    }

    /** Download, upload, create folder, rename and delete, each checked on the server's folder. */
    private void fileJobs(Account account) throws Exception {
        final File root = server.getRoot();
        runner.shows("report.bin", "Docs");
        ActionItemClickDelegeteBean_ actions = ActionItemClickDelegeteBean_.getInstance_(activity);
        actions.onActionItemClicked(R.id.menuDownload, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        final File downloaded = new File(Environment.getExternalStorageDirectory(), "Download/report.bin");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloaded.length() == BINARY.length;
            }
        });
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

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
        actions.onActionItemClicked(R.id.menuDelete, Collections.singletonList(runner.entry("2024")), null, account, false);
        runner.idle();
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(root, "Docs/2024").exists();
            }
        });
        assertFalse(new File(root, "Docs/photo.bin").exists());
    }

    @Test
    public void filesOnAnFtpServer() throws Exception {
        runner.openProvider(12);
        Account account = addAccount("anna", servers.ftpPort, 0);
        browse(account);
        fileJobs(account);
    }

    @Test
    public void filesOnAnSftpServer() throws Exception {
        runner.openProvider(12);
        Account account = addAccount("ben", servers.sftpPort, 3);
        browse(account);
        runner.shows("Home", "Root");
        runner.tap("Home");
        fileJobs(account);
    }
}
