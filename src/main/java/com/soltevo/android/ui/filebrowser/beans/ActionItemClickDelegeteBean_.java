/*
 * Wires the dependencies of ActionItemClickDelegeteBean by hand. Creating the object or calling
 * rebind stores the context, uses it as the root activity when it is an Activity, and takes each
 * of the six action beans from its own getInstance_ for that context. afterSetContentView_ passes
 * the after-view hook on to all six beans, cast to their underscore subclasses, but only when the
 * context is an Activity. getInstance_ builds a new object on every call.
 */
package com.soltevo.android.ui.filebrowser.beans;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.soltevo.android.ui.filebrowser.beans.actions.copy.CopyBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.delete.DeleteBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.move.MoveBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.share.ShareBean_;

public final class ActionItemClickDelegeteBean_ extends ActionItemClickDelegeteBean {

  private Context context_;

  /**
   * Private, so objects come only from getInstance_.
   */
  private ActionItemClickDelegeteBean_(Context context) {
    context_ = context;
    init_();
  }

  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
      ((CopyBean_) copyBean).afterSetContentView_();
      ((DownloadBean_) downloadBean).afterSetContentView_();
      ((DeleteBean_) deleteBean).afterSetContentView_();
      ((ShareBean_) shareBean).afterSetContentView_();
      ((RenameBean_) renameBean).afterSetContentView_();
      ((MoveBean_) moveBean).afterSetContentView_();
    }
  }

  public View findViewById(int id) {
    // Requires the context to be an Activity, because the cast is not checked.
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity delegate = ((Activity) context_);
    }
    // When the context is not an Activity, activity keeps its previous value.
    if (context_ instanceof Activity) {
      activity = ((Activity) context_);
    }
    // Every action bean field is reassigned for the current context_, so a rebind replaces all six
    // references.
    copyBean = CopyBean_.getInstance_(context_);
    downloadBean = DownloadBean_.getInstance_(context_);
    deleteBean = DeleteBean_.getInstance_(context_);
    shareBean = ShareBean_.getInstance_(context_);
    renameBean = RenameBean_.getInstance_(context_);
    moveBean = MoveBean_.getInstance_(context_);
  }

  public static ActionItemClickDelegeteBean_ getInstance_(Context context) {
    return new ActionItemClickDelegeteBean_(context);
  }

  /**
   * Swaps the context and reruns init_, so the root activity and the action beans follow the new
   * context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
