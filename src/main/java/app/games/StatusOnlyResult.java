/*
 * Result for a PlayersApi.StatusOnlyTask whose sole method, a, returns the status given at
 * construction.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.p_2;

class StatusOnlyResult implements p_2.a_2 {

  final PlayersApi.StatusOnlyTask owner;
  final Status status;

  StatusOnlyResult(PlayersApi.StatusOnlyTask owner, Status status) {
    this.owner = owner;
    this.status = status;
  }

  @Override
  public Status a() {
    return status;
  }
}
