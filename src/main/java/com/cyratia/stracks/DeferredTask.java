/*
 * Queued step that finishes work started elsewhere, usually on a handler or the UI thread. Each
 * constructor overload stores its argument as target and sets a fixed kind code. run() casts
 * target back and does the matching step: reopening a track, confirming a login, closing dialogs,
 * recounting selected tiles, centering or zooming the map, or refreshing the map and pages after a
 * track load. Kinds 9 and 8 work as a pair: centering the map registers a kind-8 task that hides
 * the busy indicator once the map is ready.
 */
package com.cyratia.stracks;

import android.location.Location;
import android.view.View;

import tag.TaskTag;

class DeferredTask implements Runnable {

  /**
   * Its runtime type must match kind, because run() casts it without checks.
   */
  final Object target;

  public final int kind;

  public DeferredTask(LoginSuccessTask target) {
    this.kind = 3;
    this.target = target;
  }
  public DeferredTask(AccountTask target) {
    this.kind = 0;
    this.target = target;
  }
  /**
   * The tag argument only selects kind 1 and is not stored.
   */
  public DeferredTask(AccountTask target, TaskTag live) {
    this.kind = 1;
    this.target = target;
  }
  public DeferredTask(TrackLoader target) {
    this.kind = 2;
    this.target = target;
  }
  public DeferredTask(sTracksActivity.DialogCloseTask target) {
    this.kind = 4;
    this.target = target;
  }
  public DeferredTask(sTracksTrack.RedrawTask target) {
    this.kind = 12;
    this.target = target;
  }
  public DeferredTask(TrackLoadTask target) {
    this.kind = 11;
    this.target = target;
  }
  public DeferredTask(ViewRefreshTask target) {
    this.kind = 7;
    this.target = target;
  }
  public DeferredTask(TileCheckListener target) {
    this.kind = 5;
    this.target = target;
  }
  public DeferredTask(sTracksDialog.TileDialogTask target) {
    this.kind = 6;
    this.target = target;
  }
  public DeferredTask(DeferredTask target) {
    this.kind = 8;
    this.target = target;
  }
  public DeferredTask(sTracksLayout.MapCenterAction target) {
    this.kind = 9;
    this.target = target;
  }
  public DeferredTask(DelayedPostTask target) {
    this.kind = 10;
    this.target = target;
  }
  @Override
  public void run() {
    switch (kind) {
      case 0: {
        // Kinds 0 and 1 do the same work, reaching the loader through a Course or a CourseCallback
        // owner. Each clears busy and then reopens the loader's source with its callback.
        TrackLoader state = ((Course)(((AccountTask)target).owner)).loader;
        state.busy = false;
        state.root.openTrack(state.source, null, state.callback);
        break;
      }
      case 1: {
        TrackLoader state = ((CourseCallback)(((AccountTask)target).owner)).loader;
        state.busy = false;
        state.root.openTrack(state.source, null, state.callback);
        break;
      }
      case 2: {
        TrackLoader state = (TrackLoader)target;
        if (1 == state.mode) {
          boolean autoStart = state.root.autoStart;
        }
        // Whatever the mode was before, it ends at 0.
        state.mode = 0;
        break;
      }
      case 3: {
        // The user name is shown in single quotes, as in "'x'  logged in.". The display is
        // refreshed before the login dialog is dismissed.
        String text = new StringBuilder().append("'").append(
          ((LoginSuccessTask)target).loginListener.outer.userName).append(
          "'  logged in.").toString();
        ((LoginSuccessTask)target).loginListener.outer.showMessage(text);
        ((LoginSuccessTask)target).loginListener.outer.updateDisplay();
        ((LoginSuccessTask)target).dialog.dismiss();
        break;
      }
      case 4: {
         ((sTracksActivity.DialogCloseTask)target).dialog.close();
         break;
      }
      case 5: {
        // Sums values over levels 0 to 18 whose checkbox exists and is checked. For example,
        // checked levels with values 4 and 16 give "Selected Tiles:  20".
        long tileCount = 0;
        for (int tile = 0; tile <= 18; ++tile) {
          if (null != (((sTracksDialog.TileDialogTask)(((TileCheckListener)target).task.owner)).boxes)[tile]) {
            if ((((sTracksDialog.TileDialogTask)(((TileCheckListener)target).task.owner)).boxes)[tile].isChecked()) {
              tileCount += (((sTracksDialog.TileDialogTask)(((TileCheckListener)target).task.owner)).values)[tile];
            }
          }
        }
        (((sTracksDialog.TileDialogTask)(((TileCheckListener)target).task.owner)).summary).setText(String.format("Selected Tiles:  %d", tileCount));
        break;
      }
      case 6: {
        (((sTracksDialog.TileDialogTask)target).dialog).close();
        (((sTracksDialog.TileDialogTask)target).mapControl).reload();
        break;
      }
      case 7: {
        ((ViewRefreshTask)target).listener.outer.updateDisplay();
        break;
      }
      case 8: {
        ((sTracksLayout.MapCenterAction)(((DeferredTask)target).target)).outer.busyIndicator.setVisibility(View.GONE);
        break;
      }
      case 9: {
        // Prefers currentLocation and falls back to lastLocation. With neither set, nothing
        // happens and the indicator is left as it was.
        Location location = (((sTracksLayout.MapCenterAction)target)).outer.currentLocation;
        if (null == location) {
          location = (((sTracksLayout.MapCenterAction)target)).outer.lastLocation;
        }
        // The ready callback is registered before centerOn, so the indicator shown here is hidden
        // by a kind-8 task once the map reports ready.
        if (null != location) {
          (((sTracksLayout.MapCenterAction)target)).outer.busyIndicator.setVisibility(View.VISIBLE);
          (((sTracksLayout.MapCenterAction)target)).outer.mapView.runWhenReady(new DeferredTask(this));
          (((sTracksLayout.MapCenterAction)target)).outer.mapView.centerOn(location, -1, 0);
        }
        break;
      }
      case 10: {
        DelayedPostTask dpt = ((DelayedPostTask)target);
        // Zooms in one level around the map location under the stored row and column, for example
        // from zoom 12 to 13.
        Location location = dpt.owner.outer.mapView.locationAt(dpt.row, dpt.column);
        int zoom = dpt.owner.outer.mapView.getZoomLevel();
        dpt.owner.outer.mapView.zoomTo(location, zoom+1);
        break;
      }
      case 11: {
        (((TrackLoadTask)target).root).mapView.setRotation(0);
        (((TrackLoadTask)target).root).mapControl.reset();
        (((TrackLoadTask)target).root).mapControl.redraw();
        (((TrackLoadTask)target).root).mapControl.update();
        (((TrackLoadTask)target).root).mapView.postInvalidate();
        // The loop starts at the current page itself, so if that page already has type 3 the index
        // does not change.
        if ((((TrackLoadTask)target).root).pageEnabled[3]) {
          int page = ((TrackLoadTask)target).root.pager.getCurrentItem();
          // Advance to the next page of type 3.
          while (3 != (((TrackLoadTask)target).root).pageType(page)) ++page;
          (((TrackLoadTask)target).root).pager.showPage(page, false);
          (((TrackLoadTask)target).root).refreshPages();
          (((TrackLoadTask)target).root).mapControl.update();
          (((TrackLoadTask)target).root).mapView.postInvalidate();
        }
        // A negative trackTime is clamped to 0 before the display refresh.
        if ((((TrackLoadTask)target).root).trackTime < 0) (((TrackLoadTask)target).root).trackTime = 0;
        (((TrackLoadTask)target).root).updateDisplay();
        // The dialog closes one second later, without blocking the main thread meanwhile.
        (((TrackLoadTask)target).root).handler.postDelayed((((TrackLoadTask)target).dialog)::close, 1000);
        break;
      }
      case 12: {
        (((sTracksTrack.RedrawTask)target).outer).mapControl.redraw();
        break;
      }
    }
  }
}
