/*
 * Tests FTP, explicit FTPS and SFTP accounts against local servers from FileServers, which share
 * one temporary folder and accept three users with one password. Setup also marks the pro item as
 * owned and queries purchases before any account is added. login fills and sends the add-account
 * dialog. addAccount waits until the new account has its auth token saved. fileJobs runs the file
 * actions that the FTP and SFTP tests share and checks each one on the folder. The reflective
 * field helper reads private state of the app's screen and of FileServers for checks the UI cannot
 * reach.
 */
package com.soltevo.android.providers.impl.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.TransferDao;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // Every user gets the same password, which addAccount passes on to login.
        servers = new FileServers(server.getRoot(), "secret", "anna", "ben", "carl");
        Files.write(new File(server.getRoot(), "report.bin").toPath(), BINARY);
        new File(server.getRoot(), "Docs").mkdirs();
        runner = new AppRunner();
        activity = runner.start();
        // Ownership is set on the billing helper and then queried, so the activity learns of it
        // before any account is added.
        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    /** Fills the FTP login dialog and sends it; an SFTP address is typed with its scheme. */
    private void login(String user, int port, int type, String password) {
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        ((EditText) AppRunner.dialog().findViewById(R.id.etUrl)).setText((type == 3 ? "sftp://" : "") + "127.0.0.1:" + port);
        ((EditText) AppRunner.dialog().findViewById(R.id.etUsername)).setText(user);
        ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).setText(password);
        ((Spinner) AppRunner.dialog().findViewById(R.id.type)).setSelection(type);
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();
    }

    private Account addAccount(String user, int port, int type) {
        // The count taken before login lets the wait notice a new row even when accounts already
        // exist.
        final long before = AppRunner.accounts(12);
        login(user, port, type, "secret");
        // counted once inserted; its login details are saved after that
        runner.waitFor(() -> AppRunner.accounts(12) > before && AppRunner.newestAccount().getAuthToken() != null);
        return AppRunner.newestAccount();
    }

    @Test
    public void aWrongPasswordIsRefusedAndFtpFtpsAndSftpAccountsAreAdded() throws Exception {
        runner.openProvider(12);
        // Type 0 is the one whose account token reads FTP below.
        login("anna", servers.ftpPort, 0, "wrong");
        runner.waitFor(() -> {
            // the login dialog comes back, with the host, its port and the user kept, without the password
            return ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).getText().length() == 0
                    && ("127.0.0.1:" + servers.ftpPort).equals(((EditText) AppRunner.dialog().findViewById(R.id.etUrl)).getText().toString());
        });
        // A refused login must store no account.
        assertEquals(0, AppRunner.accounts(12));
        // and connects on the second try
        ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).setText("secret");
        // Only the password is filled again; host, port and user come from the dialog as it came
        // back.
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.waitFor(() -> AppRunner.accounts(12) == 1 && AppRunner.newestAccount().getAuthToken() != null);

        // The auth token records the connection type: type 0 saves FTP, 3 saves SFTP and 2 saves
        // FTPS_EXPLICIT.
        assertEquals("FTP", AppRunner.newestAccount().getAuthToken());
        assertEquals("SFTP", addAccount("ben", servers.sftpPort, 3).getAuthToken());
        assertEquals("FTPS_EXPLICIT", addAccount("carl", servers.ftpsPort, 2).getAuthToken());
    }

    /** Download, upload, create folder, rename and delete, each checked on the server's folder. */
    private void fileJobs(Account account) throws Exception {
        final File root = server.getRoot();
        runner.shows("report.bin", "Docs");
        // BINARY has 8 bytes here, ending in a lone CR, so a text-mode transfer would change the
        // length or the content.
        final File downloaded = runner.download(account, "report.bin", BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

        runner.tap("Docs");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        runner.waitFor(() -> new File(root, "Docs/photo.bin").length() == BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "Docs/photo.bin").toPath()));

        runner.createFolder("2024");
        runner.waitFor(() -> new File(root, "Docs/2024").isDirectory());
        runner.refresh();
        runner.shows("2024", "photo.bin");
        runner.rename(account, "photo.bin", "beach.bin");
        runner.waitFor(() -> new File(root, "Docs/beach.bin").isFile());
        runner.deleteFromCloud(account, "2024");
        runner.waitFor(() -> !new File(root, "Docs/2024").exists());
        assertFalse(new File(root, "Docs/photo.bin").exists());
    }

    @Test
    public void filesOnAnFtpServer() throws Exception {
        runner.openProvider(12);
        Account account = addAccount("anna", servers.ftpPort, 0);
        // open enters the account's listing before the shared file jobs run.
        runner.open(account);
        fileJobs(account);
        // a folder selected by a long press offers no action that FTP has no method for
        runner.waitFor(() -> runner.rows().contains("beach.bin"));
        activity.onBackPressed();
        runner.shows("Docs");
        ListView list = runner.list();
        // Finds the row whose item is the very Docs entry object and long-presses it through the
        // list's listener directly, passing no row view.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == runner.entry("Docs")) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, list.getItemIdAtPosition(i));
            }
        }
        // The action mode cannot be reached from the UI, so it is read reflectively through
        // listLogicBean and its listClickLogicBean.
        Object listBean = field(runner.screen(), "listLogicBean");
        ActionMode mode = (ActionMode) field(field(listBean, "listClickLogicBean"), "actionMode");
        // Rename stays offered for the folder while copy, move and share are hidden.
        assertTrue(mode.getMenu().findItem(R.id.menuRename).isVisible());
        assertFalse(mode.getMenu().findItem(R.id.menuCopy).isVisible() || mode.getMenu().findItem(R.id.menuMove).isVisible()
                || mode.getMenu().findItem(R.id.menuShare).isVisible());
        mode.finish();
        runner.idle();
        runner.tap("Docs");
        // an empty file is uploaded and reported done
        final File empty = new File(Environment.getExternalStorageDirectory(), "leer.txt");
        Files.write(empty.toPath(), new byte[0]);
        runner.upload(empty);
        // Done is read from the transfer row matched on the local path; unique throws if more than
        // one row has that path.
        runner.waitFor(() -> new File(server.getRoot(), "Docs/leer.txt").isFile() && DaoHelper.getTransferDao().queryBuilder()
                .where(TransferDao.Properties.LocalEntry.eq(empty.getAbsolutePath())).unique().getDone());
        // each rename logs out: more renames than the server takes logins at once
        for (int i = 1; i <= 11; i++) {
            // Each round renames the previous name: beach.bin to beach1.bin, then beach1.bin to
            // beach2.bin, up to beach11.bin.
            final File renamed = new File(server.getRoot(), "Docs/beach" + i + ".bin");
            runner.rename(account, i == 1 ? "beach.bin" : "beach" + (i - 1) + ".bin", renamed.getName());
            // the app renames its entry once the server has
            runner.waitFor(() -> renamed.isFile() && runner.rows().contains(renamed.getName()));
        }
        // each delete logs out: more files deleted together than the server takes logins at once
        String[] names = new String[12];
        // Twelve files, old0.txt to old11.txt, are written straight to the server folder, so a
        // refresh is needed before they are listed.
        for (int i = 0; i < names.length; i++) {
            names[i] = "old" + i + ".txt";
            Files.write(new File(server.getRoot(), "Docs/" + names[i]).toPath(), BINARY);
        }
        runner.refresh();
        runner.waitFor(() -> runner.rows().containsAll(Arrays.asList(names)));
        // All twelve are deleted in one call.
        runner.deleteFromCloud(account, names);
        runner.waitFor(() -> Collections.disjoint(runner.rows(), Arrays.asList(names)));
        // The server folder is checked as well as the listing.
        for (String name : names) {
            assertFalse(new File(server.getRoot(), "Docs/" + name).exists());
        }
    }

    @Test
    public void filesOnAnSftpServer() throws Exception {
        runner.openProvider(12);
        Account account = addAccount("ben", servers.sftpPort, 3);
        runner.open(account);
        // The SFTP account offers Home and Root; under Home the jobs find Docs and report.bin, so
        // Home maps to the server folder.
        runner.shows("Home", "Root");
        runner.tap("Home");
        fileJobs(account);
        // a folder is renamed too (over FTP the app renames files only)
        runner.waitFor(() -> !runner.rows().contains("2024"));
        activity.onBackPressed();
        runner.shows("Docs");
        runner.rename(account, "Docs", "Archive");
        // beach.bin inside Archive shows that the folder was renamed with its contents.
        runner.waitFor(() -> new File(server.getRoot(), "Archive/beach.bin").isFile());
        // each job ends its SSH session with its channel
        final SshServer sftp = (SshServer) field(servers, "sftp");
        runner.waitFor(() -> sftp.getActiveSessions().isEmpty());
    }

    /** A field of the app's object, declared in its class or a superclass. */
    private static Object field(Object owner, String name) throws Exception {
        // Walks up from the object's own class. A name declared in no class runs past Object,
        // where getSuperclass gives null and the next getDeclaredField call throws
        // NullPointerException.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                // Needed to read private fields.
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }
}
