/*
 * Routes a menu action on the selected entries to the action bean for that action, chosen by the
 * clicked item's resource id. The action beans are injected by the annotation framework, and
 * ActionItemClickDelegeteBean_ fills them. Download, rename and share get only the entries. Delete
 * also gets the local flag before it runs, and move and copy also get the parent folder and
 * account. An unknown id does nothing.
 */
package com.soltevo.android.ui.filebrowser.beans;

import android.app.Activity;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.filebrowser.beans.actions.copy.CopyBean;
import com.soltevo.android.ui.filebrowser.beans.actions.delete.DeleteBean;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadBean;
import com.soltevo.android.ui.filebrowser.beans.actions.move.MoveBean;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameBean;
import com.soltevo.android.ui.filebrowser.beans.actions.share.ShareBean;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.util.List;

@EBean
public class ActionItemClickDelegeteBean {
  private static final String LOG_TAG = ActionItemClickDelegeteBean.class.getSimpleName();

  @RootContext
  Activity activity;

  @Bean
  protected DownloadBean downloadBean;

  @Bean
  protected DeleteBean deleteBean;

  @Bean
  protected ShareBean shareBean;

  @Bean
  protected RenameBean renameBean;

  @Bean
  protected MoveBean moveBean;

  @Bean
  protected CopyBean copyBean;

  /**
   * item is a menu resource id. parent and account are used only by move and copy, and local is
   * used only by delete.
   */
  public void onActionItemClicked(int item, List<RemoteEntry> entries, RemoteEntry parent,
      Account account, boolean local) {
    switch (item) {
      case R.id.menuDownload:
        downloadBean.onExecute(entries);
        break;
      case R.id.menuRename:
        renameBean.onExecute(entries);
        break;
      case R.id.menuDelete:
        // The flag is stored on the delete bean before onExecute, so that run sees the value
        // passed with this click.
        deleteBean.setLocal(local);
        deleteBean.onExecute(entries);
        break;
      case R.id.menuMove:
        moveBean.onExecute(entries, parent, account);
        break;
      case R.id.menuCopy:
        copyBean.onExecute(entries, parent, account);
        break;
      case R.id.menuShare:
        shareBean.onExecute(entries);
        break;
      // Any other id, including ones from other menus, is ignored.
      default:
        break;
    }
  }

}
