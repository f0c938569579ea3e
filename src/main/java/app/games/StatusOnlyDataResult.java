/*
 * Result for a PlayersApi.StatusOnlyDataTask whose sole method, a, returns the status given at
 * construction.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.p_2;

class StatusOnlyDataResult implements p_2.d_2 {

  final PlayersApi.StatusOnlyDataTask owner;
  final Status status;

  StatusOnlyDataResult(PlayersApi.StatusOnlyDataTask owner, Status status) {
    this.owner = owner;
    this.status = status;
  }

  @Override
  public Status a() {
    return status;
  }
}
