/*
 * Result for a PlayersApi.StatusDataTask: a returns the stored status, b wraps a freshly made
 * DataHolder in a new l_2, and d does nothing.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.l_2;
import com.google.android.gms.games.p_2;

class StatusDataResult implements p_2.b_2 {

  final PlayersApi.StatusDataTask owner;
  final Status status;

  StatusDataResult(PlayersApi.StatusDataTask owner, Status status) {
    this.owner = owner;
    this.status = status;
  }

  @Override
  public Status a() {
    return status;
  }

  @Override
  public l_2 b() {
    // Empty buffer carrying status code 14.
    DataHolder holder = DataHolder.b(14);
    // Since a new l_2 is built on every call, no two calls to b share a buffer.
    return new l_2(holder);
  }

  @Override
  public void d() {
  }
}
