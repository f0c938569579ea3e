/*
 * Result for a PlayersApi.StatusFlagTask: a returns the stored status, b always returns true and c
 * always returns false, whatever that status is.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.p_2;

class StatusFlagResult implements p_2.c_2 {

  final PlayersApi.StatusFlagTask owner;
  final Status status;

  StatusFlagResult(PlayersApi.StatusFlagTask owner, Status status) {
    this.owner = owner;
    this.status = status;
  }

  @Override
  public Status a() {
    return status;
  }

  @Override
  public boolean b() {
    return true;
  }

  @Override
  public boolean c() {
    return false;
  }


}
