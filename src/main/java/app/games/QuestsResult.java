/*
 * Result for a QuestsListTask: a returns the stored status, each call to b builds a new quest
 * buffer from DataHolder.b with status.i(), and d does nothing.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.quest.f_2;

class QuestsResult implements f_2.c_2 {

  final QuestsApi.QuestsListTask owner;
  final Status status;

  QuestsResult(QuestsApi.QuestsListTask owner, Status status) {
    this.owner = owner;
    this.status = status;
  }

  @Override
  public Status a() {
    return status;
  }

  @Override
  public com.google.android.gms.games.quest.c_2 b() {
    // Empty buffer carrying the failure's status code.
    return new com.google.android.gms.games.quest.c_2(DataHolder.b(
        status.i()));
  }

  @Override
  public void d() {

  }
}
