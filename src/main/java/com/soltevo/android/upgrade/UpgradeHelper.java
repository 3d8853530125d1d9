/*
 * Copies the old database into the new one in four steps: accounts, remote entries, links, then
 * transfers, and only if the old account table has rows. Each step loads all old rows, builds new
 * objects, inserts them in one transaction and then deletes the old rows. Accounts, entries and
 * links each return a map from old row id to new object, which later steps use to turn old foreign
 * keys into object references, so the step order cannot change. Started and finished events on the
 * default EventBus bracket the run, and two flags record what the account step saw.
 */
package com.soltevo.android.upgrade;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.dao.OldAccount;
import com.soltevo.android.dao.OldDaoHelper;
import com.soltevo.android.dao.OldLink;
import com.soltevo.android.dao.OldRemoteEntry;
import com.soltevo.android.dao.OldTransfer;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * With this class cloudii will import the old database into the new one.
 */
@EBean
public class UpgradeHelper {

    /**
     * Set when an old account mapped to the Box provider was skipped; stays false until an import
     * runs.
     */
    private boolean hadBoxAccount;
    private boolean hadAccounts;

    @Background
    public void importDatabase() {
        // Nothing is imported, and no events are posted, unless the old account table has rows.
        if (!isImportRequired()) return;

        EventBus.getDefault().post(new DatabaseImportStartedEvent());

        try {
            // The check above means old accounts exist, so this map is not null, though it is
            // empty if every account was Box.
            HashMap<Long, Account> accountMap = importDatabaseAccounts();
            HashMap<Long, RemoteEntry> entryMap = importDatabaseEntries(accountMap);
            // Empty old tables return null; an empty map keeps the later get() calls working and
            // leaves those references null.
            if (entryMap == null) entryMap = new HashMap<>();
            HashMap<Long, Link> linkMap = importDatabaseLinks(accountMap, entryMap);
            if (linkMap == null) linkMap = new HashMap<>();
            importDatabaseTransfers(accountMap, entryMap, linkMap);

            try {
                // Holds the finished event back two seconds; an interrupt cuts the wait short and
                // is ignored.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }
        } finally {
            // Posted in finally so listeners of the started event always get a matching finished
            // event, even when a step throws.
            EventBus.getDefault().post(new DatabaseImportFinishedEvent());
        }
    }

    private void importDatabaseTransfers(HashMap<Long, Account> accountMap, HashMap<Long, RemoteEntry> entryMap, HashMap<Long, Link> linkMap) {
        List<OldTransfer> oldTransfers = OldDaoHelper.getTransferDao().loadAll();
        if (oldTransfers.size() == 0) return;

        List<Transfer> transfers = new ArrayList<>();
        for (OldTransfer oldTransfer : oldTransfers) {
            Transfer transfer = new Transfer();
            // Lookups miss for rows of skipped Box accounts or missing old records, leaving that
            // reference null.
            transfer.setAccount(accountMap.get(oldTransfer.getAccountId()));
            transfer.setCreatedAt(oldTransfer.getCreatedAt());
            transfer.setDone(oldTransfer.getDone());
            transfer.setDownload(oldTransfer.getDownload());
            transfer.setErrorReason(oldTransfer.getErrorReason());
            transfer.setLink(linkMap.get(oldTransfer.getLinkId()));
            // A transfer keeps one remote entry: the download id for downloads, otherwise the
            // upload id.
            if (oldTransfer.getDownload()) {
                transfer.setRemoteEntry(entryMap.get(oldTransfer.getDownloadRemoteEntryId()));
            } else {
                transfer.setRemoteEntry(entryMap.get(oldTransfer.getUploadRemoteEntryId()));
            }
            transfer.setLocalEntry(oldTransfer.getLocalFilePath());
            transfer.setProviderId(ProviderMapper.getProviderId(oldTransfer.getService()));
            transfer.setRetries(oldTransfer.getRetries());
            transfer.setTemporarily(oldTransfer.getTemporarily());
            transfer.setUpdatedAt(oldTransfer.getUpdatedAt());
            transfer.setUpload(oldTransfer.getUpload());
            // The UID is set last, after every other field of the transfer is filled.
            transfer.setUId(DaoHelper.generateTransferUID(transfer));
            transfers.add(transfer);
        }
        DaoHelper.getTransferDao().insertInTx(transfers);

        // Old rows are deleted only after the insert returns, so an exception during the insert
        // leaves them in the old table.
        OldDaoHelper.getTransferDao().deleteInTx(oldTransfers);
    }

    private boolean isImportRequired() {
        return OldDaoHelper.getAccountDao().count() > 0;
    }

    private HashMap<Long, Account> importDatabaseAccounts() {
        List<OldAccount> oldAccounts = OldDaoHelper.getAccountDao().loadAll();
        // Recorded before the empty check, so it reflects the old table even when nothing is
        // imported.
        setHadAccounts(oldAccounts.size() > 0);
        if (oldAccounts.size() == 0) return null;

        HashMap<Long, Account> accountMap = new HashMap<>();
        List<Account> accounts = new ArrayList<>();
        for (OldAccount oldAccount : oldAccounts) {
            Account account = new Account();
            account.setName(oldAccount.getName());
            // Instant upload starts off; the link step turns it on for accounts owning a system
            // link.
            account.setInstantUpload(false);
            account.setProviderId(ProviderMapper.getProviderId(oldAccount.getService()));
            account.setCreatedAt(oldAccount.getCreatedAt());
            account.setUpdatedAt(oldAccount.getUpdatedAt());
            account.setPublicKey(oldAccount.getPublicKey());
            account.setAuthToken(oldAccount.getAuthToken());
            account.setExpiresAt(oldAccount.getExpiresAt());
            account.setPrivateKey(oldAccount.getPrivateKey());
            account.setQuota(oldAccount.getQuota());
            account.setQuotaUsed(oldAccount.getQuotaUsed());
            account.setRemoteId(oldAccount.getRemoteId());
            account.setRemoteName(oldAccount.getRemoteName());
            account.setSynced(false);

            // Box accounts are not imported
            if (account.getProviderId() == ApplicationConstants.PROVIDER_BOX) {
                setHadBoxAccount(true);
            } else {
                accounts.add(account);
                accountMap.put(oldAccount.getId(), account);
            }
        }
        DaoHelper.getAccountDao().insertInTx(accounts);

        OldDaoHelper.getAccountDao().deleteInTx(oldAccounts);

        return accountMap;
    }

    private HashMap<Long, RemoteEntry> importDatabaseEntries(HashMap<Long, Account> accountMap) {
        List<OldRemoteEntry> oldRemoteEntries = OldDaoHelper.getRemoteEntryDao().loadAll();
        if (oldRemoteEntries.size() == 0) return null;

        // Parents are linked in a second pass because a parent may come after its child in the
        // loaded list; this map keeps each new entry's old parent id until then.
        HashMap<RemoteEntry, Long> childParents = new HashMap<>();
        HashMap<Long, RemoteEntry> entryMap = new HashMap<>();
        List<RemoteEntry> remoteEntries = new ArrayList<>();
        for (OldRemoteEntry oldRemoteEntry : oldRemoteEntries) {
            RemoteEntry remoteEntry = new RemoteEntry();
            remoteEntry.setAccount(accountMap.get(oldRemoteEntry.getAccountId()));
            remoteEntry.setCreatedAt(oldRemoteEntry.getCreatedAt());
            remoteEntry.setDeleted(oldRemoteEntry.getDeleted());
            remoteEntry.setFavourite(oldRemoteEntry.getFavourite());
            remoteEntry.setFolder(oldRemoteEntry.getFolder());
            remoteEntry.setHasThumbnail(oldRemoteEntry.getHasThumbnail());
            remoteEntry.setName(oldRemoteEntry.getName());
            remoteEntry.setProviderId(ProviderMapper.getProviderId(oldRemoteEntry.getService()));
            remoteEntry.setRemoteId(oldRemoteEntry.getRemoteId());
            remoteEntry.setRemoteModifiedAt(oldRemoteEntry.getRemoteModifiedAt());
            remoteEntry.setSize(oldRemoteEntry.getSize());
            remoteEntry.setThumbnail(oldRemoteEntry.getThumbnail());
            remoteEntry.setUpdatedAt(oldRemoteEntry.getUpdatedAt());
            remoteEntry.setVirtualFolder(oldRemoteEntry.getVirtualFolder());
            remoteEntry.setUId(DaoHelper.generateRemoteEntryUID(remoteEntry));
            if (oldRemoteEntry != null) {
                childParents.put(remoteEntry, oldRemoteEntry.getParentId());
            }
            remoteEntries.add(remoteEntry);
            entryMap.put(oldRemoteEntry.getId(), remoteEntry);
        }
        // All entries are inserted first, so every parent is stored before any child is updated to
        // point at it.
        DaoHelper.getRemoteEntryDao().insertInTx(remoteEntries);
        remoteEntries.clear();
        for(Map.Entry<RemoteEntry, Long> e : childParents.entrySet()) {
            // A null or unknown parent id finds no entry, leaving the parent unset.
            e.getKey().setParent(entryMap.get(e.getValue()));
            remoteEntries.add(e.getKey());
        }
        // The second write updates the same objects, now carrying their parents.
        DaoHelper.getRemoteEntryDao().updateInTx(remoteEntries);

        OldDaoHelper.getRemoteEntryDao().deleteInTx(oldRemoteEntries);

        return entryMap;
    }

    private HashMap<Long, Link> importDatabaseLinks(HashMap<Long, Account> accountMap, HashMap<Long, RemoteEntry> entryMap) {
        List<OldLink> oldLinks = OldDaoHelper.getLinkDao().loadAll();
        if (oldLinks.size() == 0) return null;

        HashMap<Long, Link> linkMap = new HashMap<>();
        List<Link> links = new ArrayList<>();
        for (OldLink oldLink : oldLinks) {
            Link link = new Link();
            link.setAccount(accountMap.get(oldLink.getAccountId()));
            link.setDeleted(oldLink.getDeleted());
            link.setDeleteFiles(oldLink.getDeleteFiles());
            link.setDownload(oldLink.getDownload());
            link.setExecutions(oldLink.getExecutions());
            link.setFileSizeLimit(oldLink.getFileSizeLimit());
            link.setIncludeSubfolders(oldLink.getIncludeSubfolders());
            link.setIntervall(oldLink.getIntervall());
            link.setLastExecutedAt(oldLink.getLastExecutedAt());
            link.setLastFileTimestamp(oldLink.getLastFileTimestamp());
            link.setLocalFilePath(oldLink.getLocalFilePath());
            link.setName(oldLink.getName());
            link.setPrecreateRemoteFolder(oldLink.getPrecreateRemoteFolder());
            link.setProviderId(ProviderMapper.getProviderId(oldLink.getService()));
            link.setRemoteEntry(entryMap.get(oldLink.getRemoteEntryId()));
            // instant upload link
            if (oldLink.getSystemLink() == 1 && link.getAccount() != null) {
                link.getAccount().setInstantUpload(true);
                DaoHelper.getAccountDao().update(link.getAccount());
            }
            link.setSystemLink(oldLink.getSystemLink());
            link.setUpload(oldLink.getUpload());
            link.setWlanOnly(oldLink.getWlanOnly());
            links.add(link);
            linkMap.put(oldLink.getId(), link);
        }
        DaoHelper.getLinkDao().insertInTx(links);

        OldDaoHelper.getLinkDao().deleteInTx(oldLinks);

        return linkMap;
    }

    /**
     * Meaningful only after importDatabase has finished; false before.
     */
    public boolean hadBoxAccount() {
        return hadBoxAccount;
    }

    private void setHadBoxAccount(boolean hadBoxAccount) {
        this.hadBoxAccount = hadBoxAccount;
    }

    /**
     * Reports whether the old account table had rows when the import ran.
     */
    public boolean isHadAccounts() {
        return hadAccounts;
    }

    public void setHadAccounts(boolean hadAccounts) {
        this.hadAccounts = hadAccounts;
    }
}
