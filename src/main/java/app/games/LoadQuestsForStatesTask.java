/*
 * Quests-list task created by QuestsApi from a selector array, a sort order and a force-reload
 * flag, forwarded in that order to client.a; the array is stored as given, not copied, and the
 * inherited b(Status) yields a QuestsResult.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class LoadQuestsForStatesTask extends QuestsApi.QuestsListTask {

  final QuestsApi owner;
  final int[] states;
  final int value;
  final boolean flag;

  LoadQuestsForStatesTask(QuestsApi owner, i_2 client, int[] states, int value, boolean flag) {
    super(client);

    this.owner = owner;
    this.states = states;
    this.value = value;
    this.flag = flag;
  }

  @Override
  protected void a(c_2 client) {
    client.a(this, states, value, flag);
  }
}
