package com.soltevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.filebrowser.beans.ActionItemClickDelegeteBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderDialogEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameDialogEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app as its host does: the billing stand-in answers the billing bind, MainActivity_
 * comes up, and every service the app starts is created and run.
 */
public class AppRunner {

    public final BillingServiceStandIn billing = new BillingServiceStandIn();
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
    public ActivityController<MainActivity_> controller;

    public MainActivity_ start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), billing);
        wifi(true);
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        return controller.get();
    }

    /** Closes the app as Android does when it goes: the activity, then its services. */
    public void stop() {
        controller.pause().stop().destroy();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        ShadowLooper.idleMainLooper();
        // the services that it asked for as it went do not start: its process is gone
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** Connects or disconnects the device's Wi-Fi and tells the app, as Android does. */
    public void wifi(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the started services and the main looper until both are quiet. */
    @SuppressWarnings("unchecked")
    public void idle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                // an intent for another app's service goes to the service that takes it
                ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
                if (service == null) {
                    continue;
                }
                intent = new Intent(intent).setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                try {
                    running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, running);
            }
            running.withIntent(intent).startCommand(0, services.size());
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the side-menu row with this item id (SideMenuAdapter.ACTION_*). */
    public void tapMenu(final long itemId) {
        final ListView menu = (ListView) controller.get().findViewById(R.id.left_drawer);
        try {
            // the menu refreshes after an account or link is added
            waitFor(() -> {
                for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                    if (menu.getAdapter().getItemId(i) == itemId) {
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            // told below
        }
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItemId(i) == itemId) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, itemId);
                idle();
                return;
            }
        }
        throw new AssertionError("no side-menu row " + itemId);
    }

    /** Opens the provider's screen from the provider overview. */
    public void openProvider(int providerId) {
        tapMenu(1004);
        GridView grid = (GridView) controller.get().findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Integer.valueOf(providerId).equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        idle();
    }

    /**
     * Adds an account of a provider whose sign-in screen is a stand-in: taps "Add new account", the
     * sign-in screen comes and goes, and the account is fetched.
     */
    public Account addAccount(final int providerId) {
        openProvider(providerId);
        final long before = accounts(providerId);
        controller.get().findViewById(R.id.btnAddAccount).performClick();
        idle();
        controller.pause().stop();
        controller.restart().start().resume();
        waitFor(() -> accounts(providerId) > before);
        idle();
        return newestAccount();
    }

    /** Opens the account's files from its provider's screen: its row, then Open. */
    public void open(Account account) {
        final ListView accounts = list();
        // the screen lists a new account once the app has told it
        waitFor(() -> texts(accounts).contains(account.getName()));
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            if (texts(accounts.getAdapter().getView(i, null, accounts)).contains(account.getName())) {
                tapRow(accounts, i);
                tapRow(dialog().getListView(), 0);
                return;
            }
        }
        throw new AssertionError(account.getName() + " not listed");
    }

    /** The account added last. */
    public static Account newestAccount() {
        List<Account> all = DaoHelper.getAccountDao().loadAll();
        return all.get(all.size() - 1);
    }

    public static long accounts(int providerId) {
        return DaoHelper.getAccountDao().queryBuilder().where(AccountDao.Properties.ProviderId.eq(providerId)).count();
    }

    /** The list of the screen on show (the file browser's, the transfers'). */
    public ListView list() {
        return (ListView) controller.get().findViewById(R.id.list);
    }

    /** The texts of the rows of the screen's list. */
    public List<String> rows() {
        ListView list = list();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Waits until the screen's list shows these names. */
    public void shows(final String... names) {
        try {
            waitFor(() -> rows().containsAll(java.util.Arrays.asList(names)));
        } catch (AssertionError e) {
            throw new AssertionError("the list shows " + rows());
        }
    }

    /**
     * Searches with the file browser's search field once the list has settled (a refresh that
     * finishes later would refill the list over the results).
     */
    public void search(String query) throws InterruptedException {
        List<String> before;
        do {
            before = listedNames();
            Thread.sleep(700);
            idle();
        } while (!before.equals(listedNames()));
        ((android.widget.SearchView) shadowOf(controller.get()).getOptionsMenu().findItem(R.id.search).getActionView())
                .setQuery(query, true);
        idle();
    }

    /** The rows' texts but their ages ("5 seconds ago"), which change as time goes by. */
    private List<String> listedNames() {
        List<String> names = rows();
        names.removeIf(text -> text.endsWith(" ago"));
        return names;
    }

    /** The listed file or folder with this name. */
    public RemoteEntry entry(String name) {
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RemoteEntry && name.equals(((RemoteEntry) item).getName())) {
                tapped = i;
                return (RemoteEntry) item;
            }
        }
        throw new AssertionError(name + " not listed in " + rows());
    }

    private int tapped;

    /** Taps the listed file or folder with this name. */
    public void tap(String name) {
        entry(name);
        tapRow(list(), tapped);
    }

    /**
     * Runs a file browser action (R.id.menu*) on the listed entries, as the browser's action mode
     * does.
     */
    public void act(int item, Account account, String... names) {
        List<RemoteEntry> entries = new ArrayList<RemoteEntry>();
        for (String name : names) {
            entries.add(entry(name));
        }
        ActionItemClickDelegeteBean_.getInstance_(controller.get()).onActionItemClicked(item,
                entries, null, account, account.getProviderId() == 13);
        idle();
    }

    /** Downloads the listed file; the downloaded copy once it has this many bytes. */
    public File download(Account account, String name, long length) {
        act(R.id.menuDownload, account, name);
        final File downloaded = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        waitFor(() -> downloaded.length() == length);
        return downloaded;
    }

    /** Shares the listed entry's link: the text that the chooser's ACTION_SEND carries. */
    public String sharedText(Account account, String name) {
        act(R.id.menuShare, account, name);
        if (account.getProviderId() == 1) {
            // Drive also shares by mail, so its share dialog asks how first
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent send = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return Intent.ACTION_SEND.equals(send.getAction()) ? send.getStringExtra(Intent.EXTRA_TEXT) : null;
    }

    /** The screen on show. */
    public Fragment screen() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Creates a folder in the folder on show, through its menu item and name dialog. */
    public void createFolder(String name) {
        screen().onOptionsItemSelected(new RoboMenuItem(R.id.menuCreateFolder));
        idle();
        EventBus.getDefault().post(new CreateFolderDialogEvent(name));
    }

    /** Lists the folder on show again from the server. */
    public void refresh() {
        screen().onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
    }

    /** Renames the listed entry through the rename dialog. */
    public void rename(Account account, String name, String newName) {
        act(R.id.menuRename, account, name);
        EventBus.getDefault().post(new RenameDialogEvent(newName));
    }

    /** Deletes the listed entries from the cloud, as the delete dialog's first button does. */
    public void deleteFromCloud(Account account, String... names) {
        act(R.id.menuDelete, account, names);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Uploads a device file into the folder that the file browser shows: the Upload menu item, the
     * upload dialog, its file picker.
     */
    public void upload(File file) {
        controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .onOptionsItemSelected(new RoboMenuItem(R.id.menuUpload));
        Intent upload = shadowOf(controller.get()).getNextStartedActivity();
        Robolectric.buildActivity(UploadActivity_.class, upload).setup();
        idle();
        AlertDialog uploadDialog = dialog();
        ListView files = (ListView) uploadDialog.findViewById(R.id.list);
        tapRow(files, files.getCount() - 1);
        ListView device = (ListView) dialog().findViewById(R.id.list);
        for (int i = 0; i < device.getCount(); i++) {
            if (device.getAdapter().getItem(i).equals(file)) {
                tapRow(device, i);
            }
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        uploadDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Installs a text viewer on the device: an activity that opens text files. */
    public void addTextViewer() throws IntentFilter.MalformedMimeTypeException {
        ComponentName viewer = new ComponentName("viewer", "viewer.View");
        shadowOf(controller.get().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("text/plain");
        filter.addDataScheme("file");
        shadowOf(controller.get().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** The texts of the side menu's rows. */
    public List<String> sideMenu() {
        ListView menu = (ListView) controller.get().findViewById(R.id.left_drawer);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            rows.addAll(texts(menu.getAdapter().getView(i, null, menu)));
        }
        return rows;
    }

    /** Taps a row of a list as a user does. */
    public void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Opens folders one inside the other in the folder picker and chooses the last. */
    public void pickFolder(final String... path) {
        idle();
        final ListView folders = (ListView) dialog().findViewById(R.id.list);
        for (final String folder : path) {
            waitFor(() -> texts(folders).contains(folder));
            for (int i = 0; i < folders.getAdapter().getCount(); i++) {
                if (texts(folders.getAdapter().getView(i, null, folders)).contains(folder)) {
                    tapRow(folders, i);
                    break;
                }
            }
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Settings › Backup › use online backup, and the password dialog that it asks with. */
    public void useOnlineBackup(String password) {
        tapMenu(1008);
        tapRow((ListView) controller.get().findViewById(R.id.list), 4);
        tapRow((ListView) controller.get().findViewById(R.id.list), 2);
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.etPassword) != null);
        ((EditText) dialog().findViewById(R.id.etPassword)).setText(password);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Touches a view as a finger does (down, then up). */
    public void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The dialog on top. */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lets background work and the main looper run until the condition holds (at most 40 s). */
    public void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 40000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
                idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of a view tree, one per TextView, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
