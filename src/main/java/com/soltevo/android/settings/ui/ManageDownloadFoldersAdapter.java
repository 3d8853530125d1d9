/*
 * Renders AccountFolder items in a single layout. Each row shows the account name, its provider's
 * name and the folder path with the SD-root prefix trimmed, over backgrounds that alternate by
 * position. AccountFolder pairs an account, fixed at construction, with a folder path that can be
 * changed later.
 */
package com.soltevo.android.settings.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.transfers.DownloadHelper;
import com.github.sellatec.genericstateadapter.GenericStateAdapter;

public class ManageDownloadFoldersAdapter extends GenericStateAdapter {

    public ManageDownloadFoldersAdapter(Context pContext) {
        super(pContext);

        registerViewType(R.layout.row_setting_manage_download_folders, new IViewCallback() {
            @Override
            public void onFillViewHolder(GenericViewHolder vh) {
                vh.add(R.id.tvTitle);
                vh.add(R.id.tvDescription);
                vh.add(R.id.tvFolder);
                vh.add(R.id.background);
            }

            @Override
            public void onFillViewData(Object pItem, int pPosition, GenericViewHolder v) {
                AccountFolder setting = (AccountFolder) pItem;

                TextView tvTitle = (TextView) v.get(R.id.tvTitle);
                TextView tvDescription = (TextView) v.get(R.id.tvDescription);
                TextView tvFolder = (TextView) v.get(R.id.tvFolder);
                View background = v.get(R.id.background);

                // The provider name comes from the ProviderManager singleton, looked up by the
                // account's provider id.
                tvDescription.setText(
                        ProviderManager.getInstance().getProviderById(setting.getAccount().getProviderId()).getName());
                tvTitle.setText(setting.getAccount().getName());

                // Even positions get the light background and odd positions the dark one, matching
                // the camera-folder list.
                if (pPosition % 2 == 0) {
                    background.setBackgroundResource(R.drawable.row_file_browser_light);
                } else {
                    background.setBackgroundResource(R.drawable.row_file_browser_dark);
                }

                String folder = setting.getFolder();
                // The SD root is trimmed only when the path starts with it. Example:
                // "/mnt/sdcard/Download" shows as "/Download", while other paths are shown in
                // full.
                if (folder.startsWith(DownloadHelper.getSDRoot().getAbsolutePath())) {
                    folder = folder.replace(DownloadHelper.getSDRoot().getAbsolutePath(), "");
                }
                tvFolder.setText(folder);
            }
        });
    }

    @Override
    public int getLayoutId(final Object pItem) {
        // Every item uses the same layout, so no per-item type check is needed.
        return R.layout.row_setting_manage_download_folders;
    }

    /**
     * The folder can change through setFolder, which the manage-folders screen calls after a pick.
     * The account can only be set through the constructor, because its setter is private.
     */
    public static class AccountFolder {
        private Account account;
        private String folder;

        public AccountFolder(Account account, String folder) {
            setAccount(account);
            setFolder(folder);
        }

        public String getFolder() {
            return folder;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public Account getAccount() {
            return account;
        }

        private void setAccount(Account account) {
            this.account = account;
        }
    }
}
