/*
 * Result for a PlayersApi.StatusEventTask whose sole method, a, returns the stored status.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.p_2;

class StatusEventResult implements p_2.f_2 {

  final PlayersApi.StatusEventTask owner;
  final Status status;

  StatusEventResult(PlayersApi.StatusEventTask owner, Status status) {
    this.owner = owner;
    this.status = status;
  }

  @Override
  public Status a() {
    return status;
  }
}
