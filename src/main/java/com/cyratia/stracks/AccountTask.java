/*
 * Runs one of seven background jobs, chosen by the constructor overload that set kind. The owner
 * is stored as a plain Object and cast back inside execute(). Kinds 0 and 1 wait a second and then
 * post a DeferredTask that reopens a track. Kinds 2 and 3 talk to the account server for a
 * password reset. Kind 3 builds the confirm dialog whose OK button gets a PasswordResetConfirm,
 * the same owner type that kind 2 reads. Kinds 4 to 6 download map tiles, reset the route planner
 * or open the home page.
 */
package com.cyratia.stracks;

import net.ServerConnection;
import dialog.DialogBuilder;
import worker.BackgroundTask;

class AccountTask extends BackgroundTask {
  /**
   * Its runtime type must match kind, because execute() casts it without any check.
   */
  final Object owner;

  /**
   * Each constructor sets one fixed code from 0 to 6, and execute() switches on it.
   */
  public final int kind;

  public AccountTask(sTracksAccount.ResetPasswordListener owner) {
    this.kind = 3;
    this.owner = owner;
  }

  public AccountTask(Course owner) {
    this.kind = 0;
    this.owner = owner;
  }
  public AccountTask(CourseCallback owner) {
    this.kind = 1;
    this.owner = owner;
  }
  public AccountTask(PasswordResetConfirm owner) {
    this.kind = 2;
    this.owner = owner;
  }
  public AccountTask(sTracksDialog.TileDownloadListener owner) {
    this.kind = 4;
    this.owner = owner;
  }
  public AccountTask(sTracksDialog.RouteResetListener owner) {
    this.kind = 5;
    this.owner = owner;
  }
  public AccountTask(HomeAction owner) {
    this.kind = 6;
    this.owner = owner;
  }

  @Override
  public void execute() {
    switch (kind) {
      case 0: {
        try {
          // Waits one second, then posts a kind-0 DeferredTask through the loader's handler, so
          // the track is reopened on that handler's thread. An interrupted sleep is ignored and
          // the post still happens.
          Thread.sleep(1000);
        } catch (final InterruptedException e) { }
        ((Course)(owner)).loader.handler.post(new DeferredTask(this));
        break;
      }
      case 1: {
        try {
          // Same as kind 0, but it reaches the loader through a CourseCallback and posts kind 1
          // with no tag.
          Thread.sleep(1000);
        } catch (final InterruptedException e) { }
        ((CourseCallback)(owner)).loader.handler.post(new DeferredTask(this, null));
        break;
      }
      case 2: {
         // A zero result from connect() is the only case that submits the request and shows the
         // password-sent message. Any other result does nothing.
         if (0 == ((PasswordResetConfirm)(owner)).request.connect()) {
           ((PasswordResetConfirm)(owner)).request.submit();
           ((PasswordResetConfirm)(owner)).account.showInfo(((PasswordResetConfirm)(owner)).account.msgPasswordSent);
         }
         break;
       }
      case 3: {
        // The input is trimmed and lower-cased, so "  Foo " becomes "foo". If nothing is left, the
        // user is asked for a name and no request is made.
        String email = ((sTracksAccount.ResetPasswordListener)(owner)).input.getText().toString().trim().toLowerCase();
        if (email.equals("")) {
          ((sTracksAccount.ResetPasswordListener)(owner)).outer.showMessage(((sTracksAccount.ResetPasswordListener)(owner)).outer.msgGiveUserName);
        } else {
          final sTracksAccount account = ((sTracksAccount.ResetPasswordListener)(owner)).outer;
          ServerConnection request;
          // The request uses the account's server settings, host, port and app name, with the
          // cleaned input as the user name.
          request = new AccountRequest(account, account, null, account.serverSettings);
          request.setHost(account.hostStracks);
          request.setPort(account.portStracks);
          request.setClientName(account.appName);
          request.setUserName(email);
          request.setPassword("no_check");
          // reply stays empty when connect() fails. An empty reply, from any cause, shows no
          // dialog.
          String reply = "";
          if (0 == (request.connect())) {
            reply = request.readReply();
          }
          if (!reply.equals("")) {
            DialogBuilder dialog = new DialogBuilder(account, "sTracks");
            String info = "";
            // German text is used only when the language setting equals "Deutsch" exactly. Every
            // other value gets English, and both put the server reply on its own line.
            if (account.language.equals("Deutsch")) {
              info += "Ein neues Passwort wird an ";
              info += "folgende Adresse gesendet:\n";
              info += "\n";
              info += reply + "\n";
              info += "\n";

              info += "Bitte sobald wie moeglich durch ";
              info += "ein eigenes Passwort ersetzen.\n";
            } else {
              info += "A new password will be sent by email to\n";
              info += "\n";
              info += reply + "\n";
              info += "\n";

              info += "Please replace it as soon as ";
              info += "possible by a new password.\n";
            }
            dialog.setMessage(info);
            // OK hands this same request object on, Cancel has no listener, and cancelling the
            // dialog runs PasswordResetCancel.
            dialog.setPositiveButton(account.labelOk, new PasswordResetConfirm(account,request));
            dialog.setNegativeButton(account.labelCancel, null);
            dialog.setOnCancelListener(new PasswordResetCancel(account));
            // Showing the dialog is posted to the account's handler rather than done on this
            // task's thread.
            account.handler.post(new DialogShowTask(account,dialog));
          }
        }
        break;
      }
      case 4: {
        ((sTracksDialog.TileDownloadListener)(this.owner)).outer.runOnUiThread(new TileProgressTask(this, 0));
        // Levels 0 to 18 inclusive, 19 in all. A level is skipped when its checkbox slot is null
        // or unchecked. For each checked level the status is posted to the UI thread first, and
        // then loadTiles runs here with that level's count.
        for (int level = 0; level <= 18; ++level) {
          if (null != (((sTracksDialog.TileDownloadListener)(owner)).boxes)[level]) {
            if ((((sTracksDialog.TileDownloadListener)(owner)).boxes)[level].isChecked()) {
              int count = (int)(((sTracksDialog.TileDownloadListener)(owner)).values[level]);
              (((sTracksDialog.TileDownloadListener)(this.owner)).outer).runOnUiThread(new TileStatusTask(this, count, level));
              (((sTracksDialog.TileDownloadListener)(owner)).outer).mapView.loadTiles(level, count);
            }
          }
        }
        try {
          Thread.sleep(1000); // Sleep 1000 milliseconds.
        } catch (final InterruptedException e) { }
        (((sTracksDialog.TileDownloadListener)(this.owner)).outer).finishTileDownload();
        (((sTracksDialog.TileDownloadListener)(this.owner)).outer).runOnUiThread(new TileProgressTask(this, 1));
        break;
      }
      case 5: {
        (((sTracksDialog.RouteResetListener)(this.owner)).outer).routePlanner.reset();
        (((sTracksDialog.RouteResetListener)(this.owner)).outer).routePlanner.update(false,-1);
        break;
      }
      case 6: {
        ((HomeAction)(this.owner)).root.openPage("Home",false);
        break;
      }
    }
  }
}
