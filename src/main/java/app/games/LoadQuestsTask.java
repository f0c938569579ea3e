/*
 * Quests-list task created by QuestsApi from a force-reload flag and the varargs quest ids, passed
 * flag first to client.b; a call with no ids stores a zero-length array.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class LoadQuestsTask extends QuestsApi.QuestsListTask {

  final QuestsApi owner;
  final boolean flag;
  final String[] ids;

  LoadQuestsTask(QuestsApi owner, i_2 client, boolean flag, String[] ids) {
    super(client);

    this.owner = owner;
    this.flag = flag;
    this.ids = ids;
  }

  @Override
  protected void a(c_2 client) {
    client.b(this, flag, ids);
  }
}
